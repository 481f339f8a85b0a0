package xd.lormerio.app.operation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**日夜模式转化 动画逻辑*/
public class LightModeChangeLogic {

	private int time = 800;
	private float rotateAngle = 60;
	private ImageView sun, moon;
	private RelativeLayout background;

	private Context context;

	public LightModeChangeLogic(Context c, ImageView sun, ImageView moon,
			RelativeLayout background) {
		this.context = c;
		this.sun = sun;
		this.moon = moon;
		this.background = background;
	}

	public void showSun() {
		background.setVisibility(View.VISIBLE);
		sun.setVisibility(View.VISIBLE);

		// Both icons pivot about the bottom centre of the parent, so they swing in an arc. Here
		// the sun rotates from -60° to rest while the moon rotates 60° away, both over 800 ms.
		RotateAnimation sunAnim = new RotateAnimation(-rotateAngle, 0,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1);
		sunAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the background is hidden when the sun animation ends.
				background.setVisibility(View.GONE);
			}
		});
		sunAnim.setDuration(time);
		sun.startAnimation(sunAnim);

		RotateAnimation tempM = new RotateAnimation(0, rotateAngle,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1);
		tempM.setDuration(time);
		moon.startAnimation(tempM);
	}

	public void showMoon() {
		background.setVisibility(View.VISIBLE);
		sun.setVisibility(View.VISIBLE);

		// The sun swings 90° out while the moon swings in from -90°. When the sun's animation ends
		// both icons are set GONE and the background stays visible.
		RotateAnimation sunAnim = new RotateAnimation(0, 90,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1);
		sunAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moon.setVisibility(View.GONE);
				sun.setVisibility(View.GONE);
			}
		});
		sunAnim.setDuration(time);
		sun.startAnimation(sunAnim);

		moon.setVisibility(View.VISIBLE);
		RotateAnimation tempM = new RotateAnimation(-90, 0,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1);
		tempM.setDuration(time);
		moon.startAnimation(tempM);
	}

}
