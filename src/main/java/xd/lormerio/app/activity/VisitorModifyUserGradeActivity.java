/*
 * Runs the grade picker for the visitor flow. It lists the twelve ids in gradeIdArray through
 * GradeAdapter, which receives the shared user's grade id and school system. Tapping a row writes
 * the grade id and its name to XueApplication.user and XueApplication.gradeID, then closes the
 * screen, so VisitorInitSetting redraws on resume. findViews must run before initUserInfo, because
 * the adapter is set on the list found there.
 */
package xd.lormerio.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.GradeAdapter;
import xd.lormerio.app.constant.GradeInfo;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.NetWorkImpAction;

/**
 * 用户修改界面
 */
public class VisitorModifyUserGradeActivity extends BaseActivity {
	String showState = "0";
	int edit_pos = 0;
	Context mContext = this;
	// 服务器交互对象
	NetWorkImpAction network_changegrade;
	private GradeAdapter mGradeAdapter = null;
	ProgressDialog mProgressBar = null; // 加载进度条
	Handler _handler;
	UserEntity user;
	ListView lvGradeList;
	/**
	 * Row positions map to ids by index, and there is no id 10. For example, position 9 gives id
	 * 11.
	 */
	Integer[] gradeIdArray = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13 };
	int SelectGradeId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_grade);
		initTitleBar();
		title_bar_mid.setText("选择年级");
		title_bar_right.setVisibility(View.GONE);
		findViews();
		initUserInfo();
	}

	private void initUserInfo() {
		user = XueApplication.user;
		mGradeAdapter = new GradeAdapter(mContext, user.getGradeID(), user.getGradeType(), R.layout.user_center_grade_item, gradeIdArray);
		lvGradeList.setAdapter(mGradeAdapter);
	}

	@Override
	public void findViews() {
		lvGradeList = (ListView) findViewById(R.id.lvGradeList);
		lvGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				SelectGradeId = gradeIdArray[position];
				saveUserGrade();
			}
		});
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.center_personal_info));
		title_bar_left.setVisibility(View.VISIBLE);
	}

	private void saveUserGrade() {
		// 需要将当前页面的年级写到内存区域
		user.setGradeID(SelectGradeId);
		// The name is resolved for the school system in effect now. VisitorInitSetting falls back
		// to this name for ids outside 6–9.
		user.setGradeName(GradeInfo.getGradeName(SelectGradeId, user.getGradeType()));
		// VisitorInitSetting reads and submits this application-level id, not the one on the user.
		XueApplication.gradeID = SelectGradeId;
		// 直接杀掉当前界面
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The slide animation applies to every close, including the one in saveUserGrade.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}
}
