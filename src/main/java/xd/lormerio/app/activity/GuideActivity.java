/*
 * Runs a seven-page intro guide in a ViewPager with one dot indicator per page, and plays a sound
 * through the shared ExMediaPlayer for whichever page is showing. When a sound finishes, its
 * completion callback moves the pager to the next page, and after the last page it closes the
 * activity. onCreate builds everything in a fixed order: create the page list, fill it, add one
 * dot per entry, then start the audio and attach the adapter. The field currentItem is shared by
 * the completion callbacks and the page listener, so automatic advances and user swipes stay in
 * step.
 */
package xd.lormerio.app.activity;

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

import xd.lormerio.app.R;
import xd.lormerio.app.adapter.pageAdapter;
import xd.lormerio.app.utils.ExMediaPlayer;

/**
 * 【开机频道】
 */
public class GuideActivity extends BaseActivity {

	// 底部小点图片
	private LinearLayout pointLayout;
	// 放置图片的集合
	private List<View> imageViews;
	// 带有底部小点的图片
	private  List<View> dots;
	private ViewPager viewPager;
	Context context;
	Button jump_over;
	// 当前选中图片的位置
	private int currentItem = 0;
	
	int[] imageArray=new int[]{R.drawable.zuoye_pic,
			R.drawable.ceping_pic,R.drawable.weiwancheng_pic,
			R.drawable.cuotiben_pic,R.drawable.cepingbaogao_pic,
			R.drawable.yaoyiyao_pic,R.drawable.kaishi_pic
	};//主界面逻辑图
	/**
	 * Indexed by page position and passed as the sound argument to ExMediaPlayer.play; its seven
	 * entries pair one-to-one with the seven inflated pages.
	 */
	int[] soundArray=new int[]{26,27,28,29,30,31,32};//音频对应
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before setContentView, so this call has to come
		// before it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before super.onCreate, so the flag is already true when the superclass's onCreate
		// runs.
		requestLoadTitle=true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideactivity);
		context=getApplicationContext();
		// The order matters: initWidget creates imageViews, initData fills it, and initPageSource
		// makes one dot per entry, so reordering these calls would leave the list null or empty.
		initWidget();
		
		initData();
		initPageSource();
		setWidget();
	}

	private void initWidget() {
		pointLayout = (LinearLayout) findViewById(R.id.advert_point);

		imageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.vp);
		jump_over=(Button) findViewById(R.id.jump_over);
		jump_over.setVisibility(View.VISIBLE);
		jump_over.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the guide's audio first so no completion callback can advance a page after
				// the activity has finished.
				ExMediaPlayer.getInstance().destroy();
				finish();
				//记录引导页已看过
				sp = getSharedPreferences("xd_xplan",
						Context.MODE_PRIVATE);
				// Stores 1 under main_introduce_pager in the xd_xplan preferences; commit writes
				// synchronously.
				sp.edit().putInt("main_introduce_pager", 1).commit();
				
			}
		});
	}

	private void initData() {
		// 加载图片资源到集合中
		LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout view1=(RelativeLayout) inflater.inflate(R.layout.guide_view1, null);
		RelativeLayout view2=(RelativeLayout) inflater.inflate(R.layout.guide_view2, null);
		RelativeLayout view3=(RelativeLayout) inflater.inflate(R.layout.guide_view3, null);
		RelativeLayout view4=(RelativeLayout) inflater.inflate(R.layout.guide_view4, null);
		RelativeLayout view5=(RelativeLayout) inflater.inflate(R.layout.guide_view5, null);
		RelativeLayout view6=(RelativeLayout) inflater.inflate(R.layout.guide_view6, null);
		RelativeLayout view7=(RelativeLayout) inflater.inflate(R.layout.guide_view7, null);
		imageViews.add(view1);
		imageViews.add(view2);
		imageViews.add(view3);
		imageViews.add(view4);
		imageViews.add(view5);
		imageViews.add(view6);
		imageViews.add(view7);
		// Tapping the last page also closes the guide, but this path does not store the
		// main_introduce_pager flag the skip button writes; the player is released in onDestroy.
		view7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void initPageSource() {
		// 设置几个点，并加在布局文件里面
		dots = new ArrayList<View>();
		for (int i = 0; i < imageViews.size(); i++) {
			View view = new View(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			// Each dot is 10×10 pixels with 5 pixels of horizontal margin on each side, so seven
			// dots span 7 × 20 = 140 pixels.
			params.setMargins(5, 0, 5, 0);
			view.setBackgroundResource(R.drawable.dot_normal);
			view.setLayoutParams(params);
			pointLayout.addView(view);
			dots.add(view);
		}

		// Highlights the first dot to match the starting page 0, which is also the listener's
		// initial oldPosition.
		dots.get(0).setBackgroundResource(R.drawable.dot_focused);
	}

	private void setWidget() {
		//播放开机第一页
		ExMediaPlayer.getInstance().play(context,
				soundArray[currentItem], new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Index 6 is the last of the seven pages; below it, setCurrentItem fires
						// onPageSelected, which plays the next page's sound, while on page 6 the
						// guide finishes.
						if (currentItem<6) {
							currentItem++;
							viewPager.setCurrentItem(currentItem);
						}else {
							finish();
						}
					}
				});
		// 设置适配器
		viewPager.setAdapter(new pageAdapter(context, imageViews));
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		ExMediaPlayer.getInstance().resume();
	}
	
	@Override
	protected void onPause() {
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
			// Syncing currentItem here lets swipes steer the automatic advance: swiping from page
			// 2 to 3 plays soundArray[3], and when it completes currentItem becomes 4.
			currentItem = position;
			
			ExMediaPlayer.getInstance().play(context,
					soundArray[currentItem], new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (currentItem<6) {
								currentItem++;
								viewPager.setCurrentItem(currentItem);
							}else {
								finish();
							}
						}
					});
			
			// Resets only the previously focused dot before highlighting the new one, so exactly
			// one dot shows as focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}
	
	
	

}
