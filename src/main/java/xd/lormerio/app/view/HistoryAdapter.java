/*
 * Renders each JsonPaper of a list as a history row. getView inflates the row layout into a new
 * LinearLayout, or reuses the recycled one, then fills in subject name, creation time and an
 * accuracy line. It picks a subject icon by matching words in the subject name.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.utils.FormatUtils;

public class HistoryAdapter extends ArrayAdapter<JsonPaper> {
	/**
	 * Layout id inflated into each fresh row; a view passed back as convertView is cast to
	 * LinearLayout without a check, so it must come from this layout.
	 */
	private int resource;
	Context mContext;

	public HistoryAdapter(Context context, int resourceId,
			List<JsonPaper> papers) {
		super(context, resourceId, papers);
		resource = resourceId;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		JsonPaper hMemory = getItem(position);
		LinearLayout imageListView;
		if (convertView == null) {
			imageListView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(inflater);
			vi.inflate(resource, imageListView, true);
		} else {
			imageListView = (LinearLayout) convertView;
		}

		ImageView historyImage = (ImageView) imageListView
				.findViewById(R.id.historyImage);
		TextView subjectName = (TextView) imageListView
				.findViewById(R.id.subjectName);
		TextView subjectTime = (TextView) imageListView
				.findViewById(R.id.subjectTime);
		TextView subject_hard_count = (TextView) imageListView
				.findViewById(R.id.subject_hard_count);
		subjectName.setText(hMemory.getSubjectName());
		subjectTime.setText(hMemory.getPaperCreateTime());
		// Multiplying by 1.f forces float division, so 3 right of 4 gives 0.75 instead of integer
		// 0; a question count of 0 yields NaN or Infinity before formatting.
		float rightRate = hMemory.getRightCount() * 1.f
				/ hMemory.getAllQuestionCount();
		String rate = FormatUtils.parseFloat(rightRate);
		// When FormatUtils treats the formatted rate as null, the text is cleared so a reused row
		// keeps no old value.
		if (FormatUtils.isNull(rate)) {
			subject_hard_count.setText("");
		}else {
			subject_hard_count.setText(mContext.getString(R.string.accuracy) + rate); 
		}

		// The first keyword found in the name wins, in this order; only the last case needs an
		// exact match, and with no match the background is left unchanged.
		String name = hMemory.getSubjectName();
		if (name.contains("语文")) {
			historyImage.setBackgroundResource(R.drawable.xk_ch);
		} else if (name.contains("数学")) {
			historyImage.setBackgroundResource(R.drawable.xk_math);
		} else if (name.contains("英语")) {
			historyImage.setBackgroundResource(R.drawable.xk_en);
		} else if (name.contains("物理")) {
			historyImage.setBackgroundResource(R.drawable.xk_physics);
		} else if (name.contains("化学")) {
			historyImage.setBackgroundResource(R.drawable.xk_chemistry);
		} else if (name.contains("历史")) {
			historyImage.setBackgroundResource(R.drawable.xk_history);
		} else if (name.contains("地理")) {
			historyImage.setBackgroundResource(R.drawable.xk_geography);
		} else if (name.contains("政治")) {
			historyImage.setBackgroundResource(R.drawable.xk_politics);
		} else if (name.contains("生物")) {
			historyImage.setBackgroundResource(R.drawable.xk_biology);
		} else if (name.equals("小数竞赛")) {
			historyImage.setBackgroundResource(R.drawable.xk_as);
		}

		return imageListView;
	}
}
