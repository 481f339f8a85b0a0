/*
 * Builds a month-tabbed pager of per-subject scores for the current month and the five before it.
 * The constructor inflates the layout, derives six month labels, hands them to TabControlUtil,
 * starts SubjectPrTask and wires the listeners. When the task reports data, one CustomNiuLayout
 * page per label is created, the labels are stripped to bare month numbers and a page is selected.
 * Each page selection filters the loaded SubjectPR list down to that month and hands the result to
 * the page. The labels array and the loaded list are shared state, and filling a page needs both
 * the stripped labels and the pages.
 */
package xd.lormerio.app.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lormerio.core.library.util.ApplicationUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.MonthViewPageAdapter;
import xd.lormerio.app.core.entity.PrInfo;
import xd.lormerio.app.core.entity.SubjectPR;
import xd.lormerio.app.core.task.SubjectPrTask;
import xd.lormerio.app.entity.PrInformation;
import xd.lormerio.app.listener.OnSubjectPrLoadListener;
import xd.lormerio.app.utils.TabControlUtil;

/**
 * 按月份分页显示各科牛值
 * 
 */
public class Niu_CoustomLayout extends LinearLayout {

	private Context mContext;
	private View currentView;
	private SyncHorizontalScrollView mhsv;// 水平滑动控件
	private RelativeLayout rl_scroll;// ViewPage的容器
	private RadioGroup tab_content;// ViewPage页面标签容器
	private ImageView cursor;// 标签点击后显示的背景
	private ViewPager vPager;// ViewPage
	private List<View> listViews;
	private MonthViewPageAdapter monthViewPageAdapter;// ViewPager适配器
	private TabControlUtil tabControlUtil;// 表头控制util类

	private int cursorWidth;// 选项卡背景图片宽度
	private LayoutInflater inflater;
	private String[] rb_pageStr;
	private List<SubjectPR> subjectPRs;

