/*
 * Lets the user pick a province and then a city from a JSON list bundled in the app's assets. The
 * choice is either handed back to the calling screen or submitted to the server. GetProvinceData
 * reads and parses the asset off the main thread into list_province, and the list first shows
 * provinces through ProvinceAdapter. Tapping a province swaps in CityAdapter over that province's
 * cities and flips isSecondChoose, so one click listener serves both levels. Tapping a city calls
 * onClick with the save button: with provinceType 1 the ids and names go back via setResult,
 * otherwise modifyUserProvince posts them and, on success, updates the in-memory user and UserDB.
 */
package xd.lormerio.app.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.CityItem;
import xd.lormerio.app.db.ProvinceItem;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.register.RegSetInfoActivity;
import xd.lormerio.app.string.StringUntil;

public class ModifyUserProvince extends BaseActivity implements View.OnClickListener {
	/**
	 * Asset name handed to GetProvinceData; the content is parsed as a JSON array of province
	 * objects with ProvinceName, ID and a city array of objects with CityName and ID.
	 */
	private String str_filename = "provincecity.txt";
	private ArrayList<ProvinceItem> list_province;
	private ProvinceItem mProvinceItem;
	/**
	 * False while provinces are listed, true once a province has been tapped; the click listener
	 * uses it to decide whether position indexes list_province or list_city.
	 */
	private boolean isSecondChoose = false;
	private Context mContext = this;
	/**
	 * The ids start at 0 and are set only by taps; the names start from the intent extras so the
	 * matching province can be scrolled to after loading.
	 */
	private int currentProvinceId;
	private String currentProvinceName;
	private int currentCityId;
	private String currentCityName;
	/**
	 * Index of the province whose name equals currentProvinceName, used to scroll the list after
	 * loading; stays 0 when no name matches.
	 */
	private int edit_pos = 0;
	private ListView lvGradeList;
	Handler handler_province;
	/**
	 * Cities of the tapped province, shared with CityAdapter, which reads this field on every
	 * getCount and getView call.
	 */
	ArrayList<CityItem> list_city;
	/**
	 * 1 returns the choice to the caller with no network call; any other value, including the
	 * default 0, submits it to the server.
	 */
	private int provinceType = 0;
	private NetWorkImpAction net_provice;
	/**
	 * 提交的状态，0未提交，1提交过
	 */
	private int status = 0;
	ProgressDialog mProgressBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_grade);
		initProvinceType();
		initTitleBar();
		lvGradeList = (ListView) findViewById(R.id.lvGradeList);
		handler_province = new Handler();
		Intent intent_getGrade = getIntent();
		currentProvinceName = intent_getGrade.getStringExtra("currentProvinceName");
		currentCityName = intent_getGrade.getStringExtra("currentCityName");
		// The list has no adapter until GetProvinceData finishes parsing and sets ProvinceAdapter.
		new GetProvinceData().execute(str_filename);
		lvGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (!isSecondChoose) {
					// At this stage ProvinceAdapter backs the list, so position indexes
					// list_province directly.
					ProvinceItem provinceItem = list_province.get(position);
					currentProvinceId = provinceItem.getID();
					currentProvinceName = provinceItem.getProvinceName();
					list_city = provinceItem.getList_city();
					// A province whose JSON had no city array carries a null list; an empty list
					// lets CityAdapter report zero rows instead.
					if (list_city == null) {
						list_city = new ArrayList<CityItem>();
					}
					
					
					// Clearing removes only the province entries; list_city still refers to the
					// tapped province's own city list, so the second level keeps its data.
					list_province.clear();
					lvGradeList.setAdapter(new CityAdapter(mContext));

					isSecondChoose = true;
				} else {
					CityItem mCityItem = list_city.get(position);
					currentCityId = mCityItem.getID();
					currentCityName = mCityItem.getCityName();
					// Enabling the save button and setting status mirror a manual save, but the
					// direct onClick call below commits the choice straight away.
					title_bar_right.setEnabled(true);
					status = 1;
					((BaseAdapter) lvGradeList.getAdapter()).notifyDataSetInvalidated();
					// Passing the save button sends control down the same return-or-submit branch
					// that a tap on that button takes.
					ModifyUserProvince.this.onClick(title_bar_right);
				}
			}
		});
	}

	private void initProvinceType() {
		provinceType = getIntent().getIntExtra("provinceType", 0);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(getString(R.string.center_address));
		title_bar_left.setVisibility(View.VISIBLE);
		// The save button is hidden and disabled; a choice is committed by tapping a city rather
		// than through the button.
		title_bar_right.setVisibility(View.GONE);
		title_bar_right.setBackgroundResource(R.drawable.btn_save_style);
		title_bar_right.setOnClickListener(this);
		title_bar_right.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right:
			// Registration mode: the four values go back with result code
			// RegSetInfoActivity.regProvinceCode and the screen closes without contacting the
			// server.
			if (provinceType == 1) {
				Intent intent = new Intent();
				intent.putExtra("provinceName", currentProvinceName);
				intent.putExtra("provinceId", currentProvinceId);
				intent.putExtra("cityName", currentCityName);
				intent.putExtra("cityId", currentCityId);
				setResult(RegSetInfoActivity.regProvinceCode, intent);
				finish();
				return;
			}else {
				modifyUserProvince();
			}
			break;
		}
	}
	
	/**
	 * 提交修改
	 */
	private void modifyUserProvince() {
		// Builds a NetWorkImpAction with callbacks that post the chosen ids and then read the JSON
		// reply; doWork is called last, once the callbacks are in place.
		net_provice = new NetWorkImpAction(null);
		net_provice.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			public void doNothing() {
			}
			
			public void doForeground(Object data) {
				String html;
				// Null arrives, for example, when doBackgroud caught an exception and returned
				// null.
				if (data == null) {
					ToastUtil.toast(mContext, R.string.modify_area_fail);
				} else {
					html = (String) data;
					String Msg;
					boolean result;
					try {
						// The reply must be a JSON object with string fields result and msg;
						// malformed text or a missing field ends here with the generic failure
						// toast.
						JSONObject jobj = new JSONObject(html);
						String result_code = jobj.getString("result");
						result = result_code.equalsIgnoreCase("true");
						Msg = jobj.getString("msg").trim();
					} catch (JSONException e) {
						ToastUtil.toast(mContext, R.string.modify_area_fail);
						return;
					}
					// A bare "ok" is replaced by the localized success text; any other msg is
					// shown as the server sent it.
					if (Msg.equals("ok")) {
						Msg = getString(R.string.modify_area_success);
					}
					ToastUtil.toast(mContext, Msg);
					// When result is not "true" (case ignored), the server message toast is
					// followed by the generic failure toast.
					if (result) {
						// On success the global user and this student's UserDB rows get the ids as
						// strings plus the names, e.g. province id 11 is stored as "11".
						XueApplication.user.setProvince(String.valueOf(currentProvinceId));
						XueApplication.user.setCity(String.valueOf(currentCityId));
						XueApplication.user.setProvinceName(currentProvinceName);
						XueApplication.user.setCityName(currentCityName);
						new UserDB(mContext).UpdateProvince(String.valueOf(currentProvinceId),XueApplication.studentID);
						new UserDB(mContext).UpdateCity(String.valueOf(currentCityId),XueApplication.studentID);
						handler_province.sendEmptyMessageDelayed(1, 500);
						finish();
					} else {
						ToastUtil.toast(mContext, R.string.modify_area_fail);
					}
				}
			}
			
			
			public Object doBackgroud() {
				// handler_province was created in onCreate on the main thread, so posting to it
				// makes the button change run on that thread.
				handler_province.post(new Runnable() {
					@Override
					public void run() {
						title_bar_right.setEnabled(false);
					}
				});
				String url2;
				HttpClientHelper client = new HttpClientHelper();
				String resultXml=null;
				try {
					// Request body: UserID, Province and City ids and accessToken, sent as JSON
					// text by POST to the updateStudentInfo URL resource with UTF-8 encoding.
					JSONObject json_province = new JSONObject();
					json_province.put("UserID", XueApplication.studentID);
					json_province.put("Province", currentProvinceId);
					json_province.put("City", currentCityId);
					json_province.put("accessToken", XueApplication.token);
					url2 =getString(R.string.updateStudentInfo);
					resultXml=client.getStringByPost(url2, json_province.toString(), "utf-8");
					Out.out("ModifyUserGrade RequestParams:" + json_province.toString()
							+ " return:" + resultXml);
					return resultXml;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}
		});
		net_provice.doWork(this, true, "");
	}
	
	public class GetProvinceData extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the asset name given to execute; the whole file comes back as one
			// string.
			String result = StringUntil.getAssetsString(mContext,
					params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the parsing below may set the list adapter
			// directly.
			setConferencesMapData(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		private void setConferencesMapData(String data) {
			// A fresh list is created even when data is empty or flagged as an error, leaving zero
			// provinces and no adapter on the list.
			list_province = new ArrayList<ProvinceItem>();
			if (!StringUntil.isNull(data) && !StringUntil.checkError(data)) {
				try {
					JSONArray jsonArray_province = new JSONArray(data);
					for (int i = 0; i < jsonArray_province.length(); i++) {
						// A missing ProvinceName or ID falls back to "" and 0; a missing city
						// array leaves list_city null, which the click listener later turns into
						// an empty list.
						String ProvinceName = "";
						int ID = 0;
						ArrayList<CityItem> list_city = null;
						JSONObject jsonObject = jsonArray_province
								.getJSONObject(i);
						if (!jsonObject.isNull("ProvinceName")) {
							ProvinceName = jsonObject
									.getString("ProvinceName");
							if (currentProvinceName != null
									&& !"".equals(currentProvinceName)
									&& currentProvinceName
											.equals(ProvinceName)) {
								currentProvinceName = ProvinceName;
							}
						}
						if (!jsonObject.isNull("ID")) {
							ID = jsonObject.getInt("ID");
						}
						if (!jsonObject.isNull("city")) {
							JSONArray _cityjsonArray = new JSONArray(
									jsonObject.getString("city"));
							list_city = new ArrayList<CityItem>();
							for (int j = 0; j < _cityjsonArray.length(); j++) {
								// Each city entry is expected to be a JSON object.
								JSONObject _cityjsonObject = (JSONObject) _cityjsonArray
										.opt(j);
								String CityName = "";
								int CityId = 0;
								if (!_cityjsonObject.isNull("CityName")) {
									CityName = _cityjsonObject
											.getString("CityName");
									if (!FormatUtils.isNull(currentCityName)) {
										currentCityName.equals(CityName);
									}
								}
								if (!_cityjsonObject.isNull("ID")) {
									CityId = _cityjsonObject.getInt("ID");
								}
								// A missing CityName or ID likewise falls back to "" and 0.
								CityItem cityItem = new CityItem(CityId,
										CityName);
								list_city.add(cityItem);
							}
						}
						mProvinceItem = new ProvinceItem(ProvinceName, ID,
								list_city);	
						list_province.add(mProvinceItem);
						// This block runs inside the province loop, so after each province is
						// added the adapter is reset and the matching position is searched again;
						// the pass after the last province leaves the final adapter and scroll
						// position.
						if (list_province.size() > 0) {
							lvGradeList.setAdapter(new ProvinceAdapter(mContext));
							lvGradeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							int length = list_province.size();
							for (int j = 0; j < length; j++) {
								ProvinceItem p = new ProvinceItem();
								p = (ProvinceItem) list_province.get(j);
								// With several equal names the last match wins; with no match
								// edit_pos keeps its previous value.
								if (p.getProvinceName().equals(currentProvinceName)){
										edit_pos = j;
									}
							}
							lvGradeList.setSelection(edit_pos);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
		
	/**
	 * Reads the activity's list_province on every call, so clearing that list leaves this adapter
	 * with no rows.
	 */
	private class ProvinceAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public ProvinceAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list_province.size();
		}

		@Override
		public Object getItem(int position) {
			return list_province.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused when given; otherwise reg_grade_select_item is inflated
				// without a parent.
				convertView = mInflater.inflate(R.layout.reg_grade_select_item,null);
			}
			TextView txtGrade = (TextView) convertView.findViewById(R.id.txtGrade);
			ImageView mark = (ImageView) convertView.findViewById(R.id.mark);
			ProvinceItem provinceItem = list_province.get(position);
			String s = "" + provinceItem.getID();
			XueApplication.user.getProvince();
			// The check mark is hidden on every row, so no province is shown as selected.
			mark.setVisibility(View.GONE);
			String item_str = provinceItem.getProvinceName().toString();
			txtGrade.setText(item_str);
			return convertView;
		}
	}
	
	/**
	 * Reads the activity's list_city on every call, so the rows follow whichever province was
	 * tapped last.
	 */
	private class CityAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public CityAdapter(Context c) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list_city.size();
		}

		@Override
		public Object getItem(int position) {
			return list_city.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.reg_grade_select_item,null);
			}
			TextView txtGrade = (TextView) convertView.findViewById(R.id.txtGrade);
			ImageView mark = (ImageView) convertView.findViewById(R.id.mark);
			CityItem provinceItem = list_city.get(position);
			String s = "" + provinceItem.getID();
			XueApplication.user.getCity();
			mark.setVisibility(View.GONE);
			// Removes CR LF pairs from the name, e.g. "A\r\nB" shows as "AB"; a lone \r or \n is
			// kept.
			String item_str = provinceItem.getCityName().toString().replaceAll("\r\n", "");
			txtGrade.setText(item_str);
			return convertView;
		}
	}
	
	 @Override
	 public void finish(){
	    	super.finish();
	    	//实现当前Activity界面间跳转的时候的推出和推入效果
		    overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	    }
}
