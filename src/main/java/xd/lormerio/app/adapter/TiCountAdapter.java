/*
 * Renders a ranking list of TopicCrankEntity rows showing name, location and question count. The
 * first three positions show a medal image and a red count, and every later row shows its rank
 * number as text. Rows are recycled through a ViewHolder stored in the view's tag, so each branch
 * sets visibility and colour explicitly.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.view.MiaoWuTextView;

public class TiCountAdapter extends ArrayAdapter<TopicCrankEntity> {
	private Context mContext;
	private LayoutInflater inflater = null;
	private List<TopicCrankEntity> topicCrankEntities;

	public TiCountAdapter(Context context, List<TopicCrankEntity> topicCrankEntities) {
		// ArrayAdapter is given resource 0 and no list. The shown data lives only in
		// topicCrankEntities, which getCount and getView read directly.
		super(context, 0);

		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.topicCrankEntities = topicCrankEntities;
	}

	@Override
	public int getCount() {
		return topicCrankEntities.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TopicCrankEntity tCrankEntity = topicCrankEntities.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ticount_item, null);
			viewHolder.paihang_imte_text = (MiaoWuTextView) convertView.findViewById(R.id.paihang_imte_text);
			viewHolder.ticount_name = (MiaoWuTextView) convertView.findViewById(R.id.ticount_name);
			viewHolder.ticount_address = (MiaoWuTextView) convertView.findViewById(R.id.ticount_address);
			viewHolder.ti_count = (MiaoWuTextView) convertView.findViewById(R.id.ti_count);
			viewHolder.paihang_imte_image = (ImageView) convertView.findViewById(R.id.paihang_imte_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.ticount_name.setText(tCrankEntity.getRealName());
		viewHolder.ticount_address.setText(tCrankEntity.getLocationName());
		// Concatenating with "" hands setText a String whatever type the count has. An int passed
		// directly would pick the setText(int) overload, which expects a resource id.
		viewHolder.ti_count.setText("" + tCrankEntity.getQuestionCount());
		// Both branches set the visibility of the image and the text and the count colour. A
		// recycled row may come from the other branch, and leaving any of these unset would show
		// the wrong mix.
		if (position < 3) {
			viewHolder.paihang_imte_image.setVisibility(View.VISIBLE);
			viewHolder.paihang_imte_text.setVisibility(View.GONE);
			viewHolder.ti_count.setTextColor(mContext.getResources().getColor(R.color.red_));
			if (position == 0) {
				viewHolder.paihang_imte_image.setBackgroundResource(R.drawable.ztl_phnb1);
			} else if (position == 1) {
				viewHolder.paihang_imte_image.setBackgroundResource(R.drawable.ztl_phnb2);
			} else if (position == 2) {
				viewHolder.paihang_imte_image.setBackgroundResource(R.drawable.ztl_phnb3);
			}

		} else {
			viewHolder.paihang_imte_text.setVisibility(View.VISIBLE);
			viewHolder.paihang_imte_image.setVisibility(View.GONE);
			// Ranks are one-based: position 4 shows "5".
			viewHolder.paihang_imte_text.setText("" + (position + 1));
			viewHolder.ti_count.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	static class ViewHolder {
		MiaoWuTextView paihang_imte_text;
		ImageView paihang_imte_image;
		MiaoWuTextView ticount_name;
		MiaoWuTextView ticount_address;
		MiaoWuTextView ti_count;

	}

}
