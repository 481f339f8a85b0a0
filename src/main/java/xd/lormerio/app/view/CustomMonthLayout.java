/*
 * Builds a month report panel with six month-bar slots, a top area and two horizontal lists of
 * weak and strong outline items. setSubjectPrListView pads a subject's PR list with placeholder
 * months for any of the last six months it lacks, sorts it by year and month, and writes each
 * value and month label into the six slots. setPr_layoutShow takes a PR list and, 500 ms later,
 * resizes each bar in proportion to its PR. setOutLinePrListView fills the two outline lists and
 * makes a click on an item send a paper-creation request for that outline through CreatePaperTask.
 */
package xd.lormerio.app.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormerio.core.library.util.ApplicationUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.MonthReportAdapter;
import xd.lormerio.app.core.entity.OutlinePRInfo;
import xd.lormerio.app.core.entity.PrInfo;
import xd.lormerio.app.core.entity.SubjectPR;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.utils.LG;

public class CustomMonthLayout extends LinearLayout {

	private LayoutInflater mInflater; // LayoutInflater对象
	private View currentView; // 自定义View
	private Context mContext; // 应用上下文环境

	private LinearLayout top_layout,pr_layout;
	private RelativeLayout one_month_layout,two_month_layout,three_month_layout,four_month_layout,five_month_layout,six_month_layout;
	private RelativeLayout one_month_layout_nei,two_month_layout_nei,three_month_layout_nei,
	four_month_layout_nei,five_month_layout_nei,six_month_layout_nei;
	/**
	 * Index i in this list and in relativeLayoutNeis, textViews and bottomTexts refers to the same
	 * month slot, 0 to 5; the runnable and setSubjectPrListView both rely on the order set in
	 * findWeigets.
	 */
	private ArrayList<RelativeLayout> relativeLayouts;
	private ArrayList<RelativeLayout> relativeLayoutNeis;
	private TextView one_month_text,two_month_text,three_month_text,four_month_text,five_month_text
	,six_month_text,one_month_text_buttom,two_month_text_buttom,three_month_text_buttom,four_month_text_buttom,
	five_month_text_buttom,six_month_text_buttom;
	private ArrayList<TextView> textViews;
	private ArrayList<TextView> bottomTexts;
	private XueHorizontalListview good_horizont_list,bad_horizont_list;
	/**
	 * Both are fixed once in the constructor: zhuWidth is the pixel width given to every bar,
	 * viewHeight the basis for the top area and the outline list heights.
	 */
	private int zhuWidth,viewHeight;
	private LinearLayout good_points_layout;
	private RelativeLayout bad_points_layout;
	public CustomMonthLayout(Context context) {
		super(context);
		this.mContext = context;
		// 通过LayoutInflater加载布局文件
		mInflater = LayoutInflater.from(mContext);
		currentView = mInflater.inflate(R.layout.custom_month_layout, this);
		// The context is cast to Activity, so constructing this view with any other Context throws
		// ClassCastException. The bar width is the first value from getScreenWH divided by 12,
		// e.g. 1080 / 12 = 90 pixels.
		zhuWidth = ApplicationUtil.getScreenWH((Activity) mContext)[0]/12;
		viewHeight = ApplicationUtil.getScreenWH((Activity) mContext)[1];
		// findWeigets must run before setTopLayout, which reads top_layout and would hit a null
		// field otherwise.
		findWeigets();
		setTopLayout();
	}
	private void setTopLayout(){
		ViewGroup.LayoutParams layoutParams = top_layout.getLayoutParams();
		// Integer division runs before the multiply, so a height of 1925 gives 1925 / 10 = 192,
		// then 192 * 4 = 768 pixels.
		layoutParams.height = viewHeight/10 * 4;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		top_layout.setLayoutParams(layoutParams);
	}

