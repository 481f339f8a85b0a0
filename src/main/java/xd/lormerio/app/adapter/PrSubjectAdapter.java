/*
 * Feeds PrInformation items to a grid. Each cell is a month_report_item layout: the MonthPRView
 * gets the subject's PR, and the TextView gets the subject name. Positions index straight into the
 * list and also serve as the item IDs.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.PrInformation;
import xd.lormerio.app.view.MonthPRView;

/**
 * 牛值各学科表格: one cell per subject, its PR as a bar and the subject name below.
 */
public class PrSubjectAdapter extends BaseAdapter {
	private List<PrInformation> prInformations;
	private LayoutInflater inflater;

	public PrSubjectAdapter(Context context, List<PrInformation> prInformations) {
		this.prInformations = prInformations;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return prInformations.size();
	}

	@Override
	public Object getItem(int position) {
		return prInformations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrInformation prInformation = prInformations.get(position);
		// convertView is never reused; every call inflates a new cell.
		View view = inflater.inflate(R.layout.month_report_item, null);
		MonthPRView pop_text = (MonthPRView) view.findViewById(R.id.sub_report_prview);
		TextView report_subject_name = (TextView) view.findViewById(R.id.report_subject_name);
		// Unlike PointAdapter, the PR is passed exactly as getPr returns it, with no CoreFloatUtil
		// conversion.
		pop_text.setFloatText(prInformation.getPr());
		// The bar's own label is set to blanks because the subject name already shows in the
		// TextView.
		pop_text.setSubjectName("  ");
		report_subject_name.setText(prInformation.getSubjectName());
		return view;
	}
}
