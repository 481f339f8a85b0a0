/*
 * Formats millisecond counts as clock text.
 */
package com.qihoo.video;

import java.util.Locale;

/**
 * Play times as the player shows them.
 */
public class DateUtil {

	/** Milliseconds as mm:ss, or h:mm:ss from an hour on; negative values show as 00:00. */
	public static String formatVideoDuration(int msec) {
		// Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as
		// 1:02:05.
		int seconds = Math.max(0, msec) / 1000;
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		seconds %= 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
