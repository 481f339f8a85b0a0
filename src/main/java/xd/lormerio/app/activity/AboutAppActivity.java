/*
 * Static screen that shows the app's introduction and closing text in black at size 16, with a
 * title-bar back button that closes it using the right-push animation.
 */
package xd.lormerio.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import xd.lormerio.app.R;

/**
 * <p>
 *		关于应用
 * </p>
 */
public class AboutAppActivity extends BaseActivity{

	private TextView textshow;
	private TextView textend;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so that BaseActivity.setContentView skips
		// findTitleViews. This class finds its own title views in initTitleBar.
		requestLoadTitle=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp);
	    initTitleBar();
		textshow=(TextView) findViewById(R.id.textshow);
		textend=(TextView) findViewById(R.id.textend);
		
		textshow.setTextColor(Color.BLACK);
		textshow.setTextSize(16);
		textend.setTextColor(Color.BLACK);
		textend.setTextSize(16);
		textshow.setText(getString(R.string.about_introduce));
		textend.setText(getString(R.string.about_end_string));
	}
	
	private void initTitleBar(){
		ImageButton left = (ImageButton)findViewById(R.id.titlebar_left);
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(R.string.about_xyf);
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
