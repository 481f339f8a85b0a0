/*
 * Shows an assessment report as a row of per-subject bar pairs over a chart view, and lets the
 * user tap a subject to open its outline. onCreate reads the subject list from the intent extras
 * and adds a ChartLineView that fills layout_all. It then inflates one bar item per subject into
 * the horizontal bar strip, sizing a previous-score bar and a current-score bar from the PR
 * strings. Each bar item's view id is its index, which onClick uses to look up the parallel
 * subject id and name lists, store them in XueApplication and, after a press animation, launch
 * OutLineActivity. The back button and the back key both finish with a right-close transition.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.SubjectReportItem;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.ChartLineView;

/**
 * TestReportTJTActivity
 * 
 * 测评报告展示
 */
@SuppressWarnings("deprecation")
public class TestReportTJTActivity extends Activity implements View.OnClickListener
{	
	/**
	 * Holds the inflated bar items in report order; an item's position here is also its view id
	 * and its index into str_subjectid and str_subjectname.
	 */
	private ArrayList<View> list_view = new ArrayList<View>();
	
	private Context mContext = this;
	
	public int btnback_height = 0;
	
	private LinearLayout layout_showbar;
	
	private RelativeLayout layout_all;
	
	private HorizontalScrollView scroll_reportbar;
	
	private ArrayList<SubjectReportItem> list_report_subject = new ArrayList<SubjectReportItem>();
	
	private SubjectReportItem mSubjectReportItem = new SubjectReportItem();
	
	private View view_bar_item = null;
	
	public Button _new_last = null;
	
	public Button _new_current = null;
	
	public Animation mShowAction = null;
	
	/**
	 * Filled in the same order as list_view, so this list, str_subjectname and the bar items stay
	 * parallel.
	 */
	final List<String> str_subjectid = new ArrayList<String>();
	
	final List<String> str_subjectname = new ArrayList<String>();
	
	private ImageButton btn_testrepot_back;
	
	TextView text_subjectName;
	
	Button btn_pr_last;
	
	Button btn_pr_curent;
	
	TextView text_pr_current;
	
	public int width = 0;

	public int height = 0;

	public float density = 0;

	public int densityDpi = 0;
	private GestureDetector mGestureDetector = null;
	
	private Animation animation_bar;
	
	private List<Integer> lsit_PR_avg;
	private List<Integer> list_PR_currnet;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//去掉标题栏
  	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
  	    // The call order below matters: initView sets layout_all, the back button and
  	    // list_report_subject, and the three calls after it read those fields.
  	    setContentView(R.layout.activity_test_report_tjt);
  	    //初始化数据
		initView();
		
		createChartlineView();
		
		setReportData();
		
