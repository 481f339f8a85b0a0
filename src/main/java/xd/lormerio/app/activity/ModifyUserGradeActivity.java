/*
 * Lists fixed grade ids and saves the one the user taps. GradeAdapter shows gradeIdArray along
 * with the user's current grade, and a tap maps the row position to an id in SelectGradeId. The
 * gradeType extra on the launching intent picks the path. With 0 and no positive studentID, the
 * grade is stored locally and in the "xd_xplan" preferences. With 0 and a student ID, it is posted
 * to the server first. With 1, it is only handed back. Any other value makes a tap do nothing.
 * Each successful path sends delayed message 1, which broadcasts "xd.main.show.outline" and
 * finishes.
 */
package xd.lormerio.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.GradeAdapter;
import xd.lormerio.app.constant.GradeInfo;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueToast;

public class ModifyUserGradeActivity extends BaseActivity implements Handler.Callback {

	String showState = "0";
	ListView lvGradeList;
	int edit_pos = 0;
	Context mContext = this;
	private GradeAdapter mGradeAdapter = null;
	private int gradeType = 0;// 1：注册进入
	Handler _handler;
	UserEntity user;
	ProgressDialog mProgressBar = null;
	/**
	 * Row n maps to gradeIdArray[n], so there are 12 rows and id 10 is skipped: row 8 gives 9 and
	 * row 9 gives 11.
	 */
	Integer[] gradeIdArray = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 12, 13, };
	/**
	 * Stays -1 until the first tap; the save paths and handleMessage all read this field.
	 */
	int SelectGradeId = -1;
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_grade);
		initGradeType();
		initTitleBar();
		title_bar_mid.setText("选择年级");
		title_bar_right.setVisibility(View.GONE);
		// findViews must run before initUserInfo, which sets the adapter on lvGradeList; sp and
		// _handler are used only after a tap.
		findViews();
		initUserInfo();
		sp = this.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		_handler = new Handler(this);
	}

	/**
	 * 获取注册的Type
	 */
	private void initGradeType() {
		gradeType = this.getIntent().getIntExtra("gradeType", 0);
		LG.log("XD", gradeType + "注册返回的值");
	}

	/**
	 * 初始化UserInfo
	 */
	private void initUserInfo() {
		user = XueApplication.user;
		// The adapter receives the user's current grade id and grade type together with the ids it
		// lists.
		mGradeAdapter = new GradeAdapter(mContext, user.getGradeID(),
				user.getGradeType(), R.layout.user_center_grade_item,
				gradeIdArray);
		lvGradeList.setAdapter(mGradeAdapter);
	}

	@Override
	public void findViews() {
		lvGradeList = (ListView) this.findViewById(R.id.lvGradeList);
		lvGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// Indexing the array by position holds only while the adapter shows the rows in
				// array order.
				SelectGradeId = gradeIdArray[position];
				saveUserGrade();

			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView title = (TextView) this.findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.center_personal_info));
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ModifyUserGradeActivity.this.finish();
			}
		});
	}

	/**
	 * 保存年级
	 */
	private void saveUserGrade() {
		LG.log("XD", "###");
		if (gradeType == 0) {
			LG.log("XD", "@@@@");
			// Without a positive studentID nothing is sent: the grade goes to the shared user, to
			// XueApplication.gradeID and to the "FreeGradeId" preference, and commit() writes it
			// at once.
			if (XueApplication.studentID <= 0) {
				user.setGradeID(SelectGradeId);
				user.setGradeName(GradeInfo.getGradeName(SelectGradeId,
						user.getGradeType()));
				XueApplication.gradeID = SelectGradeId;
				sp.edit().putInt("FreeGradeId", XueApplication.gradeID)
						.commit();
				_handler.sendEmptyMessageDelayed(1, 500);
			} else {
				modifyUserGrade(SelectGradeId);
			}
		} else if (gradeType == 1) {
			// The registration path stores nothing; handleMessage returns the choice to the
			// caller.
			_handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	/**
	 * 更新个人信息
	 */
	NetWorkImpAction network_changegrade;

	private void modifyUserGrade(final int mGradeInfoItem) {

		network_changegrade = new NetWorkImpAction(null);
		network_changegrade
				.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

					@Override
					public boolean requestValidateNet() {
						return true;
					}

					@Override
					public boolean requestValedateUser() {
						return true;
					}

					@Override
					public void doNothing() {
					}

					@Override
					public void doForeground(Object o) {
						boolean result;
						String msg;
						if (o != null) {
							String html = (String) o;
							try {
								// The reply must be JSON with string keys "result" and "msg"; a
								// parse failure shows the generic failure toast and stops.
								JSONObject json = new JSONObject(html);
								result = json.getString("result")
										.equalsIgnoreCase("true");
								msg = json.getString("msg").trim();
							} catch (JSONException e) {
								XueToast.showToast(
										mContext,
										ModifyUserGradeActivity.this
												.getString(R.string.grade_modify_fail));
								return;
							}
							// A bare "ok" is replaced with the localized success text, so
							// {"result":"true","msg":"ok"} shows grade_modify_success.
							if (msg.equals("ok")) {
								msg = ModifyUserGradeActivity.this
										.getString(R.string.grade_modify_success);
							}
							XueToast.showToast(mContext, msg);
							// On success the shared user, the global grade id and the user's
							// database row all receive the new grade before message 1 is sent. On
							// refusal, the server msg toast is followed by the generic failure
							// toast.
							if (result) {
								user.setGradeID(SelectGradeId);

								user.setGradeName(GradeInfo.getGradeName(
										SelectGradeId, user.getGradeType()));

								XueApplication.gradeID = SelectGradeId;

								new UserDB(mContext).updateUserGradeID(user
										.getGradeID(), user.getUserID());
								_handler.sendEmptyMessageDelayed(1, 500);

							} else {
								XueToast.showToast(mContext, ModifyUserGradeActivity.this
										.getString(R.string.grade_modify_fail));
							}
						} else {
							XueToast.showToast(mContext, ModifyUserGradeActivity.this
									.getString(R.string.grade_modify_fail));
						}
					}

					@Override
					public Object doBackgroud() {
						
						// The button is disabled through _handler so the change runs on the looper
						// that onCreate used; handleMessage enables it again.
						_handler.post(new Runnable() {
							
							@Override
							public void run() {
								title_bar_right.setEnabled(false);
								
							}
						});
						
						HttpClientHelper client = new HttpClientHelper();
						String result;
						try {
							JSONObject json = new JSONObject();
							json.put("UserID", user.getUserID());
							json.put("GradeID", SelectGradeId);
							json.put("accessToken", user.getToken());
							String url = "https://open.learnapp.example/user/updatestudent";
							result = client.getStringByPost(url,
									json.toString(), "utf-8");

							Log.d("XD", "result==" + result);

						} catch (Exception e) {
							result = null;
							e.printStackTrace();
						}
						return result;
					}
				});
		network_changegrade.doWork(this, true, "");
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			title_bar_right.setEnabled(true);
			// Only the registration path sets a result, carrying gradeId and gradeName with
			// RegisterActivity.regGradeCode.
			if (gradeType == 1) {
				Intent intent = new Intent();
				intent.putExtra("gradeId", SelectGradeId);
				intent.putExtra("gradeName",
						GradeInfo
								.getGradeName(SelectGradeId, user.getGradeType()));
				this.setResult(RegisterActivity.regGradeCode, intent);
			}
			// On the registration path this is the only place the global grade id is set.
			XueApplication.gradeID = SelectGradeId;
			
			LG.log("XD", "XueApplication" + XueApplication.gradeID);

			// Sent on every path that reaches message 1, including registration.
			mContext.sendBroadcast(new Intent("xd.main.show.outline"));

			finish();

		}
		return false;
	}

	@Override
	public void finish() {
		// Overriding finish gives the title-bar back button and every save path the same
		// slide-right transition.
		super.finish();

		this.overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

}
