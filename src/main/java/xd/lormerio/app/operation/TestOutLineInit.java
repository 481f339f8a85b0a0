/*
 * Holds the Context given at construction; it has no other behaviour.
 */
package xd.lormerio.app.operation;

import android.content.Context;

public class TestOutLineInit {
	private Context mContext = null;

	public TestOutLineInit(Context context) {
		mContext = context;
	}

}
