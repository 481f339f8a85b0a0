/*
 * Keeps download tasks in a downloading list and a downloaded list, and lets at most
 * mDownloadCount of them run at once; the constructor sets that limit to 1. Task callbacks may
 * arrive on any thread, and each is posted as a message to a Handler on the main looper. There,
 * status 50 leads to onTaskError and status 60 moves the task to the downloaded list, and both
 * then call startSequence. startSequence starts the first waiting task whenever fewer tasks are
 * downloading than the limit, so start, stop, delete, error and finish hand a free slot to the
 * next waiting task. The lists are locked on themselves during most reads and changes.
 */
package com.qihoo.download.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.qplayer.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDownloadTaskManager extends AbsDownloadTaskManager
{
    private static final String TAG = "BaseDownloadTaskManager";
    /**
     * Runs on the main thread, so listener notifications and the list move in onTaskFinished
     * happen there.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            AbsDownloadTask task = (AbsDownloadTask) msg.obj;

            switch (msg.what)
            {
            case MSG_FOR_STATUS_CHANGED:
                executeStatusChanged(task);
                break;

            case MSG_FOR_SIZE_CHANGED:
                // Drops size updates still queued behind this one, so a burst is delivered once
                // instead of once per callback.
                mHandler.removeMessages(MSG_FOR_SIZE_CHANGED);
                notifyDownloadSizeChanged(task);
                break;

            case MSG_FOR_SPEED_CHANGED:
                // Same collapsing as for size updates.
                mHandler.removeMessages(MSG_FOR_SPEED_CHANGED);
                notifySpeedSizeChanged(task);
                break;
            }
        };
    };
    private static final int MSG_FOR_STATUS_CHANGED = 1;
    private static final int MSG_FOR_SIZE_CHANGED = 2;
    private static final int MSG_FOR_SPEED_CHANGED = 3;
    /**
     * Minimum gap in milliseconds between size notifications, shared by all tasks.
     */
    private static final long NOTIFT_DELAY = 500;
    private static final int MAX_DOWNLOAD_COUNT = 1; // 最多只能同时下载几个任务

    protected ArrayList<AbsDownloadTask> mDownloadingTaskList;
    protected ArrayList<AbsDownloadTask> mDownloadedTaskList;
    private long mLastNofifyTime;

    public BaseDownloadTaskManager(Context context)
    {
        mDownloadCount = MAX_DOWNLOAD_COUNT;
        mDownloadingTaskList = new ArrayList<>();
        mDownloadedTaskList = new ArrayList<>();
    }

    @Override
    public int getDownloadingTaskCount()
    {
        return (mDownloadingTaskList == null ? 0 : mDownloadingTaskList.size());
    }

    @Override
    public int getDownloadedTaskCount()
    {
        return (mDownloadedTaskList == null ? 0 : mDownloadedTaskList.size());
    }

    public List<AbsDownloadTask> getDownloadingTaskList()
    {
        return mDownloadingTaskList;
    }

    public List<AbsDownloadTask> getDownloadedTaskList()
    {
        return mDownloadedTaskList;
    }

    protected void addTask(AbsDownloadTask task)
    {
        if (task != null)
        {
            if (task.isDownloaded())
            {
                synchronized (mDownloadedTaskList)
                {
                    mDownloadedTaskList.add(task);
                }
            }
            else
            {
                task.setTaskListener(this);
                synchronized (mDownloadingTaskList)
                {
                    mDownloadingTaskList.add(task);
                }
            }
        }
    }

    @Override
    public void startTask(AbsDownloadTask task)
    {
        if (isExistTask(task) && !task.isDownloading())
        {
            // A task already downloading is ignored above; status 10 skips waittingDownload and
            // its notification, but startSequence still runs.
            if (task.getDownloadStatus() != 10)
            {
                task.waittingDownload();
                notifyStatusChanged(task);
            }
            // The task is only marked waiting; startSequence starts it only if a slot is free and
            // it is the first waiting task in the list.
            startSequence();
        }
    }

    @Override
    public void stopTask(AbsDownloadTask task)
    {
        if (isExistTask(task))
        {
            super.stopTask(task);
            notifyStatusChanged(task);
            // Stopping frees a slot, so the next waiting task may start.
            startSequence();
        }
    }

    @Override
    public void deleteTask(AbsDownloadTask task)
    {
        if (isExistTask(task))
        {
            super.deleteTask(task);
            // Downloaded tasks hold no slot, so only the downloading branch calls startSequence.
            if (task.isDownloaded())
            {
                removeTaskFromList(mDownloadedTaskList, task);
                notifyStatusChanged(task);
            }
            else
            {
                removeTaskFromList(mDownloadingTaskList, task);
                notifyStatusChanged(task);
                startSequence();
            }
        }
    }

    @Override
    protected void startAllTask()
    {
        // startTask takes this same lock again through findTask; Java monitors are reentrant, so
        // the nesting does not block. With a limit of 1, the first call starts a task and the rest
        // stay waiting.
        synchronized (mDownloadingTaskList)
        {
            int size = mDownloadingTaskList.size();
            for (int i = 0; i < size; i++)
            {
                startTask(mDownloadingTaskList.get(i));
            }
        }
    }

    @Override
    protected void stopAllTask()
    {
        synchronized (mDownloadingTaskList)
        {
            int size = mDownloadingTaskList.size();
            for (int i = 0; i < size; i++)
            {
                // Calls the parent's stopTask directly, so unlike stopTask here no waiting task is
                // started afterwards.
                super.stopTask(mDownloadingTaskList.get(i));
                notifyStatusChanged(mDownloadingTaskList.get(i));
            }
        }
    }

    @Override
    protected void deleteAllDownloadingTask()
    {
        deleleDownloadTask(mDownloadingTaskList);
    }

    @Override
    protected void deleteAllDownloadedTask()
    {
        deleleDownloadTask(mDownloadedTaskList);
    }

    private void deleleDownloadTask(ArrayList<AbsDownloadTask> taskList)
    {
        synchronized (taskList)
        {
            int size = taskList.size();
            for (int i = 0; i < size; i++)
            {
                AbsDownloadTask task = taskList.get(i);
                // Each task is deleted through the parent with no status notification, then the
                // whole list is cleared.
                super.deleteTask(task);
            }
            taskList.clear();
        }
    }

    protected AbsDownloadTask findTask(Object obj)
    {
        AbsDownloadTask task = null;
        if (obj != null)
        {
            synchronized (mDownloadingTaskList)
            {
                // The downloading list is searched first, so an entry there wins over one in the
                // downloaded list.
                task = findTask(obj, mDownloadingTaskList);
            }
            if (task == null)
            {
                synchronized (mDownloadedTaskList)
                {
                    task = findTask(obj, mDownloadedTaskList);
                }
            }
        }
        return task;
    }

    protected AbsDownloadTask findTask(Object obj, ArrayList<AbsDownloadTask> taskList)
    {
        AbsDownloadTask task = null;
        synchronized (taskList)
        {
            int index = findTaskIndex(obj, taskList);
            if (index >= 0 && index < taskList.size()) task = taskList.get(index);
        }
        return task;
    }

    public int findTaskIndex(Object obj, ArrayList<AbsDownloadTask> taskList)
    {
        if (obj != null)
        {
            synchronized (taskList)
            {
                int size = taskList.size();
                for (int i = 0; i < size; i++)
                {
                    AbsDownloadTask et = taskList.get(i);
                    // Matching calls equals on each stored task with obj as the argument; the
                    // first match wins.
                    if (et.equals(obj))
                    {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    protected boolean isExistTask(Object obj)
    {
        return (obj != null && findTask(obj) != null);
    }

    protected void startSequence()
    {
        // Starts at most one task per call; with a limit of 1 and nothing downloading, the first
        // waiting task in list order starts.
        if (getWorkingTaskCount() < mDownloadCount)
        {
            AbsDownloadTask task = nextWaittingTask();
            if (task != null)
            {
                super.startTask(task);
                notifyStatusChanged(task);
            }
        }
    }

    private int getWorkingTaskCount()
    {
        int count = 0;
        if (mDownloadingTaskList != null)
        {
            synchronized (mDownloadingTaskList)
            {
                for (AbsDownloadTask task : mDownloadingTaskList)
                {
                    // Only tasks reporting isDownloading count toward the limit.
                    if (task.isDownloading()) count++;
                }
            }
        }
        MyLog.e(TAG, "downloading task count: " + count);
        return count;
    }

    protected AbsDownloadTask nextWaittingTask()
    {
        synchronized (mDownloadingTaskList)
        {
            for (AbsDownloadTask task : mDownloadingTaskList)
            {
                if (task.isDownloadWaitting()) { return task; }
            }
        }
        return null;
    }

    public void onTaskFinished(AbsDownloadTask task)
    {
        removeTaskFromList(mDownloadingTaskList, task);
        mDownloadedTaskList.add(task);
        notifyStatusChanged(task);
        startSequence();
    }

    public void onTaskError(AbsDownloadTask task)
    {
        MyLog.d(TAG, "onTaskError error: " + task.mDownloadErrorCode);
        // A failed task stays in the downloading list while its slot goes to the next waiting
        // task.
        notifyStatusChanged(task);
        startSequence();

    }

    @Override
    public void onTaskStatusChanged(AbsDownloadTask task)
    {
        sendMessage(MSG_FOR_STATUS_CHANGED, task);
    }

    @Override
    public void onTaskDownloadSizeChanged(AbsDownloadTask task)
    {
        // Size updates within 500 ms of the last one sent, for any task, are dropped rather than
        // delayed.
        if (System.currentTimeMillis() - mLastNofifyTime >= NOTIFT_DELAY)
        {
            sendMessage(MSG_FOR_SIZE_CHANGED, task, 0);
            mLastNofifyTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onTaskSpeedSizeChanged(AbsDownloadTask task)
    {
        sendMessage(MSG_FOR_SPEED_CHANGED, task);
    }

    private void sendMessage(int what, Object obj)
    {
        sendMessage(what, obj, 0);
    }

    private void sendMessage(int what, Object obj, long time)
    {
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;
        // A positive time delays the message; zero, as every call here passes, sends it at once.
        if (time > 0)
        {
            mHandler.sendMessageDelayed(msg, time);
        }
        else
        {
            mHandler.sendMessage(msg);
        }
    }

    protected void executeStatusChanged(AbsDownloadTask task)
    {
        int status = task.getDownloadStatus();
        // Statuses 50 and 60 trigger list and slot handling; all others only notify listeners.
        switch (status)
        {
        case 50:
            onTaskError(task);
            break;

        case 60:
            onTaskFinished(task);
            break;

        default:
            notifyStatusChanged(task);
            break;
        }
    }

    private void removeTaskFromList(ArrayList<AbsDownloadTask> taskList, AbsDownloadTask data)
    {
        if (taskList != null && taskList.size() > 0)
        {
            synchronized (taskList)
            {
                if (taskList.size() > 0)
                {
                    // ArrayList.remove(Object) removes the first element equal to data and does
                    // nothing if none matches.
                    taskList.remove(data);
                }
            }
        }
    }

}
