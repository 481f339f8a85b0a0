/*
 * Forwards every broadcast it receives to an onLoginSuccessReceiver callback and ignores the
 * intent contents.
 */
package xd.lormerio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginSuccessReceiver extends BroadcastReceiver {

    private onLoginSuccessReceiver receiver;

    /**
     * The callback must be non-null, because onReceive calls it without a check.
     */
    public LoginSuccessReceiver(onLoginSuccessReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver.onSuccess();

    }

    public static interface onLoginSuccessReceiver {
        public void onSuccess();
    }
}
