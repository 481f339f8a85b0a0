/*
 * Runs a two-step region picker. A background task loads a JSON province/city list from an asset
 * file and shows the provinces. Tapping a province swaps the same ListView to that province's
 * cities. Tapping a city writes the province and city ids and names to XueApplication.user and
 * closes the screen, so VisitorInitSetting shows them on resume. isSecondChoose decides which list
 * the shared click listener indexes, and each adapter reads list_province or list_city directly.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.StringUntil;

/**
 * 用户修改界面
 */
public class VisitorModifyUserProvinceActivity extends BaseActivity {
	private ListView lvGradeList;
	private ArrayList<ProvinceItem> list_province;
	ArrayList<CityItem> list_city;
	private ProvinceItem mProvinceItem;
	private int currentProvinceId;
	private int currentCityId;
	private String currentProvinceName;
	private String currentCityName;
	private String str_filename = "provincecity.txt";
	/**
	 * False while provinces are shown. Once set to true, every later tap is treated as a city
	 * index for the life of this activity.
	 */
	private boolean isSecondChoose = false;
	private Context mContext = this;
	private int edit_pos = 0;
	private int status = 0;
	ProgressDialog mProgressBar = null; // 加载进度条

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_grade);
		initTitleBar();
		lvGradeList = (ListView) findViewById(R.id.lvGradeList);
		// The list has no rows until onPostExecute sets an adapter, so the click listener cannot
		// run against a null list_province.
		new GetProvinceData().execute(str_filename);
		lvGradeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adater, View view, int position, long arg3) {
				if (!isSecondChoose) {
					// 记录选中的省份,然后显示该省的城市列表
					ProvinceItem provinceItem = list_province.get(position);
					currentProvinceId = provinceItem.getID();
					currentProvinceName = provinceItem.getProvinceName();
					list_city = provinceItem.getList_city();
					// A province without a "city" key has no list. An empty list lets CityAdapter
					// report zero rows instead of reading null.
					if (list_city == null) {
						list_city = new ArrayList<CityItem>();
					}
					// Clearing the provinces leaves the old adapter with zero rows until the city
					// adapter replaces it on the next line.
					list_province.clear();
					lvGradeList.setAdapter(new CityAdapter(mContext));
					isSecondChoose = true;
				} else {
					CityItem mCityItem = list_city.get(position);
					currentCityId = mCityItem.getID();
					currentCityName = mCityItem.getCityName();
					title_bar_right.setEnabled(true);
					status = 1;
					((BaseAdapter) lvGradeList.getAdapter()).notifyDataSetInvalidated();
					// 写入内存中的用户信息后直接返回
					XueApplication.user.setProvince(String.valueOf(currentProvinceId));
					XueApplication.user.setCity(String.valueOf(currentCityId));
					XueApplication.user.setProvinceName(currentProvinceName);
					XueApplication.user.setCityName(currentCityName);
					finish();
				}
			}
		});
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		// 设置中间按钮的显示内容
		title.setText(getString(R.string.center_address));
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_right.setVisibility(View.GONE);
		title_bar_right.setBackgroundResource(R.drawable.btn_save_style);
		title_bar_right.setEnabled(false);

	}

	// 获取文件
	public class GetProvinceData extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The asset is read off the UI thread. Parsing and binding happen in onPostExecute on
			// the UI thread, where touching lvGradeList is allowed.
			return StringUntil.getAssetsString(mContext, params[0]);// 得到获取到的内容
		}

		@Override
		protected void onPostExecute(String result) {// 获取到：doInBackground的返回值
			super.onPostExecute(result);
			setConferencesMapData(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressLint("NewApi")
		private void setConferencesMapData(String data) {
			list_province = new ArrayList<ProvinceItem>();
			// Null content, or content that StringUntil.checkError flags, leaves list_province
			// empty, and no adapter is set.
			if (!(StringUntil.isNull(data)) && !StringUntil.checkError(data)) {
				try {
					// Expected shape: an array of objects with ProvinceName, ID and city. city is
					// read with getString and parsed again as an array of objects with CityName
					// and ID.
					JSONArray jsonArray_province = new JSONArray(data);
					int length = jsonArray_province.length();
					for (int i = 0; i < length; i++) {
						ArrayList<CityItem> list_city = null;
						JSONObject jsonObject = jsonArray_province.getJSONObject(i);

						String ProvinceName = "";
						if (!jsonObject.isNull("ProvinceName")) {
							ProvinceName = jsonObject.getString("ProvinceName");
							if ((currentProvinceName == null || "".equals(currentProvinceName)) == false) {
								if (currentProvinceName.equals(ProvinceName)) {
									currentProvinceName = ProvinceName;
								}
							}
						}
						// Missing keys default to an empty name and id 0.
						int ID = 0;
						if (!jsonObject.isNull("ID")) {
							ID = jsonObject.getInt("ID");
						}
						if (!jsonObject.isNull("city")) {
							String gradeString = jsonObject.getString("city");
							JSONArray _cityjsonArray = new JSONArray(gradeString);
							list_city = new ArrayList<CityItem>();
							int _cityLength = _cityjsonArray.length();
							for (int j = 0; j < _cityLength; j++) {
								CityItem cityItem = null;
								// opt returns the raw entry, and the cast expects each city entry
								// to be a JSON object.
								JSONObject _cityjsonObject = (JSONObject) _cityjsonArray.opt(j);
								String CityName = "";
								if (!_cityjsonObject.isNull("CityName")) {
									CityName = _cityjsonObject.getString("CityName");
									// 如何不为空的话,需要根据城市名字判断
									if (FormatUtils.isNull(currentCityName) == false) {
										if (currentCityName.equals(CityName)) {
										}
									}
								}
								int CityId = 0;
								if (!_cityjsonObject.isNull("ID")) {
									CityId = _cityjsonObject.getInt("ID");
								}
								cityItem = new CityItem(CityId, CityName);
								list_city.add(cityItem);
							}
						}
						mProvinceItem = new ProvinceItem(ProvinceName, ID, list_city);
						list_province.add(mProvinceItem);
						// The adapter and the selection are reset after each province is added, so
						// the last pass shows the full list. edit_pos ends at the last province
						// whose name equals currentProvinceName. When nothing matches, for example
						// while that name is still null, it stays 0 and the list is positioned at
						// row 0.
						if (list_province.size() > 0) {
							lvGradeList.setAdapter(new ProvinceAdapter(mContext));
							lvGradeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							int length2 = list_province.size();
							ProvinceItem provinceItem = null;
							for (int k = 0; k < length2; k++) {
								provinceItem = new ProvinceItem();
								ProvinceItem mProvinceItem = list_province.get(k);
								if (mProvinceItem.getProvinceName().equals(currentProvinceName)) {
									edit_pos = k;
								}
							}
							lvGradeList.setSelection(edit_pos);
						}
					}
				} catch (JSONException e) {
					// Provinces added before a parse error stay listed, because the adapter was
					// already set after each one.
					e.printStackTrace();
				}
			}
		}
	}

	private class ProvinceAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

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
			if (convertView == null) {
				// Rows reuse convertView when one is given. Both adapters share this row layout
				// and hide its mark.
				convertView = mInflater.inflate(R.layout.reg_grade_select_item, null);
			}
			TextView txtGrade = (TextView) convertView.findViewById(R.id.txtGrade);
			ImageView mark = (ImageView) convertView.findViewById(R.id.mark);
			ProvinceItem provinceItem = list_province.get(position);
			String s = "" + provinceItem.getID();
			XueApplication.user.getProvince();
			mark.setVisibility(View.GONE);
			txtGrade.setText(provinceItem.getProvinceName().toString());
			return convertView;
		}
	}

	private class CityAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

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
			TextView txtGrade = (TextView) convertView.findViewById(R.id.txtGrade);
			ImageView mark = (ImageView) convertView.findViewById(R.id.mark);

			CityItem provinceItem = list_city.get(position);
			String s = "" + provinceItem.getID();
			XueApplication.user.getCity();
			mark.setVisibility(View.GONE);
			// Removes CRLF pairs from city names, so "A\r\n" is shown as "A".
			String cityName = provinceItem.getCityName().toString().replaceAll("\r\n", "");
			txtGrade.setText(cityName);
			return convertView;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The slide animation applies to every close, including the one after a city tap.
		overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
	}
}
