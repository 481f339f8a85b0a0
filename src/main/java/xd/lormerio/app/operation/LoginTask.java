/*
 * Logs a user in with a password grant and loads their profile. The constructor copies the given
 * user into the XueApplication fields. doBackgroud posts the credentials to the token endpoint and
 * saves the parsed base and detail records in UserDB. It then refreshes XueApplication and starts
 * GetProvinceData, which reads province and city names from a bundled asset. doForeground turns a
 * result string of the same shape into a LoginSuccess callback, and on success it resets
 * preferences, sends a broadcast and starts CoreService.
 */
package xd.lormerio.app.operation;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.CoreService;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.db.CityItem;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.parse.UserCenterParser;
import xd.lormerio.app.utils.StringUntil;

public class LoginTask implements NetWorkImpAction.NetWorkActionInterface {

	private UserEntity user;
	private UserDB db;
	private LoginSuccess success;
	private Context c;
	private HttpClientHelper client = new HttpClientHelper();
	private UserCenterParser parse = new UserCenterParser();

	public LoginTask(Context c, UserEntity user, UserDB db, LoginSuccess success) {
		super();

		UserDB _db = new UserDB(c);

		this.db = new UserDB(c);

		if (user == null) {
			new UserEntity();
			user = _db.queryUserBase(this.user);
		}

		this.user = user;
		this.db = _db;

		this.c = c;

		this.success = success;

		_db = new UserDB(c);

		// XueApplication is seeded from this user before any request. doBackgroud overwrites user,
		// studentID and gradeID only after a successful parse.
		XueApplication.user = user;

		XueApplication.studentID = user.getUserID();

		XueApplication.studentName = user.getUserName();

		XueApplication.gradeID = user.getGradeID();

		XueApplication.studentScore = user.getScore();

	}

	@Override
	public void doNothing() {

	}

	@Override
	public void doForeground(Object obj) {

		// A null result means no usable response, so the listener gets the generic network error
		// text.
		if (obj == null) {

			if (success != null) {
				success.onLoginFail(c.getString(R.string.net_error_toast));
			}

		} else if (((String) obj).contains("error")) {

			if (success != null) {
				success.onLoginFail(c.getString(R.string.net_error_toast));
			}

		} else if (((String) obj).contains("msg:")) {

			// The "error" check runs first, so a server message that contains "error" is reported
			// as a network error. Otherwise every "msg:" is removed, so "msg:wrong password"
			// reaches the listener as "wrong password".
			String _result = ((String) obj).replace("msg:", "");

			if (success != null) {
				success.onLoginFail(_result);
			}

		} else {

			if (success != null) {
				success.onLoginSuccess();
			}

			// Clears the login_out flag and resets FreeGradeId to -1 in the xd_xplan preferences.
			// commit writes each change before returning.
			c.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE).edit()
					.putBoolean("login_out", false).commit();
			c.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE).edit()
					.putInt("FreeGradeId", -1).commit();
			c.sendBroadcast(new Intent("xd.main.show.online.status"));

