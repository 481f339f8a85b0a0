/*
 * Renders one row per SubjectReportItem with the subject name, the last and current PR, a rating
 * badge with matching text and colour, and a trend arrow. A PR string that is null, empty or
 * exactly "0" shows as "0"; any other value is parsed as a float and formatted by FormatUtils. The
 * current PR picks the rating: 80 and above is excellent, 60 to below 80 is good, and anything
 * else is poor. The arrow comes from comparing the two PR strings.
 */
package xd.lormerio.app.test.subjectadapter;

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
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.test.report.SubjectReportItem;

public class TestReportAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SubjectReportItem> list_subjectreport ;
	private SubjectReportItem mSubjectReportItem; 

	public TestReportAdapter(Context mContext,ArrayList<SubjectReportItem> list_subjectreport_) {
		this.mContext = mContext;
		this.list_subjectreport = list_subjectreport_;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		// A fresh row is inflated on every call, and convertView is not reused.
		View convertView_ = mInflater.inflate(R.layout.item_test_report_item, null);
		TextView item_testreport_subjectname = (TextView)convertView_.findViewById(R.id.item_testreport_subjectname);
		TextView item_testreport_last_pr = (TextView)convertView_.findViewById(R.id.item_testreport_last_pr);
		TextView item_testreport_current_pr = (TextView)convertView_.findViewById(R.id.item_testreport_current_pr);
		ImageView item_testreport_qs = (ImageView)convertView_.findViewById(R.id.item_testreport_qs);
		ImageView image_testreport_qs_pj = (ImageView)convertView_.findViewById(R.id.image_testreport_qs_pj);
		TextView item_testreport_qs_pj = (TextView)convertView_.findViewById(R.id.item_testreport_qs_pj);

		mSubjectReportItem = list_subjectreport.get(position);
		if (mSubjectReportItem!=null) {
			item_testreport_subjectname.setText(mSubjectReportItem.getSubjectName());
			// Only the exact string "0" counts as zero, so "0.0" goes through Float.parseFloat and
			// FormatUtils instead. Non-numeric text makes Float.parseFloat throw
			// NumberFormatException out of getView.
			if (mSubjectReportItem.getLastPr()==null||"".equals(mSubjectReportItem.getLastPr())||mSubjectReportItem.getLastPr().equals("0")) {
				item_testreport_last_pr.setText("0");
			}else {
				item_testreport_last_pr.setText(FormatUtils.parseFloatTwoFromPreZero(Float.parseFloat(mSubjectReportItem.getLastPr())));
			}
			// A missing, empty or "0" current PR gets the poor badge and the text 较差 without any
			// parsing.
			if (mSubjectReportItem.getCurrentPr()==null||"".equals(mSubjectReportItem.getCurrentPr())||mSubjectReportItem.getCurrentPr().equals("0")) {
				item_testreport_current_pr.setText("0");
				image_testreport_qs_pj.setImageResource(R.drawable.pr_badle);
				item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.jiaocha_text));
				item_testreport_qs_pj.setText("较差");
			}else {	
				item_testreport_current_pr.setText(FormatUtils.parseFloatTwoFromPreZero(Float.parseFloat(mSubjectReportItem.getCurrentPr())));
				// Example: "75.5" fails the 80 check and passes the 60 check, so it gets
				// pr_lianghao and 良好, while "80" gets pr_best and 优秀.
				if (Float.parseFloat(mSubjectReportItem.getCurrentPr())>=80) {			
					image_testreport_qs_pj.setImageResource(R.drawable.pr_best);
					item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.test_report_good_text_color));
					item_testreport_qs_pj.setText("优秀");
				}else if (Float.parseFloat(mSubjectReportItem.getCurrentPr())>=60) {
					image_testreport_qs_pj.setImageResource(R.drawable.pr_lianghao);
					item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.report_linaghao));
					item_testreport_qs_pj.setText("良好");
				}else {
					image_testreport_qs_pj.setImageResource(R.drawable.pr_badle);
					item_testreport_qs_pj.setTextColor(mContext.getResources().getColor(R.color.jiaocha_text));
					item_testreport_qs_pj.setText("较差");
				}
			}
		}
		// The trend arrow compares the two PRs numerically only when both are non-null, non-empty
		// and neither is "0". Equal values, such as "70" and "70.0", show the flat line.
		if (mSubjectReportItem.getCurrentPr()!=null&&mSubjectReportItem.getLastPr()!=null&&!"".equals(mSubjectReportItem.getLastPr())&&!"".equals(mSubjectReportItem.getCurrentPr())&&!mSubjectReportItem.getLastPr().equals("0")&&!mSubjectReportItem.getCurrentPr().equals("0")) {
			if (Float.parseFloat(mSubjectReportItem.getCurrentPr())>Float.parseFloat(mSubjectReportItem.getLastPr())) {
				item_testreport_qs.setImageResource(R.drawable.pr_up);
			}else if (Float.parseFloat(mSubjectReportItem.getCurrentPr())==Float.parseFloat(mSubjectReportItem.getLastPr())) {
				item_testreport_qs.setImageResource(R.drawable.pr_line);
			}else {
				item_testreport_qs.setImageResource(R.drawable.pr_down);
			}	
		}else {
			// Reached when either PR is null, empty or "0": a last PR of "0" with any other
			// current value, even null or empty, shows up; a current PR of "0" with any other last
			// value shows down; the remaining cases, such as both "0" or both null, show the flat
			// line.
			if("0".equals(mSubjectReportItem.getLastPr())&&!"0".equals(mSubjectReportItem.getCurrentPr())){
				item_testreport_qs.setImageResource(R.drawable.pr_up);
			}else if ("0".equals(mSubjectReportItem.getCurrentPr())&&!"0".equals(mSubjectReportItem.getLastPr())){
				item_testreport_qs.setImageResource(R.drawable.pr_down);
			}else {
				item_testreport_qs.setImageResource(R.drawable.pr_line);
			}
		}	

		return convertView_;
	}
	
	static class TestReportHolder{
		TextView item_testreport_subjectname;
		TextView item_testreport_last_pr;
		TextView item_testreport_current_pr;
		ImageView item_testreport_qs;
		ImageView image_testreport_qs_pj;
		TextView item_testreport_qs_pj;
		LinearLayout layout_item_subject;
	}
}
