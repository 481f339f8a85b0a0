/*
 * Runs a shake-to-get-a-paper screen: a shake starts a two-panel split animation and a sound, and
 * when the lower panel's animation ends a random subject is picked from the user's grade and study
 * track and a paper-creation task is started with a JSON request. The isLoading flag is shared by
 * the shake callback, the lifecycle methods and the task listeners, so only one request runs at a
 * time and shakes are ignored while the screen is paused. Sounds are loaded on a background thread
 * into soundPoolMap and played from the shake callback. A Handler re-arms the shake listener two
 * seconds after each shake.
 */
package xd.lormerio.app.activity;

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

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.listener.ShakeListenerTemp;
import xd.lormerio.app.operation.MakeNewPaperTask;
import xd.lormerio.app.utils.XueToast;

@SuppressWarnings("deprecation")
public class RockMainActivityTemp extends BaseActivity {

    /**
     * Passed as the "come_from" extra when the exam paper screen is opened from here, so that
     * screen can tell where it was launched from.
     */
    public static final String rockMain = "rock";

    ShakeListenerTemp mShakeListener = null; // 摇晃监听
    AnimationDrawable anim;
    private RelativeLayout mImgUp; // 摇一摇
    private RelativeLayout mImgDn; // 摇一摇
    private RelativeLayout mTitle;
    Vibrator mVibrator; // 手机震动

