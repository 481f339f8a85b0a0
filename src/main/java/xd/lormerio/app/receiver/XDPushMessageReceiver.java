/*
 * Receives broadcasts and holds two helpers: one hands a byte-array "content" extra to a
 * background upload task, the other brings MainActivity to the front.
 */
package xd.lormerio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import xd.lormerio.app.activity.MainActivity;
import xd.lormerio.app.core.task.UploadBaiduParamsTask;

public class XDPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }

    private void parseMessage(Context context, String message) {
    }

    private void parseCustomMessage(final Intent intent) {
    }

    private void parseUploadBaiduParam(Intent intent) {
        // When the extra is absent, nothing is started. The bytes are decoded with the platform
        // default charset.
        if (intent.getByteArrayExtra("content") != null) {
            String content = new String(intent.getByteArrayExtra("content"));
            new UploadBaiduParamsTask(content).start();
        }
    }

    /**
     * 将程序带到主界面
     *
     * @param context
     * @param i
     */
    private void startToMain(Context context, Intent i) {
        parseCustomMessage(i);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, MainActivity.class);
        // NEW_TASK is required when an activity is started from a non-activity context such as a
        // receiver. CLEAR_TOP finishes any activities above an existing MainActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