	private void findWeigets() {
		top_layout = (LinearLayout) findViewById(R.id.top_layout);
		pr_layout = (LinearLayout) findViewById(R.id.pr_layout);
		
		one_month_layout = (RelativeLayout) currentView.findViewById(R.id.one_month_layout);
		two_month_layout = (RelativeLayout) currentView.findViewById(R.id.two_month_layout);
		three_month_layout = (RelativeLayout) currentView.findViewById(R.id.three_month_layout);
		four_month_layout = (RelativeLayout) currentView.findViewById(R.id.four_month_layout);
		five_month_layout = (RelativeLayout) currentView.findViewById(R.id.five_month_layout);
		six_month_layout = (RelativeLayout) currentView.findViewById(R.id.six_month_layout);
		relativeLayouts = new ArrayList<RelativeLayout>();
		relativeLayouts.add(one_month_layout);
		relativeLayouts.add(two_month_layout);
		relativeLayouts.add(three_month_layout);
		relativeLayouts.add(four_month_layout);
		relativeLayouts.add(five_month_layout);
		relativeLayouts.add(six_month_layout);
		
		one_month_layout_nei = (RelativeLayout) findViewById(R.id.one_month_layout_nei);
		two_month_layout_nei = (RelativeLayout) findViewById(R.id.two_month_layout_nei);
		three_month_layout_nei = (RelativeLayout) findViewById(R.id.three_month_layout_nei);
		four_month_layout_nei = (RelativeLayout) findViewById(R.id.four_month_layout_nei);
		five_month_layout_nei = (RelativeLayout) findViewById(R.id.five_month_layout_nei);
		six_month_layout_nei = (RelativeLayout) findViewById(R.id.six_month_layout_nei);
		relativeLayoutNeis = new ArrayList<RelativeLayout>();
		relativeLayoutNeis.add(one_month_layout_nei);
		relativeLayoutNeis.add(two_month_layout_nei);
		relativeLayoutNeis.add(three_month_layout_nei);
		relativeLayoutNeis.add(four_month_layout_nei);
		relativeLayoutNeis.add(five_month_layout_nei);
		relativeLayoutNeis.add(six_month_layout_nei);
		
		one_month_text = (TextView) currentView.findViewById(R.id.one_month_text);
		two_month_text = (TextView) currentView.findViewById(R.id.two_month_text);
		three_month_text = (TextView) currentView.findViewById(R.id.three_month_text);
		four_month_text = (TextView) currentView.findViewById(R.id.four_month_text);
		five_month_text = (TextView) currentView.findViewById(R.id.five_month_text);
		six_month_text = (TextView) currentView.findViewById(R.id.six_month_text);
		textViews = new ArrayList<TextView>();
		textViews.add(one_month_text);
		textViews.add(two_month_text);
		textViews.add(three_month_text);
		textViews.add(four_month_text);
		textViews.add(five_month_text);
		textViews.add(six_month_text);
		
		one_month_text_buttom = (TextView) currentView.findViewById(R.id.one_month_text_buttom);
		two_month_text_buttom = (TextView) currentView.findViewById(R.id.two_month_text_buttom);
		three_month_text_buttom = (TextView) currentView.findViewById(R.id.three_month_text_buttom);
		four_month_text_buttom = (TextView) currentView.findViewById(R.id.four_month_text_buttom);
		five_month_text_buttom = (TextView) currentView.findViewById(R.id.five_month_text_buttom);
		six_month_text_buttom = (TextView) currentView.findViewById(R.id.six_month_text_buttom);
		bottomTexts = new ArrayList<TextView>();
		bottomTexts.add(one_month_text_buttom);
		bottomTexts.add(two_month_text_buttom);
		bottomTexts.add(three_month_text_buttom);
		bottomTexts.add(four_month_text_buttom);
		bottomTexts.add(five_month_text_buttom);
		bottomTexts.add(six_month_text_buttom);
		
		good_horizont_list = (XueHorizontalListview) currentView.findViewById(R.id.good_horizont_list);
		bad_horizont_list = (XueHorizontalListview) currentView.findViewById(R.id.bad_horizont_list);
		
		good_points_layout = (LinearLayout) findViewById(R.id.good_points_layout);
		bad_points_layout = (RelativeLayout) findViewById(R.id.bad_points_layout);
	}
	
