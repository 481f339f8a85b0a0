/*
 * Shows a monthly report per subject as a swipeable pager with a scrolling tab strip, one page per
 * subject. On view creation it records the current time and student id, binds the widgets, then
 * starts a subject report task. That task's success callback sorts the subjects by id and builds
 * the tab titles and one CustomMonthLayout page per subject. It then wires TabControlUtil and the
 * page listener, and fills and selects the requested subject's page. Only then is the outline task
 * fired; its result is merged into the same currentSpr list, re-sorted and redrawn, so it relies
 * on the tabs and pages already existing. Because of the shared sort, index i in currentSpr,
 * rb_pageStr and listViews always refers to the same subject.
 */
package xd.lormerio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lormerio.core.library.util.ApplicationUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.KeMuFenxiActivity;
import xd.lormerio.app.adapter.MonthViewPageAdapter;
import xd.lormerio.app.core.entity.OutlinePR;
import xd.lormerio.app.core.entity.SubjectPR;
import xd.lormerio.app.core.task.OutlinePrTask;
import xd.lormerio.app.core.task.SubjectPrTask;
import xd.lormerio.app.listener.OnOutlinePrLoadListener;
import xd.lormerio.app.listener.OnSubjectPrLoadListener;
import xd.lormerio.app.utils.PrUtil;
import xd.lormerio.app.utils.TabControlUtil;
import xd.lormerio.app.view.CustomMonthLayout;
import xd.lormerio.app.view.MiaoWuTextView;
import xd.lormerio.app.view.SyncHorizontalScrollView;

public class MonthReportFragment extends Fragment {

	private SyncHorizontalScrollView mhsv;
	private RelativeLayout rl_scroll;
	private RadioGroup tab_content;
	private ImageView cursor;

	private ViewPager vPager;

	private Context mContext;

	/**
	 * One fifth of the screen width, for example 216 px on a 1080 px wide screen; TabControlUtil
	 * uses it to size the tab cursor.
	 */
	private int cursorWidth;
	/**
	 * Read from the fragment arguments; it chooses the starting page and is forwarded to
	 * KeMuFenxiActivity.
	 */
	private int subjectId;

	/**
	 * Captured once when the view is created; the same value goes to both tasks and to every page.
	 */
	private String createTime;

	private TabControlUtil tabControlUtil;
	private String[] rb_pageStr;
	/** 当前页卡编号 */
	private int currentPosition;

	private List<View> listViews;
	private MonthViewPageAdapter monthViewPageAdapter;
	private LayoutInflater inflater;

	/**
	 * The list behind both tabs and pages, kept sorted by subject id; it is replaced when outline
	 * data is merged in.
	 */
	private List<SubjectPR> currentSpr;
	private MiaoWuTextView fenxin_tv;
	private ImageButton titlebar_left;
	private MiaoWuTextView tile_bar;

