/*
 * Converts dp to pixels with the given display metrics, truncating; density 1.5 turns 10dp into
 * 15.
 */
package xd.lormerio.app.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	
	public static int dpToPx(Resources res , int dp) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
		
	}

}
