/*
 * Hosts a MonthReportFragment in content_frame and passes it the subjectId taken from the
 * launching intent's extras.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import xd.lormerio.app.R;
import xd.lormerio.app.fragment.MonthReportFragment;

public class MonthReportActivity extends BaseActivity {
	private Context mContext;
	private FragmentManager fManager;
	private int subjectId;
	@Override
	@SuppressLint("Recycle")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_report);
		mContext = this;
		Bundle b = getIntent().getExtras();
		// Without extras, subjectId keeps its default of 0 and that value is passed to the
		// fragment.
		if (b!=null) {
			subjectId = b.getInt("subjectId");
		}
		
		fManager = getSupportFragmentManager();
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState != null) return;
		FragmentTransaction fragmentTransaction = fManager.beginTransaction();
		MonthReportFragment mainTaskFragment = new MonthReportFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("subjectId", subjectId);
		mainTaskFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.content_frame, mainTaskFragment);
		fragmentTransaction.commit();
	}
}
