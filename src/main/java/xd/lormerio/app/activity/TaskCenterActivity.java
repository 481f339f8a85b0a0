/*
 * Lets a student pick one of three task time ranges and shows the subjects offered for task
 * filtering. onCreate builds the per-student preference key first, then binds views, restores the
 * saved range and fills the subject list. The saved range is an integer 1, 2 or 3 stored under
 * that key. Loading it marks one check image, and each row click writes the new value and moves
 * the mark, so the stored value and the visible mark change together.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lormerio.core.library.util.CoreSPUtil;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.TaskSubjectAdapter;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.utils.ScrollViewAndListView;
import xd.lormerio.app.utils.SubjectList;

/**
 * 筛选条件任务类型
 */
public class TaskCenterActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout RL_taskcenter_oneweek;
	private RelativeLayout RL_taskcenter_onemonth;
	private RelativeLayout RL_taskcenter_3month;
	private ListView LV_taskcenter_subject;

	private ScrollView SV_taskcenter;
	private ImageView IV_one_week;
	private ImageView IV_one_month;
	private ImageView IV_three_month;
	/**
	 * Range read from preferences in initView: 1 is one week, 2 one month and 3 three months, the
	 * same values held in oneWeek, oneMonth and threeMonth.
	 */
	private int time;// 设置时间
	private int studentID;
	private TaskSubjectAdapter tAdapter;
	private ArrayList<Subject> subkectList;
	private SubjectList subjectList;
	Boolean isoneWeek = true;
	Boolean isoneMonth = true;
	Boolean isthreeMonth = true;
	private int oneWeek = 1;
	private int oneMonth = 2;
	private int threeMonth = 3;
	private Context context;
	/**
	 * Preference key built per student in initSp; every read and write of the range goes through
	 * it, so each student keeps a separate choice.
	 */
	private String taskTime;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskcenter);
		context = this;
		studentID = XueApplication.studentID;
		// initSp must run before initView, which reads with taskTime, and findId must run before
		// initView and initAdapter, which use the bound views.
		initSp();
		initTitle();
		findId();
		initView();
		initAdapter();
	}

	private void initAdapter()
	{
		subjectList = new SubjectList(context);
		subkectList = subjectList.getSubkectList();

		ArrayList<Subject> list_new = new ArrayList<Subject>();
		for (Subject sub : subkectList)
		{
			String subjectName = sub.getSubjectName();
			// Keeps only subjects whose name contains one of five subject words; a name holding
			// two of them is still added once, since the checks are joined by or.
			if (subjectName.contains("语文") || subjectName.contains("数学") || subjectName.contains("英语") || subjectName.contains("物理") || subjectName.contains("化学"))
			{
				list_new.add(sub);
			}
		}

		// With no matching subject the ListView gets no adapter and its height is left unchanged.
		if (list_new == null || list_new.isEmpty())
		{
			return;
		}
		tAdapter = new TaskSubjectAdapter(context, list_new);
		LV_taskcenter_subject.setAdapter(tAdapter);
		// 动态设置ListView的高度
		ScrollViewAndListView.setListViewHeightBasedOnChildren(LV_taskcenter_subject);
	}

	private void initSp()
	{
		// task_Time is a format pattern filled with the student id, so the keys for two different
		// students differ.
		taskTime = String.format(SPKey.task_Time, studentID);
	}

	private void findId()
	{
		RL_taskcenter_oneweek = (RelativeLayout) findViewById(R.id.RL_taskcenter_oneweek);
		RL_taskcenter_onemonth = (RelativeLayout) findViewById(R.id.RL_taskcenter_onemonth);
		RL_taskcenter_3month = (RelativeLayout) findViewById(R.id.RL_taskcenter_3month);
		LV_taskcenter_subject = (ListView) findViewById(R.id.LV_taskcenter_subject);
		SV_taskcenter = (ScrollView) findViewById(R.id.SV_taskcenter);
		// Starts the scroll view at its top.
		SV_taskcenter.smoothScrollTo(0, 0);
		IV_one_week = (ImageView) findViewById(R.id.IV_one_week);
		IV_one_month = (ImageView) findViewById(R.id.IV_one_month);
		IV_three_month = (ImageView) findViewById(R.id.IV_three_month);

		RL_taskcenter_oneweek.setOnClickListener(this);// 一周
		RL_taskcenter_onemonth.setOnClickListener(this);// 一个月
		RL_taskcenter_3month.setOnClickListener(this);// 三个月

	}

	private void initTitle()
	{
		findViews();
		title_bar_mid.setText("任务中心");
		title_bar_left.setOnClickListener(this);

	}

	private void initView()
	{
		// Any stored value other than 1, 2 or 3 matches no branch and leaves the three images as
		// the layout set them.
		time = CoreSPUtil.getInstance(context).getInteger_taskTime(taskTime);
		if (1 == time)
		{
			IV_one_week.setVisibility(View.VISIBLE);
			IV_one_month.setVisibility(View.INVISIBLE);
			IV_three_month.setVisibility(View.INVISIBLE);
		}
		else if (2 == time)
		{
			IV_one_week.setVisibility(View.INVISIBLE);
			IV_one_month.setVisibility(View.VISIBLE);
			IV_three_month.setVisibility(View.INVISIBLE);
		}
		else if (3 == time)
		{
			IV_one_week.setVisibility(View.INVISIBLE);
			IV_one_month.setVisibility(View.INVISIBLE);
			IV_three_month.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.titlebar_left:
			this.finish();
			break;
		// 一周
		case R.id.RL_taskcenter_oneweek:
			// The value is written before the marks are updated, so reopening the screen shows the
			// same choice through initView.
			CoreSPUtil.getInstance(context).putInteger(taskTime, oneWeek);
			IV_one_week.setVisibility(View.VISIBLE);
			IV_one_month.setVisibility(View.INVISIBLE);
			IV_three_month.setVisibility(View.INVISIBLE);
			break;
		// 一个月
		case R.id.RL_taskcenter_onemonth:
			CoreSPUtil.getInstance(context).putInteger(taskTime, oneMonth);
			IV_one_week.setVisibility(View.INVISIBLE);
			IV_one_month.setVisibility(View.VISIBLE);
			IV_three_month.setVisibility(View.INVISIBLE);
			break;
		// 三个月
		case R.id.RL_taskcenter_3month:
			CoreSPUtil.getInstance(context).putInteger(taskTime, threeMonth);
			IV_one_week.setVisibility(View.INVISIBLE);
			IV_one_month.setVisibility(View.INVISIBLE);
			IV_three_month.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

}
