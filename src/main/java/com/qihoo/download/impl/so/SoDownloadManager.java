/*
 * Singleton that downloads a zip of native libraries for this CPU, unpacks it into the library
 * path and reports progress and the result to one listener on the main thread. downloadSo first
 * deletes entries starting with "videolib_" in the parent of the cache directory, then creates and
 * starts a SoDownloadTask. While mTask is non-null, further downloadSo calls do nothing. mTask is
 * cleared in the posted success or failure runnable, which allows a new download. cancel only
 * detaches the listener; a running task continues.
 */
package com.qihoo.download.impl.so;

import android.content.Context;

import com.qihoo.download.base.AbsDownloadTask;
import com.qihoo.download.base.BaseDownloadTaskManager;
import com.qihoo.download.base.IDownloadTaskListener;
import com.qihoo.qplayer.LoadLibraryUtils;
import com.qihoo.qplayer.util.FileUtils;
import com.qihoo.qplayer.util.MainThreadHandlerUtil;
import com.qihoo.qplayer.util.MyLog;
import com.qihoo.qplayer.util.ZipAntUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class SoDownloadManager extends BaseDownloadTaskManager {
    private static final String TAG = "SoDownloadManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SoDownloadManager mInstance;
    private IDowloadSoListener mListener;
    private SoDownloadTask mTask;
    /**
     * -1 means the task keeps its own retry default; only values of 0 or more are passed on in
     * downloadSo.
     */
    private int mRetryTimes = -1;

    public static SoDownloadManager getInstance() {
        if (mInstance == null) {
            synchronized (SoDownloadManager.class) {
                if (mInstance == null) {
                    mInstance = new SoDownloadManager(null);
                }
            }
        }
        return mInstance;
    }

    public SoDownloadManager(Context context) {
        super(context);
    }

    public void setListener(IDowloadSoListener listener) {
        mListener = listener;
    }

    @Override
    public AbsDownloadTask createTask() {
        return null;
    }

    @Override
    public AbsDownloadTask createTask(Object obj) {
        return null;
    }

    public void cancel() {
        mListener = null;
    }

    public boolean needDownloadSo(Context context) {
        return !LoadLibraryUtils.isLibraryExist(context);
    }

    boolean deleteOldVersion(Context context) {
        // The parent of the cache directory is the app's private data directory, where old
        // videolib_ entries are searched.
        final String path = context.getCacheDir().getParent();
        boolean success = true;
        File file = new File(path);
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.startsWith("videolib_")) {
                    return true;
                }
                return false;
            }
        };
        String[] oldfiles = file.list(filter);
        for (String oldfile : oldfiles) {
            try {
                // Deletes each match in turn; the first IOException returns false and leaves the
                // remaining matches in place.
                FileUtils.getInstance().deleteFolderFiles(new File(file, oldfile).getAbsolutePath(), true);
                continue;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        return success;
    }

    public void setRetryTimes(int times) {
        mRetryTimes = times;
    }

    public void downloadSo(final Context context) {
        if (mTask == null) {
            deleteOldVersion(context);
            mTask = new SoDownloadTask(context);
            if (mRetryTimes >= 0) {
                mTask.setMaxRetryTimes(mRetryTimes);
            }
            mTask.setTaskListener(new IDownloadTaskListener() {
                @Override
                public void onTaskStatusChanged(final AbsDownloadTask task) {
                    final int downloadStatus = task.getDownloadStatus();
                    switch (downloadStatus) {
                    // Status 60 unzips and deletes the archive on the thread that notified, and
                    // only then posts the success callback to the main thread.
                    case 60: {
                        ZipAntUtils.unZipFile(task.getSavePath(),
                                LoadLibraryUtils.getVideoLibPath(context));
                        FileUtils.deleteFile(task.getSavePath());
                        MainThreadHandlerUtil.getMainThreadHandler().post(
                                new Runnable() {
                                    public void run() {
                                        if (mListener != null) {
                                            mListener.onDownloadSucess(task);
                                        }
                                        // Cleared on the main thread after the callback, so
                                        // downloadSo starts a new task only once this one has been
                                        // reported.
                                        mTask = null;
                                    }
                                });
                        break;
                    }
                    // Status 50 is also what SoDownloadTask sets when no download URL arrives, so
                    // that case ends up here as a failure.
                    case 50: {
                        MainThreadHandlerUtil.getMainThreadHandler().post(
                                new Runnable() {
                                    public void run() {
                                        MyLog.e(TAG, "downloadfailed");
                                        if (mListener != null) {
                                            mListener.onDownloadFailed(task);
                                        }
                                        mTask = null;
                                    }
                                });
                        break;
                    }
                    default:
                        break;
                    }
                }

                @Override
                public void onTaskSpeedSizeChanged(AbsDownloadTask task) {

                }

                @Override
                public void onTaskDownloadSizeChanged(final AbsDownloadTask task) {
                    // Posts one runnable per size change, so the listener sees every progress step
                    // in order on the main thread.
                    MainThreadHandlerUtil.getMainThreadHandler().post(
                            new Runnable() {
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onDownloadSizeChanged(task);
                                    }
                                }
                            });
                }
            });
            mTask.startDownload();
        }
    }

    public interface IDowloadSoListener {
        public abstract void onDownloadSizeChanged(AbsDownloadTask task);

        public abstract void onDownloadSucess(AbsDownloadTask task);

        public abstract void onDownloadFailed(AbsDownloadTask task);

    }

}
