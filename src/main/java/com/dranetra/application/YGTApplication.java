/*
 * Application entry point that sets up process-wide services once in onCreate: a static self
 * reference, a Volley request queue, a Universal Image Loader configuration, and a token kept in
 * the "config" SharedPreferences. Other code reaches these through getInstance() and
 * getRequestQueue(). The order in onCreate matters because getTokena reads preferences through
 * getInstance(), so the instance must be set first. cancelRequest and getRequestQueue rely on
 * initVolly having run.
 */
package com.dranetra.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dranetra.sercurity.SercurityUtil;
import com.dranetra.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class YGTApplication extends Application {

    private static final String TAG = "YGTApplication";

    /**
     * Holds null until onCreate runs, so callers that run before the Application is created get
     * null from getInstance().
     */
    private static YGTApplication instance;
    public static YGTApplication getInstance(){
        return instance;
    }

    private RequestQueue queue;

    @Override
    public void onCreate() {
        // Must come before getTokena(), which looks up preferences through getInstance().
        instance = this;
        initExceptionHolder();
        initImageDisplayTools();
        initVolly();
        // The returned token is discarded; the call only makes sure a token is stored in
        // preferences at startup.
        getTokena();
        super.onCreate();
    }

    public void removeRequest() {
    }

    /**
     * 功能：初始化请求队列
     */
    public void initVolly() {
        queue = Volley.newRequestQueue(this);
    }

    /**
     * 功能：取消挂起的请求
     */
    public void cancelRequest(Object tag) {
        queue.cancelAll(tag);
    }

    /**
     * 方法功能：获取请求队列
     */
    public RequestQueue getRequestQueue() {
        return queue;
    }

    /**
     * Asks SercurityUtil for a token on every call, without reading or writing the stored "token"
     * preference.
     */
    public static String getSourceToken() {
        SercurityUtil su = new SercurityUtil();
        String token = su.getToken();
        return token;
    }

    public String getTokena() {
        SharedPreferences sp = YGTApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        // Generates and stores a token only when StringUtils.isNull accepts the stored value, so
        // later calls return the persisted one.
        if ( StringUtils.isNull(token)) {
            SercurityUtil su = new SercurityUtil();
            token = su.getToken();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("token", token);
            // commit() writes synchronously on the calling thread and returns whether the write
            // succeeded.
            editor.commit();
        }
        return token;
    }

    private void initExceptionHolder() {

    }

    /**
     * 功能：初始化图片显示工具
     */
    public void initImageDisplayTools(){
        // Sampling by powers of two and RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
        // keep decoded bitmaps small in memory.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"Dranetra/cache/");
        // The builder ignores diskCacheSize and diskCacheFileCount once a disk cache is given, so
        // the cache on cacheDir carries the same limits itself.
        DiskCache diskCache;
        try {
            // LRU disk cache capped at 500 * 1024 * 1024 = 524,288,000 bytes or 1000 files,
            // whichever limit is reached first.
            diskCache = new LruDiscCache(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(),
                    500 * 1024 * 1024, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            // If the LRU cache cannot be opened, images still cache in the same folder, but
            // without size or count limits.
            diskCache = new UnlimitedDiscCache(cacheDir);
        }
        // Memory cache is an LRU of 10 MB, keeps one size per image, and caches images at up to
        // 480x800; downloads use 2 threads with a 5 s connect and 30 s read timeout.
        ImageLoaderConfiguration config=new ImageLoaderConfiguration
                .Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .threadPoolSize(2)
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCache(diskCache)
                .diskCacheSize(500 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this,5 * 1000,30 * 1000))
                .build();
        // Initialises the shared ImageLoader singleton; image loads through ImageLoader depend on
        // this call.
        ImageLoader.getInstance().init(config);
    }

}
