/*
 * Looks up a drawable id by name through reflection on the generated R.drawable class, lowercasing
 * the key first.
 */
package com.qihoo.video;

import com.qihoo.mediaplayer.R;

/**
 * The icon of a source website: the drawable named "source_" + its key, if the resources hold one.
 */
public class VideoSourceUtil {

	/** The drawable's id, or -1 when there is no key or no icon for it. */
	public static int getVideoSourceResouceId(String websiteKey) {
		if (websiteKey == null) {
			return -1;
		}
		try {
			// Example: key "ABC" looks for the field source_abc.
			return R.drawable.class.getField("source_" + websiteKey.toLowerCase()).getInt(null);
		} catch (Exception e) {
			return -1;
		}
	}
}
