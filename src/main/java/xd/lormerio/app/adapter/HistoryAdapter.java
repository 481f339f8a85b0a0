/*
 * Lists JsonPaper records, showing each paper's subject name, creation time and accuracy, and
 * picking a subject icon by matching the name. Each row is built from the layout resource wrapped
 * in a LinearLayout. Its views are looked up again on every getView call, with no holder.
 */
package xd.lormerio.app.adapter;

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
	private int resource;
	Context mContext;

	public HistoryAdapter(Context context, int resourceId, List<JsonPaper> papers) {
		super(context, resourceId, papers);
		resource = resourceId;
		mContext = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView为null的时候初始化convertView。
		JsonPaper hMemory = getItem(position);
		LinearLayout imageListView;
		if (convertView == null) {
			// Every row is created as a LinearLayout wrapper, so the cast on a recycled
			// convertView below holds.
			imageListView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li;
			li = (LayoutInflater) getContext().getSystemService(inflater);
			li.inflate(resource, imageListView, true);
		} else {
			imageListView = (LinearLayout) convertView;
		}
		ImageView historyImage = (ImageView) imageListView.findViewById(R.id.historyImage);
		TextView subjectName = (TextView) imageListView.findViewById(R.id.subjectName);
		TextView subjectTime = (TextView) imageListView.findViewById(R.id.subjectTime);
		TextView subject_hard_count=(TextView) imageListView.findViewById(R.id.subject_hard_count);
		subjectName.setText(hMemory.getSubjectName());
		subjectTime.setText(hMemory.getPaperCreateTime());
		// Multiplying by 1.f forces float division. For example, 7 right out of 10 gives 0.7. A
		// paper with zero questions gives NaN or Infinity rather than an exception, and that value
		// is passed on to FormatUtils.parseFloat.
		float rightRate=hMemory.getRightCount()*1.f/hMemory.getAllQuestionCount();
		String rate=FormatUtils.parseFloat(rightRate);
		// When the formatted rate counts as null to FormatUtils.isNull, the text is set to empty,
		// so a recycled row does not keep the previous paper's accuracy.
		if(FormatUtils.isNull(rate))
			subject_hard_count.setText("");
		else
			subject_hard_count.setText(mContext.getString(R.string.accuracy)+rate);

		String name = hMemory.getSubjectName();
		// The checks run in order and the first match wins. The earlier checks use contains, so
		// longer names that include a subject also match. The last two checks need exact equality.
		// A name matching none of them leaves the background unchanged, which on a reused row is
		// the previous row's icon.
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
		} else if (name.equals("雅思")) {
			historyImage.setBackgroundResource(R.drawable.xk_ys);
		} 
		return imageListView;
	}

}