	public Niu_CoustomLayout(Context context) {
		super(context);
		this.mContext = context;
		// The screen width is split into six, one share per month tab; the cast means the context
		// passed in must be an Activity.
		cursorWidth = ApplicationUtil.getScreenWH((Activity) mContext)[0] / 6;
		inflater = LayoutInflater.from(mContext);
		currentView = inflate(mContext, R.layout.niuzhi_feixi, this);
		findWedgets();
		// Labels must exist before the tab control is built from them, and the tab control before
		// setListener uses it, so keep this order.
		getListTime(CoreTimeUtil.getCurrentTime());
		initTabControlCenter();
		getSubjectTask();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void findWedgets() {
		mhsv = (SyncHorizontalScrollView) currentView.findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) currentView.findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) currentView.findViewById(R.id.tab_content);
		cursor = (ImageView) currentView.findViewById(R.id.cursor);
		vPager = (ViewPager) currentView.findViewById(R.id.month_Pager);
	}

	/**
	 * 控件初始化
	 */
	private void initTabControlCenter() {
		tabControlUtil = new TabControlUtil(mContext, rb_pageStr, mhsv,
				rl_scroll, tab_content, cursor, vPager);
		tabControlUtil.initTabContentAndTabValue(cursorWidth);
		tabControlUtil.toCurrentPosition(0);
	}

	/**
	 * 设置ViewPager内容，设置适配器
	 * 
	 */
	private void prepareViewPagerViews() {
		// One page per label, six in all; pages start empty and are filled only when selected,
		// through setCurrentView.
		listViews = new ArrayList<View>();
		for (int i = 0; i < rb_pageStr.length; i++) {
			CustomNiuLayout customMonthLayout = new CustomNiuLayout(mContext);
			listViews.add(customMonthLayout);
		}
		monthViewPageAdapter = new MonthViewPageAdapter(listViews);
		vPager.setAdapter(monthViewPageAdapter);
	}

	/**
	 * 监听
	 */
	private void setListener() {
		tabControlUtil.tabCheckedListener();
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Selecting a page fills it and moves the tab cursor to match.
			setCurrentView(position);
			tabControlUtil.toCurrentPosition(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private void setCurrentView(int position) {
		// 每页显示的View
		CustomNiuLayout view = (CustomNiuLayout) listViews.get(position);
		// Parses the label at this index, so it relies on subLastString having removed the 月
		// suffix and on the pages having been built after a successful load.
		List<PrInformation> prInformations = getPrInformations(Integer
				.parseInt(rb_pageStr[position]));
		view.setOutLinePrListView(vPager, prInformations);
	}

	/**
	 * 获取各科牛值数据
	 */
	public void getSubjectTask() {
		SubjectPrTask task = new SubjectPrTask(mContext,
				new OnSubjectPrLoadListener() {

					@Override
					public void onSuccess(List<SubjectPR> spr) {
						// A null or empty result returns before any pages or adapter are created,
						// so the pager shows nothing.
						if (spr == null || spr.size() == 0)
							return;
						subjectPRs = new ArrayList<SubjectPR>();
						subjectPRs = spr;
						prepareViewPagerViews();
						// Strips the 月 suffix so the labels parse as month numbers here and in
						// setCurrentView; parseInt on "3月" would throw.
						subLastString();
						// Index 5 is the current month: it is shown if it has any score, otherwise
						// index 4, the month before. Changing the current item fires
						// onPageSelected, which fills that page.
						List<PrInformation> prInformations = getPrInformations(Integer.parseInt(rb_pageStr[5]));
						if (prInformations != null
								&& !prInformations.isEmpty()) {
							vPager.setCurrentItem(5);
						} else {
							vPager.setCurrentItem(4);
						}
					}

					@Override
					public void onFailure(String msg) {

					}
				});
		// Loads scores for the current student as of now; results arrive through the listener
		// above.
		task.start(XueApplication.studentID, CoreTimeUtil.getCurrentTime());
	}

	/**
	 * Flattens the loaded subjects into one entry per score recorded for the given month; a
	 * subject with two scores for that month yields two rows. Returns an empty list, not null,
	 * when nothing is loaded or nothing matches.
	 */
	private List<PrInformation> getPrInformations(int month) {
		List<PrInformation> prInformations = new ArrayList<PrInformation>();
		if (subjectPRs != null && !subjectPRs.isEmpty()) {
			for (int i = 0; i < subjectPRs.size(); i++) {
				SubjectPR subjectPR = subjectPRs.get(i);
				int subjectID = subjectPR.getSubjectID();
				String subjectName = subjectPR.getSubjectName();
				List<PrInfo> prInfos = subjectPR.getPrInfo();
				for (int j = 0; j < prInfos.size(); j++) {
					PrInfo prInfo2 = prInfos.get(j);
					if (prInfo2.getMonth() == month) {
						PrInformation prInformation = new PrInformation();
						prInformation.setPr(prInfo2.getPr());
						prInformation.setSubjectID(subjectID);
						prInformation.setSubjectName(subjectName);
						prInformations.add(prInformation);
					}
				}

			}
		}

		return prInformations;
	}

	private void getListTime(String time) {

		List<String> times = new ArrayList<String>();
		// Offsets run from -5 to 0, so index 0 is five months back and index 5 is the current
		// month.
		String t2 = CoreTimeUtil.getCurrentYearMonth(time, -5);
		String t3 = CoreTimeUtil.getCurrentYearMonth(time, -4);
		String t4 = CoreTimeUtil.getCurrentYearMonth(time, -3);
		String t5 = CoreTimeUtil.getCurrentYearMonth(time, -2);
		String t6 = CoreTimeUtil.getCurrentYearMonth(time, -1);
		String t7 = CoreTimeUtil.getCurrentYearMonth(time, 0);

		times.add(t2);
		times.add(t3);
		times.add(t4);
		times.add(t5);
		times.add(t6);
		times.add(t7);

		int size = times.size();

		rb_pageStr = new String[size];

		for (int i = 0; i < rb_pageStr.length; i++) {
			String subTime = subTime(times.get(i));
			rb_pageStr[i] = subTime + "月";
		}

	}

	private String subTime(String time) {
		// Takes characters 4 and 5 of the year-month string and drops a leading zero; for example
		// "201603" gives "03", then "3". A string shorter than six characters throws.
		String substring = time.substring(4, 6);
		if (substring.startsWith("0")) {
			substring = substring.substring(1, 2);
		}
		return substring;
	}

	private void subLastString() {
		for (int i = 0; i < rb_pageStr.length; i++) {
			if (rb_pageStr[i].endsWith("月")) {
				rb_pageStr[i] = rb_pageStr[i].replace("月", "");
			}
		}
	}

}
