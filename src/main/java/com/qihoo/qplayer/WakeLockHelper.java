/*
 * Offers wake-mode and stay-awake calls whose bodies do nothing.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.view.SurfaceHolder;

class WakeLockHelper {
	public void setWakeMode(Context context, int mode) { }
	public void stayAwake(boolean b,SurfaceHolder holder) { }
}
