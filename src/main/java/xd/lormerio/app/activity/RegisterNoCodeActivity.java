/*
 * First registration step: it takes the account the user typed, checks it locally through
 * MessageFormat, then asks the server whether that account is already registered. The server's msg
 * text decides the outcome. An unknown account opens RegisterActivity with the account and a fixed
 * code value, and an existing one has its message shown as a toast. Network errors and unparsable
 * replies end in a toast and leave the user on this screen.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.MessageFormat;
import xd.lormerio.app.utils.XueToast;

public class RegisterNoCodeActivity extends BaseActivity implements
		View.OnClickListener {

	EditText PhoneNumberAccount;
	Button submtButton;// 提交验证
	NetWorkImpAction action;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_onestep);
		findView();
		initTitleBar();
		submtButton.setOnClickListener(this);
	}

	private void findView() {
		PhoneNumberAccount = (EditText) findViewById(R.id.PhoneNumberAccount);
		submtButton = (Button) findViewById(R.id.submtButton);
	}

	private void initTitleBar() {
		title_bar_left.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.reg_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.submtButton:
			String userAccount = PhoneNumberAccount.getText().toString()
					.trim();
			// The request is sent only when checkUserAccount returns true; despite the variable's
			// name, true is what lets the account through.
			boolean isInvalid = MessageFormat.checkUserAccount(this,
					userAccount);
			if (isInvalid) {
				asynCheckAccount(userAccount);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	private void asynCheckAccount(final String userAccount) {
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			@Override
			public Object doBackgroud() {
				HttpClientHelper client = new HttpClientHelper();
				String html = null;
				try {
					JSONObject json = new JSONObject();
					json.put("client_id", Constant.client_id);
					json.put("client_secret", Constant.client_secret);
					json.put("type", 0);
					json.put("username", userAccount);
					final String url = "https://open.learning.example/oauth2/checkuser";
					html = client.getStringByPost(url, json.toString(), "utf-8");
					// keep the client secret out of the log
					json.remove("client_secret");
					// The log line holds the remaining request fields and the raw reply.
					LG.log("XD", "GetCode RequestParams:"
							+ json.toString() + " return:" + html);
				} catch (Exception e) {
					e.printStackTrace();
					XueToast.showToast(RegisterNoCodeActivity.this,
							R.string.get_code_error);
					// Any failure returns null, which doForeground turns into the network error
					// toast.
					html = null;
				}
				return html;
			}

			@Override
			public void doForeground(Object result) {
				if (result != null) {
					String html = (String) result;
					String message;
					boolean success;
					try {
						JSONObject json = new JSONObject(html);
						// A body that is not JSON, or that lacks result or msg, ends in the
						// get-code error toast.
						success = json.getString("result").equalsIgnoreCase(
								"true");
						message = json.getString("msg").trim();
						LG.log("XD", "message" + message
								+ "~~result" + success);
					} catch (JSONException e) {
						e.printStackTrace();
						XueToast.showToast(RegisterNoCodeActivity.this,
								R.string.get_code_error);
						return;
					}
					// The outcome is chosen by phrases in msg, not by result. The "user does not
					// exist" phrase continues registration and the "user already exists" phrase is
					// shown as a toast. Any other text produces no visible response.
					if (message.contains("用户不存在")) {
						Intent intent = new Intent(RegisterNoCodeActivity.this,
								RegisterActivity.class);
						intent.putExtra("userAccount", userAccount);
						// This fixed value reaches RegisterActivity as userCode and is sent there
						// as checkcode.
						intent.putExtra("userCode", "******");
						startActivity(intent);
					} else if (message.contains("用户已存在")) {
						XueToast.showToast(RegisterNoCodeActivity.this, message);
					}
				} else {
					XueToast.showToast(RegisterNoCodeActivity.this,
							R.string.net_error_toast);
				}
			}

			@Override
			public boolean requestValidateNet() {
				return false;
			}

			@Override
			public boolean requestValedateUser() {
				return false;
			}

			@Override
			public void doNothing() {

			}
		});
		action.doWork(this, true, "手机号验证中,请稍候...");

	}
}
