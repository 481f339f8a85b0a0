/*
 * Builds one list row per SubjectReportItem, showing the subject name, the last and current PR
 * values, a rating badge chosen from the current PR, and a trend arrow that compares current with
 * last. getView inflates a fresh row on every call and fills it from the item at that position.
 * The item is kept in a field that every call overwrites, so it only means something within a
 * single getView call.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.SubjectReportItem;
import xd.lormerio.app.utils.FormatUtils;

public class TestReportAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Overwritten at the start of each getView call with the item being drawn. It holds no state
	 * between rows.
	 */
	private SubjectReportItem mSubjectReportItem;
	private ArrayList<SubjectReportItem> list_subjectreport = null;

	public TestReportAdapter(Context mContext, ArrayList<SubjectReportItem> list_subjectreport) {
		this.mContext = mContext;
		this.list_subjectreport = list_subjectreport;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list_subjectreport.size();
	}

	@Override
	public SubjectReportItem getItem(int position) {
		return list_subjectreport.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class TestReportHolder
	{
		TextView item_testreport_subjectname;
		TextView item_testreport_last_pr;
		TextView item_testreport_current_pr;
		ImageView item_testreport_qs;
		LinearLayout layout_item_subject;
       ImageView image_testreport_qs_pj;
       TextView item_testreport_qs_pj;   
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the recycled convertView is ignored, so every
		// view in the row is set from scratch each time.
		convertView = mInflater.inflate(R.layout.item_test_report_item, null);
		TextView item_testreport_subjectname = (TextView) convertView.findViewById(R.id.item_testreport_subjectname);
		TextView item_testreport_last_pr = (TextView) convertView.findViewById(R.id.item_testreport_last_pr);
		TextView item_testreport_current_pr = (TextView) convertView.findViewById(R.id.item_testreport_current_pr);
		ImageView item_testreport_qs = (ImageView) convertView.findViewById(R.id.item_testreport_qs);
		ImageView image_testreport_qs_pj=(ImageView) convertView.findViewById(R.id.image_testreport_qs_pj);
		TextView item_testreport_qs_pj=(TextView) convertView.findViewById(R.id.item_testreport_qs_pj);
		mSubjectReportItem = list_subjectreport.get(position);
		if (mSubjectReportItem != null) {
			item_testreport_subjectname.setText(mSubjectReportItem.getSubjectName());
			// Null, empty and "0" are shown as "0" without parsing. Any other string goes through
			// Float.parseFloat, so text that is not numeric throws NumberFormatException.
			if ("".equals(mSubjectReportItem.getLastPr()) || mSubjectReportItem.getLastPr() == null || "0".equals(mSubjectReportItem.getLastPr())) {
				item_testreport_last_pr.setText("0");
			} else {
				item_testreport_last_pr.setText(FormatUtils.parseFloatTwoFromPreZero(Float.parseFloat(mSubjectReportItem.getLastPr())));
			}
			// The badge tier comes from the current PR: 80 or more gets the top tier, 60 or more
			// the middle tier, and anything lower, missing or "0" gets the lowest tier. For
			// example, "75.5" parses to 75.5, which fails the >= 80 test and passes >= 60, so the
			// middle badge is shown.
			if (mSubjectReportItem.getCurrentPr() == null || "".equals(mSubjectReportItem.getCurrentPr()) || "0".equals(mSubjectReportItem.getCurrentPr())) {
				item_testreport_current_pr.setText("0");
				image_testreport_qs_pj.setImageResource(R.drawable.pr_badle);
				item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.jiaocha_text));
				item_testreport_qs_pj.setText("较差");
			} else {
				item_testreport_current_pr.setText(FormatUtils.parseFloatTwoFromPreZero(Float.parseFloat(mSubjectReportItem.getCurrentPr())));
				if (Float.parseFloat(mSubjectReportItem.getCurrentPr()) >= 80) {
					image_testreport_qs_pj.setImageResource(R.drawable.pr_best);
					item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.test_report_good_text_color));
					item_testreport_qs_pj.setText("优秀");
				} else if (Float.parseFloat(mSubjectReportItem.getCurrentPr()) >= 60) {
					image_testreport_qs_pj.setImageResource(R.drawable.pr_lianghao);
					item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.report_linaghao));
					item_testreport_qs_pj.setText("良好");
				} else {
					image_testreport_qs_pj.setImageResource(R.drawable.pr_badle);
					item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.jiaocha_text));
					item_testreport_qs_pj.setText("较差");
				}
			}
		}
		// If either PR is null, empty or "0", the arrow points up only when last is "0" and current is
		// not. It points down only when current is "0" and last is not. Otherwise it is flat.
		if (mSubjectReportItem.getCurrentPr() == null || mSubjectReportItem.getLastPr() == null || mSubjectReportItem.getLastPr().equals("0") || mSubjectReportItem.getCurrentPr().equals("0")
				|| "".equals(mSubjectReportItem.getLastPr()) || "".equals(mSubjectReportItem.getCurrentPr())) {
			// Worked cases: last "0" with current "72" gives the up arrow. Last "" with current
			// "0" gives the down arrow, because "" is not "0". Null with "" falls through to the
			// flat arrow.
			if ("0".equals(mSubjectReportItem.getLastPr()) && !"0".equals(mSubjectReportItem.getCurrentPr())) {
				// 上次PR为0 本次PR不为0
				item_testreport_qs.setImageResource(R.drawable.pr_up);
			} else if ("0".equals(mSubjectReportItem.getCurrentPr()) && !"0".equals(mSubjectReportItem.getLastPr())) {
				item_testreport_qs.setImageResource(R.drawable.pr_down);

			} else {
				item_testreport_qs.setImageResource(R.drawable.pr_line);
			}
		} else {
			// Here both values are non-null, non-empty and not "0", so they are compared as floats
			// rather than as strings. "65" and "65.0" therefore count as equal and get the flat
			// arrow.
			if (Float.parseFloat(mSubjectReportItem.getCurrentPr()) > Float.parseFloat(mSubjectReportItem.getLastPr())) {
				item_testreport_qs.setImageResource(R.drawable.pr_up);
			} else if (Float.parseFloat(mSubjectReportItem.getCurrentPr()) == Float.parseFloat(mSubjectReportItem.getLastPr())) {
				item_testreport_qs.setImageResource(R.drawable.pr_line);
			} else {
				item_testreport_qs.setImageResource(R.drawable.pr_down);
			}
		}

		return convertView;
	}

}
