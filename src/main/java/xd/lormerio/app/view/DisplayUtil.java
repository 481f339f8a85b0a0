/*
 * Reads the default display's width and height through an activity's window manager and returns
 * them as a two-element array, width first.
 */
package xd.lormerio.app.view;

import android.app.Activity;
import android.view.Display;

public class DisplayUtil {
	/**
	 * 判断窗口大小
	 * 
	 * @param c
	 * @return 一个记录窗口大小的数组int[]{width ，height}
	 */
	public static int[] getWindowDisplaySize(Activity c) {
		int[] size = new int[] { 0, 0 };
		Display display = c.getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		size[0] = width;
		size[1] = height;
		return size;
	}
}
