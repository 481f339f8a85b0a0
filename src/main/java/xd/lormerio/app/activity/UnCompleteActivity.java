/*
 * Shows the list of unfinished papers. onCreate only sets the layout. Each onResume builds a new
 * SwitchListener, looks up the list and the flipper, and has the listener fill them through
 * initUnCompletePaper, passing 0. It also wires the title bar back button, so the screen is set up
 * again every time it returns to the front.
 */
package xd.lormerio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import xd.lormerio.app.R;
import xd.lormerio.app.listener.SwitchListener;
import xd.lormerio.app.net.NetWorkImpAction;

public class UnCompleteActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView uncompletelist;
	private NetWorkImpAction action;
	private ViewFlipper flipper_uncomplete;
	private SwitchListener switchListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uncomplete_activity);
	}

	private void findView() {
		setTitleBarText(R.string.uncomplete_paper);
		getLeftBtn().setVisibility(View.VISIBLE);
		uncompletelist = (ListView) findViewById(R.id.uncompletelist);
		flipper_uncomplete = (ViewFlipper) findViewById(R.id.flipper_uncomplete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Overriding finish gives every close path, including the title bar button, the same
		// right-slide transition.
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		switchListener = new SwitchListener(this);
		findView();
		switchListener.initUnCompletePaper(flipper_uncomplete, uncompletelist,
				this, 0);
		title_bar_left.setOnClickListener(this);
	}

}