			c.startService(new Intent(c, CoreService.class));

		}

	}

	@Override
	public Object doBackgroud() {

		String result = null;

		try {

			String username = user.getUserName();

			// popServerID is 12 when checkIsStudentNumber finds the name is neither a mobile
			// number nor an email, and 10 otherwise.
			int popServer = 10;

			if (checkIsStudentNumber(username)) {
				popServer = 12;
			}

			String url = "";

			JSONObject json = new JSONObject();

			json.put("client_id", Constant.client_id);

			json.put("client_secret", Constant.client_secret);

			json.put("grant_type", "password");

			json.put("popServerID", popServer);

			json.put("username", username);

			json.put("password", user.getPassword());

			url = "https://open.studyhub.example/oauth2/access_token";

			// A response of exactly "error" skips parsing and is returned unchanged, so
			// doForeground sees "error" in it and reports a network failure.
			result = client.getStringByPost(url, json.toString(), "utf-8");

			if (result.equals("error")) {
			} else {
				JSONObject jo = new JSONObject(result);
				// An empty openId means the server refused the login. The msg: prefix lets
				// doForeground show the server's own text.
				if ("".equals(jo.getString("openId"))) {
					return "msg:" + jo.getString("msg");
				} else {
					// login fills the user from the token response, and the base record is stored
					// before any detail fetch.
					parse.login(user, result);

					db.insertBaseUser(user);

					// The profile is fetched only with a non-empty token. The parsed detail is
					// inserted, then read back into user through getUserDetail.
					if (user.getToken() != null && user.getToken().length() > 0) {

						url = "https://open.studyhub.example/user/getinfo?accessToken="
								+ user.getToken();

						String detailResult = client.getStringByGet(url, "utf-8");

						parse.userDetail(c, user, detailResult);

						db.insertDetailUser(user);

						db.getUserDetail(user);

					}

					XueApplication.user = user;

					XueApplication.studentID = user.getUserID();

					XueApplication.gradeID = user.getGradeID();

					XueApplication.getToken();

					user.getToken();

					XueApplication.user = user;

					// Runs asynchronously, so the province and city names may be filled in after
					// this method has returned.
					new GetProvinceData().execute("provincecity.txt");

				}
			}

		} catch (Exception e) {
			// A null response reaches here too, because result.equals throws on it. Any failure
			// therefore returns null, which doForeground reports as a network error.
			result = null;
			e.printStackTrace();
		}

		// On success this is the raw token response. doForeground treats it as a success unless it
		// contains "error" or "msg:".
		return result;

	}

	/**
	 * Reads the named asset, a JSON array of provinces each holding a "city" array. When an ID
	 * matches the user's province or city, that name is written to XueApplication and to the user.
	 */
	public class GetProvinceData extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {

			String result = StringUntil.getAssetsString(c, params[0]);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			setConferencesMapData(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private void setConferencesMapData(String result) {

			ArrayList<CityItem> list_city = new ArrayList<CityItem>();

			JSONArray jsonArray_province = null;

			// An empty asset or one flagged as an error leaves the names unset.
			if (StringUntil.isNull(result) || StringUntil.checkError(result)) {
				return;
			}

			try {
				jsonArray_province = new JSONArray(result);

				for (int i = 0; i < jsonArray_province.length(); i++) {

					JSONObject jsonObject = (JSONObject) jsonArray_province.opt(i);

					String provinceName = "";

					if (!jsonObject.isNull("ProvinceName")) {
						provinceName = jsonObject.getString("ProvinceName");

					}

					if (!jsonObject.isNull("ID")) {

						String ID = jsonObject.getString("ID");

						// The ID is compared as a string with the user's stored province value.
						if (ID.equals(user.getProvince())) {

							XueApplication.str_provinceName = jsonObject
									.getString("ProvinceName");
							user.setProvinceName(XueApplication.str_provinceName);

						}
					}

					if (!jsonObject.isNull("city")) {

						JSONArray _cityjsonArray = new JSONArray(
								jsonObject.getString("city"));

						list_city = new ArrayList<CityItem>();

						for (int j = 0; j < _cityjsonArray.length(); j++) {

							JSONObject _cityjsonObject = (JSONObject) _cityjsonArray
									.opt(j);

							int CityId = 0;

							String cityName = "";

							if (!_cityjsonObject.isNull("CityName")) {
								cityName = _cityjsonObject
										.getString("CityName");
							}

							if (!_cityjsonObject.isNull("ID")) {
								CityId = _cityjsonObject.getInt("ID");

								// The integer city ID is turned back into a string to match the
								// user's city, so ID 101 matches "101".
								if ((String.valueOf(CityId)).equals(user
										.getCity())) {

									XueApplication.str_cityName = _cityjsonObject
											.getString("CityName");
									user.setCityName(XueApplication.str_cityName);

								}

							}
							// A city without an ID is listed with ID 0.
							CityItem cityItem = new CityItem(CityId, cityName);
							list_city.add(cityItem);

						}

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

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

	/**
	 * 验证用户名是否为学号
	 * 
	 * @param userName
	 *            用户名
	 * @return true 为学号 false 为用户名
	 */
	private boolean checkIsStudentNumber(String userName) {

		DataUtil d = new DataUtil();

		// True only when the name is neither a mobile number nor an email, as DataUtil judges
		// them.
		return (!d.isMobileNO(userName)) && (!d.isEmail(userName));

	}

	/**
	 * Receives the login outcome; onLoginFail gets either the network error text or the server's
	 * message.
	 */
	public interface LoginSuccess {

		public void onLoginSuccess();

		public void onLoginFail(String errString);
	}

}
