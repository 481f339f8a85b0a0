package xd.lormerio.app.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import xd.lormerio.app.view.SyncHorizontalScrollView;

/**
 * 可横向滑动的表头：每个标题一个 RadioButton，下方游标随选中项移动，选中时翻到 ViewPager 的
 * 对应页
 */
public class TabControlUtil {
	private Context context;
	private String[] tabTitles;
	private SyncHorizontalScrollView mhsv;
	private RelativeLayout rl_nav;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ViewPager mViewPager;
	private int indicatorWidth;

	public TabControlUtil(Context context, String[] tabTitles,
			SyncHorizontalScrollView mhsv, RelativeLayout rl_nav,
			RadioGroup rg_nav_content, ImageView iv_nav_indicator,
			ViewPager mViewPager) {
		this.context = context;
		this.tabTitles = tabTitles;
		this.mhsv = mhsv;
		this.rl_nav = rl_nav;
		this.rg_nav_content = rg_nav_content;
		this.iv_nav_indicator = iv_nav_indicator;
		this.mViewPager = mViewPager;
	}

	/**
	 * 按标题建立表头，每项与游标宽 indicatorWidth
	 */
	public void initTabContentAndTabValue(int indicatorWidth) {
		this.indicatorWidth = indicatorWidth;
		ViewGroup.LayoutParams cursorParams = iv_nav_indicator.getLayoutParams();
		cursorParams.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursorParams);
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitles.length; i++) {
			RadioButton rb = new RadioButton(context);
			rb.setId(i);
			rb.setText(tabTitles[i]);
			rb.setGravity(Gravity.CENTER);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setTypeface(TextType.getinstance().getTextType(context));
			rg_nav_content.addView(rb, new RadioGroup.LayoutParams(
					indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 点击表头：移动游标并翻到对应页
	 */
	public void tabCheckedListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId < 0 || checkedId >= tabTitles.length) {
					return;
				}
				iv_nav_indicator.setTranslationX(checkedId * indicatorWidth);
				if (mViewPager.getCurrentItem() != checkedId) {
					mViewPager.setCurrentItem(checkedId);
				}
				// 选中项前面留一项可见
				mhsv.smoothScrollTo((checkedId > 1 ? checkedId - 1 : 0)
						* indicatorWidth, 0);
			}
		});
	}

	/**
	 * 选中第 position 项
	 */
	public void toCurrentPosition(int position) {
		if (position >= 0 && position < rg_nav_content.getChildCount()) {
			((RadioButton) rg_nav_content.getChildAt(position)).setChecked(true);
		}
	}
}
