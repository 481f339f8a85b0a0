/*
 * Posts a status-bar notification titled "StudyApp" with the given text that clears itself when
 * tapped and opens MainActivity.
 */
package xd.lormerio.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.MainActivity;

public class PushNotification {

	private Context context;
	
	public PushNotification(Context context) {
		this.context = context;
	}
	
	public void showNotification(String content) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.xd_logo;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, MainActivity.class);
		// NEW_TASK is needed because the stored context may not be an Activity; CLEAR_TOP closes
		// any activities sitting above an existing MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 
				100, intent, 0);
		notification.setLatestEventInfo(context, 
				"StudyApp", content, contentIntent);
		// The fixed ID 11 makes each call replace the previous notification rather than add
		// another.
		manager.notify(11, notification);
	}
}
