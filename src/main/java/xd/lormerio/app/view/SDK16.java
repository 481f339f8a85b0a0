/*
 * Wraps View.postOnAnimation, which runs the Runnable on the next animation frame, API 16 and up.
 */
package xd.lormerio.app.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * SDK16实现类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}

}
