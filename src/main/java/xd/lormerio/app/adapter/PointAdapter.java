/*
 * Feeds OutLinePrepr items to a list view. Each cell is a month_report_item layout whose
 * MonthPRView shows the item's current PR as a whole number, and whose TextView shows the outline
 * name. getItem returns the list entry at that index, and getItemId returns the position itself.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormerio.core.library.util.CoreFloatUtil;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.OutLinePrepr;
import xd.lormerio.app.view.MonthPRView;

/**
 * 学习报告的知识点列表: one column per knowledge point, its PR as a bar and its name below.
 */
public class PointAdapter extends BaseAdapter {
	private List<OutLinePrepr> pointList;
	private LayoutInflater inflater;

	public PointAdapter(Context context, List<OutLinePrepr> pointList) {
		this.pointList = pointList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pointList.size();
	}

	@Override
	public Object getItem(int position) {
		return pointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OutLinePrepr outLinePrepr = pointList.get(position);
		// convertView is ignored, so every call inflates a new cell.
		View view = inflater.inflate(R.layout.month_report_item, null);
		MonthPRView pop_text = (MonthPRView) view.findViewById(R.id.sub_report_prview);
		TextView report_subject_name = (TextView) view.findViewById(R.id.report_subject_name);
		// The PR passes through a float before CoreFloatUtil.floatToInt produces the whole number
		// that the bar shows.
		pop_text.setFloatText(CoreFloatUtil.floatToInt((float) outLinePrepr.getCurrentPr()));
		pop_text.setSubjectName("  ");
		report_subject_name.setText(outLinePrepr.getOutlineName());
		return view;
	}
}
