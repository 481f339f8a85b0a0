/*
 * Builds a panel that splits a list of per-subject PR records into a weak group (PR below 50) and
 * a strong group (50 or more), sorts each by subject ID and shows each in its own grid. An empty
 * or null list switches the ViewFlipper to its second child instead. Clicking a grid item opens
 * MonthReportActivity with that item's subject ID.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.MonthReportActivity;
import xd.lormerio.app.adapter.PrSubjectAdapter;
import xd.lormerio.app.entity.PrInformation;

public class CustomNiuLayout extends LinearLayout {
	private LayoutInflater mInflater; // LayoutInflater对象
	private View currentView; // 自定义View
	private Context mContext; // 应用上下文环境
	private NoScrollGridView good_horizont_list, bad_horizont_list;
	private View center_line;
	private LinearLayout good_points_layout,bad_points_layout;
	private ViewFlipper niu_layout_viewFlipper ;
	
	

	public CustomNiuLayout(Context context) {
		super(context);
		this.mContext = context;
		// 通过LayoutInflater加载布局文件
		mInflater = LayoutInflater.from(mContext);
		currentView = mInflater.inflate(R.layout.custom_niu_layout, this);
		
		findWeigets();
	
	}

	private void findWeigets() {
		good_horizont_list = (NoScrollGridView) currentView
				.findViewById(R.id.good_horizont_list);
		bad_horizont_list = (NoScrollGridView) currentView
				.findViewById(R.id.bad_horizont_list);
		center_line = currentView.findViewById(R.id.center_line);
		good_points_layout = (LinearLayout) findViewById(R.id.good_points_layout);
		bad_points_layout = (LinearLayout) findViewById(R.id.bad_points_layout);
		
		niu_layout_viewFlipper = (ViewFlipper) findViewById(R.id.niu_layout_viewFlipper);
	}

	public void setOutLinePrListView(ViewPager viewPager,
			List<PrInformation> prInformations) {
		if (prInformations == null || prInformations.isEmpty()) {
			// Child index 1 of the flipper is shown when there is no data; the grids are left as
			// they are.
			niu_layout_viewFlipper.setDisplayedChild(1);
		} else {
			final List<PrInformation> badList = getBadList(prInformations);
			final List<PrInformation> goodList = getGoodList(prInformations);
			//排序 
			prInformationSort(badList);
			prInformationSort(goodList);
			
			// The center line is shown only when both groups have entries.
			if (badList != null && !badList.isEmpty() && goodList != null && !goodList.isEmpty()) {
				center_line.setVisibility(VISIBLE);
			}
			
			if (badList != null && !badList.isEmpty()) {
				bad_points_layout.setVisibility(View.VISIBLE);
				PrSubjectAdapter monthReportAdapter = new PrSubjectAdapter(
						mContext, badList);
				bad_horizont_list.setAdapter(monthReportAdapter);
				 GridOnItemClickListener(bad_horizont_list,badList);
			}
			if (goodList != null && !goodList.isEmpty()) {
				good_points_layout.setVisibility(View.VISIBLE);
				PrSubjectAdapter monthReportAdapter = new PrSubjectAdapter(
						mContext, goodList);
				good_horizont_list.setAdapter(monthReportAdapter);
				GridOnItemClickListener(good_horizont_list,goodList);
			}
		}
	}
	//排序
	private void prInformationSort(List<PrInformation> badList){
		// Ascending by subject ID: IDs 3, 1, 2 become 1, 2, 3; equal IDs compare as 0 and keep
		// their relative order, since Collections.sort is stable.
		Collections.sort(badList, new Comparator<PrInformation>() {
		public int compare(PrInformation arg0, PrInformation arg1) {
			int subjectID1 = arg0.getSubjectID();
			int subjectID2 = arg1.getSubjectID();
			int sort = 0;
			if (subjectID2<subjectID1) {
				sort = 1;
			} else if (subjectID2==subjectID1) {
				sort = 0;
			} else {
				sort = -1;
			}
			return sort;
		}
	});
	}
	
	/***
	 * 点击事件
	 * @param gridView
	 * @param prInformations
	 */
	private void GridOnItemClickListener(NoScrollGridView gridView,final List<PrInformation> prInformations){
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, MonthReportActivity.class);
				intent.putExtra("subjectId", prInformations.get(position).getSubjectID());	
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MonthReportActivity in the task and
				// finishes the activities above it instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});
	}
	
	// 去薄弱
	private List<PrInformation> getBadList(List<PrInformation> prInformations) {
		List<PrInformation> badList = new ArrayList<PrInformation>();
		for (int i = 0; i < prInformations.size(); i++) {
			PrInformation prInformation = prInformations.get(i);
			// The cut-off is strict: PR 49 goes here, PR 50 goes to the strong group.
			if (prInformation.getPr() < 50) {
				badList.add(prInformation);
			}
		}
		return badList;
	}

	// 去优异
	private List<PrInformation> getGoodList(List<PrInformation> prInformations) {
		List<PrInformation> badList = new ArrayList<PrInformation>();
		for (int i = 0; i < prInformations.size(); i++) {
			PrInformation prInformation = prInformations.get(i);
			if (prInformation.getPr() >= 50) {
				badList.add(prInformation);
			}
		}
		return badList;
	}
}
