/*
 * Shows the papers not yet completed. onCreate only sets the layout; every onResume looks the
 * views up again and builds a new SwitchListener to fill the list and flipper, so the list is
 * refreshed each time the screen returns to the foreground.
 */
package xd.lormerio.app.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.test.SwitchListener;

public class UnCompleteActivity extends BaseActivity implements View.OnClickListener {
	private ListView uncompletelist;
	private ViewFlipper flipper_uncomplete;

	private SwitchListener switchListener;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uncomplete_activity);
	}

	private NetWorkImpAction action;

	private void findView() {
		this.setTitleBarText(R.string.uncomplete_paper);
		this.getLeftBtn().setVisibility(View.VISIBLE);
		uncompletelist = (ListView) findViewById(R.id.uncompletelist);
		flipper_uncomplete = (ViewFlipper) findViewById(R.id.flipper_uncomplete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh SwitchListener on each resume reloads the list rather than reusing the earlier
		// one.
		switchListener = new SwitchListener(this);
		findView();
		switchListener.initUnCompletePaper(flipper_uncomplete, uncompletelist,
				this, 0);
		title_bar_left.setOnClickListener(this);
	}
}
