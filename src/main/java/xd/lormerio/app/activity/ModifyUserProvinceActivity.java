/*
 * Lets the user pick a province and then one of its cities from a JSON list read from an asset
 * file, using one list view that switches from provinces to cities. onCreate starts
 * GetProvinceData, which reads the asset text in the background and then parses it into
 * ProvinceItem objects, each holding its CityItem list, shown through ProvinceAdapter. The first
 * tap stores the province and swaps in CityAdapter over that province's cities; the second tap
 * stores the city and calls onClick with the title bar's right button. Depending on the
 * provinceType extra, that either hands the four chosen values back to the caller or posts them to
 * the server through NetWorkImpAction, writing them to the shared user and the local database on a
 * positive reply.
 */
package xd.lormerio.app.activity;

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

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.CityItem;
import xd.lormerio.app.db.ProvinceItem;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.StringUntil;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

public class ModifyUserProvinceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Asset read by GetProvinceData; its text must be a JSON array of provinces with ProvinceName,
	 * ID and a city array whose entries hold CityName and ID.
	 */
	private String str_filename = "provincecity.txt";
	private ListView lvGradeList;
	ArrayList<CityItem> list_city;
	Handler handler_province;
	/**
	 * False while the list shows provinces, true once a province has been tapped; onItemClick uses
	 * it to decide whether the position indexes list_province or list_city. Nothing sets it back
	 * to false, so the city step lasts until the screen closes.
	 */
	private boolean isSecondChoose = false;
	private Context mContext = ModifyUserProvinceActivity.this;
	private int edit_pos = 0;// 当前省在列表中的位置
	private ArrayList<ProvinceItem> list_province;
	private ProvinceItem mProvinceItem;
	/**
	 * Read from the provinceType extra: 1 makes the save step hand the choice back to the caller,
	 * and any other value, including the default 0, posts it to the server.
	 */
	private int provinceType = 0;
	private String currentProvinceName;//当前省名
	private int currentProvinceId;//当前省ID
	private String currentCityName;//选中市名
	private int currentCityId;//选中市ID
	private int status=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_grade);
		initProvinceType();
		initTitleBar();
		lvGradeList = (ListView) findViewById(R.id.lvGradeList);
		handler_province = new Handler();
		// list_province stays null until parsing finishes, so the list has no adapter and no rows
		// to tap before then.
		new GetProvinceData().execute(str_filename);
		lvGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adater, View view, int position, long id) {
				if (!isSecondChoose) {
					ProvinceItem provinceItem = list_province.get(position);
					currentProvinceId = provinceItem.getID();
					currentProvinceName = provinceItem.getProvinceName();
					list_city = provinceItem.getList_city();
					// A province parsed without a city array holds a null list; an empty list lets
					// CityAdapter report zero rows.
					if (list_city == null) {
						list_city = new ArrayList<CityItem>();
					}
					// Clearing the province list means the provinces can't be shown again without
					// reloading the asset.
					list_province.clear();
					lvGradeList.setAdapter(new CityAdapter(mContext));
					isSecondChoose = true;
				} else {
					CityItem mCityItem = list_city.get(position);
					currentCityId = mCityItem.getID();
					currentCityName = mCityItem.getCityName();
					// The right button is enabled but still hidden, since initTitleBar set it
					// GONE; the choice is submitted by the direct onClick call below rather than
					// by a tap.
					title_bar_right.setEnabled(true);
					status=1;
					((BaseAdapter)lvGradeList.getAdapter()).notifyDataSetInvalidated();
					// Runs the same path as a tap on the right button, so picking a city saves or
					// returns at once.
					onClick(title_bar_right);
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
		title_bar_left.setOnClickListener(this);
		title_bar_right.setVisibility(View.GONE);
		title_bar_right.setBackgroundResource(R.drawable.btn_save_style);
		title_bar_right.setOnClickListener(this);
		// The right button starts hidden and disabled and is only triggered from code after a city
		// is chosen.
		title_bar_right.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// For provinceType 1 the names and IDs go back to the caller with
			// RegisterActivity.regProvinceCode as the result code, and nothing is sent to the
			// server.
			if (provinceType == 1) {
				Intent intent = new Intent();
				intent.putExtra("provinceName", currentProvinceName);
				intent.putExtra("provinceId", currentProvinceId);
				intent.putExtra("cityName", currentCityName);
				intent.putExtra("cityId", currentCityId);
				setResult(RegisterActivity.regProvinceCode, intent);
				finish();
			} else {
				modifyUserProvince();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts UserID, Province, City and accessToken as one JSON body; doBackgroud performs the
	 * request and returns the reply text, and doForeground interprets it.
	 */
	private void modifyUserProvince() {
		net_provice = new NetWorkImpAction(null);
		net_provice.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

			public Object doBackgroud() {
				// handler_province was created in onCreate, so this Runnable runs on that thread's
				// looper, where the button may be changed.
				handler_province.post(new Runnable() {
					@Override
					public void run() {
						title_bar_right.setEnabled(false);
					}
				});
				HttpClientHelper client = new HttpClientHelper();
				String result = null;
				try {
					JSONObject json_province = new JSONObject();
					json_province.put("UserID", XueApplication.studentID);
					json_province.put("Province", currentProvinceId);
					json_province.put("City", currentCityId);
					json_province.put("accessToken", XueApplication.getToken());
					result = client.getStringByPost("https://open.exampleapp.example/user/updatestudent", json_province.toString(), "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception while building or sending leaves result null, which doForeground
				// reports with the failure toast.
				return result;
			}

			public boolean requestValedateUser() {
				return true;
			}

			public boolean requestValidateNet() {
				return true;
			}

			public void doNothing() {
			}

			public void doForeground(Object object) {
				if (object != null) {
					String html_modify_info_result = (String) object;
					boolean result = true;
					String message = "";
					try {
						JSONObject json = new JSONObject(html_modify_info_result);
						// The reply must carry result and msg fields; a missing field or non-JSON
						// text throws and shows the failure toast. result counts as true only for
						// the text true in any letter case.
						result = json.getString("result").equalsIgnoreCase("true");
						message = json.getString("msg").trim();
					} catch (JSONException e) {
						XueToast.showToast(mContext, R.string.modify_area_fail);
						return;
					}
					// A plain ok message is replaced by the localized success text; any other
					// server message is shown as it is, and when result is false the failure toast
					// follows it.
					if (message.equals("ok")) {
						message = getString(R.string.modify_area_success);
					}
					XueToast.showToast(mContext, message);
					if (result == true) {
						// The IDs are stored as strings both on the shared user and in UserDB,
						// keyed by studentID.
						XueApplication.user.setProvince(String.valueOf(currentProvinceId));
						XueApplication.user.setCity(String.valueOf(currentCityId));
						XueApplication.user.setProvinceName(currentProvinceName);
						XueApplication.user.setCityName(currentCityName);
						new UserDB(mContext).UpdateProvince(String.valueOf(currentProvinceId), XueApplication.studentID);
						new UserDB(mContext).UpdateCity(String.valueOf(currentCityId), XueApplication.studentID);
						handler_province.sendEmptyMessageDelayed(1, 500);
						finish();
					} else {
						XueToast.showToast(mContext, R.string.modify_area_fail);
					}
				} else {
					XueToast.showToast(mContext, R.string.modify_area_fail);
				}
			}

		});
		net_provice.doWork(ModifyUserProvinceActivity.this, true, "");
	}

	/**
	 * Reads the named asset as text in doInBackground and parses it in onPostExecute, which runs
	 * on the main thread and can therefore set the list adapter.
	 */
	public class GetProvinceData extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String str_filename = StringUntil.getAssetsString(mContext, params[0]);
			return str_filename;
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

		@SuppressLint("NewApi")
		private void setConferencesMapData(String result) {
			// list_province is replaced before any check, so null, empty or error text leaves an
			// empty list and no adapter.
			list_province = new ArrayList<ProvinceItem>();
			if (StringUntil.isNull(result) || StringUntil.checkError(result)) {
				return;
			}
			try {

				JSONArray jsonArray_province = new JSONArray(result);
				for (int i = 0; i < jsonArray_province.length(); i++) {
					ArrayList<CityItem> list_city = null;
					JSONObject jsonObject = jsonArray_province.getJSONObject(i);
					String provinceName = "";
					// A missing ProvinceName or ID falls back to an empty name and 0.
					int province_id = 0;
					if (!jsonObject.isNull("ProvinceName")) {
						provinceName = jsonObject.getString("ProvinceName");
						if (currentProvinceName != null && !"".equals(currentProvinceName)
								&& currentProvinceName.equals(provinceName)) {
							currentProvinceName = provinceName;
						}
					}
					if (!jsonObject.isNull("ID")) {
						province_id = jsonObject.getInt("ID");
					}
					if (!jsonObject.isNull("city")) {
						// The city field is read as text and parsed again, which works for a
						// nested array as well as for its string form.
						JSONArray _cityjsonArray = new JSONArray(jsonObject.getString("city"));
						list_city = new ArrayList<CityItem>();
						for (int j = 0; j < _cityjsonArray.length(); j++) {
							JSONObject _cityjsonObject = (JSONObject) _cityjsonArray.opt(j);

							String CityName = "";
							int CityId = 0;
							if (!_cityjsonObject.isNull("CityName")) {
								CityName = _cityjsonObject.getString("CityName");
								if (!FormatUtils.isNull(currentCityName)
										&& currentCityName.equals(CityName))
									;
							}
							if (!_cityjsonObject.isNull("ID")) {
								CityId = _cityjsonObject.getInt("ID");
							}
							CityItem cityItem = new CityItem(CityId, CityName);
							list_city.add(cityItem);
						}
					}
					mProvinceItem = new ProvinceItem(provinceName, province_id, list_city);

					list_province.add(mProvinceItem);

					// The adapter and selection are set again after each province is added, so the
					// final state reflects the whole list.
					if (list_province.size() > 0) {
						lvGradeList.setAdapter(new ProvinceAdapter(mContext));
						lvGradeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						int length = list_province.size();
						for (int j = 0; j < length; j++) {

							ProvinceItem _provinceItem = new ProvinceItem();
							_provinceItem = list_province.get(j);
							String _provinceName = _provinceItem.getProvinceName();
							// edit_pos ends at the last index whose name equals
							// currentProvinceName and keeps its earlier value when none does; for
							// names A, B, A with A current it becomes 2.
							if (_provinceName.equals(currentProvinceName)) {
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

	/**
	 * One row per entry of list_province showing its name; the mark image is hidden on every row.
	 */
	private class ProvinceAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		public ProvinceAdapter(Context context) {

			mContext = context;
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
			// A row is inflated only when no recycled view is passed in, so each bind must set
			// every field the row shows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.reg_grade_select_item, null);
			}
			MiaoWuTextView txtGrade = (MiaoWuTextView) convertView.findViewById(R.id.txtGrade);
			ImageView mark = (ImageView) convertView.findViewById(R.id.mark);
			ProvinceItem provinceItem = list_province.get(position);
			String gradeId = "" + provinceItem.getID();
			String _province = XueApplication.user.getProvince();
			mark.setVisibility(View.GONE);
			String name = provinceItem.getProvinceName().toString();
			txtGrade.setText(name);
			return convertView;
		}

	}

	/**
	 * Same row layout over list_city; CRLF pairs are stripped from city names before display.
	 */
	private class CityAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		public CityAdapter(Context context) {

			mContext = context;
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
				convertView = mInflater.inflate(R.layout.reg_grade_select_item, null);
			}
			MiaoWuTextView txtGrade = (MiaoWuTextView) convertView.findViewById(R.id.txtGrade);
			ImageView mark = (ImageView) convertView.findViewById(R.id.mark);
			CityItem provinceItem = list_city.get(position);
			String gradeId = "" + provinceItem.getID();
			String _city = XueApplication.user.getCity();
			mark.setVisibility(View.GONE);
			String name = provinceItem.getCityName().toString().replaceAll("\r\n", "");
			txtGrade.setText(name);
			return convertView;
		}

	}

	private NetWorkImpAction net_provice;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}

	ProgressDialog mProgressBar = null;

}
