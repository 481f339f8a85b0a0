/*
 * Wraps one private SharedPreferences file named "core_sp". It is opened from the application
 * context the first time getInstance is called, and the single instance then reads and writes that
 * static handle. Every getter returns a default for a missing key, and every put commits
 * synchronously.
 */
package com.lormerio.core.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class CoreSPUtil {

    private static SharedPreferences sp;
    private static CoreSPUtil instance = new CoreSPUtil();

    private CoreSPUtil() {

    }

    /**
     * Must be called before any getter or setter; until then sp is null and they would throw.
     */
    public static CoreSPUtil getInstance(Context context) {
        if (sp == null) {
            sp = context.getApplicationContext().getSharedPreferences("core_sp", Context.MODE_PRIVATE);
        }

        return instance;
    }

    public String getString(String key) {
        // A missing key gives "", never null.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public int getInteger(String key) {
        return sp.getInt(key, 0);
    }
    public int getInteger_taskTime(String key) {
        // Differs from getInteger only in its default: 2 instead of 0.
        return sp.getInt(key, 2);
    }

    public void putInteger(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public Boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * Keys ending in 101, 102, 103, 201, 202, 203, 301, 302 or 303 default to true when missing;
     * all others default to false. For example, an unset "task202" reads true and an unset
     * "task204" reads false.
     */
    public Boolean getBoolean_sub(String key) {
        if(key.endsWith("101")||key.endsWith("201")||key.endsWith("301")
                ||key.endsWith("102")||key.endsWith("202")||key.endsWith("302")
                ||key.endsWith("103")||key.endsWith("203")||key.endsWith("303")){
            return sp.getBoolean(key, true);
        }
        else{
            return sp.getBoolean(key, false);
        }

    }

    public void putBoolean(String key, Boolean value) {
        // commit writes to disk before returning, so these puts block the calling thread.
        sp.edit().putBoolean(key, value).commit();
    }
}
