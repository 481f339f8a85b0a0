package xd.lormerio.app.utils;

import android.util.Log;

/**
 * @Description: 日志输出工具
 */
public class LG {
    /**
     * 日志TAG
     */
    private static String log = "XUE_LOG";

    /**
     * 用于输出日志,预定TAG
     *
     * @param msg
     */
    public static void log(String msg) {
        // All messages go to tag XUE_LOG at debug level.
        Log.d(log, msg);
    }

    /**
     * 自定义TAG
     *
     * @param key
     * @param value
     */
    public static void log(String key, String value) {
        Log.d(key, value);
    }

    /**
     * The argument is discarded.
     */
    public static void sysout(String out) {
    }
}
