/*
 * Activity that only calls the platform onCreate and sets no layout, so it shows an empty window.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.os.Bundle;

public class BlankActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
