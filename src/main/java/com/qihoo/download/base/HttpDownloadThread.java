/*
 * Downloads one URL into a local file over HttpURLConnection and reports progress and outcome
 * through the AbsDownloadThread callbacks. startDownload builds the connection, adding any stored
 * request headers and a Range header when mFileOffset is set. It checks the response, then streams
 * the body in downloadFile, and its finally block turns mErrorCode into a success callback, a
 * retry or an error callback. Retries wait one second, resume from the saved file's current length
 * and call startDownload again on the same thread, up to mMaxRetryTimes. stopDownload may run on
 * another thread: it sets mIsStop and closes the stream and connection, and the flag keeps the
 * resulting exception from being reported as an error.
 */
package com.qihoo.download.base;

import android.os.Build;

import com.qihoo.qplayer.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpDownloadThread extends AbsDownloadThread {
    /**
     * With the default of 0, a failure mapped to code 2 goes straight to onDownloadError unless
     * the caller passes a larger retry count.
     */
    private static final int DEFAULT_RETRY_TIMES = 0;
    private HttpURLConnection mHttpConn = null;
    /**
     * Written by stopDownload from another thread while the read loop and the finally block of
     * startDownload read it, hence volatile.
     */
    private volatile boolean mIsStop = false;
    private static final String TAG = "HttpDownloadThread";
    private static final int CONNECT_TIME_OUT = 30000;
    private static final int READ_TIME_OUT = 60000;
    /**
     * 10 KiB per read, so onSizeChanged fires at most once per 10240 bytes received.
     */
    private static final int READ_SIZE = 10 * 1024;

    /**
     * Substrings matched by changeError against the text "exception class:message"; ENET matches
     * any exception whose class name contains java.net, such as java.net.SocketTimeoutException.
     */
    class ErrorType {
        private static final String ENOSPC = "ENOSPC";
        private static final String ENOENT = "ENOENT";
        private static final String ENET = "java.net";
        private static final String EUNEXPECTED_END_OF_STREAM = "unexpected end of stream";
        private static final String ENETUNREACH = "ENETUNREACH";
    }

    private FileOutputStream mFos = null;
    private int mMaxRetryTimes = DEFAULT_RETRY_TIMES;
    /**
     * Counts retries across the nested startDownload calls and is never reset, so the limit covers
     * the whole life of this object.
     */
    private int mRetryedTime;
    private HashMap<String, String> mHeader;

    public HttpDownloadThread(String downloadUrl, String savePath) {
        this(downloadUrl, savePath, DEFAULT_RETRY_TIMES);
    }

    public HttpDownloadThread(String downloadUrl, String savePath,
            int maxRetryTimes) {
        super(downloadUrl, savePath);
        mMaxRetryTimes = maxRetryTimes;
        MyLog.d(TAG, "HttpDownloadThread create: " + this + ", downloadUrl: "
                + downloadUrl + ", savePath: " + savePath + ", maxRetryTimes: "
                + maxRetryTimes);
    }

    /**
     * Exceptions are swallowed here, so mHttpConn can stay at its previous value; startDownload
     * only checks it for null afterwards.
     */
    private void initConnection() {
        try {
            MyLog.e(TAG, "initConnection download url: " + mDownloadUrl);
            URL url = new URL(mDownloadUrl);
            mHttpConn = (HttpURLConnection) url.openConnection();
            if (mHttpConn != null) {
                mHttpConn.setRequestMethod("GET");
                mHttpConn.setDoInput(true);
                mHttpConn.setConnectTimeout(CONNECT_TIME_OUT);
                mHttpConn.setReadTimeout(READ_TIME_OUT);
                // setFollowRedirects is static, so it changes the redirect default for every
                // HttpURLConnection in the process, not just this one.
                HttpURLConnection.setFollowRedirects(true);
                if (null != mHeader) {
                    Iterator<Map.Entry<String, String>> it = mHeader.entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> e = it.next();
                        MyLog.e(TAG, e.getKey() + ": " + e.getValue());
                        mHttpConn.addRequestProperty(e.getKey(), e.getValue());
                    }
                }
                if (mFileOffset > 0) {
                    // resume from the bytes already on disk
                    String sProperty = "bytes=" + mFileOffset + "-";
                    // For example, an offset of 5000 sends "bytes=5000-", asking the server for
                    // everything from byte 5000 onward, usually answered with 206.
                    mHttpConn.setRequestProperty("Range", sProperty);
                    MyLog.e(TAG, "setStartDownloadPostion range: "
                            + mFileOffset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDownloadRequestHeader(HashMap<String, String> header) {
        mHeader = header;
    }

    @Override
    public void startDownload() {
        MyLog.d(TAG, "startDownload, mIsStop: " + mIsStop);
        initConnection();
        // Failing here skips the try block entirely, so neither a retry nor the finally logic
        // applies.
        if (null == mHttpConn || null == mSavePath) {
            mErrorCode = 6;
            onDownloadError();
            return;
        }

        try {
            mHttpConn.connect();
            int responseCode = mHttpConn.getResponseCode();
            Map<String, List<String>> headerMap = mHttpConn.getHeaderFields();
            if (headerMap != null) {
                switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_PARTIAL:
                    String typeInfo = mHttpConn.getContentType();
                    boolean downloadStatus = false;
                    // A text content type, such as an HTML error page served with 200, is never
                    // written to the file and counts as a failed download.
                    if (typeInfo != null && typeInfo.contains("text")) {
                        downloadStatus = false;
                    } else {
                        onReceiveResponse(mHttpConn);
                        downloadStatus = downloadFile();
                    }
                    if (!downloadStatus) {
                        mErrorCode = 6;
                    } else {
                        mErrorCode = -1;
                    }
                    break;
                // Both 502 and unlisted codes map to 2 and are retried; 301 and 302 leave
                // mErrorCode as it already was, so the finally block acts on that earlier value.
                case 502:
                    mErrorCode = 2;
                    break;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    break;
                default:
                    mErrorCode = 2;
                    break;
                }
            } else {
                mErrorCode = 2;
            }
        } catch (Exception e) {
            MyLog.e(TAG, "startDownload Exception mIsStop: " + mIsStop);
            e.printStackTrace();
            // After a stop, the closed stream or connection usually makes the read throw, so the
            // code is only recomputed when the user did not stop.
            if (!mIsStop) {
                String error = e.getClass().toString() + ":" + e.getMessage()
                        + "  ";
                mErrorCode = changeError(error);
            }
        } finally {
            MyLog.e(TAG, "startDownload over need retry??? mIsStop: " + mIsStop);
            // Only -1 reports success and only 2 retries; every other code, including 4 and 5 from
            // changeError, is replaced by 6 before onDownloadError.
            if (!mIsStop) {
                if (mErrorCode == -1) {
                    onDownloadSuccess();
                } else if (mErrorCode == 2) {
                    retryAgain();
                } else {
                    mErrorCode = 6;
                    onDownloadError();
                }
            } else {
                MyLog.e(TAG, "user stop downlaodFile, mIsStop: " + mIsStop);
            }
        }
    }

    /**
     * With a maximum of 2, the first two failures each raise mRetryedTime and restart, and the
     * third finds 2 < 2 false and reports the error.
     */
    private void retryAgain() {
        MyLog.e(TAG, "retryAgain() mIsStop: " + mIsStop + ", mRetryedTime: "
                + mRetryedTime);
        if (mRetryedTime < mMaxRetryTimes) {
            mRetryedTime++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (!mIsStop) {
                File tempFile = new File(mSavePath);
                if (tempFile != null && tempFile.exists()) {
                    // Resumes after the bytes already saved; a 3000-byte file makes the next
                    // request send "bytes=3000-".
                    long fileOffset = tempFile.length();
                    setStartDownloadPostion(fileOffset);
                }
                startDownload();
            }
        } else {
            mErrorCode = 6;
            onDownloadError();
        }
    }

    @Override
    protected void onSizeChanged(long downFileSize) {
        super.onSizeChanged(downFileSize);
    }

    /**
     * Reports the full file length to onLengthReturned. For a 206 reply with Content-Length 7000
     * and offset 3000 it reports 10000. An unknown length of -1 reports 0.
     */
    protected void onReceiveResponse(HttpURLConnection conntion) {
        try {
            MyLog.e(TAG, "Return header: "
                    + conntion.getHeaderFields().toString());
            int responseCode = conntion.getResponseCode();
            MyLog.e(TAG, "responseCode: " + responseCode + ", mDownloadUrl: "
                    + mDownloadUrl);
            long fileLength = 0;
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                fileLength = conntion.getContentLength();
                String contentType = conntion.getContentType();
                MyLog.e(TAG, "content type: " + contentType);
                // A 200 reply carries the whole body, so an existing partial file is deleted and
                // the offset reset; otherwise the append-mode write would duplicate its start.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    File file = new File(mSavePath);
                    if (file.exists()) {
                        file.delete();
                        mFileOffset = 0;
                    }
                }
            }
            fileLength = fileLength <= 0 ? 0 : fileLength + mFileOffset;
            MyLog.d(TAG, "onLengthReturned mFileOffset: " + mFileOffset
                    + ", fileLength: " + fileLength);
            onLengthReturned(fileLength, conntion.getHeaderFields());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file in append mode and starts the counter at mFileOffset, so the sizes passed to
     * onSizeChanged are file totals. It returns false only if a stop came before the loop. The
     * finally block closes the file, the stream and the connection on every path, including
     * exceptions.
     */
    protected boolean downloadFile() throws Exception {
        long downFileSize = mFileOffset;
        InputStream is = null;
        try {
            is = mHttpConn.getInputStream();
            mFos = new FileOutputStream(mSavePath, true);

            if (!mIsStop) {
                byte[] buffer = new byte[READ_SIZE];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    downFileSize += count;
                    mFos.write(buffer, 0, count);
                    onSizeChanged(downFileSize);
                }
                MyLog.i(TAG, "thread: downFileSize " + downFileSize
                        + ", thread: " + this);
                if (null != mFos)
                    mFos.flush();
                return true;
            }
            return false;
        } finally {
            try {
                if (null != mFos) {
                    mFos.close();
                }
                if (null != is) {
                    is.close();
                }
                if (mHttpConn != null)
                    mHttpConn.disconnect();
            } catch (IOException e) {
                MyLog.e(TAG, "download thread close output error!");
            }
        }

    }

    @Override
    public void stopDownload() {
        // Set first so that startDownload's catch and finally blocks see the stop before the
        // closes below make the read fail.
        mIsStop = true;
        MyLog.e(TAG, "stopDownload mIsStop: " + mIsStop + ", thead: " + this
                + ",mHttpConn: " + mHttpConn);
        // Above SDK 18 the file stream is closed on the calling thread and the disconnect runs on
        // a new thread; older versions disconnect inline and log how long it took.
        if (Build.VERSION.SDK_INT > 18) {
            try {
                if (null != mFos) {
                    mFos.flush();
                    mFos.close();
                    mFos = null;
                }
            } catch (IOException e1) {
                MyLog.e(TAG, "file os close fail");
                e1.printStackTrace();
            }
            // disconnect off the calling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != mHttpConn) {
                            mHttpConn.disconnect();
                            mHttpConn = null;
                        }
                    } catch (Exception e) {
                        mHttpConn = null;
                    }
                }
            }).start();
        } else {
            try {
                if (null != mHttpConn) {
                    long start = System.currentTimeMillis();
                    mHttpConn.disconnect();
                    long end = System.currentTimeMillis();
                    mHttpConn = null;
                    MyLog.i(TAG, "thread: downloadStop, time use: "
                            + (end - start) + ", thread: " + this);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    // maps an exception description to an error code; 2 is retried
    private int changeError(String errorCode) {
        // The network test comes first: a java.net exception whose text also holds ENOSPC still
        // maps to 2. Text holding ENETUNREACH is kept out of 2 and, unless it also matches ENOSPC
        // or ENOENT, maps to 6.
        int code;
        if ((errorCode.contains(ErrorType.ENET)
                || errorCode.contains(ErrorType.EUNEXPECTED_END_OF_STREAM))
                && !errorCode.contains(ErrorType.ENETUNREACH)) {
            code = 2;
        } else if (errorCode.contains(ErrorType.ENOSPC)) {
            code = 5;
        } else if (errorCode.contains(ErrorType.ENOENT)) {
            code = 4;
        } else {
            code = 6;
        }
        return code;
    }

}