	protected Animation setAnimScale(int timeBi){
		// Type 1 is Animation.RELATIVE_TO_SELF, so the pivot is the view's bottom-left corner; the
		// view grows upward from 1% of its height to full height while its width is unchanged.
		ScaleAnimation animationScale = new ScaleAnimation(1.0f, 1.0f, 0.01f, 1.0f, 1, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		// Duration is timeBi * 10 milliseconds, e.g. timeBi 50 gives 500 ms.
		animationScale.setDuration(timeBi*10);
		animationScale.setRepeatMode(ScaleAnimation.INFINITE);
		return animationScale;
	}
	
	private Animation setTranslate(int timeBi) {  
         // All four values are relative to the view's own size: x stays at one width, y moves from
         // one height down to 1%, so the view slides upward. Duration is timeBi * 100 ms.
         TranslateAnimation translateAnimation = new TranslateAnimation(1, 1.0f, 1, 1.0f,1, 1f,1, 0.01f); 
         translateAnimation.setDuration(timeBi*100);  
         return translateAnimation;  
    }  
	
	/**
	 * Held for the runnable; it is a new list, so adding or removing entries in the caller's list
	 * after the call does not change what gets drawn.
	 */
	private List<PrInfo> currentPrInfo;
	public void setPr_layoutShow(List<PrInfo> prInfos){
		currentPrInfo = new ArrayList<PrInfo>();
		currentPrInfo.addAll(prInfos);
		Handler handler = new Handler();
		// The Handler binds to the calling thread's Looper, so setPr_layoutShow must be called on
		// a thread with one, normally the UI thread.
		handler.postDelayed(runnable, 500);
	}
	
	/***
	 * 按PR值设置各月柱子高度
	 */
	Runnable runnable=new Runnable() {
			@Override
				public void run() {
					pr_layout.setVisibility(View.VISIBLE);
					// getHeight returns 0 until the view has been laid out, and a zero height here
					// would give every bar zero height.
					int pr_layout_height = pr_layout.getHeight();
					// At most six entries are drawn, one per slot; a shorter list leaves the
					// remaining bars unchanged.
					for (int i=0;i<currentPrInfo.size()&&i<6;i++) {
						RelativeLayout relativePr = relativeLayouts.get(i);
						RelativeLayout relativeLayoutNei = relativeLayoutNeis.get(i);
						if (currentPrInfo.get(i)!=null && currentPrInfo!=null && currentPrInfo.get(i)!=null) {
							PrInfo prInfo = currentPrInfo.get(i);
							float f =prInfo.getPr()/100;
							// Multiplying before dividing keeps precision: PR 75 in a 400-pixel
							// area gives 75 * 400 / 100 = 300 pixels, where 75 / 100 * 400 would
							// truncate to 0.
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(zhuWidth, prInfo.getPr() * pr_layout_height/100);
							layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							// addView throws if the child already has a parent, so the bar is
							// detached from this container before being added again with the new
							// size.
							relativeLayoutNei.removeView(relativePr);
							relativeLayoutNei.addView(relativePr, layoutParams);
							if (prInfo.getPr()>=0) {
							}
						}
					}
				}
			};
	/***
	 * 填补移除的数据
	 * @param prInfos
	 * @param createTime
	 */
	private void fillData(List<PrInfo> prInfos,String createTime){
		// Each of the six target months is matched by building a "yyyyMM" key from every PrInfo; a
		// month with no match is appended to prInfos itself, so the caller's list grows.
		List<String> times = getListTime(createTime);
		for (String string : times) {
			boolean has = false;
			for (PrInfo p : prInfos) {
				// Months below 10 are zero-padded so keys line up, e.g. year 2017 and month 3 give
				// "201703", month 12 gives "201712".
				String pTime = p.getYear()+""+(p.getMonth()>9?p.getMonth():"0"+p.getMonth());
				if (string.equals(pTime)) {
					has = true;
				}
			}
			if (!has) {
				PrInfo info = new PrInfo();
				// PR -1 marks a padded month; setSubjectPrListView shows no number for it because
				// it is not above 0.
				info.setPr(-1);
				// Parsing requires each string from getListTime to have the year in its first four
				// characters and the month in the next two, e.g. "201703" gives year 2017 and
				// month 3.
				info.setYear(Integer.parseInt(string.substring(0, 4)));
				String month = string.substring(4, 6);
				if (month.startsWith("0")) {
					month = month.substring(1, 2);
				}
				info.setMonth(Integer.parseInt(month));
				prInfos.add(info);
			}
		}
	}
	/***
	 * 最近六个月月份
	 * @return
	 */
	private List<String> getListTime(String time){
		List<String> times = new ArrayList<String>();
		// Offsets 0 to -5 yield the month of time and the five months before it, most recent
		// first.
		String t1 = CoreTimeUtil.getCurrentYearMonth(time, 0);
		String t2 = CoreTimeUtil.getCurrentYearMonth(time, -1);
		String t3 = CoreTimeUtil.getCurrentYearMonth(time, -2);
		String t4 = CoreTimeUtil.getCurrentYearMonth(time, -3);
		String t5 = CoreTimeUtil.getCurrentYearMonth(time, -4);
		String t6 = CoreTimeUtil.getCurrentYearMonth(time, -5);
		times.add(t1);times.add(t2);times.add(t3);times.add(t4);times.add(t5);times.add(t6);
		return times;
	}
	
	/***
	 * 设置月得分布
	 */
	public void setSubjectPrListView(final SubjectPR subjectPr,String createTime) {
		if (subjectPr!=null) {
			List<PrInfo> prInfos = subjectPr.getPrInfo();
			if (prInfos!=null&&prInfos.size()>0) {
				// Padding happens only when the subject already has at least one PR entry; a null
				// or empty list leaves all six slots untouched.
				fillData(prInfos, createTime);
				Collections.sort(prInfos, new Comparator<PrInfo>() {
					@Override
					public int compare(PrInfo lhs, PrInfo rhs) {
						// Each entry becomes a "yyyy-MM-01 00:00:00" string so
						// CoreTimeUtil.compareTime can order them by year and month.
						String ym1 = lhs.getYear()+"-"+(lhs.getMonth()>9?lhs.getMonth():"0"+lhs.getMonth())+"-01 00:00:00";
						String ym2 = rhs.getYear()+"-"+(rhs.getMonth()>9?rhs.getMonth():"0"+rhs.getMonth())+"-01 00:00:00";
						int compareTime = CoreTimeUtil.compareTime(ym1, ym2);
						return compareTime;
					}
				});
				
				// After sorting, entry i fills slot i; entries past the sixth are ignored.
				for (int i=0;i<prInfos.size()&&i<6;i++) {
					PrInfo prInfo = prInfos.get(i);
					TextView monthTextView = textViews.get(i);
					TextView bottomText = bottomTexts.get(i);
					if (prInfo!=null) {
						//大于50就变色
						if (prInfo.getPr()>50) {
							monthTextView.setTextColor(mContext.getResources().getColor(R.color.text_selected));
						} else {
							monthTextView.setTextColor(mContext.getResources().getColor(R.color.pr_line_text_color));
						}
						//不大于0时不显示数值
						if (prInfo.getPr()<=0) {
							monthTextView.setText("");
						} else {
							monthTextView.setText(prInfo.getPr()+"");
						}
						bottomText.setText(prInfo.getMonth()+"月");
					}
				}
			}
		}
	}
	
	/***
	 * 设置薄弱知识点
	 * @param subjectPr
	 */
	public void setOutLinePrListView(final SubjectPR subjectPr, ViewPager viewPager) {
		// subjectPr is dereferenced without a null check, so callers must pass a non-null object.
		final List<OutlinePRInfo> badOutlines = subjectPr.getBadOutlines();
		if (badOutlines!=null&&badOutlines.size()>0) {
			android.view.ViewGroup.LayoutParams layoutParams = bad_points_layout.getLayoutParams();
			// Each list area is a quarter of viewHeight plus 30 pixels, e.g. 1920 / 4 + 30 = 510.
			layoutParams.height = viewHeight/4+30;
			bad_points_layout.setLayoutParams(layoutParams);
			bad_points_layout.setVisibility(View.VISIBLE);
			final MonthReportAdapter monthReportAdapter = new MonthReportAdapter(mContext, badOutlines);
			bad_horizont_list.setViewPager(viewPager);
			bad_horizont_list.setAdapter(monthReportAdapter);
		}
		final List<OutlinePRInfo> goodOutlines = subjectPr.getGoodOutlines();
		if (goodOutlines!=null&&goodOutlines.size()>0) {
			android.view.ViewGroup.LayoutParams layoutParams = good_points_layout.getLayoutParams();
			layoutParams.height = viewHeight/4+30;
			good_points_layout.setLayoutParams(layoutParams);
			good_points_layout.setVisibility(View.VISIBLE);
			MonthReportAdapter monthReportAdapter = new MonthReportAdapter(mContext, goodOutlines);
			good_horizont_list.setViewPager(viewPager);
			good_horizont_list.setAdapter(monthReportAdapter);
		}
		
		// Both listeners are attached even when a list was not filled; the guard inside each
		// returns early for a null or empty list.
		bad_horizont_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (badOutlines == null || badOutlines.isEmpty())
					return;
					// position indexes the same list the adapter was built from, so the click maps
					// to the outline shown at that place.
					OutlinePRInfo outlinePRInfo = badOutlines.get(position);
					pointCreatePaper(outlinePRInfo,subjectPr.getSubjectID());
			}
		});
		good_horizont_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (goodOutlines == null || goodOutlines.isEmpty())
					return;
					OutlinePRInfo outlinePRInfo = goodOutlines.get(position);
					pointCreatePaper(outlinePRInfo,subjectPr.getSubjectID());
			}
		});
	}
	/***
	 * 知识点出卷
	 * @param outlinePRInfo
	 * @param subjectid
	 */
	private void pointCreatePaper(OutlinePRInfo outlinePRInfo,int subjectid) {
		int outlineID = outlinePRInfo.getOutlineID();
		// The request asks for 5 questions with used percent 0 and template IDs "1,2,3", for the
		// grade stored in XueApplication.gradeID.
		new CreatePaperTask(mContext, null, 1).startTask(XueApplication.gradeID,
				getLoadAllPaperParams(subjectid+"", outlineID+"", 5, 0f, "1,2,3"));
		
	}
	/**
	 * 设置请求参数
	 */
	// 出卷 选择的参数
	private String UsedPercent = "0";// 不允许重复的试题
	private String QuestionTypes = "";
	private int ExamType = 0;
	private int ExamPaperID = 0;
	private String MinPr = "0.0";
	private String MaxPr = "1.0";
	public String OutlineIDs = "";
	private JSONObject getLoadAllPaperParams(String temp_subject,
			String temp_outline, int Count, Float questionPercent,
			String TempleIDs) {
		// Builds the request body: subject and outline come from the caller, the question-type and
		// PR-range values from the fields above, and the token from XueApplication.
		JSONObject j = new JSONObject();
		try {
			j.put("SubjectID", temp_subject);
			j.put("OutlineIDs", temp_outline);
			j.put("QuestionTypes", QuestionTypes);
			j.put("PointIDs", "");
			j.put("TemplateIDs", TempleIDs);
			j.put("UsedPercent", questionPercent);
			j.put("ExamType", ExamType);
			j.put("ExamPaperID", 0);
			// 创建自由卷的时候，试卷名为空
			j.put("PaperName", "");
			j.put("Count", Count);
			j.put("Description", "");
			j.put("MinPr", MinPr);
			j.put("MaxPr", MaxPr);
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 日志中不输出accessToken
		try {
			// The log gets a copy parsed from j's text, so removing the token there leaves it in
			// the request that is returned.
			JSONObject logged = new JSONObject(j.toString());
			logged.remove("accessToken");
			LG.log("XD", logged.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}
	
}
