/*
 * Keeps the Android Context passed to its constructor in a field.
 */
package xd.lormerio.app.test;

import android.content.Context;

public class TestOutLineInit {

	private Context mContext;

	public TestOutLineInit(Context context) {
		this.mContext = context;
	}
}
