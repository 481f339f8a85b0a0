/*
 * Sends the user's feedback text as a message to a remote service and closes the screen once the
 * service confirms it. Submitting checks that the text is not empty and that the user has a login
 * token. It then hands a background request and a foreground result handler to NetWorkImpAction.
 * The activity is its own Handler callback: a success queues message 0 with a 200 ms delay, and
 * handling that message finishes the screen with a slide animation.
 */
package xd.lormerio.app.activity;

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

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;

public class FeedBackActivity extends BaseActivity implements Handler.Callback {

	private EditText editText;
	/**
	 * Copied from the field on each submit and read later by the background request.
	 */
	String feedbackStr = "";
	private Handler mHandler;

	private NetWorkImpAction action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initTitleBar();
		findViews();
		mHandler = new Handler(this);
	}

	private void initTitleBar() {
		ImageButton back = (ImageButton) findViewById(R.id.titlebar_left);
		title_bar_right.setVisibility(View.INVISIBLE);
		Button feedback_submit = (Button) findViewById(R.id.feedback_submit);
		feedback_submit.setTypeface(TextType.getinstance().getTextType(this));
		((TextView) findViewById(R.id.titlebar_mid))
				.setText(R.string.setting_feedback);

		back.setVisibility(View.VISIBLE);
		feedback_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveFeedBack();
			}
		});
	}

	protected void saveFeedBack() {
		// getCurrentFocus returns null when no view holds focus, so the keyboard is hidden only
		// when one does.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		feedbackStr = editText.getText().toString();
		// An empty text or a missing token each stops the submit with its own toast, and no
		// request is made.
		if (FormatUtils.isNull(feedbackStr)) {
			XueToast.showToast(FeedBackActivity.this,
					getString(R.string.toast_feedback_null));
		} else if (FormatUtils.isNull(XueApplication.getToken())) {
			XueToast.showToast(FeedBackActivity.this,
					getString(R.string.toast_feedback_notSign));
		} else {
			// 发送反馈
			action = new NetWorkImpAction(null);
			action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

				@Override
				public void doNothing() {
				}

				@Override
				public Object doBackgroud() {
					// Any exception while building or posting the request leaves stringByPost
					// null, which doForeground reports as an error.
					String url = "";
					HttpClientHelper client = new HttpClientHelper();
					String stringByPost = null;
					try {
						JSONObject json = new JSONObject();
						json.put("touser", 1);// 接收用户ID
						json.put("content", feedbackStr);
						json.put("ispublic", false);// 是否公开
						json.put("msgtype", 2);
						// The body carries the text and the login token as read at send time.
						json.put("accessToken", XueApplication.getToken());
						url = "https://open.service.example/msg/send";
						stringByPost = client.getStringByPost(url,
								json.toString(), "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return stringByPost;
				}

				@Override
				public boolean requestValidateNet() {
					return true;
				}

				@Override
				public boolean requestValedateUser() {
					return false;
				}

				@Override
				public void doForeground(Object result) {
					if (result == null) {
						XueToast.showToast(FeedBackActivity.this,
								getString(R.string.toast_feedback_error));
					} else {
						String msg = (String) result;
						if (FormatUtils.isNull(msg)) {
							XueToast.showToast(FeedBackActivity.this,
									getString(R.string.toast_feedback_error));
						} else if (msg.contains("error")) {
							try {
								JSONObject json = new JSONObject(msg);
								String errorMsg = json.getString("errormsg");
								XueToast.showToast(FeedBackActivity.this,
										errorMsg);
							} catch (JSONException e) {
								e.printStackTrace();
								XueToast.showToast(FeedBackActivity.this,
										getString(R.string.toast_feedback_error));
							}
						} else {
							try {
								JSONObject json = new JSONObject(msg);

								int ID = 0;
								// A reply without "ID" throws here and falls through to the
								// generic error toast; e.g. {"ID":42} counts as success, while
								// {"ID":0} counts as an error.
								if (json.getString("ID") != null) {
									ID = json.getInt("ID");
								}
								if (ID > 0) {
									XueToast.showToast(FeedBackActivity.this,
											getString(R.string.toast_feedback_success));
									// The screen closes 200 ms after the success toast is shown.
									mHandler.sendEmptyMessageDelayed(0, 200);
								} else {
									XueToast.showToast(FeedBackActivity.this,
											getString(R.string.toast_feedback_error));
								}
							} catch (Exception e) {
								e.printStackTrace();
								XueToast.showToast(FeedBackActivity.this,
										getString(R.string.toast_feedback_error));
							}
						}
					}
				}
			});

			action.doWork(this, true, "");
		}
	}

	@Override
	public void findViews() {
		super.findViews();
		editText = (EditText) findViewById(R.id.editFeedback);
		editText.setTypeface(TextType.getinstance().getTextType(this));
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	public void finish() {
		// The slide animation is applied on every finish, including the back button and the
		// delayed close after success.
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
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a Handler built from a callback.
		return false;
	}
}
