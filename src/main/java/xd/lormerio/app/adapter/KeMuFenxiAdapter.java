/*
 * Shows subject analysis rows, one per NiuzhiEntity, each with a number from the entity's niuzhi
 * value, an outline title, and a background and number color chosen by the entity's type. getView
 * inflates a row only when no view is recycled and keeps its widgets in a ViewHolder in the tag.
 * setData then fills the number, title and colors in that order. Each bind rewrites the number and
 * title, and the colors only when the type is 1 to 5.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.NiuzhiEntity;
import xd.lormerio.app.view.MiaoWuTextView;

public class KeMuFenxiAdapter extends BaseAdapter {
	private List<NiuzhiEntity> list;
	private Context mContext;

	
	private LayoutInflater mInflater;

	public KeMuFenxiAdapter(Context mContext,List<NiuzhiEntity> list) {
		this.mContext = mContext;
		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NiuzhiEntity niuzhiEntity = list.get(position);
		
		ViewHolder mViewHolder;
		if(convertView==null){
			mViewHolder = new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_kemufenxi, null);
			
			mViewHolder.fenxi_layout=(RelativeLayout) convertView.findViewById(R.id.fenxi_layout);
			
			mViewHolder.fenxi_num=(MiaoWuTextView) convertView.findViewById(R.id.fenxi_num);
			mViewHolder.fenxi_title = (MiaoWuTextView) convertView.findViewById(R.id.fenxi_title);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		setData(mViewHolder,niuzhiEntity);
		
		return convertView;
	}

	private void setData(ViewHolder mViewHolder,NiuzhiEntity niuzhiEntity) {
		// The value stays a float here and is cut to an int inside judgeNnum.
		float zhi = niuzhiEntity.getNiuzhi();
		
		judgeNnum(mViewHolder,zhi);
		
		mViewHolder.fenxi_title.setText(textEmpty(niuzhiEntity.getOutlineName()));
		
		int type = niuzhiEntity.getType();
		initNumColor(mViewHolder,type);
		
	}

	private void judgeNnum(ViewHolder mViewHolder,float zhi) {
		// Casting truncates toward zero: 3.9 shows 3, while 0.7 becomes 0 and, like any zero or
		// negative value, shows 无 instead of a number.
		int num = (int) zhi;
		if(num>0){
			mViewHolder.fenxi_num.setText(""+num);
		}else{
			
			mViewHolder.fenxi_num.setText("无");
		}
		
	}
	
	/**
	 * Types 1 to 3 each get their own background and number color, while 4 and 5 share the same
	 * gray background and color. Any other type changes nothing, so a recycled row keeps the
	 * colors of the entity it showed before.
	 */
	private void initNumColor(ViewHolder mViewHolder, int type) {
		switch (type) {
		case 1:
			mViewHolder.fenxi_layout.setBackgroundResource(R.drawable.redfxbj01);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.fenxi_red));
			break;
		case 2:
			mViewHolder.fenxi_layout.setBackgroundResource(R.drawable.greenfxbj02);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.fenxi_green));
			break;
		case 3:
			mViewHolder.fenxi_layout.setBackgroundResource(R.drawable.grayfxbj04);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.fenxi_yellow));
			break;
		case 4:
			mViewHolder.fenxi_layout.setBackgroundResource(R.drawable.grayfxbj03);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.fenxi_wu));
			break;
		case 5:
			mViewHolder.fenxi_layout.setBackgroundResource(R.drawable.grayfxbj03);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.fenxi_wu));

			break;
		default:
			break;
		}
	}
	
	/**
	 * Alternate styling that puts a colored circle behind the number itself and makes the text
	 * white for types 1 to 5; other types change nothing.
	 */
	private void initNumColor2(ViewHolder mViewHolder, int type) {
		switch (type) {
		case 1:
			mViewHolder.fenxi_num.setBackgroundResource(R.drawable.yuan_red_nizhi);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 2:
			mViewHolder.fenxi_num.setBackgroundResource(R.drawable.yuan_green_nizhi);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 3:
			mViewHolder.fenxi_num.setBackgroundResource(R.drawable.yuan_yellow_nizhi);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 4:
			
			mViewHolder.fenxi_num.setBackgroundResource(R.drawable.yuan_wu_nizhi);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		case 5:
			mViewHolder.fenxi_num.setBackgroundResource(R.drawable.yuan_wu_nizhi);
			mViewHolder.fenxi_num.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * Turns null or empty text into an empty string, so setText always replaces the old title.
	 */
	private String textEmpty(String text){
		if(TextUtils.isEmpty(text)){
			return "";
		}
		
		return text;
	}

	
	/**
	 * Holds the three widgets looked up once per inflated row, so later binds skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout fenxi_layout;//最底层布局
		
		MiaoWuTextView fenxi_num;//牛值数字
		MiaoWuTextView fenxi_title;//知识点标题
	}

}
