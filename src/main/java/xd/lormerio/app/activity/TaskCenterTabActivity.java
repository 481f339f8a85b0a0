/*
 * Hosts four task tabs in one container, each backed by a fragment that is created on its first
 * selection and afterwards only shown and refreshed. onCreate recovers any fragments the manager
 * restored by tag, binds the icons, then simulates a tap on the training tab so it is selected
 * first. Every tab tap runs one transaction: all icons reset to their normal image, all existing
 * fragments are hidden, and the chosen one is added or shown, so one fragment is visible.
 * itemIndex records the current tab for onActivityResult.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import xd.lormerio.app.R;
import xd.lormerio.app.fragment.TaskHomeWorkFragment;
import xd.lormerio.app.fragment.TaskNoticeFragment;
import xd.lormerio.app.fragment.TaskResommendFragment;
import xd.lormerio.app.fragment.TaskUnTraningFragment;
import xd.lormerio.app.view.MiaoWuTextView;

public class TaskCenterTabActivity extends FragmentActivity implements View.OnClickListener
{
	private Context mContext;
	private ImageView home_image;// 作业
	private ImageView recommend_image;// 推荐练习
	private ImageView notification_image;// 通知
	private ImageView training_image;// 猜你要练
	private MiaoWuTextView titlebar_mid;
	private ImageButton titlebar_right;
	private ImageButton titlebar_left;
	private FragmentManager fManager;

	private TaskHomeWorkFragment taskHomeWorkFragment;//作业
	private TaskResommendFragment taskResommendFragment;//推荐练习
	private TaskNoticeFragment taskNoticeFragment;//公告通知
	private TaskUnTraningFragment taskUnTraningFragment;//猜你要练
	
	/**
	 * 1 is training, 2 homework, 3 recommend and 4 notice, as set in onClick.
	 */
	private int itemIndex = 1;//当前选中的标签

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskcenter_tab);
		mContext = this;
		fManager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragments it had.
		taskUnTraningFragment = (TaskUnTraningFragment) fManager.findFragmentByTag("training");
		// Each tag must equal the one passed to transaction.add in onClick; a null result here
		// makes the first tap on that tab create a new fragment.
		taskHomeWorkFragment = (TaskHomeWorkFragment) fManager.findFragmentByTag("homework");
		taskResommendFragment = (TaskResommendFragment) fManager.findFragmentByTag("recommend");
		taskNoticeFragment = (TaskNoticeFragment) fManager.findFragmentByTag("notice");
		findWedgets();
		setClickListener();
		// Goes through onClick, so the training fragment is added, or shown and refreshed if
		// restored, by the same path as a user tap; setClickListener must run first or the
		// simulated tap has no listener to reach.
		training_image.performClick();//模拟一次点击
	}

	// 找到所有控件
	private void findWedgets()
	{
		home_image = (ImageView) findViewById(R.id.home_image);
		recommend_image = (ImageView) findViewById(R.id.recommend_image);
		notification_image = (ImageView) findViewById(R.id.notification_image);
		training_image = (ImageView) findViewById(R.id.training_image);
		titlebar_mid = (MiaoWuTextView) findViewById(R.id.titlebar_mid);
		titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
		titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		titlebar_mid.setText("任务中心");
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setBackgroundResource(R.drawable.btn_banzi_bg);
	}

	// 点击事件并进行跳转
	private void setClickListener()
	{

		home_image.setOnClickListener(this);
		recommend_image.setOnClickListener(this);
		notification_image.setOnClickListener(this);
		training_image.setOnClickListener(this);
		//筛选选项
		titlebar_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, TaskCenterActivity.class);
				startActivity(intent);
			}
		});
		titlebar_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	// 切换标签页
	@Override
	public void onClick(View v)
	{
		FragmentTransaction transaction = fManager.beginTransaction();
		clearChioce();
		// Hiding every fragment before the switch still leaves the selected one visible, because
		// its show is applied after the hide in the same transaction.
		hideFragments(transaction);
		switch (v.getId())
		{
		// 点击训练图片
		case R.id.training_image:
			itemIndex = 1;
			training_image.setBackgroundResource(R.drawable.tab__exercise_s);
			// New fragments are added under the tag that onCreate looks up; existing ones are
			// shown and their load method is called to refresh them.
			if (taskUnTraningFragment == null)
			{
				taskUnTraningFragment = new TaskUnTraningFragment();
				transaction.add(R.id.content_frame, taskUnTraningFragment, "training");
			}
			else
			{
				transaction.show(taskUnTraningFragment);
				taskUnTraningFragment.getLocalUnComplete();
			}
			break;
		case R.id.home_image:
			itemIndex = 2;
			home_image.setBackgroundResource(R.drawable.tab_homework_s);
			if (taskHomeWorkFragment == null)
			{
				taskHomeWorkFragment = new TaskHomeWorkFragment();
				transaction.add(R.id.content_frame, taskHomeWorkFragment, "homework");
			}
			else
			{
				transaction.show(taskHomeWorkFragment);
				taskHomeWorkFragment.getDataAsynTask();
			}
			break;
		case R.id.recommend_image:
			itemIndex = 3;
			recommend_image.setBackgroundResource(R.drawable.tab_recommend_s);
			if (taskResommendFragment == null)
			{
				taskResommendFragment = new TaskResommendFragment();
				transaction.add(R.id.content_frame, taskResommendFragment, "recommend");
			}
			else
			{
				transaction.show(taskResommendFragment);
				taskResommendFragment.getDataAsynTask();
			}
			break;
		case R.id.notification_image:
			itemIndex = 4;
			notification_image.setBackgroundResource(R.drawable.tab_notice_s);
			if (taskNoticeFragment == null)
			{
				taskNoticeFragment = new TaskNoticeFragment();
				transaction.add(R.id.content_frame, taskNoticeFragment, "notice");
			}
			else
			{
				transaction.show(taskNoticeFragment);
				taskNoticeFragment.getDataAsynTask();
			}
			break;
		}
		// A single commit applies the hide, add and show steps together.
		transaction.commit();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		super.onActivityResult(arg0, arg1, arg2);
		// itemIndex becomes 3 only after the recommend case has run, which sets
		// taskResommendFragment, so it is non-null here.
		if(itemIndex == 3)
		{
			taskResommendFragment.getDataAsynTask();
		}
	}

	/**
	 * Hides only fragments that exist; tabs not yet opened still have null fields.
	 */
	private void hideFragments(FragmentTransaction transaction)
	{
		if (taskHomeWorkFragment != null)
			transaction.hide(taskHomeWorkFragment);
		if (taskResommendFragment != null)
			transaction.hide(taskResommendFragment);
		if (taskNoticeFragment != null)
			transaction.hide(taskNoticeFragment);
		if(taskUnTraningFragment != null)
			transaction.hide(taskUnTraningFragment);
	}

	/**
	 * Resets all four icons to their unselected image; onClick then sets the chosen tab's selected
	 * image.
	 */
	public void clearChioce()
	{
		home_image.setBackgroundResource(R.drawable.tab_homework_n);
		recommend_image.setBackgroundResource(R.drawable.tab_recommend_n);
		notification_image.setBackgroundResource(R.drawable.tab_notice_n);
		training_image.setBackgroundResource(R.drawable.tab__exercise_n);
	}
}
