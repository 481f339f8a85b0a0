/*
 * Opens TableActivity with a lesson-table URL built from the logged-in user's token.
 */
package com.lormerio.zhitongbus.activitycontrol;

import android.content.Context;
import android.content.Intent;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.TableActivity;

public class SameStep {
	
	public static void toIntentLessonTable(Context mContext) {
		// With no user the activity still starts, with a null extra.
		String urlString = null;
			if (XueApplication.user != null) {
				// The "" prefix turns a null token into the text "null".
				String tokenString = "" + XueApplication.user.getToken();
				urlString = String.format("http://www.school.example/month/%1$s", tokenString);
			}

			Intent intent = new Intent().setClass(mContext, TableActivity.class).putExtra("lessontable", urlString);
			// Reuses an existing TableActivity, finishing activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
		
	}
}