		setListener();
	}
	
	/**	
	 * 初始化
	 * 
	 */
	public void initView()
	{
		layout_showbar = (LinearLayout)findViewById(R.id.layout_showbar);
	    layout_all = (RelativeLayout)findViewById(R.id.layout_all);
	    btn_testrepot_back = (ImageButton)findViewById(R.id.btn_testrepot_back);
		scroll_reportbar = (HorizontalScrollView)findViewById(R.id.scroll_reportbar);
		Bundle buunde_intet = getIntent().getExtras();
		if(buunde_intet != null)
		{
			
            // Leaves the list null when the extra is absent; setReportData checks for null and
            // empty before using it.
            list_report_subject = (ArrayList<SubjectReportItem>) buunde_intet.get("list_report_subject");
	
	        if(list_report_subject == null || list_report_subject.size() ==0)
	        {
	        	XueToast.showToast(mContext, "暂无测评报告数据!");
	        }
		}
		else
		{
			XueToast.showToast(mContext, "暂无测评报告数据!");	
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
	}
	
	private void createChartlineView()
	{
		ChartLineView chartLineView = new ChartLineView(this, TestReportTJTActivity.this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout_all.addView(chartLineView, layoutParams);	
	}
	
	private void setReportData()
	{
		if(list_report_subject == null || list_report_subject.size() ==0)
		{
			XueToast.showToast(mContext, "暂无测评报告数据!");
		}
		else
		{
			for (int i = 0;i < list_report_subject.size();i++)
			{
			}

			
			int size_Report = list_report_subject.size();
			
			// Builds one bar item per subject, appending it to the strip and to the parallel lists
			// in the same pass.
			for(int i = 0;i < size_Report;i++)
			{
				mShowAction = AnimationUtils.loadAnimation(this, R.anim.animation_down);
				
				view_bar_item = LayoutInflater.from(mContext).inflate(R.layout.layout_bar_item, null);
				text_subjectName = (TextView)view_bar_item.findViewById(R.id.text_subjectName);
				btn_pr_last = (Button)view_bar_item.findViewById(R.id.btn_pr_last);
				btn_pr_curent = (Button)view_bar_item.findViewById(R.id.btn_pr_curent);
				text_pr_current = (TextView)view_bar_item.findViewById(R.id.text_pr_current);
				
				_new_last = new Button(mContext);
		    	_new_current = new Button(mContext);	
				
				mSubjectReportItem = new SubjectReportItem();
				mSubjectReportItem = list_report_subject.get(i);
				str_subjectid.add(mSubjectReportItem.getSubjectID());
				str_subjectname.add(mSubjectReportItem.getSubjectName());
				// The last-score bar is zero height when both PRs are null, when either is empty,
				// or when last is "0". It is based on last alone when current is null, on current
				// alone when last is null, and otherwise on the mean of both.
				text_subjectName.setText(mSubjectReportItem.getSubjectName());
				
				//======设置高度（测评报告上次分数高度）=========
				if(mSubjectReportItem.getCurrentPr() == null && mSubjectReportItem.getLastPr() == null 
				|| "".equals(mSubjectReportItem.getCurrentPr()) || "".equals(mSubjectReportItem.getLastPr())
				|| "0".equals(mSubjectReportItem.getLastPr()))
				{
					//上次及本次分数都为空
					btn_pr_last.setHeight(0);
				}
				else if(mSubjectReportItem.getCurrentPr() == null && mSubjectReportItem.getLastPr() != null && !"".equals(mSubjectReportItem.getLastPr()))
				{
					//本次分数为空、上次分数不为空
					btn_pr_last.setHeight((int)((TestReportActivity.height_screen - 95)/100 * Float.parseFloat(mSubjectReportItem.getLastPr())/2.0F)/2);
				}
				else if(mSubjectReportItem.getCurrentPr() != null && mSubjectReportItem.getLastPr() == null && !"".equals(mSubjectReportItem.getCurrentPr()))
				{
					//本次分数不为空、上次分数为空
					btn_pr_last.setHeight((int)((TestReportActivity.height_screen - 95)/100 * Float.parseFloat(mSubjectReportItem.getCurrentPr())/2.0F)/2);
				}
				else
				{
					// With height_screen 1095, last "60" and current "80": (1095 - 95)/100 = 10,
					// and 10 * 140 / 2 = 700; cast to int and halved, that gives 350, so the last
					// bar is half the height of the two scores' mean.
					btn_pr_last.setHeight((int)((TestReportActivity.height_screen - 95)/100 * (Float.parseFloat(mSubjectReportItem.getLastPr()) + Float.parseFloat(mSubjectReportItem.getCurrentPr()))/2.0F)/2);
				}
				//======设置高度（测评报告本次分数高度）=========
				if(mSubjectReportItem.getCurrentPr() == null || "".equals(mSubjectReportItem.getCurrentPr()) || "0".equals(mSubjectReportItem.getCurrentPr()))
				{
					// A null, empty or "0" current PR shows the "no data" text and a zero-height
					// bar.
					text_pr_current.setText("暂无数据");
					btn_pr_curent.setHeight(0);
				}
				else
				{
					text_pr_current.setText(FormatUtils.parseFloatTwoFromPre(Float.parseFloat(mSubjectReportItem.getCurrentPr())));
					// With the same numbers, current "80" gives 10 * 80 / 2 = 400, so each PR
					// point is worth (height_screen - 95)/200 pixels.
					btn_pr_curent.setHeight((int)((TestReportActivity.height_screen - 95)/100 * Float.parseFloat(mSubjectReportItem.getCurrentPr())/2.0F));
				}

				
		    	_new_last = btn_pr_last;
		    	_new_current = btn_pr_curent;
		    	
		    	// measure(0, 0) passes UNSPECIFIED specs, so the heights just set can be compared
		    	// before layout; if the last bar comes out taller, the current bar switches to the
		    	// red style.
		    	_new_last.measure(0, 0);
		    	_new_current.measure(0, 0);
		    	if(_new_last.getMeasuredHeight() > _new_current.getMeasuredHeight())
		    	{
		    		btn_pr_curent.setBackgroundResource(R.drawable.bar_red_style);
		    	}
				
				list_view.add(view_bar_item);
				layout_showbar.addView(view_bar_item);
				
				// Ids and click listeners are reapplied to every item added so far on each pass,
				// so after the loop item i has id i.
				for(int y = 0; y < list_view.size(); y++)
                {
					list_view.get(y).setId(y);
					list_view.get(y).setOnClickListener(this);
                }	
			}
		}

	}
	
	public void initData()
	{
		lsit_PR_avg = new ArrayList<Integer>();
		list_PR_currnet = new ArrayList<Integer>();
		for (int i = 0; i < 100; i+=10)
		{
			lsit_PR_avg.add(i);
			list_PR_currnet.add(i-10);
		}
		
	}
	
	public void setListener()
	{
		btn_testrepot_back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				closeActivity();
			}
		});
	}

	/**	
	 * 点击事件
	 * 
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onClick(View paramView)
	{
		// The view id is the bar's index, set in setReportData, so it selects the matching
		// subject.
		XueApplication.str_currentSubjectId = str_subjectid.get(paramView.getId());//测评报告中的科目ID
		XueApplication.str_currentSubjectName = str_subjectname.get(paramView.getId());//测评报告中的科目
		animation_bar=AnimationUtils.loadAnimation(this, R.anim.bar_anim);
		paramView.startAnimation(animation_bar);
		
		animation_bar.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The values are stored again when the animation ends. The subject id must be a
				// numeric string here, because Integer.parseInt throws NumberFormatException
				// otherwise.
				XueApplication.str_currentSubjectId = str_subjectid.get(paramView.getId());//测评报告中的科目ID
				XueApplication.str_currentSubjectName = str_subjectname.get(paramView.getId());//测评报告中的科目
				//微课
				 goOutLine(Integer.parseInt(str_subjectid.get(paramView.getId())));
			}
		});
			
	}
	
	
	/**	
	 * 返回键处理
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Only the first key-down of the back key closes the screen; repeats and other keys reach
		// the same false return.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
          
			closeActivity();

			return false;
		}
		return false;
	}
	
	/**	
	 * 跳转到微课：到目录中
	 * 
	 */
	private void goOutLine(int _subjectID)
	{
		Intent intent_outline = new Intent();
		intent_outline.setClass(mContext, OutLineActivity.class).putExtra("intentSubjectId", _subjectID);
		startActivity(intent_outline);
		// This activity is finished after the outline starts, so going back from there does not
		// return to this report.
		finish();
		overridePendingTransition(R.anim.main_left_open_in,
				R.anim.main_left_open_out);//左右滑动
	}
	
	/**	
	 * 关闭界面
	 * 
	 */
	private void closeActivity()
	{
		finish();
		overridePendingTransition(R.anim.main_right_close_out,
				R.anim.main_right_close_in);//左右滑动
	}

}
