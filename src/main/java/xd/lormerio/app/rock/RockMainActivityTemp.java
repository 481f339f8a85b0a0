/*
 * Runs a shake screen: a detected shake plays a sound, animates the top and bottom panels apart
 * and back, and then asks for a paper in a randomly chosen subject. isLoading gates shakes. It is
 * set when a shake is handled and while the screen is paused or stopped, and cleared on resume and
 * when the paper task reports back. The shake listener is stopped during the shake and restarted
 * by a 2000 ms delayed runnable, which also plays the second sound. When the lower panel's
 * animation ends, makePaperForOne picks a subject from gradeID and the user's wenli type and
 * starts CreatePaperTask.
 */
package xd.lormerio.app.rock;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.exam.ExamPaperActivityNew;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.test.MakeNewPaperTask;

public class RockMainActivityTemp extends BaseActivity {

	ShakeListenerTemp mShakeListener = null;
	Vibrator mVibrator;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private RelativeLayout mTitle;
	AnimationDrawable anim;
	private SoundPool sndPool;
	/**
	 * Keys 0 and 1 hold the sound IDs that SoundPool.load returns; they are filled on the
	 * background thread started in loadSound.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	/**
	 * While true, onShake ignores shakes; it is true from a handled shake until the paper task
	 * calls back, and whenever the screen is not in the foreground.
	 */
	private boolean isLoading = false;
	private final Handler mHandler = new Handler();
	public static final String rockMain = "rock";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity_temp);
		mVibrator = (Vibrator) getApplication()
				.getSystemService(VIBRATOR_SERVICE);
		loadSound();

		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

		mTitle = (RelativeLayout) findViewById(R.id.shake_title_bar);

		mShakeListener = new ShakeListenerTemp(this);
		mShakeListener.setOnShakeListener(new ShakeListenerTemp.OnShakeListener() {
			@Override
			public void onShake() {
				// Only the first shake is acted on; later shakes are dropped until isLoading is
				// cleared.
				if (!isLoading) {
					isLoading = true;
					startAnim();
					// Stops sensing so shakes during the two-second sequence are not reported; the
					// delayed runnable restarts it.
					mShakeListener.stop();
					// Plays sound 0 once (loop 0) at full volume on both channels and priority 0,
					// with rate 1.2, which speeds up playback.
					sndPool.play(soundPoolMap.get(0), 1.0f, 1.0f, 0, 0, 1.2f);
					// 2000 ms matches startAnim's total length: two 1000 ms steps, the second
					// offset by 1000 ms.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sndPool.play(soundPoolMap.get(1), 1.0f, 1.0f, 0, 0,
									1.0f);
							// Stops any pattern begun by startVibrato.
							mVibrator.cancel();
							mShakeListener.start(); // 震动完之后，摇摇可用
						}
					}, 2000);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen makes shaking usable again.
		isLoading = false; // 传过来是可以摇一摇的

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Blocks shakes while the screen is not visible.
		isLoading = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isLoading = true;

	}

	private void loadSound() {

		// Allows at most two sounds at once on the system stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

		// Loads both sounds off the main thread; an IOException is only printed, leaving that key
		// absent from soundPoolMap.
		Thread x = new Thread() {
			@Override
			public void run() {
				try {
					soundPoolMap.put(
							0,
							sndPool.load(getAssets().openFd(
									"sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(
							1,
							sndPool.load(getAssets()
									.openFd("sound/shake_match.mp3"), 1));

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		};
		x.start();

	}

	public void startAnim() {
		// true makes the two steps share one interpolator.
		AnimationSet animup = new AnimationSet(true);
		// Step one moves the upper panel up by half its own height over 1000 ms; step two starts
		// at 1000 ms and moves it down by half. The steps add up, so a 200 px panel rises 100 px
		// and returns.
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// Mirror of the upper panel: it first moves down by half its height, then back up.
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);

		// Only the lower set gets a listener; both sets last 2000 ms, so its end marks the end of
		// the whole animation and triggers the paper request.
		animdn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				makePaperForOne();
			}
		});

	}

	/**
	 * Chooses one subject ID at random for the current grade band. For example, gradeID 8 falls in
	 * the <=10 branch and picks one of nine IDs from 201 to 209. A gradeID above 13 matches no
	 * branch, and the subject stays the empty string.
	 */
	private void makePaperForOne() {

		int[] subjectXX = new int[] { 101, 102, 103, 105 };
		int[] subjectCZ = new int[] { 201, 202, 203, 204, 205, 206, 207, 208, 209 };
		int[] subjectGZ = new int[] { 301, 302, 303, 304, 305, 306, 307, 308, 309 };
		int[] wenkeSubject = new int[] { 301, 302, 303, 306, 307, 308 };
		int[] likeSubejct = new int[] { 301, 302, 303, 304, 305, 309 };
		String str_currentSubjectId = "";

		if (XueApplication.gradeID < 7) {// 小学
			int i = new Random().nextInt(subjectXX.length);
			str_currentSubjectId = subjectXX[i] + "";
		} else if (XueApplication.gradeID <= 10) { // 初中
			int i = new Random().nextInt(subjectCZ.length);
			str_currentSubjectId = subjectCZ[i] + "";
		} else if (XueApplication.gradeID <= 13) {// 高中
			// Wenli type 1 draws from six IDs, type 2 from a different six, and any other value
			// from all nine.
			if (XueApplication.user.getWenliType() == 1) { // 文科
				int i = new Random().nextInt(wenkeSubject.length);
				str_currentSubjectId = wenkeSubject[i] + "";
			} else if (XueApplication.user.getWenliType() == 2) { // 理科
				int i = new Random().nextInt(likeSubejct.length);
				str_currentSubjectId = likeSubejct[i] + "";
			} else { // 1到9科目
				int i = new Random().nextInt(subjectGZ.length);
				str_currentSubjectId = subjectGZ[i] + "";
			}
		}
		String OutlineIDs = ""; // 知识点大纲id
		String QuestionTypes = "";// 题型id
		String PointIDs = "";// 知识点IDs
		String TemplateIDs = "1,2,3"; // 试卷模板ids
		String UsedPercent = "0";// 试卷重复率
		String ExamType = "0";// 试卷类型
		String ExamPaperID = "0"; // 试卷id
		String Count = "1";// 试卷份数
		String MinPr = "0.0";// 最小难度
		String MaxPr = "1.0";

		String loadAllPaperParams = "{\"SubjectID\":" + str_currentSubjectId
				+ ",\"OutlineIDs\":" + "\"" + OutlineIDs
				+ "\",\"QuestionTypes\":" + "\"" + QuestionTypes + "\""
				+ ",\"PointIDs\":" + "\"" + PointIDs + "\""
				+ ",\"TemplateIDs\":" + "\"" + TemplateIDs + "\""
				+ ",\"UsedPercent\":" + UsedPercent
				+ ",\"ExamType\":"
				+ ExamType
				+ ",\"ExamPaperID\":"
				+ ExamPaperID
				+ ",\"PaperName\":"
				+ "\"\""
				+ ",\"Count\":"
				+ Count
				+ ",\"Description\":"
				+ "\"\""
				+ ",\"MinPr\":"
				+ MinPr
				+ ",\"MaxPr\":"
				+ MaxPr
				+ ",\"accessToken\":\"" + XueApplication.token + "\"}";

		// The JSON passed to startTask comes from getLoadAllPaperParams; the task's result reaches
		// getPaperListener.
		CreatePaperTask ct = new CreatePaperTask(this, new getPaperListener(),
				2);
		ct.startTask(
				XueApplication.gradeID,
				getLoadAllPaperParams(str_currentSubjectId, OutlineIDs,
						PointIDs));

	}

	/**
	 * Builds the request object. Every field is a string except ExamPaperID, which is the number
	 * 0. A JSONException is only printed, and the object is returned with the fields put so far.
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
			j.put("accessToken", XueApplication.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	/**
	 * Both outcomes only clear isLoading, so the next shake can start a new request; nothing is
	 * shown to the user here.
	 */
	class getPaperListener implements CreatePaperTask.OnPaperCreateListener {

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
	 * Handles a paper result. On success it opens ExamPaperActivityNew with the paper under
	 * "paper" and come_from set to "rock"; otherwise it shows a toast.
	 */
	class mGetNewPaperSuccess implements MakeNewPaperTask.GetNewPaperSuccess {

		@Override
		public void getNewPagerSuccess(Paper pp) {

			final Intent intent = new Intent(RockMainActivityTemp.this,
					ExamPaperActivityNew.class);
			// A null paper or one with zero questions counts as a miss: toast and re-enable
			// shaking.
			if (pp == null || pp.getQuestions().size() <= 0) {
				new ToastUtil();
				ToastUtil.toast(RockMainActivityTemp.this, "没摇到，继续努力");
				isLoading = false;
			} else {
				final Bundle b = new Bundle();
				b.putSerializable("paper", pp);
				intent.putExtra("come_from", rockMain);
				intent.putExtras(b);
				startActivity(intent);
				// Shaking stays blocked while the exam screen opens; onResume clears it on return.
				isLoading = true;
			}

		}

		@Override
		public String getNewPaperFail(String result) {
			// Clears isLoading, shows the same toast as an empty result, and always returns null.
			isLoading = false;
			new ToastUtil();
			ToastUtil.toast(RockMainActivityTemp.this, "没摇到，继续努力");
			return null;
		}
	}

	public void startVibrato() {
		// Pattern in ms: wait 500, vibrate 200, wait 500, vibrate 200; repeat index -1 plays it
		// once.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	/**
	 * Takes a View so it can serve as a layout click handler; it closes with the same slide
	 * transition as Back.
	 */
	public void shake_activity_back(View v) {
		closeActivity();
	}

	/**
	 * Runs the split animation without a shake. When it ends, the animation listener still
	 * requests a paper.
	 */
	public void linshi(View v) {
		startAnim();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending two-second runnable so it cannot play a sound or restart the listener
		// after the screen is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the custom transition; false is returned for every key, including Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}

	private void closeActivity() {
		finish();
		// Overrides the default exit transition with the slide-right pair, applied right after
		// finish.
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);

	}

}
