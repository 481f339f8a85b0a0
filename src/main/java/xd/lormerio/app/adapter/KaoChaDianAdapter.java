/*
 * Lists knowledge points, one row per OutlinePrBean, each with its name, a score taken from the
 * bean's pr value and a progress bar whose color depends on that score. Rows are reused via a
 * ViewHolder kept in the view tag, and setViewHolderData rewrites the name, score, bar and
 * evaluation icon on every bind. Rows that are marked top also show an evaluation icon chosen by
 * the same score bands.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.OutlinePrBean;

public class KaoChaDianAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list is held directly; its size and order drive the rows.
	 */
	private List<OutlinePrBean> stringList;

	private LayoutInflater mInflater;

	public KaoChaDianAdapter(Context mContext, List<OutlinePrBean> stringList) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.stringList = stringList;
	}

	@Override
	public int getCount() {
		return stringList.size();
	}

	/*
	 * item布局不可点击，返回false
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_kaochadian, null);
			mViewHolder.zhishidian_tv = (TextView) convertView
					.findViewById(R.id.zhishidian_tv);
			mViewHolder.num_tv = (TextView) convertView
					.findViewById(R.id.num_tv);
			mViewHolder.defen = (TextView) convertView.findViewById(R.id.defen);
			mViewHolder.pingjia = (TextView) convertView
					.findViewById(R.id.pingjia);

			mViewHolder.iv_xuxian = (ImageView) convertView
					.findViewById(R.id.iv_xuxian);
			mViewHolder.pb_jindu = (ProgressBar) convertView
					.findViewById(R.id.pb_jindu);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		setViewHolderData(mViewHolder,position);
		return convertView;
	}

	public void setViewHolderData(ViewHolder mViewHolder, int position) {
		// The score is computed here and again inside showPic, both through getRint, so the bar
		// and the icon agree.
		OutlinePrBean outlinePrBean = stringList.get(position);
		
		showPic(mViewHolder, outlinePrBean);
		// 设置知识点
		mViewHolder.zhishidian_tv.setText(judgeEmpty(outlinePrBean
				.getOutlineName()));
		// 分数
		int rint = getRint(outlinePrBean);

		// The rounded score is used as progress as is, so it fits the bar when it lies in 0 to
		// 100.
		mViewHolder.pb_jindu.setProgress(rint);
		mViewHolder.defen.setText(rint+"");
		// There are three bands: 0 to 38, 39 to 61, and 62 to 100. For example, a pr of 38.5
		// rounds to 38 and takes the first drawable, while 38.6 rounds to 39 and takes the second.
		// A score outside 0 to 100 matches no band and keeps the drawable the reused row already
		// had.
		if (rint >= 0 && rint < 39) {
			
			mViewHolder.pb_jindu.setProgressDrawable(mContext.getResources()
					.getDrawable(R.drawable.progress_color));

		} else if (rint >= 39 && rint < 62) {
			mViewHolder.pb_jindu.setProgressDrawable(mContext.getResources()
					.getDrawable(R.drawable.progress_color_zhong));
		} else if (rint >= 62 && rint <= 100) {

			mViewHolder.pb_jindu.setProgressDrawable(mContext.getResources()
					.getDrawable(R.drawable.progress_color_you));

		}
	}

	private void showPic(ViewHolder mViewHolder,
			OutlinePrBean outlinePrBean) {
		boolean top = outlinePrBean.isTop();
		// Non-top rows hide the icon with INVISIBLE rather than GONE, so it still occupies its
		// space in the layout.
		if (top) {
			//设置评价表情
			mViewHolder.pingjia.setVisibility(View.VISIBLE);
			
			int rint = getRint(outlinePrBean);
			if (rint >= 0 && rint < 39) {
				mViewHolder.pingjia.setBackgroundResource(R.drawable.kcd_cha);
			} else if (rint >= 39 && rint < 62) {
				mViewHolder.pingjia.setBackgroundResource(R.drawable.kcd_zhong);
			} else if (rint >= 62 && rint <= 100) {
				mViewHolder.pingjia.setBackgroundResource(R.drawable.kcd_you);
			}
			
			
		} else {
			//不设置评价表情
			mViewHolder.pingjia.setVisibility(View.INVISIBLE);
			
		}
	}
	
	private int getRint(OutlinePrBean out){
		double pr = out.getPr();
		
		// Math.rint rounds halves to the nearest even integer, so 62.5 gives 62 and 61.5 gives 62.
		return  (int) Math.rint(pr);
	}
	
	/**
	 * Maps null or empty text to an empty string, so setText never gets null and a reused row is
	 * always cleared.
	 */
	public String judgeEmpty(String ss){
		if(TextUtils.isEmpty(ss)){
			return "";
		}
		return ss;
		
	}

	
	static class ViewHolder {
		TextView zhishidian_tv;
		TextView num_tv;
		TextView defen;
		TextView pingjia;
		
		
		ImageView iv_xuxian;
		ProgressBar pb_jindu;
	}

}
