/*
 * Keeps one shared instance that starts a local proxy through SpdyDriverFac._ins and passes
 * blacklist, image quality, user, mid and flow-stat calls to it. getInstance must come first;
 * initProxy then binds the proxy to a free loopback port once, and isRunning reports whether that
 * has happened. The chosen image quality is also stored in default shared preferences, so
 * getWebpQualitySetting reads it back, with normal as the default.
 */
package com.qihoo.haosou.shrpx_api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.UnknownHostException;

public class Shrpx {

    private final static String LOG_TAG = "Shrpx";
    /**
     * Static and set only by the first getInstance call, so every later caller's context is
     * ignored.
     */
    private static Context mAppContext = null;
    private static Shrpx shrpxInstance = null;
    private int mLocalPort = 0;
    private boolean initialized = false;

    public final static String WEBP_QUALITY = "webp_quality";
    public final static String HIGH_WEBP_QUALITY = "high";
    public final static String NORMAL_WEBP_QUALITY = "normal";
    public final static String LOW_WEBP_QUALITY = "low";

    private Shrpx(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Gets the single Shrpx instance.
     *
     * @param context
     *            any context; its application context is kept
     * @return the instance
     */
    public static synchronized Shrpx getInstance(Context context) {
        if (shrpxInstance == null) {
            shrpxInstance = new Shrpx(context);
        }
        return shrpxInstance;
    }

    /**
     * Tries ports upward from 8000 by opening and closing a server socket and returns the first
     * that binds; if 8000 and 8001 are taken, it returns 8002.
     */
    private int getLocalAvailablePort() {
        int port = 8000;
        for (;;) {
            try {
                ServerSocket s = new ServerSocket(port);
                s.close();
                return port;
            } catch (UnknownHostException e) {
                Log.e("Test Port", e.toString());
                return port;
            } catch (IOException e) {
                Log.d("Test Port", e.toString());
                // trying the next one
                port++;
            }
        }
    }

    /**
     * Initialize Shrpx proxy if it is not yet initialized.
     */
    public void initProxy(boolean useSSL) {
        // Once started, later calls are ignored, even with a different useSSL.
        if (!initialized) {
            // Upstream port follows the scheme: 443 with SSL, 80 without.
            final String selfProto = useSSL ? "443" : "80";
            mLocalPort = getLocalAvailablePort();
            SpdyDriverFac._ins.initProxy("127.0.0.1", String.valueOf(mLocalPort),
                    "proxy.search.example",
                    selfProto,
                    "",
                    1);
            setUserSource(mAppContext.getClass().getName());
            initialized = true;
            Log.d(LOG_TAG, "ShrpxProxy started");
        }
    }

    public int getLocalPort() {
        return mLocalPort;
    }

    /**
     * Checks if Shrpx proxy is running.
     *
     * @return true, if is running
     */
    public boolean isRunning() {
        return initialized;
    }


    public void addBlackList(final String badUrl) {
        SpdyDriverFac._ins.addBlackList(badUrl);
    }

    public void setWebpQuality(String quality) {
        SpdyDriverFac._ins.setWebpQuality(quality);
    }

    private void setUserSource(String userSource) {
        SpdyDriverFac._ins.setUserSource(userSource);
    }

    /**
     * SaveProxyFlowTask reads index 0 as SPDY flow and index 1 as HTTP flow.
     */
    public long[] getFlowStats() {
        return SpdyDriverFac._ins.getFlowStats();
    }

    public String getWebpQualitySetting() {
        return PreferenceManager.getDefaultSharedPreferences(mAppContext).
                getString(Shrpx.WEBP_QUALITY, Shrpx.NORMAL_WEBP_QUALITY);
    }

    public void setWebpQualitySetting(String quality) {
        // Applies the quality to the driver, then persists it for getWebpQualitySetting.
        setWebpQuality(quality);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        sharedPreferences.edit().putString(Shrpx.WEBP_QUALITY, quality).commit();
    }

    public void setMid(String mid) {
        SpdyDriverFac._ins.setMid(mid);
    }
}
