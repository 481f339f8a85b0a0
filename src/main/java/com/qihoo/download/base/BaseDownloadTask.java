/*
 * Downloads a task's URLs one after another into numbered part files. Each part is written first
 * to a ".tmp" file and renamed once complete. downloadFile() resolves the save path and calls
 * downloadNextFile(), which scans the parts in order, adds up finished bytes and starts an HTTP
 * thread for the first missing part. That thread calls back into onResponseReturned for the total
 * size, onDownloadSizeChanged for progress and speed, and onThreadSucess or onThreadFail. Success
 * re-enters downloadNextFile until every part exists. mDownloadingIndex, mFinishedFileSize and
 * mTempFilePath describe the part in progress and are shared by all of these steps.
 */
package com.qihoo.download.base;

import android.text.TextUtils;

import com.qihoo.qplayer.util.FileUtils;
import com.qihoo.qplayer.util.MyLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDownloadTask extends AbsDownloadTask implements CalcDownloadSpeed.ISpeedChangedListener
{
    private static final String TAG = "BaseDownloadTask";
    private static final String TEMP_FILE_SUFFIX = ".tmp";

    /**
     * URLs in download order; part i is saved at getFilePath(i), so the list order fixes the part
     * file names.
     */
    private List<String> mDownloadUrls;

    private final int MAX_RETRY_TIMES = 6;
    protected int mMaxRetryTimes = 6;
    /**
     * Index of the last part whose thread was started, or -1 before the first; downloadNextFile
     * compares against it to tell an untried part from one already tried.
     */
    protected int mDownloadingIndex;
    private String mTempFilePath;
    /**
     * Full size from the server's Content-Range header, or 0 when none was larger than the body
     * length; onThreadSucess compares the temp file against it.
     */
    private long mResponseTotalSize;

    protected AbsDownloadThread mDownloadThread;
    protected int mDownloadUrlCount;
    /**
     * Sum of the lengths of parts already complete on disk, recomputed from zero on each
     * downloadNextFile pass.
     */
    protected long mFinishedFileSize;

    protected HashMap<String, String> mHeader;
    private CalcDownloadSpeed mCalSpeed = new CalcDownloadSpeed();

    public BaseDownloadTask()
    {
        mCalSpeed.setSpeedListener(this);
    }

    protected abstract void downloadPrepared();

    protected abstract String createSavePath();

    @Override
    public void startDownload()
    {
        super.startDownload();
        downloadPrepared();
    }

    protected void downloadFile()
    {
        mSavePath = createSavePath();
        // An empty save path or no URLs is reported with error code 6 through the parent's
        // handler, not this class's onThreadFail override.
        if (TextUtils.isEmpty(mSavePath) || mDownloadUrls == null || mDownloadUrls.size() <= 0)
        {
            super.onThreadFail(null, 6);
            return;
        }

        if (mDownloadThread != null)
        {
            mDownloadThread.stopDownload();
        }
        // Reset to -1 so every part counts as untried and the scan may start whichever part is
        // missing first.
        mDownloadingIndex = -1;
        mDownloadUrlCount = mDownloadUrls.size();
        downloadNextFile();
    }

    @Override
    public void stopDownload()
    {
        MyLog.d(TAG, "stopDownload() mDownloadThread: " + mDownloadThread);
        if (mDownloadThread != null)
        {
            mDownloadThread.stopDownload();
            mDownloadThread = null;
        }

        mDownloadSpeed = 0;
        super.stopDownload();
    }

    @Override
    public void deleteDownload()
    {
        if (mDownloadThread != null)
        {
            mDownloadThread.stopDownload();
            mDownloadThread = null;
        }
        deleteAllFiles();
        super.deleteDownload();
    }

    protected AbsDownloadThread createDownloadThread()
    {
        HttpDownloadThread downthread = new HttpDownloadThread(mDownloadUrl, mTempFilePath, mMaxRetryTimes);
        downthread.setDownloadThreadListener(this);
        // If the temp file already holds bytes, their count becomes the start position, so the
        // transfer resumes; e.g. a 4096-byte temp file resumes from byte 4096.
        File file = new File(mTempFilePath);
        if (file != null && file.exists())
        {
            long length = file.length();
            MyLog.e(TAG, "downloadFile: file.length()" + length);
            if (length != 0)
            {
                downthread.setStartDownloadPostion(length);
            }
        }
        if (mHeader != null)
        {
            downthread.setDownloadRequestHeader(mHeader);
        }

        return downthread;
    }

    public void setMaxRetryTimes(int maxRetryTimes)
    {
        mMaxRetryTimes = maxRetryTimes;
    }

    public int getMaxRetryTimes()
    {
        return mMaxRetryTimes;
    }

    public void addDownloadUrl(List<String> downloadUrls)
    {
        mDownloadUrls = downloadUrls;
    }

    private void downloadNextFile()
    {
        // Example with three URLs: if _0 exists and _1 does not, with mDownloadingIndex -1, the
        // loop adds _0's length, starts _1 into "_1.tmp" and sets the index to 1. On the next pass
        // _0 and _1 exist and _2 starts; if _1 were still missing, 1 <= 1 marks it as already
        // tried and the task fails.
        for (int i = 0; i < mDownloadUrlCount; i++)
        {
            if (i == 0)
            {
                mFinishedFileSize = 0;
            }
            String downloadpath = getFilePath(i);
            File file = new File(downloadpath);
            if (file.exists())
            {
                mFinishedFileSize += file.length();
                continue;
            }

            // A part at or before the last started index has no final file even though its thread
            // reported success.
            if (i <= mDownloadingIndex)
            { // 下载失败了
                mDownloadErrorCode = 1;
                // Status 50 is routed by the manager's executeStatusChanged to onTaskError.
                mDownloadStatus = 50;
                notifyTaskStatusChanged();
            }
            else
            { // 开始下载该文件
                MyLog.d(TAG, "downloadNextFile i: " + i + ", mDownloadUrlCount: " + mDownloadUrlCount);
                downloadFile(mDownloadUrls.get(i), downloadpath + TEMP_FILE_SUFFIX);
                mDownloadingIndex = i;
            }
            return;
        }
        // 下载完了
        notifyTaskSizeChanged();
        mDownloadThread = null;
        renameFilePath();
        downloadFinish();
    }

    protected void downloadFile(String url, String path)
    {
        mDownloadUrl = url;
        mTempFilePath = path;
        File file = new File(mTempFilePath);
        if (!file.exists())
        {
            // Creates the parent folders only when the temp file is new; an existing temp file is
            // kept and resumed.
            file.getParentFile().mkdirs();
        }

        MyLog.d(TAG, "downloadFile downloadUrl: " + url + ", savePath: " + path + ",mFinishedFileSize : "
                + mFinishedFileSize);

        mDownloadThread = createDownloadThread();
        if (mDownloadThread != null)
        {
            mDownloadThread.start();
        }
    }

    @Override
    public void onThreadFail(AbsDownloadThread downloadThread, int errorCode)
    {
        MyLog.e(TAG, "onThreadFail downloadThread: " + downloadThread + ",errorCode: " + errorCode);
        mDownloadErrorCode = errorCode;
        // Error code 2 gives status 80; every other code gives status 50.
        if(mDownloadErrorCode == 2)
        {
            mDownloadStatus = 80;
        }else
        {
            mDownloadStatus = 50;
        }
        notifyTaskStatusChanged();
    }

    @Override
    public void onThreadSucess(AbsDownloadThread downloadThread)
    {
        File file = new File(mTempFilePath);
        // A Content-Range total larger than the temp file means the body ended short, so the same
        // URL is fetched again into the same temp file, resuming from its length. With no
        // Content-Range the total is 0 and this branch is skipped.
        if (file != null && mResponseTotalSize > file.length())
        {
            MyLog.e(TAG, "onThreadSucess mResponseTotalSize " + mResponseTotalSize + ", file.length(): "
                    + file.length());
            downloadFile(mDownloadUrls.get(mDownloadingIndex), mTempFilePath);
        }
        else
        {
            renameFileTo();
            downloadNextFile();
        }
    }

    @Override
    public void onResponseReturned(AbsDownloadThread downloadThread, long contentLength, Map<String, List<String>> headerList)
    {
        // Reset per response so a total from an earlier part or attempt is not reused.
        mResponseTotalSize = 0;
        if (headerList != null && headerList.size() > 0)
        {
            String totalRange = null;
            List<String> values = headerList.get("Content-Range");
            if (values != null && values.size() > 0)
            {
                totalRange = values.get(0);
            }
            if (totalRange != null)
            {
                // Example: "bytes 4096-9999/10000" splits on "/" into two pieces; 10000 exceeds a
                // contentLength of 5904, so it is kept.
                String arr[] = totalRange.split("/");
                if (arr != null && arr.length > 1)
                {
                    long range = Long.parseLong(arr[1]);
                    if (range > contentLength)
                    {
                        mResponseTotalSize = range;
                        MyLog.e(TAG, "onResponseReturned totalRange: " + mResponseTotalSize + ", contentLength: "
                                + contentLength);
                    }
                }
            }
        }
        calculateTotalSize(contentLength);
    }

    protected void calculateTotalSize(long contentLength)
    {
        MyLog.d(TAG, "calculateTotalSize before contentLength: " + contentLength + ", mFinishedFileSize: "
                + mFinishedFileSize + ", mTotalSize: " + mTotalSize);
        // One URL takes the response length directly. For several URLs the first response
        // estimates count times its length, and the estimate only grows: three URLs with a
        // 1000-byte first part give 3000; if part _2 starts with 2000 finished bytes and a
        // 1500-byte body, the total becomes 3500.
        if (mDownloadUrlCount == 1 && contentLength > 0)
        {
            mTotalSize = contentLength;
        }
        else
        {
            if (mTotalSize <= 0)
            {
                mTotalSize = mDownloadUrlCount * contentLength;
            }
            if (contentLength + mFinishedFileSize > mTotalSize)
            {
                mTotalSize = contentLength + mFinishedFileSize;
            }

        }
        MyLog.e(TAG, "calculateTotalSize end contentLength: " + contentLength + ", mFinishedFileSize: "
                + mFinishedFileSize + ", mTotalSize: " + mTotalSize);
    }

    @Override
    public void onDownloadSizeChanged(AbsDownloadThread downloadThread, long downloadSize)
    {
        // downloadSize counts only the current part; adding the finished parts gives progress over
        // the whole task.
        mDownloadSize = mFinishedFileSize + downloadSize;
        calculationSpeed();
        notifyTaskSizeChanged();
    }

    protected void calculationSpeed()
    {
        if (mCalSpeed != null)
        {
            mDownloadSpeed = mCalSpeed.calculation(mDownloadSize);
        }
    }

    protected void downloadFinish()
    {
        mDownloadStatus = 60;
        notifyTaskStatusChanged();
    }

    protected void renameFilePath()
    {
        // Only a single-part download is renamed from "<savePath>_0" to the save path itself;
        // several parts keep their numbered files.
        if (mDownloadUrlCount == 1)
        { // 单个文件
            renameFileTo(getFilePath(0), mSavePath);
        }
    }

    private void renameFileTo()
    {
        // Strips the trailing ".tmp" to get the part's final name, e.g. "movie_1.tmp" becomes
        // "movie_1"; a path without the suffix is left alone.
        if (mTempFilePath != null && mTempFilePath.endsWith(TEMP_FILE_SUFFIX))
        {
            String path = mTempFilePath.substring(0, mTempFilePath.lastIndexOf(TEMP_FILE_SUFFIX));
            renameFileTo(mTempFilePath, path);
        }
    }

    protected boolean renameFileTo(String src, String dst)
    {
        boolean result = false;
        File file = new File(src);
        if (file.exists())
        {
            result = file.renameTo(new File(dst));
        }
        MyLog.d(TAG, "renameFileTo src: " + src + ", dst: " + dst + ", result: " + result);
        return result;
    }

    protected void deleteAllFiles()
    {
        MyLog.d(TAG, "deleteAllFiles mSavePath: " + mSavePath + ", mDownloadUrlCount: " + mDownloadUrlCount);
        if (TextUtils.isEmpty(mSavePath))
        {
            mSavePath = createSavePath();
        }

        // An unfinished task with a known part count deletes each part and its temp file;
        // otherwise, including when this instance never set a part count, the save path is removed
        // as a folder.
        if (!isDownloaded() && mDownloadUrlCount != 0)
        {
            MyLog.d(TAG, "file downloading, delete file mDownloadUrlCount " + mDownloadUrlCount);
            for (int i = 0; i < mDownloadUrlCount; i++)
            {
                String path = getFilePath(i);
                FileUtils.deleteFile(path + TEMP_FILE_SUFFIX);// 删除tmp文件
                FileUtils.deleteFile(path);
            }
        }
        else
        {
            MyLog.d(TAG, "file downloaded, delete filePath: " + mSavePath);
            FileUtils.deleteFolder(mSavePath);
        }
    }

    protected String getFilePath(int index)
    {
        if (TextUtils.isEmpty(mSavePath))
        {
            mSavePath = createSavePath();
        }
        StringBuilder sb = new StringBuilder(mSavePath);
        if (index >= 0)
        {
            // Example: "/dl/movie" with index 2 gives "/dl/movie_2"; a negative index returns the
            // save path unchanged.
            sb.append("_").append(index);
        }
        return sb.toString();
    }

    @Override
    public void onSpeedChaned(int speed)
    {
        MyLog.d(TAG, "onSpeedChaned speed: " + speed);
        // CalcDownloadSpeed calls this with 0 after updates stop for a while, so the reported
        // speed drops to zero.
        mDownloadSpeed = speed;
        notifyTaskSpeedChaned();
    }

}
