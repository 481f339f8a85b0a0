/*
 * Lists Outline items, each showing its name followed by a grey question count. Each row also has
 * an indicator whose background depends on which band the item's pr value falls in. Rows are built
 * once from item_outlineitem, and a recycled row reuses the holder in its tag.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.utils.FormatUtils;

public class OutLineAdapter extends BaseAdapter {
	private ArrayList<Outline> list_outLine;
	private Context mContext;
	private LayoutInflater mInflater;
	private DecimalFormat df = new DecimalFormat("0");

	public OutLineAdapter(Context mContext, ArrayList<Outline> list_outLine) {
		super();
		this.mContext = mContext;
		this.list_outLine = list_outLine;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list_outLine.size();
	}

	@Override
	public Outline getItem(int position) {
		return list_outLine.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OutLineHolder mOutLineHolder;
		if (convertView == null) {
			mOutLineHolder = new OutLineHolder();
			convertView = mInflater.inflate(R.layout.item_outlineitem, null);
			mOutLineHolder.outlineText = (TextView) convertView
					.findViewById(R.id.knowledge);
			mOutLineHolder.pr = (TextView) convertView
					.findViewById(R.id.knowledge_count);
			convertView.setTag(mOutLineHolder);

		} else {
			mOutLineHolder = (OutLineHolder) convertView.getTag();
		}
		Outline outLineInfoItem = list_outLine.get(position);

		// Both the name and the indicator are reset for every bind, so a recycled row shows
		// nothing from its previous item.
		updateOutlineName(mOutLineHolder.outlineText,
				outLineInfoItem.getOutlineName(),
				outLineInfoItem.getQuestionCount());
		
		// 设置knowledge_count
		updatePR(mOutLineHolder.pr, outLineInfoItem.getPr());

		return convertView;
	}

	private static class OutLineHolder {
		// 标题
		TextView outlineText;
		// 设置knowledge_count
		TextView pr;
	}

	/**
	 * 更新大纲名字
	 * 
	 * @param knowledge
	 * @param outlineName
	 * @param questionCount
	 */
	private void updateOutlineName(TextView knowledge, String outlineName,
			int questionCount) {

		// For example, name "Functions" with count 12 becomes "Functions(12题)", with the bracketed
		// count in grey. The name is inserted unescaped, so any HTML in it is read as markup.
		String text = outlineName + "<font color='#cccccc' >(" + questionCount
				+ "题)</font>";
		knowledge.setText(Html.fromHtml(text));
	}

	/**
	 * 更新性比
	 * 
	 * @param tv
	 * @param pr
	 */
	private void updatePR(TextView tv, float pr) {
		// Bands on the converted value: above 0 to 30 shows a double down arrow, up to 50 a down
		// arrow, up to 70 nothing, and up to 90 an up arrow. Above 90 shows a double up arrow. For
		// example, 45 gets niuzhi_down.
		int value = FormatUtils.parseFloatToInt(pr);
		// A recycled row may be INVISIBLE from an earlier item, so visibility is restored before
		// the bands are checked.
		tv.setVisibility(View.VISIBLE);
		if (value > 0 && value <= 30)
			tv.setBackgroundResource(R.drawable.niuzhi_down_double);
		else if (value > 30 && value <= 50)
			tv.setBackgroundResource(R.drawable.niuzhi_down);
		else if (value > 50 && value <= 70)
			tv.setVisibility(View.INVISIBLE);
		else if (value > 70 && value <= 90)
			tv.setBackgroundResource(R.drawable.niuzhi_up);
		else if (value > 90)
			tv.setBackgroundResource(R.drawable.niuzhi_up_double);
		else {
			// Zero or a negative value hides the indicator.
			tv.setVisibility(View.INVISIBLE);
		}
	}
}
