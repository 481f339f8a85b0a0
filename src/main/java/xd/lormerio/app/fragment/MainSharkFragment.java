/*
 * Runs a shake-to-practice screen. A shake is accepted only when the network is available and
 * isLoading is false. It then sets isLoading, plays the split animation of the upper and lower
 * panels, stops the shake listener and plays the first sound. After 2000 ms it plays the second
 * sound, cancels vibration and starts listening again. When the lower panel's animation ends,
 * makePaperForOne picks a random subject id for the current grade and starts a CreatePaperTask,
 * and that task's callbacks clear isLoading. Lifecycle callbacks also set isLoading to true when
 * the screen is paused, stopped or hidden, and to false when it resumes or is shown, so shakes
 * count only while the screen is visible.
 */
package xd.lormerio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.listener.ShakeListenerTemp;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.operation.MakeNewPaperTask;
import xd.lormerio.app.utils.XueToast;

/**
 * 摇一摇
 */
public class MainSharkFragment extends Fragment {
	/**
	 * This value is sent as the "come_from" extra when an exam paper is opened from this screen.
	 */
	public static final String rockMain = "rock";
	private Context mContext;
	ShakeListenerTemp mShakeListener = null;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private RelativeLayout mTitle;
	AnimationDrawable anim;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shake_activity_temp, container,
				false);
		// The vibrator is taken from the application context; the delayed runnable in onShake
		// cancels it.
		mVibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		
		// The two sounds load on a background thread, so inflating the view does not wait for
		// asset reads.
		loadSound();

		mImgUp = (RelativeLayout) view.findViewById(R.id.shakeImgUp);//摇晃的图片
		mImgDn = (RelativeLayout) view.findViewById(R.id.shakeImgDown);
		mTitle = (RelativeLayout) view.findViewById(R.id.shake_title_bar);
		mShakeListener = new ShakeListenerTemp(mContext);
		mShakeListener.setOnShakeListener(new ShakeListenerTemp.OnShakeListener() {
			@Override
			public void onShake() {
				NetWorkUtil isNet = new NetWorkUtil();
				boolean isNetWork = isNet.isNetworkAvailable(mContext);
				if (isNetWork) {
					// isLoading blocks re-entry: another shake during the animation or while a
					// paper request is pending is ignored.
					if (!isLoading) {
						isLoading = true;
						startAnim();
						// The listener is stopped for the 2000 ms sequence and restarted by the
						// delayed runnable.
						mShakeListener.stop();
						// The SoundPool.play arguments are left and right volume 1, priority 0,
						// loop 0 (play once) and a playback rate of 1.2.
						sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
						// The 2000 ms delay matches the two 1000 ms animation phases in startAnim.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
								mVibrator.cancel();
								mShakeListener.start();
							}
						}, 2000);
					}
				} else {
					// Without a network only a toast is shown, and isLoading keeps its value.
					XueToast.showToast(
							mContext,
							"请连接网络");
				}
			}
		});
		return view;
	}

	private boolean isLoading = false;
	/**
	 * The Handler is created with the fragment, so its runnables run on that thread's looper;
	 * onDestroy removes any that are still pending.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onResume() {
		super.onResume();
		// Shakes are accepted again once the screen is back in front, including after returning
		// from an opened exam paper.
		isLoading = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		isLoading = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isLoading = true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			isLoading = true;
		} else {
			isLoading = false;
		}
	}

	// 播放的声音
	private SoundPool sndPool;

	// 手机硬件设备--震动
	Vibrator mVibrator;

	// 获取声音
	private void loadSound() {
		// The pool allows two streams at once on the system audio stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread() {
			@Override
			public void run() {
				try {
					// Key 0 holds the shake sound and key 1 the match sound; onShake plays key 0
					// at once and key 1 after the delay.
					soundPoolMap.put(0,
							sndPool.load(mContext.getAssets().openFd("sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(1,
							sndPool.load(mContext.getAssets().openFd( "sound/shake_match.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	private HashMap<Integer, Integer> soundPoolMap = new HashMap<>();

	public void startAnim() // 定义摇一摇动画动画
	{
		// 动画集合
		AnimationSet animup = new AnimationSet(true);
		// The upper panel first moves up by half its own height over 1000 ms. A second +0.5
		// translation starts at 1000 ms and lasts 1000 ms, so the whole set spans 2000 ms. The
		// lower panel below uses the mirrored values.
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
		// The end of the lower panel's set triggers the paper request, so each played animation
		// sends one request.
		animdn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				makePaperForOne();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}
	
	/**
	 * The subject is chosen by grade band. A gradeID below 7 draws from the 4 ids in subjectXX,
	 * and 7 to 10 from the 9 ids in subjectCZ. For 11 to 13, wenli type 1 and type 2 each draw
	 * from their own six-id list, and any other type draws from all nine ids in subjectGZ. For
	 * example, gradeID 9 with nextInt(9) returning 3 gives "204". Above 13 the id stays "".
	 */
	private void makePaperForOne() {
		String str_currentSubjectId = "";
		int[] subjectXX = new int[] { 
				101,
				102,
				103,
				105
		};
		int[] subjectCZ = new int[] { 
				201,
				202,
				203,
				204,
				205,
				206,
				207,
				208,
				209
		};
		int[] subjectGZ = new int[] { 
				301,
				302,
				303,
				304,
				305,
				306,
				307,
				308,
				309
		};
		
		if(XueApplication.gradeID<7){
			int index = new Random().nextInt(subjectXX.length);
			str_currentSubjectId = subjectXX[index]+"";
		}else if(XueApplication.gradeID<=10){
			int index = new Random().nextInt(subjectCZ.length);
			str_currentSubjectId = subjectCZ[index]+"";
		}else if(XueApplication.gradeID<=13){
			if(XueApplication.user.getWenliType()==1){
				int[] wenkeSubject = new int[] { 
						301,
						302,
						303,
						306,
						307,
						308,
				};
				int index = new Random().nextInt(wenkeSubject.length);
				str_currentSubjectId = wenkeSubject[index]+"";
			}else if(XueApplication.user.getWenliType()==2){
				int[] likeSubejct = new int[] { 
						301,
						302,
						303,
						304,
						305,
						309
				};
				int index = new Random().nextInt(likeSubejct.length);
				str_currentSubjectId = likeSubejct[index]+"";
			}else{
				int index = new Random().nextInt(subjectGZ.length);
				str_currentSubjectId = subjectGZ[index]+"";
			}
		}
		// OutlineIDs and PointIDs stay empty and are passed into the request parameters.
		String OutlineIDs = "";
		String QuestionTypes = "";
		String PointIDs = "";
		String TemplateIDs = "1,2,3";
		String UsedPercent = "0";
		String ExamType = "0";
		String ExamPaperID = "0";
		String Count = "1";
		String MinPr = "0.0";
		String MaxPr = "1.0";
		StringBuilder sb = new StringBuilder();
		sb.append("{\"SubjectID\":").append(str_currentSubjectId)
				.append(",\"OutlineIDs\":\"").append("\",\"QuestionTypes\":\"")
				.append(QuestionTypes + "\",\"PointIDs\":\"")
				.append(PointIDs + "\",\"TemplateIDs\":\"")
				.append(TemplateIDs + "\",\"UsedPercent\":")
				.append(UsedPercent)
				.append(",\"ExamType\":")
				.append(ExamType).append(",\"ExamPaperID\":")
				.append(ExamPaperID).append(",\"PaperName\":\"\"")
				.append(",\"Count\":").append(Count)
				.append(",\"Description\":\"\"")
				.append(",\"MinPr\":").append(MinPr).append((",\"MaxPr\":"))
				.append(MaxPr).append(",\"accessToken\":\"")
				.append(XueApplication.getToken()).append("\"}");
		// The request takes the current gradeID and the JSONObject built by getLoadAllPaperParams.
		CreatePaperTask task = new CreatePaperTask(mContext,
				new getPaperListener(), 2);
		task.startTask(XueApplication.gradeID,
				getLoadAllPaperParams(str_currentSubjectId, OutlineIDs, PointIDs));
	}
	
	/**
	 * Fills fixed request values, such as TemplateIDs "1,2,3", Count "1" and a MinPr to MaxPr
	 * range of "0.0" to "1.0". Most values go in as strings, while ExamPaperID goes in as the
	 * number 0. If a put throws, the object is returned with the fields added so far.
	 */
	private JSONObject getLoadAllPaperParams(String temp_subject,
			String temp_outline, String temp_point) {
		String QuestionTypes = "";
		String TemplateIDs = "1,2,3";
		String UsedPercent = "0";
		String ExamType = "0";
		String Count = "1";
		String MinPr = "0.0";
		String MaxPr = "1.0";
		JSONObject j = new JSONObject();
		try {
			j.put("SubjectID", temp_subject);
			j.put("OutlineIDs", temp_outline);
			j.put("QuestionTypes", QuestionTypes);
			j.put("PointIDs", temp_point);
			j.put("TemplateIDs", TemplateIDs);
			j.put("UsedPercent", UsedPercent);
			j.put("ExamType", ExamType);
			j.put("ExamPaperID", 0);
			j.put("PaperName", "");
			j.put("Count", Count);
			j.put("Description", "");
			j.put("MinPr", MinPr);
			j.put("MaxPr", MaxPr);
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	/**
	 * 获取试题回调
	 */
	class getPaperListener implements CreatePaperTask.OnPaperCreateListener {
		/**
		 * Success and failure both clear isLoading, so the next shake is accepted either way.
		 */
		@Override
		public void onSuccess(Object result) {
			isLoading = false;
		}
		@Override
		public void onFailure(String result) {
			isLoading = false;
		}
	}

	/**
	 * A paper with at least one question opens ExamPaperActivityNew, with the paper serialized
	 * under "paper" and the CLEAR_TOP flag set. isLoading stays true until onResume clears it. A
	 * null paper or an empty question list shows a toast and clears isLoading.
	 */
	class mGetNewPaperSuccess implements MakeNewPaperTask.GetNewPaperSuccess {
		@Override
		public void getNewPagerSuccess(Paper pp) {
			Intent intent = new Intent(mContext, ExamPaperActivityNew.class);
			if (pp != null && pp.getQuestions().size() > 0) {
				Bundle b = new Bundle();
				b.putSerializable("paper", pp);
				intent.putExtra("come_from", rockMain);
				intent.putExtras(b);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				isLoading = true;
			} else {
				XueToast.showToast(
						mContext,
						"没摇到，继续努力");
				isLoading = false;
			}
		}

		@Override
		public String getNewPaperFail(String message) {
			isLoading = false;
			XueToast.showToast(
					mContext,
					"没摇到，继续努力");
			return null;
		}
	}

	public void startVibrato() {
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 数组参数意义：依次为等待时间和震动时间交替；第二个参数为重复起始下标，-1为不重复
	}

	// 返回
	public void shake_activity_back(View v) {
		// Finishes the host activity with the slide-out transition.
		closeActivity();
	}

	// 立即去练习
	public void linshi(View v) {
		// Runs the animation directly, without the network check or the isLoading gate used in
		// onShake.
		startAnim();
	}

	@Override
	public void onDestroy() {
		((Activity) mContext).overridePendingTransition(
				R.anim.push_point_right_in, R.anim.push_point_right_out);
		super.onDestroy();
		// Pending delayed runnables are dropped so that they do not touch the sound pool or the
		// shake listener after destroy.
		mHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	/**
	 * The transition is overridden right after finish so that the exit uses the push_point_right
	 * animations.
	 */
	private void closeActivity() {
		((Activity) mContext).finish();
		((Activity) mContext).overridePendingTransition(
				R.anim.push_point_right_in, R.anim.push_point_right_out);
	}
}
