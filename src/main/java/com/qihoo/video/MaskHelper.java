/*
 * Shows a one-time overlay on an Activity's decor view, remembered per key in private preferences.
 */
package com.qihoo.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A guide laid over a screen the first time it opens; a tap takes it away. The key remembers
 * that it has been shown.
 */
public class MaskHelper {

	private static final String PREFERENCES = "mask_helper";

	public void createOnce(Context context, int layoutId, String key) {
		// Needs a live Activity for its window; a finishing one is skipped without recording the
		// key, so a later call can still show the overlay.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (preferences.getBoolean(key, false)) {
			return;
		}
		// The key is recorded when the overlay is shown, not when it is tapped, so leaving the
		// screen still counts as seen.
		preferences.edit().putBoolean(key, true).apply();
		final ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		final View mask = LayoutInflater.from(context).inflate(layoutId, root, false);
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(mask);
			}
		});
		root.addView(mask);
	}
}
