/*
 * Shows a static introduction page. Two TextViews are styled black at size 16 and filled from
 * string resources. The title-bar back button closes the page with the same slide animation used
 * by the About screen.
 */
package xd.lormerio.app.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;

public class AboutAppActivity extends BaseActivity {

	private TextView textshow, textend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so the base class's creation code already sees it as
		// true.
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp);
		initTitleBar();
		textshow = (TextView) findViewById(R.id.textshow);
		textend = (TextView) findViewById(R.id.textend);
		textshow.setTextColor(Color.BLACK);
		// setTextSize with a bare number uses scaled pixels, so 16 follows the user's font-size
		// setting.
		textshow.setTextSize(16);
		textend.setTextColor(Color.BLACK);
		textend.setTextSize(16);
		textshow.setText(getString(R.string.about_introduce));
		textend.setText(getString(R.string.about_end_string));
	}

	private void initTitleBar() {
		ImageButton left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(R.string.about_xyf);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

}