	private String toUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = getActivity();
		this.inflater = inflater;
		// getArguments() must be non-null here; if the "subjectId" key is absent, Bundle.getInt
		// returns 0.
		this.subjectId = getArguments().getInt("subjectId");
		View view = inflater.inflate(R.layout.month_activity, null);
		cursorWidth = ApplicationUtil.getScreenWH(getActivity())[0] / 5;
		getIntentData();
		findWeigets(view);
		// Runs after findWeigets so that vPager and the tab views exist by the time the task
		// callback uses them.
		getSubjectTask();
		return view;
	}

	// get weigets
	private void findWeigets(View currentView) {
		mhsv = (SyncHorizontalScrollView) currentView.findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) currentView.findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) currentView.findViewById(R.id.tab_content);
		cursor = (ImageView) currentView.findViewById(R.id.cursor);
		vPager = (ViewPager) currentView.findViewById(R.id.month_Pager);
		titlebar_left = (ImageButton) currentView.findViewById(R.id.titlebar_left);
		tile_bar = (MiaoWuTextView) currentView.findViewById(R.id.titlebar_mid);
		// This second lookup overwrites the one made from month_Pager, so the pager used
		// everywhere is month_report_Pager.
		vPager = (ViewPager) currentView.findViewById(R.id.month_report_Pager);
		fenxin_tv = (MiaoWuTextView) currentView.findViewById(R.id.fenxin_tv);
		tile_bar.setText("本月学科报告");
		titlebar_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonthReportFragment.this.getActivity().finish();
			}
		});
		initFenxi();
		fenxin_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, KeMuFenxiActivity.class);
				intent.putExtra("subjectId", subjectId);
				startActivity(intent);
			}
		});
	}

	private void initFenxi() {
		// The analysis entry is shown only for grade 11 and above; for example, grade 10 hides it.
		if(XueApplication.gradeID >= 11){
			fenxin_tv.setVisibility(View.VISIBLE);
		}else{
			fenxin_tv.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("static-access")
	private void getIntentData() {
		// No intent is read; the values come from the current time and the global student id,
		// turned into a string.
		createTime = CoreTimeUtil.getCurrentTime();
		toUser = XueApplication.studentID + "";
	}

	private void getSubjectTask() {

		new SubjectPrTask(mContext, new OnSubjectPrLoadListener() {

			@Override
			public void onSuccess(List<SubjectPR> spr) {
				// A null or empty result, like onFailure, leaves the screen with no tabs or pages.
				if (spr != null && spr.size() != 0) {
					currentSpr = spr;
					// Sorting must happen before getSubJectNameArray so that currentPosition is an
					// index into the sorted order.
					sortSubject();
					getSubJectNameArray();
					prepareViewPagerViews();
					initTabControlCenter();
					setListener();
					// Only the selected page is filled here; other pages are filled when they are
					// selected.
					setCurrentView(currentPosition);
					vPager.setCurrentItem(currentPosition);
					tabControlUtil.toCurrentPosition(currentPosition);
					// Chained here so that outline data is merged into a list that is already
					// populated and already backing the views.
					getOutLineTask();
				}
			}

			@Override
			public void onFailure(String error) {

			}

		}).start(Integer.parseInt(toUser), createTime);

	}

	private void getOutLineTask() {

		new OutlinePrTask(mContext, new OnOutlinePrLoadListener() {

			@Override
			public void onSuccess(List<OutlinePR> spr) {

				if (spr != null && spr.size() != 0) {
					PrUtil prUtil = new PrUtil();
					// Merges the outline results into the subject list; the list is then re-sorted
					// because this code cannot rely on the merged order.
					currentSpr = prUtil.parseOutlinePrToSubjectPr(currentSpr,
							spr);
					sortSubject();
					// currentPosition is not recomputed; the re-sort keeps the same subject at
					// that index, and only the visible page is refreshed.
					setCurrentView(currentPosition);
					vPager.setCurrentItem(currentPosition);
					tabControlUtil.toCurrentPosition(currentPosition);
				}

			}

			@Override
			public void onFailure(String error) {

			}

		}).start(Integer.parseInt(toUser), createTime);

	}

	/**
	 * 准备ViewPager每一页的视图
	 */
	private void prepareViewPagerViews() {
		listViews = new ArrayList<View>();
		// One page per tab title, so the pager and tab strip have the same count as currentSpr.
		for (int i = 0; i < rb_pageStr.length; i++) {
			CustomMonthLayout customMonthLayout = new CustomMonthLayout(
					getActivity());
			listViews.add(customMonthLayout);
		}

		monthViewPageAdapter = new MonthViewPageAdapter(listViews);
		vPager.setAdapter(monthViewPageAdapter);
	}

	// 初始化tab页卡以及Tab展示的内容
	private void initTabControlCenter() {

		tabControlUtil = new TabControlUtil(getActivity(), rb_pageStr, mhsv,
				rl_scroll, tab_content, cursor, vPager);

		tabControlUtil.initTabContentAndTabValue(cursorWidth);
	}

	private void setListener() {
		tabControlUtil.tabCheckedListener();
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * The position must be valid for both listViews and currentSpr; both have currentSpr's size.
	 */
	private void setCurrentView(int position) {
		if (currentSpr != null && currentSpr.size() > 0) {
			CustomMonthLayout view = (CustomMonthLayout) listViews
					.get(position);
			view.setSubjectPrListView(currentSpr.get(position), createTime);
			view.setOutLinePrListView(currentSpr.get(position), vPager);
			view.setPr_layoutShow(currentSpr.get(position).getPrInfo());
		}
	}

	private void getSubJectNameArray() {
		if (currentSpr != null && currentSpr.size() > 0) {
			rb_pageStr = new String[currentSpr.size()];
			for (int i = 0; i < currentSpr.size(); i++) {
				SubjectPR subjectPR = currentSpr.get(i);
				// If several subjects match, the last one wins; if none match, currentPosition
				// keeps its previous value.
				if (subjectId == subjectPR.getSubjectID()) {
					currentPosition = i;
				}
				String subjectName = subjectPR.getSubjectName();
				// Names longer than four characters are cut to their first four for the tab; a
				// six-character name shows four.
				if (subjectName.length() > 4) {
					subjectName = subjectName.substring(0, 4);
				}
				rb_pageStr[i] = subjectName;
			}
		}
	}

	private void sortSubject() {
		if (currentSpr != null && currentSpr.size() > 0) {
			Collections.sort(currentSpr, new Comparator<SubjectPR>() {

				@Override
				public int compare(SubjectPR one, SubjectPR two) {
					int status = 0;

					int oneid = one.getSubjectID();
					int twoid = two.getSubjectID();

					if (oneid < twoid) {
						status = -1;
					} else if (oneid == twoid) {
						status = 0;
					} else {
						status = 1;
					}
					return status;
				}
			});
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Rebinds the page on every selection, so revisiting a page redraws it from the
			// current currentSpr.
			setCurrentView(position);
			tabControlUtil.toCurrentPosition(position);
		}

	}
}
