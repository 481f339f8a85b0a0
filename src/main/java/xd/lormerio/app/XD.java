/*
 * Writes a verbose log line tagged lormerio through android.util.Log.
 */
package xd.lormerio.app;

import android.util.Log;

public class XD {

    public static void log(String msg) {
        Log.v("lormerio", msg);
    }
}
