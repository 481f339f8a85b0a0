/*
 * Loads a list of mock exam papers from a server and opens the one the user taps. onCreate shows a
 * loading dialog, creates the HTTP client and binds the views, then loadData builds a request and
 * runs it off the main thread. One of two URLs is chosen by XueApplication.gradeID (below 10 or 10
 * and up), and the JSON reply is parsed with Gson into MokaoEntity items. onPostExecute fills the
 * list, attaches the item click handler and dismisses the dialog. A tap sends an encoded request
 * through NetWorkImpAction, then starts ExamPaperActivityNew for a result, and this screen
 * finishes when that screen returns.
 */
package xd.lormerio.app.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import xd.lormerio.adapters.MokaoAdapter;
import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.db.MokaoEntity;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.exam.ExamPaperActivityNew;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.test.SwitchListener;

public class MokaoActivity extends BaseActivity implements View.OnClickListener {

	private ListView newlessonlist;
	private ViewFlipper flipper_uncomplete;

	private SwitchListener switchListener;
	private HttpClientHelper client;

	private String gaokaoTitle = "2014年普通高等学校招生全国统一考试";
	MokaoActivity mContext;
	Dialog dialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_lesson_mark_activity);
		mContext = this;
		// Both exits of loadData dismiss this dialog: the no-network branch and onPostExecute.
		dialog = new DialogUntil().showPageAnim(mContext, "正在加载...");
		client = new HttpClientHelper();
		findView();
		loadData();
	}
	MokaoAdapter newLessonAdapter;
	private void findView() {
		// The same threshold of 10 picks the URL in loadData and the paper ID field in the click
		// handler.
		if (XueApplication.gradeID < 10) {
			this.setTitleBarText(R.string.newlessontitle);
		} else {
			this.setTitleBarText(R.string.gaokao_title);
		}
		this.getLeftBtn().setVisibility(View.VISIBLE);
		flipper_uncomplete = (ViewFlipper) findViewById(R.id.flipper_uncomplete);
		newlessonlist = (ListView) findViewById(R.id.newlessonlist);
	}

	private void setAdapter(List<MokaoEntity> result) {
		// A null or empty list leaves the adapter unset and switches the flipper to its second
		// child.
		if(result!=null&&result.size()>0){
			newLessonAdapter = new MokaoAdapter(mContext,
					R.layout.new_lesson_mark_item,result);
			newlessonlist.setAdapter(newLessonAdapter);
		}else{
			flipper_uncomplete.setDisplayedChild(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here so the title bar back button reaches onClick, which calls finish.
		title_bar_left.setOnClickListener(this);
	}

	private void loadData() {
		NetWorkUtil netUtil = new NetWorkUtil();
		final String area;
		final String cityArea;
		// Without a network the method returns before any request, so no adapter or click listener
		// is ever set.
		if (!netUtil.isNetworkAvailable(this)) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			return;
		} else {
			String province = XueApplication.user.getProvince();
			// A null or "0" province falls back to "1"; a province of "0" gives area "1". City
			// follows the same rule for cityArea.
			if (province == null || province.equals("0"))
				area = "1";
			else
				area = province;

			String city = XueApplication.user.getCity();
			if (city == null || city.equals("0"))
				cityArea = "1";
			else
				cityArea = city;

		}

		new AsyncTask<String, Integer, List<MokaoEntity>>() {
			private String urlGaokao = "https://api.exam-service.example/question/getsetpaperforbuildsubjects?provinceid="
					+ area + "&cityid=0&papertype=2&accessToken="
					+ XueApplication.token;
			private String urlZhongkao = "https://api.exam-service.example/question/modelpaperlist?"
					+ "provinceid=" + area + "&cityid=" + cityArea
					+ "&zoneid=&type=%E5%AD%A6%E5%A4%A7%E6%A8%A1%E6%8B%9F%EF%BC%88%E4%B8%AD%E8%80%83%EF%BC%89&wenli="
					+ (XueApplication.user.getWenliType())
					+ "&zonetype=1&doonlyone=0&accessToken="
					+ XueApplication.token;
			// The URL is fixed once, when the task object is built.
			private String url = XueApplication.gradeID < 10 ? urlZhongkao
					: urlGaokao;

			@Override
			protected List<MokaoEntity> doInBackground(String... params) {
				// Any exception in the fetch or parse leaves this empty list as the result.
				List<MokaoEntity> datas = new ArrayList<MokaoEntity>();
				try {
					String result = client.getStringByGet(url, "utf-8");
					Gson gson = new Gson();
					datas = gson.fromJson(result,
							new TypeToken<List<MokaoEntity>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return datas;
			}

			@Override
			protected void onPostExecute(List<MokaoEntity> result) {
				super.onPostExecute(result);
				// A null result skips the list setup, but the dialog is still dismissed below.
				if (result != null) {
					Log.d("XD", result.size() + "");
					setAdapter(result);
					setListListener(result);
				}
				if (dialog.isShowing())
					dialog.dismiss();
			}

		}.execute(null, null);
	}

	private void setListListener(final List<MokaoEntity> datas){
		newlessonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Below grade 10 the item's ID is sent with type 0; otherwise its SetPaperID
					// is sent with type 1.
					int mId = datas.get(position).getID();
					int  type=0;
					if(XueApplication.gradeID >= 10){
						mId = datas.get(position).getSetPaperID();
						type = 1;
					}
					// For ID 42 the JSON object holds t and mokao as empty strings and ID as 42,
					// and it is then Base64 encoded.
					JSONObject json = new JSONObject();
					json.put("t", "");
					json.put("ID", mId);
					json.put("mokao", "");
					String result = json.toString();
					
					// Base64.DEFAULT adds line breaks to the output; getBytes uses the platform
					// default charset.
					result = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
					NetWorkImpAction action = new NetWorkImpAction(null);
					action.setNetWorkAction(new ZXingSuccessTask(mContext,
							new ZXingSuccessTask.OnZXingSuccess() {
								@Override
								public void onSuccess(JsonPaper pp) {
									// A null paper does nothing, so the tap has no visible effect.
									if (pp != null) {
										// The paper's questions are read from the local database
										// by paper ID and question IDs, then attached before the
										// paper is serialized into the intent under "paper".
										XueDB xuedb = new XueDB(mContext);
										List<JsonQuestion> questionByIDs = xuedb
												.getQuestionByIDs(
														pp.getID(),
														pp.getQuestionIDs(),
														1);
										pp.setQuestions(questionByIDs);
										Intent intent = new Intent(
												mContext,
												ExamPaperActivityNew.class);
										Bundle b = new Bundle();
										b.putSerializable("paper", pp);
										intent.putExtras(b);
										mContext.startActivityForResult(
												intent, 0);
									}
								}
							}, result, type));
					action.doWork(mContext, true, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result from the started screen closes this activity, whatever the request or
		// result code.
		finish();
	}
}
