/*
 * Runs a full-screen splash that plays a 2-second fade on an image and then chooses where to go.
 * It goes to SplashActivity when the stored guide_count preference is 0. Otherwise it goes to
 * MainActivity if the local database holds a user with a positive ID, and to LoginSelectActivity
 * if not. Before MainActivity starts, the stored user's fields are copied into XueApplication's
 * static fields. Each path finishes this activity, so going back does not return to the splash.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lormerio.core.library.util.CoreSPUtil;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;

/**
 * @description:splash界面
 * 
 */

public class WelcomeActivity extends Activity {
	private ImageView welImageView;
	private AlphaAnimation welcomeAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, which is why
		// these two calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		welImageView = (ImageView) findViewById(R.id.welcome_iv);
		// The fade lasts 2000 ms, and all routing waits for it to end.
		welcomeAnimation = new AlphaAnimation(0.5f, 2.5f);
		welcomeAnimation.setDuration(2000);
		welImageView.startAnimation(welcomeAnimation);
		// Only onAnimationEnd does any work; the other two callbacks are empty.
		welcomeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A guide_count of 0 sends the user to SplashActivity with the welcome2Guide extra
				// set to 0. Any other count skips to the user check.
				int count = CoreSPUtil.getInstance(WelcomeActivity.this).getInteger("guide_count");
				if (count == 0) {
					Intent intent = new Intent();
					intent.putExtra("welcome2Guide", 0);
					intent.setClass(WelcomeActivity.this, SplashActivity.class);
					WelcomeActivity.this.startActivity(intent);
					WelcomeActivity.this.finish();
				} else {
					UserDB db = new UserDB(WelcomeActivity.this);
					UserEntity xueGeUser = db.queryUserBase(new UserEntity());
					Intent intent = new Intent();
					// A stored user counts as signed in only if it is non-null and its ID is above
					// 0. For example, an ID of 0 leads to LoginSelectActivity. The ID, grade and
					// score are copied before MainActivity starts so that later screens can read
					// them from XueApplication.
					if (xueGeUser != null && xueGeUser.getUserID() > 0) {
						XueApplication.user = xueGeUser;
						XueApplication.studentID = xueGeUser.getUserID();
						XueApplication.getToken();
						xueGeUser.getToken();
						XueApplication.gradeID = xueGeUser.getGradeID();
						XueApplication.studentScore = xueGeUser.getScore();
						intent.setClass(WelcomeActivity.this, MainActivity.class);
					} else {
						intent.setClass(WelcomeActivity.this, LoginSelectActivity.class);
					}
					WelcomeActivity.this.startActivity(intent);
					WelcomeActivity.this.finish();
				}
			}
		});
	}
}
