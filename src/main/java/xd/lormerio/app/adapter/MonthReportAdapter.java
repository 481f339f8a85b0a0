/*
 * Builds one month report row per OutlinePRInfo. A MonthPRView shows the pr value as an integer,
 * and a label shows the outline name, prefixed with its question count when there are any. The
 * screen width is read once at construction and used to size every label.
 */
package xd.lormerio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormerio.core.library.util.ApplicationUtil;
import com.lormerio.core.library.util.CoreFloatUtil;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.OutlinePRInfo;
import xd.lormerio.app.view.MonthPRView;

public class MonthReportAdapter extends BaseAdapter {

	private List<OutlinePRInfo> pointArrayList;
	private LayoutInflater inflater;
	private Context mContext;

	private int screenWidth;

	public MonthReportAdapter(Context context,
			List<OutlinePRInfo> pointArrayList) {
		this.mContext = context;
		this.pointArrayList = pointArrayList;
		this.inflater = LayoutInflater.from(this.mContext);

		// The context is cast to Activity, so this adapter must be built with an Activity; a plain
		// Context fails here with a ClassCastException.
		int[] screenWH = ApplicationUtil.getScreenWH((Activity) mContext);
		screenWidth = screenWH[0];

	}

	@Override
	public int getCount() {
		return pointArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		final OutlinePRInfo subjectKY = pointArrayList.get(postion);

		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.month_report_item, null);
		MonthPRView pop_text = (MonthPRView) view
				.findViewById(R.id.sub_report_prview);
		TextView report_subject_name = (TextView) view
				.findViewById(R.id.report_subject_name);
		pop_text.setFloatText(CoreFloatUtil.floatToInt(subjectKY.getPr()));
		pop_text.setSubjectName("  ");

		int questionCount = subjectKY.getQuestionCount();
		String outlineName = subjectKY.getOutlineName();

		if (questionCount > 0) {
			// For example, 5 questions and the name X give (5题)X; a count of 0 or less leaves the
			// name unchanged.
			outlineName = "(" + questionCount + "题)" + outlineName;
		}

		report_subject_name.setText(outlineName);
		// Each label is a quarter of the screen width wide, for example 270 pixels on a 1080-pixel
		// screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		report_subject_name.setLayoutParams(layoutParams);

		return view;
	}

}
