/*
 * Runs a seven-page intro pager with a row of indicator dots and one audio clip per page, played
 * through the shared ExMediaPlayer. When a clip ends, the pager moves to the next page, which
 * plays that page's clip, and the screen closes after the last one. Playback is paused, resumed
 * and destroyed along with the activity. onCreate order matters: the window feature and
 * requestLoadTitle come before setContentView. initWidget creates the page list before initData
 * fills it, and initPageSource builds one dot per filled page.
 */
package xd.lormerio.app;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.adapters.pageAdapter;
import xd.lormerio.utils.ExMediaPlayer;

public class GuideActivity extends BaseActivity {
	Context context;
	private ViewPager viewPager;
	private List<View> imageViews; // 滑动的图片集合
	Button jump_over;
	// 包裹滑动页面图标的LinearLayout
	private LinearLayout pointLayout;
	// 滑动页面图标
	private List<View> dots;
	private int currentItem = 0;
	int[] imageArray = new int[] { R.drawable.zuoye_pic,
			R.drawable.ceping_pic, R.drawable.weiwancheng_pic,
			R.drawable.cuotiben_pic, R.drawable.cepingbaogao_pic,
			R.drawable.yaoyiyao_pic, R.drawable.kaishi_pic };
	/**
	 * One sound entry per page, indexed by currentItem and passed to ExMediaPlayer.play, so it
	 * needs as many entries as there are pages.
	 */
	int[] soundArray = new int[] { 26, 27, 28, 29, 30, 31, 32 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect when called before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stops BaseActivity.setContentView from looking up title bar views in this layout.
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideactivity);
		context = getApplicationContext();
		initWidget();
		initData();
		initPageSource();
		setWidget();
	}

	private void initWidget() {
		pointLayout = (LinearLayout) findViewById(R.id.advert_point);
		imageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.vp);
		jump_over = (Button) findViewById(R.id.jump_over);
		jump_over.setVisibility(View.VISIBLE);
		// The skip button stops audio, closes the screen and writes main_introduce_pager = 1;
		// commit writes the flag to storage before returning.
		jump_over.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExMediaPlayer.getInstance().destroy();
				GuideActivity.this.finish();
				sp = getSharedPreferences("xd_xplan", Activity.MODE_PRIVATE);
				sp.edit().putInt("main_introduce_pager", 1).commit();
			}
		});
	}

	private void initData() {
		LayoutInflater inflate = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout v1 = (RelativeLayout) inflate.inflate(
				R.layout.guide_view1, null);
		RelativeLayout v2 = (RelativeLayout) inflate.inflate(
				R.layout.guide_view2, null);
		RelativeLayout v3 = (RelativeLayout) inflate.inflate(
				R.layout.guide_view3, null);
		RelativeLayout v4 = (RelativeLayout) inflate.inflate(
				R.layout.guide_view4, null);
		RelativeLayout v5 = (RelativeLayout) inflate.inflate(
				R.layout.guide_view5, null);
		RelativeLayout v6 = (RelativeLayout) inflate.inflate(
				R.layout.guide_view6, null);
		RelativeLayout v7 = (RelativeLayout) inflate.inflate(
				R.layout.guide_view7, null);
		imageViews.add(v1);
		imageViews.add(v2);
		imageViews.add(v3);
		imageViews.add(v4);
		imageViews.add(v5);
		imageViews.add(v6);
		imageViews.add(v7);
		// Tapping the last page only closes the screen; unlike the skip button, it writes no
		// preference.
		v7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuideActivity.this.finish();
			}
		});

	}

	private void initPageSource() {
		dots = new ArrayList<View>();
		// 设置滑动图标
		for (int i = 0; i < imageViews.size(); i++) {
			View view = new View(this);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					10, 10);
			params2.setMargins(5, 0, 5, 0);
			view.setBackgroundResource(R.drawable.dot_normal);
			view.setLayoutParams(params2);
			pointLayout.addView(view);
			dots.add(view);
		}
		// The first dot starts focused, matching the pager's starting page and the listener's
		// oldPosition of 0.
		dots.get(0).setBackgroundResource(R.drawable.dot_focused);
	}

	/**
	 * Starts the first page's clip right away, before the adapter is set.
	 */
	private void setWidget() {
		// 自动播放语音
		ExMediaPlayer.getInstance().play(context, soundArray[currentItem],
				new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						// 6 is the index of the last of the seven pages. For example, when clip 3
						// ends the pager moves to page 4, and when clip 6 ends the screen closes.
						if (currentItem < 6) {
							currentItem = currentItem + 1;
							// setCurrentItem fires onPageSelected, which plays the new page's
							// clip, so the auto-advance chains through every page.
							viewPager.setCurrentItem(currentItem);
						} else {
							GuideActivity.this.finish();
						}

					}
				});

		viewPager.setAdapter(new pageAdapter(context, imageViews));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// A manual swipe also lands here, so it restarts audio for the page the user picked.
			currentItem = position;
			// 自动播放语音
			ExMediaPlayer.getInstance().play(context,
					soundArray[currentItem], new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (currentItem < 6) {
								currentItem = currentItem + 1;
								viewPager.setCurrentItem(currentItem);
							} else {
								GuideActivity.this.finish();
							}
						}
					});

			// Unfocuses the previous dot and focuses the new one, then remembers the new position
			// for the next change.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExMediaPlayer.getInstance().resume();
	}

	@Override
	protected void onPause() {
		// Audio is paused before super.onPause and resumed after super.onResume.
		ExMediaPlayer.getInstance().pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ExMediaPlayer.getInstance().destroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
