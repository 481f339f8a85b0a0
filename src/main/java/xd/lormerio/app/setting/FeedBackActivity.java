/*
 * Sends user feedback. The submit button hides the soft keyboard and requires non-empty text and a
 * non-empty XueApplication.token. It then posts a JSON message to the sendFeedback URL through
 * NetWorkImpAction and interprets the reply as an error object or an ID. On success, it sends
 * message 0 with a 200 ms delay to a Handler whose callback is this activity, and handleMessage
 * then finishes it, so the success toast is already raised when the screen closes.
 */
package xd.lormerio.app.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class FeedBackActivity extends BaseActivity implements Handler.Callback {
	private EditText editText;
	String feedbackStr = "";
	private NetWorkImpAction action;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initTitleBar();
		findViews();
		// The Handler is created on the UI thread, so it uses the main looper and delivers
		// messages to handleMessage below.
		mHandler = new Handler(this);
	}

	private void initTitleBar() {
		ImageButton left = (ImageButton) findViewById(R.id.titlebar_left);
		// INVISIBLE hides the right button but keeps its layout space; no listener is attached to
		// the left button here.
		title_bar_right.setVisibility(View.INVISIBLE);
		Button feedback_submit=(Button)findViewById(R.id.feedback_submit);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(R.string.setting_feedback);
		left.setVisibility(View.VISIBLE);
		feedback_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveFeedBack();
				
			}
		});
		

	}

	protected void saveFeedBack() {
		// 如果存在软键盘,关闭
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The text is stored in a field because doBackgroud reads it later on the worker thread.
		feedbackStr = editText.getText().toString();
		if (FormatUtils.isNull(feedbackStr)) {
			ToastUtil.toast(this, getString(R.string.toast_feedback_null));
		} else if (FormatUtils.isNull(XueApplication.token)) {
			ToastUtil.toast(this, getString(R.string.toast_feedback_notSign));
		} else {
			action = new NetWorkImpAction(null);
			action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

				@Override
				public void doNothing() {

				}

				@Override
				public void doForeground(Object result) {
					// A null reply (network or request failure) and an empty reply both end in the
					// generic error toast.
					if (result == null) {
						ToastUtil.toast(FeedBackActivity.this,
								getString(R.string.toast_feedback_error));
					} else {
						String msg = (String) result;
						if (FormatUtils.isNull(msg)) {
							ToastUtil.toast(FeedBackActivity.this,
									getString(R.string.toast_feedback_error));
						} else {
							// Any reply containing the substring "error" is parsed as an error
							// object and its "errormsg" is shown; non-JSON text or a missing key
							// falls back to the generic error toast.
							if (msg.contains("error")) {
								try {
									JSONObject obj = new JSONObject(msg);
									String errorMsg = obj
											.getString("errormsg");
									ToastUtil
											.toast(FeedBackActivity.this,
													errorMsg);
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil
											.toast(FeedBackActivity.this,
													getString(R.string.toast_feedback_error));
								}
							} else {
								try {
									JSONObject obj = new JSONObject(msg);
									// getString throws when "ID" is absent, and getInt throws for
									// non-numeric values; both end in the catch block. An ID of 42
									// counts as success, while 0 or a negative value counts as
									// failure.
									int ID = 0;
									if (obj.getString("ID") != null) {
										ID = obj.getInt("ID");
									}
									if (ID > 0) {
										ToastUtil
												.toast(FeedBackActivity.this,
														getString(R.string.toast_feedback_success));
										mHandler.sendEmptyMessageDelayed(0,
												200);
									} else {
										ToastUtil
												.toast(FeedBackActivity.this,
														getString(R.string.toast_feedback_error));
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil
											.toast(FeedBackActivity.this,
													getString(R.string.toast_feedback_error));
								}
							}
						}
					}
				}

				@Override
				public Object doBackgroud() {
					HttpClientHelper client = new HttpClientHelper();
					String strRespose = null;

					try {
						JSONObject obj = new JSONObject();
						// These fixed values are sent unchanged with every feedback message; only
						// content and accessToken vary.
						obj.put("touser", 1);
						obj.put("content", feedbackStr);
						obj.put("ispublic", false);
						obj.put("msgtype", 2);
						obj.put("accessToken", XueApplication.token);
						String url = getString(R.string.sendFeedback);
						strRespose = client.getStringByPost(url, obj.toString(),
								"utf-8");
						Out.out("ModifyUserName return:" + strRespose);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return strRespose;
				}

				@Override
				public boolean requestValedateUser() {
					// Unlike the password change, this action asks NetWorkImpAction for no user
					// validation; the token check in saveFeedBack happens before the action is
					// built.
					return false;
				}

				@Override
				public boolean requestValidateNet() {
					return true;
				}
			});
			action.doWork(this, true, "");
		}

	}

	public void findViews() {
		// The base class's view lookup runs before this screen's own field is bound.
		super.findViews();
		editText = (EditText) findViewById(R.id.editFeedback);
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			finish();
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

}
