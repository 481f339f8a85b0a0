/*
 * Upgrades the current visitor account to a regular one. startLogin checks the network, shows a
 * loading dialog, and runs an AsyncTask that posts the user's fields as JSON along with the
 * application token. When the response's "result" is true, the user gets status 0, is published as
 * XueApplication.user and studentID, and is stored through UserDB; otherwise the server's msg is
 * shown in a toast. onPostExecute closes the dialog and reports to LoginSuccess, treating any
 * non-null result string as success. The msg field is written by parseData on the worker thread
 * and read by onProgressUpdate on the UI thread.
 */
package xd.lormerio.app.operation;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.utils.XueDialog;

public class VisitorToOfficialTask {
	private UserEntity user;
	private LoginSuccess success;
	private Context c;
	private Dialog dialog;
	private HttpClientHelper client = new HttpClientHelper();
	private UserDB db;

	/**
	 * The context serves the dialog, toasts and UserDB, and user is changed in place during the
	 * upgrade, so the caller's object also sees the new realName and status.
	 */
	public VisitorToOfficialTask(Context c, UserEntity user, LoginSuccess success) {
		this.c = c;
		this.user = user;
		this.success = success;
		this.db=new UserDB(c);
	}

	public void startLogin() {
		try {
			boolean builder = new NetWorkUtil().isNetworkAvailable(c);
			if (builder) {
				dialog = new XueDialog(c).showPageAnim(c.getString(R.string.loading_data_load));
				new AsyncTask<String, Integer, String>() {
					@Override
					protected String doInBackground(String... params) {
						String data = null;
						try {
							// realName is copied from userName before getParams runs, so the
							// posted realname always equals username.
							user.setRealName(user.getUserName());
							String str = client.getStringByPost("http://open.xueda.com/oauth2/updateuser?accessToken="+XueApplication.getToken(), getParams(user), "utf-8");
							boolean b = parseData(str);
							if (b) {
								user.setStatus(0);
								XueApplication.user = user;
								XueApplication.studentID = user.getUserID();
								XueApplication.getToken();
								user.getToken();
								XueApplication.user = user;
								//保存用户数据到数据库中
								db.insertDetailUser(user);
								// An empty string, not null, marks success, because onPostExecute
								// tests only for non-null; an exception or a false result leaves
								// data null and leads to onLoginFail.
								data = "";
							} else {
								// publishProgress passes control to onProgressUpdate on the UI
								// thread, which shows the msg that parseData just stored.
								publishProgress(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return data;
					}
					
					@Override
					protected void onProgressUpdate(Integer... values) {
						super.onProgressUpdate(values);
						Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						closeDialog();
						// With a null callback nothing is reported, but the dialog is still closed
						// first.
						if (success != null)
							if (result != null) {
								success.onLoginSuccess();
							} else {
								success.onLoginFail("");
							}
					}
				}.execute(null, null);

			} else {
				Toast.makeText(c, "请连接网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			success.onLoginFail("");
		}
	}

	private void closeDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	String msg="";
	/**
	 * Returns the boolean "result" field and reads "msg" only when it is false; a null or non-JSON
	 * body or a missing key is caught and counts as false, and msg then keeps its earlier value.
	 */
	private boolean parseData(String str) {
		boolean isTrue=false;
		try {
			JSONObject jobj=new JSONObject(str);
			isTrue=jobj.getBoolean("result");
			if(!isTrue){
				msg=jobj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
			isTrue=false;
		}
		return isTrue;
	}

	/**
	 * userid comes from XueApplication.studentID, not from the passed user, and inviteid is added
	 * only when it is neither null nor empty, so otherwise the key is left out.
	 */
	private String getParams(UserEntity user) throws Exception {
		JSONObject json = new JSONObject();
		json.put("changevisitor", 1);
		json.put("userid", XueApplication.studentID);
		json.put("username", user.getUserName());
		json.put("password", user.getPassword());
		json.put("realname", user.getRealName());
		json.put("gradeid", user.getGradeID());
		json.put("province", user.getProvince());
		json.put("city", user.getCity());
		String inviteid=user.getInviteid();
		if(!TextUtils.isEmpty(inviteid))
			json.put("inviteid", inviteid);
		return json.toString();
	}

	/**
	 * This class always passes an empty string to onLoginFail.
	 */
	public interface LoginSuccess {
		public void onLoginSuccess();

		public void onLoginFail(String result);
	}
}
