/*
 * Shows a ranking of TopicCrankEntity entries in list order. Each entry's zero-based position is
 * its rank, and each row shows the name, location and question count. The first three positions
 * get a badge image and a red count. Later positions get a numeric rank and a black count.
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

/**
 * 做题量排行榜
 */
public class HaoYouListTiCountAdapter extends ArrayAdapter<TopicCrankEntity> {
	private List<TopicCrankEntity> topicCrankEntities;
	private LayoutInflater inflater = null;
	private Context mContext;

	public HaoYouListTiCountAdapter(Context context,
			List<TopicCrankEntity> topicCrankEntities) {
		// Resource 0 and no objects leave ArrayAdapter's own list empty. For that reason the count
		// comes from topicCrankEntities, and getView reads that list directly instead of going
		// through getItem.
		super(context, 0);
		mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.topicCrankEntities = topicCrankEntities;
	}

	@Override
	public int getCount() {
		return topicCrankEntities.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TopicCrankEntity tCrankEntity = topicCrankEntities.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ticount_item, null);

			viewHolder.paihang_imte_text = (MiaoWuTextView) convertView
					.findViewById(R.id.paihang_imte_text);
			viewHolder.ticount_name = (MiaoWuTextView) convertView
					.findViewById(R.id.ticount_name);
				viewHolder.ticount_address = (MiaoWuTextView) convertView
							.findViewById(R.id.ticount_address);
			viewHolder.ti_count = (MiaoWuTextView) convertView
					.findViewById(R.id.ti_count);
			viewHolder.paihang_imte_image = (ImageView) convertView
					.findViewById(R.id.paihang_imte_image);

			// The holder is stored on the row so a recycled row reuses its looked-up views.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		
		viewHolder.ticount_name.setText(tCrankEntity.getRealName());
		viewHolder.ticount_address.setText(tCrankEntity.getLocationName());// 地理位置
		viewHolder.ti_count.setText(tCrankEntity.getQuestionCount()+"");

		//拿到排名  0-2特殊显示   从零开始的
		if(position<3){
			// Both visibilities are set every time because a row can be recycled between a
			// top-three position and a later one.
			viewHolder.paihang_imte_image.setVisibility(View.VISIBLE);
			viewHolder.paihang_imte_text.setVisibility(View.GONE);
			viewHolder.ti_count.setTextColor(mContext.getResources().getColor(
					R.color.red_));
			// Zero-based positions 0, 1 and 2 map to badges ztl_phnb1, ztl_phnb2 and ztl_phnb3.
			if(position==0){
				viewHolder.paihang_imte_image.setBackgroundResource(R.drawable.ztl_phnb1);
			}else if(position==1){
				viewHolder.paihang_imte_image.setBackgroundResource(R.drawable.ztl_phnb2);
			}else if(position==2){
				viewHolder.paihang_imte_image.setBackgroundResource(R.drawable.ztl_phnb3);
			}
			
		}else{
			viewHolder.paihang_imte_text.setVisibility(View.VISIBLE);
			viewHolder.paihang_imte_image.setVisibility(View.GONE);
			// Evaluated left to right as (position + 1) + "", so position 3 shows "4".
			viewHolder.paihang_imte_text.setText(position+1+"");
			// The count colour is reset to black so a recycled top-three row does not keep its red
			// count.
			viewHolder.ti_count.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		
		
		
		return convertView;
	}

	static class ViewHolder {
		MiaoWuTextView paihang_imte_text;
		MiaoWuTextView ticount_name;
		MiaoWuTextView ticount_address;
		MiaoWuTextView ti_count;
		ImageView paihang_imte_image;
	}

}
