/*
 * Logs a user in with a visitor code as a network action for NetWorkImpAction. doBackgroud posts a
 * JSON body to the visitor login URL and turns the reply into one of three results: the raw reply,
 * a "msg:"-prefixed server message, or null. On a good reply it fills the user, copies the token
 * to the global state and starts GetProvinceData. doForeground then maps that result to
 * LoginSuccess callbacks. GetProvinceData reads a province/city asset and sets the global province
 * and city names that match the user's stored ids.
 */
package xd.lormerio.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.CityItem;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.json.UserCenterParser;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.string.StringUntil;
import xd.lormerio.app.usercenter.UserEntity;

public class VisitorLoginTask implements NetWorkImpAction.NetWorkActionInterface {
	private UserEntity user;
	private UserDB db;
	private Context c;
	private HttpClientHelper client = new HttpClientHelper();
	private UserCenterParser parse = new UserCenterParser();
	private LoginTask.LoginSuccess success;
	
	public VisitorLoginTask(Context c,UserEntity user,UserDB db,LoginTask.LoginSuccess success) {
		this.user = user;
		this.db = db;
		this.c = c;
		this.success = success;
	}

	
	/**
	 * Answers true to the framework's network-validation query.
	 */
	@Override
	public boolean requestValidateNet() {
		
		return true;
	}

	@Override
	public boolean requestValedateUser() {
		
		return false;
	}

	@Override
	public void doNothing() {

	}

	@Override
	public void doForeground(Object paramObject) {
		// A null result comes from the catch block in doBackgroud, so it is reported as a network
		// error.
		if(paramObject == null){
			success.onLoginFail(c.getString(R.string.net_error_toast));
		}else{
			c.sendBroadcast(new Intent("xd.main.show.outline"));
			if(success != null){
				// "error" is tested before "msg:", so a server message that contains the word
				// "error" is shown as the generic network error instead of its own text.
				if(((String)paramObject).contains("error")){
					success.onLoginFail(c.getString(R.string.net_error_toast));
				}else if(((String)paramObject).contains("msg:")){
					// For example, "msg:code expired" is passed to onLoginFail as "code expired".
					String _result = ((String)paramObject).replace("msg:", "");
					success.onLoginFail(_result);
				}else{
					success.onLoginSuccess();
				}
			}
		}
	}

	@Override
	public Object doBackgroud() {
		String stringByPost = null;
		try {
			JSONObject json = new JSONObject();
			json.put("client_id", 100002);
			json.put("client_secret", "YOUR_CLIENT_SECRET");
			json.put("visitorcode", user.getUserName());
			String loginUrl= c.getString(R.string.visitor_login);
			 stringByPost = client.getStringByPost(loginUrl, json.toString(), "utf-8");
			 // The helper's "error" reply is returned unchanged so that doForeground maps it to
			 // the network-error text.
			 if(!stringByPost.equals("error")){
				 JSONObject jo = new JSONObject(stringByPost);
				 // An empty openId marks a rejected login, and the server's msg is forwarded with
				 // the "msg:" prefix that doForeground strips.
				 if("".equals(jo.getString("openId"))){
					 stringByPost = "msg:"+jo.getString("msg");
				 }else{
					 // parse.login fills the user from the reply before its token is copied to
					 // XueApplication, so this order must stay.
					 parse.login(user, stringByPost);
					 XueApplication.token = user.getToken();
					 XueApplication.studentID = -1;
					 new GetProvinceData().execute("provincecity.txt");
				 }
			 }
		} catch (Exception e) {
			// Any failure here, a JSON parse error included, makes the result null.
			e.printStackTrace();
			stringByPost = null;
		}
		return stringByPost;
	}
	/**
	 * Reads the named asset text in doInBackground and parses it in onPostExecute.
	 */
	public class GetProvinceData extends AsyncTask<String, String, String>{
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

		/**
		 * Expects a JSON array of provinces, each with ID, ProvinceName and an optional city array
		 * of {ID, CityName}. Province ids are compared as strings with user.getProvince(). City
		 * ids are read as ints and converted back, so a stored "12" matches ID 12 but "012" does
		 * not.
		 */
		private void setConferencesMapData(String value) {
			String _value = value;
			if(!StringUntil.isNull(_value)){
				boolean isError  =  StringUntil.checkError(_value);
				try {
					// Input that is empty or flagged by StringUntil.checkError is skipped. A
					// JSONException stops the loop at the bad entry and keeps any matches already
					// set.
					if(!isError){
						JSONArray jsonArray_province =new JSONArray(_value);
						for (int i = 0; i < jsonArray_province.length(); i++) {
							JSONObject jsonObject =(JSONObject) jsonArray_province.opt(i);
							String provinceName = "";
							if(!jsonObject.isNull("ProvinceName")){
								provinceName = jsonObject.getString("ProvinceName");
							}
							if(!jsonObject .isNull( "ID")){
								String ID = jsonObject.getString("ID");
								if(ID.equals(user.getProvince())){
									XueApplication.str_provinceName = jsonObject.getString("ProvinceName");
									user.setProvince(ID);
								}
							};
							if(!jsonObject.isNull("city")){
								JSONArray _cityjsonArray = new JSONArray(jsonObject.getString("city"));
								ArrayList<CityItem> list_city = new ArrayList<CityItem>();
								for (int j = 0; j < _cityjsonArray.length(); j++) {
									JSONObject _cityjsonObject = (JSONObject) _cityjsonArray
											.opt(j);
									String cityName = "";
									if (!_cityjsonObject.isNull("CityName")) {
										cityName = _cityjsonObject.getString("CityName");
									}
									int cityId = 0;
									if (!_cityjsonObject.isNull("ID")) {
										cityId = _cityjsonObject.getInt("ID");
										if(String.valueOf(cityId).equals(user.getCity())){
											XueApplication.str_cityName = _cityjsonObject.getString("CityName");
											user.setCity(String.valueOf(cityId));
										}
									}
									CityItem cityItem = new CityItem(cityId,
											cityName);
									list_city.add(cityItem);
								}
							}
						
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
