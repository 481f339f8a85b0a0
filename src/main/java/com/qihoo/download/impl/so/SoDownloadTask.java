/*
 * Download task that picks a native-library archive name and type from the CPU's features and
 * saves it in the app's files directory. When prepared, it sends the version and type in an async
 * request. A String result becomes the download URL; anything else marks the task failed.
 */
package com.qihoo.download.impl.so;

import android.content.Context;

import com.qihoo.download.base.BaseDownloadTask;
import com.qihoo.qplayer.CpuUtils;
import com.qihoo.video.httpservice.AsyncRequest;
import com.qihoo.video.httpservice.PlayerDownloadRequest;

import java.util.ArrayList;

class SoDownloadTask extends BaseDownloadTask implements
        AsyncRequest.OnRecivedDataListener {

    private String savePath;
    private String type;
    private String ver;

    public SoDownloadTask(Context context) {
        String fileName;
        final CpuUtils.CpuInfo info = CpuUtils.getCpuInfo();
        // ARMv7 with NEON, ARMv7 without NEON, or otherwise the arm-v6 build.
        if (info.hasArmV7) {
            if (info.hasNeon) {
                fileName = "armeabi-v7a-neon.zip";
                type = "arm-v7-neon";
            } else {
                fileName = "armeabi-v7a.zip";
                type = "arm-v7";
            }
        } else{
            fileName = "armeabi.zip";
            type = "arm-v6";
        }
        savePath = context.getFilesDir().getPath() + "/" + fileName;
        ver = "2.0.2";
    }

    @Override
    protected String createSavePath() {
        return savePath;
    }

    @Override
    protected void downloadPrepared() {
        PlayerDownloadRequest.PlayerDownloadParam params = new PlayerDownloadRequest.PlayerDownloadParam();
        params.so_ver = ver;
        params.so_type = type;
        final PlayerDownloadRequest request = new PlayerDownloadRequest();
        request.setOnRecivedDataListener(this);
        request.executeOnPoolExecutor(params);

    }

    @Override
    public void OnRecivedData(AsyncRequest request, Object result) {
        // instanceof already excludes null; the one string is used as the only URL before the base
        // download starts, while any other result sets status 50 and notifies the listener.
        if (result != null && result instanceof String) {
            ArrayList<String> urls = new ArrayList<String>();
            urls.add((String) result);
            addDownloadUrl(urls);
            super.downloadFile();
        } else {
            mDownloadStatus = 50;
            notifyTaskStatusChanged();
        }
    }
}
