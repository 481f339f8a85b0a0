/*
 * Shows the answers found for a cropped question photo. On create it loads the photo into the
 * header, uploads it to the photo search endpoint and, on a successful response, fills two pagers
 * with one fragment per returned page. The upper pager is tappable: a tap on page N slides the
 * lower detail panel up at page N with dot indicators, and back or the close button slides it
 * away. A failed request, an error code or an empty list shows the ask-a-teacher view instead. A
 * search still running at onStop is cancelled and re-sent on the next onResume, and a receiver
 * registered for the activity's lifetime can finish it or open a login dialog.
 */
package com.dranetra.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dranetra.R;
import com.dranetra.application.YGTApplication;
import com.dranetra.camera.CameraActivity;
import com.dranetra.camera.RecognitionContext;
import com.dranetra.camera.util.Utils;
import com.dranetra.review.ReviewImagesActivity;
import com.dranetra.sercurity.Des3;
import com.dranetra.tasks.UploadImageTask;
import com.dranetra.util.BitmapUtil;
import com.dranetra.util.DimenUtils;
import com.dranetra.util.MeasureViewUtil;
import com.dranetra.util.SearchResultUtil;
import com.dranetra.util.StringUtils;
import com.dranetra.util.ToastUtil;
import com.dranetra.util.UUIDConstruct;
import com.dranetra.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultsActivity extends BaseAnswerActivity implements
		ViewPagerTouchListener, ViewPager.OnPageChangeListener {

	private static final String TAG = SearchResultsActivity.class
			.getSimpleName();

	public static final String Intent_Big = "1";
	public static final String Intent_Search_From_SearchActivity = "Intent_From_SearchActivity";
	public static final String Intent_Search_Qid = "Intent_Search_Qid";
	public static final String Intent_Size = "Intent_Size";
	public static final String Intent_Small = "0";

	public static String Intent_IsCollection = "Intent_IsCollection";

	/**
	 * Broadcast actions handled by RefreshUIReceiver: the first finishes the activity, the second
	 * opens the login dialog from SearchResultUtil.
	 */
	public static String ACTION_FINISH_SearchResultsActivity = "ACTION_FINISH_SearchResultsActivity";
	public static String ACTION_SearchResultsActivity_ShowXuedou = "ACTION_SearchResultsActivity_ShowXuedou";

	public static String RESULT = "";

	private RefreshUIReceiver receiver; // 接收刷新UI广播

	private AlertDialog reportDialog;

	/**
	 * Path returned by SearchResultUtil.getPhotoPath; while it is null, no upload is started.
	 */
	private String picturePath = null;

	private ImageView bt_left;

	private ImageView iv_right_title;

	private RelativeLayout rlQuestion;
	private ImageView ivQuestion;

	private LinearLayout ll_container01;

	private LinearLayout ll_answer_bottom;
	private LinearLayout ll_point2;
	private ViewPager viewpager2;

	private FrameLayout fl_root;
	private ImageView iv_close;

	private ImageView iv_result_face;
	private TextView tv_no_answer;

	private LinearLayout ll_teacher;

	private RelativeLayout rl_download;

	private RelativeLayout rl_content;
	private RelativeLayout rl_timu;
	private RelativeLayout rl_erroranswer;
	private RelativeLayout rl_qita;

	/**
	 * Length in milliseconds of both slide animations of the bottom answer panel.
	 */
	private long duration_Animator = 300;

	private List<Fragment> fragments01;
	private AnswerViewPager answerViewPager01;

	private List<Fragment> fragments2;
	/**
	 * Index of the dot in ll_point2 that is currently enabled; onPageSelected moves the enabled
	 * state from this index to the new page.
	 */
	private int previousSelectPosition = 0;

	private boolean answer2_Hide = false;

	private boolean answer2_Show = true;

	/**
	 * True while the bottom answer panel is shown; onBackPressed reads it to close the panel
	 * before finishing the activity.
	 */
	private boolean answer2_State = answer2_Hide;

	private TextView tv_download_big;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must be found before listeners are set and before
		// getPicturePath, which fills ivQuestion and starts the upload. Any exception is only
		// logged, so a failure leaves the screen half set up.
		try {
			setContentView(R.layout.activity_searchresults);
			initViews();
			setListener();
			getPicturePath();
			registerRefreshReceiver();
			getApkSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RelativeLayout rl_down;
	private TextView tv_download;

	private void registerRefreshReceiver() {
		receiver = new RefreshUIReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH_SearchResultsActivity);
		filter.addAction(ACTION_SearchResultsActivity_ShowXuedou);
		// Priority only affects ordered broadcasts; plain sendBroadcast deliveries ignore it. The
		// receiver is unregistered in onDestroy.
		filter.setPriority(2000);
		this.registerReceiver(receiver, filter);
	}

	@Override
	public void initViews() {
		bt_left = (ImageView) findViewById(R.id.bt_left);

		iv_right_title = (ImageView) findViewById(R.id.iv_right_title);
		iv_right_title.setVisibility(View.VISIBLE);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources()
				.getText(R.string.searchresults_title));

		rlQuestion = (RelativeLayout) findViewById(R.id.rl_question);
		ivQuestion = (ImageView) findViewById(R.id.iv_question);

		ll_container01 = (LinearLayout) findViewById(R.id.ll_container01);

		ll_answer_bottom = (LinearLayout) findViewById(R.id.ll_answer_bottom);
		ll_point2 = (LinearLayout) findViewById(R.id.ll_point2);

		viewpager2 = (ViewPager) findViewById(R.id.viewpager2);
		fl_root = (FrameLayout) findViewById(R.id.fl_root);
		iv_close = (ImageView) findViewById(R.id.iv_close);

		iv_result_face = (ImageView) findViewById(R.id.iv_result_face);
		tv_no_answer = (TextView) findViewById(R.id.tv_no_answer);

		ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);

		rl_download = (RelativeLayout) findViewById(R.id.rl_download);

		rl_down = (RelativeLayout) findViewById(R.id.rl_down);
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_download_big = (TextView) findViewById(R.id.tv_download_big);
		
		// Measures rl_down ahead of layout so its size is known before it is first drawn.
		MeasureViewUtil.measureView(rl_down);
	}

	private void setListener() {
		bt_left.setOnClickListener(this);
		iv_right_title.setOnClickListener(this);
		rl_download.setOnClickListener(this);
		ivQuestion.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		tv_download.setOnClickListener(this);
		tv_download_big.setOnClickListener(this);
	}

	private boolean animationRun = false;

	public void getPicturePath() {
		picturePath = SearchResultUtil.getPhotoPath(this);
		if (picturePath == null) {
			ToastUtil.show("get croped photo error...", 1000);
		} else {
			// The image height is capped using a raw pixel comparison with 130: a 400 px bitmap
			// gets a height of dip2px(130), while a 100 px bitmap keeps 100 px.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivQuestion
					.getLayoutParams();
			Bitmap getBitmap = BitmapUtil.GetBitmap("file:///" + picturePath);
			// A null or zero-height bitmap is set as is, leaving the layout params untouched.
			if (getBitmap == null || getBitmap.getHeight() == 0) {
				ivQuestion.setImageBitmap(getBitmap);
			} else {
				if (getBitmap.getHeight() > 130) {
					layoutParams.height = DimenUtils.dip2px(this, 130);
				} else {
					layoutParams.height = getBitmap.getHeight();
				}
				ivQuestion.setLayoutParams(layoutParams);
				ivQuestion.setImageBitmap(getBitmap);
			}

			rlQuestion.setVisibility(View.VISIBLE);
			rlQuestion.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.anim_question_pic));
			// While the header animation runs, the teacher prompt is hidden and animationRun is
			// true; both are restored when it ends.
			rlQuestion.getAnimation().setAnimationListener(
					new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							ll_teacher.setVisibility(View.GONE);
							animationRun = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ll_teacher.setVisibility(View.VISIBLE);
							animationRun = false;
						}
					});
			// The search starts only when a photo path was found; on a null path just the toast is
			// shown.
			upLoadAndSearch();
		}
	}

	private String seratchQid;
	private List<String> results = new ArrayList<String>();
	private List<String> share_urls = new ArrayList<String>();
	private List<String> qidList = new ArrayList<String>();
	/**
	 * searchPending is true from the upload until a response or error arrives. onStop turns a
	 * pending search into searchCancelled, and onResume then re-runs it.
	 */
	private boolean searchPending = false;
	private boolean searchCancelled = false;

	/**
	 * Uploads the cropped photo and parses the result. A success needs code "0"; msg is then
	 * decrypted with Des3 into JSON holding q_id and ques_list. ques_list is a string that is
	 * parsed again as a JSON array whose items each carry an object "p" with page, url and q_id.
	 */
	public void upLoadAndSearch() {
		searchPending = true;
		UploadImageTask uit = new UploadImageTask("http://" + System.getProperty("photosearch.host", "203.0.113.25") + "/student/photoproblem") {
			@Override
			public void onResponse(String s) {
				try {
					searchPending = false;
					Log.i(TAG, "seach:" + s);
					// The loading face is swapped for the no-data picture on every outcome,
					// success included.
					dimissLoading();
					JSONObject json = new JSONObject(s);
					String code = json.getString("code");
					if ("0".equals(code)) {
						String msg = json.getString("msg");
						msg = Des3.decode(msg);
						Log.i(TAG, " 222 msg:" + msg);
						JSONObject jsonObject = new JSONObject(msg);
						seratchQid = jsonObject.optString("q_id");
						Log.d(TAG, "seratchQid:" + seratchQid);
						String ques_list = jsonObject.optString("ques_list");
						JSONArray pagesJson = new JSONArray(ques_list);
						if (pagesJson != null && pagesJson.length() > 0) {
							if (results == null) {
								results = new ArrayList<String>();
							} else {
								// Only results is reset here before the pages are added.
								results.clear();
							}
							for (int i = 0; i < pagesJson.length(); i++) {
								results.add(pagesJson.getJSONObject(i)
										.getJSONObject("p").optString("page"));
								share_urls.add(pagesJson.getJSONObject(i)
										.getJSONObject("p").optString("url"));
								qidList.add(pagesJson.getJSONObject(i)
										.getJSONObject("p").optString("q_id"));
							}
							// The pagers are built only when at least one page came back; an empty
							// array falls through to the teacher prompt.
							initDatas();
						} else {
							showAskTeacher();
						}
					} else {
						showAskTeacher();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dimissLoading();
					showAskTeacher();
				}
			}

			@Override
			public void onError(VolleyError ve) {
				searchPending = false;
				ve.printStackTrace();
				dimissLoading();
				showAskTeacher();
			}

			@Override
			public Map<String, String> getParams() {
				try {
					JSONObject paramJson = new JSONObject();
					paramJson.put("v", "1.0");
					paramJson.put("token", YGTApplication.getInstance()
							.getTokena());
					paramJson.put("src", "android_app");
					paramJson.put("uuid", UUIDConstruct.getUUID());

					Map<String, String> map = new HashMap<String, String>();
					map.put("parameter",
							Des3.encode(paramJson.toString()));

					File photoFile = new File(
							RecognitionContext.getCropImagePath(SearchResultsActivity.this));
					String data = Base64.encodeToString(
							Util.readFileImage(photoFile), Base64.NO_WRAP);
					map.put("photo", data);
					return map;
				} catch (Exception e) {
					e.printStackTrace();
					dimissLoading();
					showAskTeacher();
				}
				return null;
			}
		};
		// The tag "search" is what onStop passes to cancelRequest.
		uit.request();
		uit.setTag("search");
		showLoading();
	}

	@Override
	protected void onStop() {
		if (searchPending) {
			searchCancelled = true;
		}
		YGTApplication.getInstance().cancelRequest("search");
		super.onStop();
	}

	public void showLoading() {
		// loading动画
		iv_result_face.setVisibility(View.VISIBLE);
		// Sets the searching frame animation. Starting it is posted to the view's queue instead of
		// being done at once.
		iv_result_face.setImageResource(R.anim.anim_searching);
		iv_result_face.post(new Runnable() {
			@Override
			public void run() {
				// a quick failure may already have replaced the animation (dimissLoading)
				if (iv_result_face.getDrawable() instanceof AnimationDrawable) {
					((AnimationDrawable) iv_result_face.getDrawable()).start();
				}
			}
		});
	}

	/**
	 * Ends the loading state by setting the no-answer note text and replacing the animation with
	 * the no-data picture.
	 */
	public void dimissLoading() {
		tv_no_answer.setText(getResources()
				.getText(R.string.searchresults_note01));
		iv_result_face.setImageResource(R.drawable.no_data_pic);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (receiver != null) {
				this.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (searchCancelled) {
			searchCancelled = false;
			upLoadAndSearch();
		}
	}

	@Override
	public void initDatas() {
		if ((results != null) || results.size() > 0) {
			showAnswer();
			// Two separate fragment lists are built from the same pages, because each pager adds
			// its fragments to the same fragment manager.
			fragments01 = getFragments(results);
			answerViewPager01 = new AnswerViewPager(this);
			// Upper pager: taps are reported to onViewPagerClick, which opens the bottom panel.
			answerViewPager01
					.setAnswerFlag(AnswerViewPager.VIEWPAGER_CAN_CLICK);
			answerViewPager01
					.setViewpagerEnable(AnswerViewPager.VIEWPAGER_ENABLE);

			ll_container01.addView(answerViewPager01, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			answerViewPager01.setPagerAdapter(getSupportFragmentManager(),
					fragments01);
			answerViewPager01.setOnViewPagerTouchListener(this);

			// 1.生成底部答案详情的页面
			fragments2 = getFragments(results);
			// 2.添加多少个小点
			addPoints(fragments2, ll_point2);
			// 3.设置Adapter
			viewpager2.setAdapter(new AnswerPagerAdapter(
					getSupportFragmentManager(), fragments2));
			// Dot 0 starts enabled to match the first page, since previousSelectPosition begins at
			// 0.
			ll_point2.getChildAt(previousSelectPosition).setEnabled(true);// 设置当前点为高亮状态
			viewpager2.setOnPageChangeListener(this);
			// All pages are kept alive off screen, so swiping in the bottom panel never rebuilds a
			// page.
			viewpager2.setOffscreenPageLimit(fragments2.size());
			// With a single page the dots are hidden, as there is nothing to switch between.
			if (fragments2.size() == 1) {
				ll_point2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void handleMessage(Message message) {
	}

	@Override
	public void configTitle() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_left) {
			finish();
		} else if (id == R.id.iv_question) {
			goToReviewImagesActivity();
		} else if (id == R.id.iv_right_title) {
			goToCameraActivity();
		} else if (id == R.id.rl_down) {
			downLoadApp();
		} else if (id == R.id.rl_download) {
			downLoadApp();
		} else if (id == R.id.iv_close) {
			hideBottom();
		} else if (id == R.id.tv_download) {
			downLoadApp();
		} else if (id == R.id.tv_download_big) {
			downLoadApp();
		}
		// The base class also receives every click after the checks above.
		super.onClick(v);
	}

	private long apkSize = 0;

	/**
	 * Asks the download server for the APK length on a background thread. apkSize changes only on
	 * an HTTP 200, and a negative length (unknown size) is rejected later by downLoadApp.
	 */
	private void getApkSize() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpGet httpGet = new HttpGet(
							"http://download.example/download/ygt_stu_ygt360_sou.apk");
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						apkSize = httpResponse.getEntity().getContentLength();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Sends a download request as a broadcast for a receiver elsewhere in the app. The size is the
	 * length fetched by getApkSize when it is positive, otherwise a fixed fallback.
	 */
	private void downLoadApp() {
		String apkUrl = "http://download.example/download/ygt_stu_ygt360_sou.apk";
		Intent intent = new Intent();
		intent.putExtra("url", apkUrl);
		intent.putExtra("file", "ygt_stu_ygt360_hd.apk");
		intent.putExtra("ftype", "apk");
		if (apkSize > 0) {
			intent.putExtra("size", apkSize);
		} else {
			intent.putExtra("size", 6462211L);
		}
		intent.setAction("dranetra.action.download.apk");
		sendBroadcast(intent);
	}

	private void goToReviewImagesActivity() {
		// The path comes from the launching intent's "photo" extra, not from picturePath; if it is
		// missing or the file does not exist, only the toast is shown.
		String toastError = "打开失败";
		String pathString = "";
		if (getIntent() != null) {
			pathString = getIntent().getStringExtra("photo");
		}
		if (StringUtils.notNull(pathString) && new File(pathString) != null
				&& new File(pathString).exists()) {
			Intent intent = new Intent();
			intent.setClass(this, ReviewImagesActivity.class);
			intent.putExtra("Intent_result", true);
			intent.putExtra("photo", pathString);
			startActivity(intent);
		} else {
			ToastUtil.showToast_Short(toastError);
		}
	}

	private void goToCameraActivity() {
		// This screen is closed before the camera is opened, so returning from the camera does not
		// come back here.
		this.finish();
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		startActivity(intent);
	}

	private void showAnswer() {
		ll_teacher.setVisibility(View.GONE);
		ll_container01.setVisibility(View.VISIBLE);
	}

	/**
	 * Fallback view for every failed search: the teacher prompt and no-answer text are shown and
	 * the answer container is hidden.
	 */
	private void showAskTeacher() {
		ll_teacher.setVisibility(View.VISIBLE);
		tv_no_answer.setVisibility(View.VISIBLE);
		ll_container01.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open bottom panel and only finishes the activity when the panel is
		// already hidden.
		if (answer2_State) {
			hideBottom();
		} else {
			finish();
		}
	}

	@Override
	public void onViewPagerClick(int position) {
		showBottom(position);
	}

	private void hideBottom() {
		// Slides the panel 500 px below the window bottom and leaves it visible off screen. The
		// upper pager, the question image and the back button that showBottom disabled are enabled
		// again.
		ObjectAnimator objectAnimator_Exit = ObjectAnimator.ofFloat(
				ll_answer_bottom, "Y",
				new float[] { Utils.getWindowHeight() + 500 });
		objectAnimator_Exit.setDuration(duration_Animator);
		objectAnimator_Exit.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// 退出动画开始时，答案详情保持可见
				ll_answer_bottom.setVisibility(View.VISIBLE);
			}
		});
		objectAnimator_Exit.start();
		answerViewPager01
				.setViewpagerEnable(AnswerViewPager.VIEWPAGER_ENABLE);
		answer2_State = answer2_Hide;
		ivQuestion.setEnabled(true);
		bt_left.setEnabled(true);
	}

	private void showBottom(final int position) {
		// Locks the upper pager and slides the panel from the window bottom to the top, opening at
		// the tapped page. The question image and back button stay disabled until hideBottom runs.
		answerViewPager01
				.setViewpagerEnable(AnswerViewPager.VIEWPAGER_UNENABLE);
		answer2_State = answer2_Show;
		ObjectAnimator objectAnimator_In = ObjectAnimator.ofFloat(
				ll_answer_bottom, "Y", new float[] { Utils.getWindowHeight(),
						0 });
		objectAnimator_In.setDuration(duration_Animator);
		objectAnimator_In.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// 进入动画开始后，显示答案详情
				ll_answer_bottom.setVisibility(View.VISIBLE);
			}
		});
		objectAnimator_In.start();
		viewpager2.setCurrentItem(position);
		ivQuestion.setEnabled(false);
		bt_left.setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Moves the highlight: the old dot is disabled before the new one is enabled, so exactly
		// one dot stays enabled.
		ll_point2.getChildAt(previousSelectPosition).setEnabled(false);
		ll_point2.getChildAt(position).setEnabled(true);
		previousSelectPosition = position;
		if (position < fragments2.size() - 1) {
			rl_down.setVisibility(View.GONE);
		} else {
			rl_down.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新UI广播接收器
	 */
	public class RefreshUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (ACTION_FINISH_SearchResultsActivity.equals(action)) {
					finish();
				} else if (ACTION_SearchResultsActivity_ShowXuedou.equals(action)) {
					SearchResultUtil.showLoginDialog(SearchResultsActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