    private SoundPool sndPool;
    /**
     * Maps the fixed keys 0 (shake sound) and 1 (match sound) to the sample ids SoundPool.load
     * returns; it is filled on the loading thread.
     */
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
    /**
     * Gate for the shake callback: true from a shake until the paper task reports back, and while
     * the activity is paused or stopped, so shakes are ignored in those periods.
     */
    private boolean isLoading = false;
    /**
     * Created on the UI thread, so posted runnables run there; it delays re-arming the shake
     * listener, and onDestroy clears its queue.
     */
    private final Handler mHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestLoadTitle = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_activity_temp);
        mVibrator = (Vibrator) getApplication().getSystemService(
                VIBRATOR_SERVICE);
        // Loading starts here so the sample ids can be in soundPoolMap before the first shake
        // plays them.
        loadSound(); // 加载音乐

        mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
        mTitle = (RelativeLayout) findViewById(R.id.shake_title_bar);


        mShakeListener = new ShakeListenerTemp(RockMainActivityTemp.this);


        mShakeListener.setOnShakeListener(new ShakeListenerTemp.OnShakeListener() {
            public void onShake() {
                // Checking and setting isLoading first means a second shake during the animation
                // or while the paper request runs does nothing.
                if (!isLoading) {
                    isLoading = true;
                    startAnim(); // 开始 摇一摇手掌动画

                    // Detection is paused for the length of the animation and restarted by the
                    // delayed runnable below.
                    mShakeListener.stop();

                    // Plays the shake sound at full volume on both channels, with no loop, at 1.2
                    // times normal speed.
                    sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);

                    // 2000 ms matches the two 1000 ms halves of the panel animation, so the match
                    // sound plays and detection resumes about when the panels close and the paper
                    // request starts; isLoading stays true until the task answers, so shakes are
                    // still ignored until then.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1.f);
                            // Stops any vibration still running, such as one started by
                            // startVibrato.
                            mVibrator.cancel();
                            mShakeListener.start();

                        }
                    }, 2000);
                }


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables shakes when the screen returns, including after the exam paper screen opened
        // by mGetNewPaperSuccess is closed.
        isLoading = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Blocks shakes while the screen is not in front; onResume clears the flag again.
        isLoading = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isLoading = true;
    }

    /**
     * 单开线程来加载声音 SoundPool
     * 构造函数第一个参数MAX_STREAMS定义了同一时间播放多个声音 第二个参数streamType定义声音类型 第三个参数srcQuality定义声音品质
     */
    private void loadSound() {
        // Two streams let the shake sound and the match sound overlap.
        sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);

        // openFd and load run off the UI thread; if either asset can't be opened, the IOException
        // is printed and no later entry is put in the map.
        new Thread() {
            public void run() {
                try {
                    soundPoolMap.put(0, sndPool.load(
                            RockMainActivityTemp.this.getAssets().openFd(
                                    "sound/shake_sound_male.mp3"), 1));
                    soundPoolMap.put(1, sndPool.load(
                            RockMainActivityTemp.this.getAssets().openFd(
                                    "sound/shake_match.mp3"), 1));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public void startAnim() { // 定义摇一摇动画动画
        // Each panel moves half its own height away from the centre over the first second, then
        // back over the next, so the set ends where it began after 2000 ms.
        AnimationSet animup = new AnimationSet(true); // 摇手机掌板UP
        // From y 0 to -50% of the panel's own height: the upper panel slides up.
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(1000);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(1000);
        // The 1000 ms offset starts the return when the first move ends; its +0.5 cancels the
        // -0.5, so the panel ends at rest.
        mytranslateanimup1.setStartOffset(1000);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        // Mirror of the upper panel: down by half its height, then back up.
        AnimationSet animdn = new AnimationSet(true); // 摇手机掌板down
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(1000);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(1000);
        mytranslateanimdn1.setStartOffset(1000);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);

        // Only the lower set has a listener, so its end, about 2000 ms after the shake, is the
        // single point where the paper request starts.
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
     * Picks one subject id at random for the current grade and starts a paper task for it;
     * getPaperListener resets isLoading when the task answers.
     */
    private void makePaperForOne() {

        int[] subjectXX = {101, 102, 103, 105};// 小学

        int[] subjectCZ = {201, 202, 203, 204, 205, 206, 207, 208, 209,};// 初中

        int[] subjectGZ = {301, 302, 303, 304, 305, 306, 307, 308, 309};// 高中

        int[] wenkeSubject = {301, 302, 303, 306, 307, 308};// 文科生的科目

        int[] likeSubejct = {301, 302, 303, 304, 305, 309};// 理科生的科目

        String str_currentSubjectId = "";
        // Below grade 7 uses the primary list, 7 to 10 the junior list, 11 to 13 the senior lists;
        // above 13 no branch runs and the subject id stays empty.
        if (XueApplication.gradeID < 7) {
            // nextInt(length) gives 0 to length - 1, so every entry can be picked. For
            // subjectXX (length 4) the index is 0 to 3.
            int temp_subject = new Random().nextInt(subjectXX.length);
            str_currentSubjectId = subjectXX[temp_subject] + "";
        } else if (XueApplication.gradeID <= 10) {
            int temp_subject = new Random().nextInt(subjectCZ.length);
            str_currentSubjectId = subjectCZ[temp_subject] + "";
        } else if (XueApplication.gradeID <= 13) {
            // Seniors narrow the pool by track: type 1 uses wenkeSubject, type 2 likeSubejct, any
            // other value the full senior list. For example grade 12 with type 2 and nextInt(6)
            // returning 4 picks likeSubejct[4], giving "305".
            if (XueApplication.user.getWenliType() == 1) {// 文科生
                int temp_subject = new Random().nextInt(wenkeSubject.length);
                str_currentSubjectId = wenkeSubject[temp_subject] + "";

            } else if (XueApplication.user.getWenliType() == 2) {// 理科
                int temp_subject = new Random().nextInt(likeSubejct.length);
                str_currentSubjectId = likeSubejct[temp_subject] + "";

            } else {
                int temp_subject = new Random().nextInt(subjectGZ.length);
                str_currentSubjectId = subjectGZ[temp_subject] + "";
            }
        }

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
        String realRequestParams = "{\"SubjectID\":" + str_currentSubjectId
                + ",\"OutlineIDs\":\"\"" + ",\"QuestionTypes\":\""
                + QuestionTypes + "\",\"PointIDs\":\"" + PointIDs
                + "\",\"TemplateIDs\":\"" + TemplateIDs
                + "\",\"UsedPercent\":" + UsedPercent + ",\"ExamType\":"
                + ExamType + ",\"ExamPaperID\":" + ExamPaperID
                + ",\"PaperName\":\"\"" + ",\"Count\":" + Count
                + ",\"Description\":\"\"" + ",\"MinPr\":" + MinPr + ",\"MaxPr\":"
                + MaxPr + ",\"accessToken\":\"" + XueApplication.getToken()
                + "\"}";

        // getPaperListener ignores the task's result and only clears isLoading, on success or
        // failure.
        CreatePaperTask mCreatePaperTask = new CreatePaperTask(this,new getPaperListener(), 2);
        // The request body comes from getLoadAllPaperParams with empty outline and point ids.
        mCreatePaperTask.startTask(XueApplication.gradeID, getLoadAllPaperParams(str_currentSubjectId, OutlineIDs, PointIDs));

    }

    /**
     * Builds the request body with fixed defaults: Count "1", templates "1,2,3", range "0.0" to
     * "1.0", empty question types, name and description, and the current access token. Most values
     * go in as strings; ExamPaperID is the integer 0.
     */
    private JSONObject getLoadAllPaperParams(String temp_subject, String temp_outline, String temp_point) {
        String QuestionTypes = "";
        String TemplateIDs = "1,2,3";
        String UsedPercent = "0";
        String ExamType = "0";
        String Count = "1";
        String MinPr = "0.0";
        String MaxPr = "1.0";
        JSONObject j = new JSONObject();
        // A JSONException is printed and the object is returned with whatever keys were put before
        // it.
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
     * 震动
     */
    public void startVibrato() {
        // Pattern in ms: wait 500, vibrate 200, wait 500, vibrate 200; repeat index -1 plays it
        // once.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1); // 表示手机震动效果
    }

    public void shake_activity_back(View v) {
        closeActivity();
    }

    /**
     * Click handler that runs startAnim directly, so the paper request at the animation's end
     * starts from here as well.
     */
    public void linshi(View v) {
        startAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending two-second runnable so it plays no sound and restarts no shake
        // listener after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    /**
     * Both outcomes clear isLoading so the next shake is accepted.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the slide transition; false is returned for every key, so the event is
        // not reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    private void closeActivity() {
        finish();
        // Called right after finish so the custom slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
    }

    /**
     * A paper with at least one question is serialized under "paper" and shown in
     * ExamPaperActivityNew with "come_from" set to rockMain; a null or empty paper, or a failure,
     * shows a toast and re-enables shaking.
     */
    class mGetNewPaperSuccess implements MakeNewPaperTask.GetNewPaperSuccess {

        @Override
        public void getNewPagerSuccess(Paper pp) {
            Intent intent = new Intent(RockMainActivityTemp.this,ExamPaperActivityNew.class);
            if (pp != null && pp.getQuestions().size() > 0) {
                Bundle b = new Bundle();
                b.putSerializable("paper", pp);
                intent.putExtra("come_from", rockMain);
                intent.putExtras(b);
                startActivity(intent);
                // Keeps shakes blocked while the exam screen is in front; onResume clears it on
                // return.
                isLoading = true;
            } else {
                XueToast.showToast(RockMainActivityTemp.this, "没摇到，继续努力");
                isLoading = false;
            }
        }

        @Override
        public String getNewPaperFail(String result) {
            isLoading = false;
            XueToast.showToast(RockMainActivityTemp.this, "没摇到，继续努力");
            return null;
        }

    }
}
