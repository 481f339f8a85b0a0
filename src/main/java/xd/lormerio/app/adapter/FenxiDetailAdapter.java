/*
 * Renders one NiuzhiEntity per row. Each row shows the outline name, weight percentage, planned
 * and attended hours, practice count, wrong-question count, study index and a niuzhi value on a
 * badge coloured by type. getView inflates a row or reuses one through the ViewHolder, then
 * initItemColor and setData fill it in. A tap on the outline name passes the row position to the
 * FenxiClickListener. A tap on the wrong-question cell opens a CuoTiDialog for that row's subject
 * and outline. setFenxiClickListener must be called before any outline name is tapped, because
 * that click handler calls the listener without a null check.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.entity.NiuzhiEntity;
import xd.lormerio.app.interfaces.FenxiClickListener;
import xd.lormerio.app.utils.CuoTiDialog;
import xd.lormerio.app.view.MiaoWuTextView;

public class FenxiDetailAdapter extends BaseAdapter {
	private Context mContext;

	private LayoutInflater mInflater;
	/**
	 * Held by reference. getCount and getItem read it live, so changes to it show up on the next
	 * redraw.
	 */
	private List<NiuzhiEntity> list;

	/**
	 * Stays null until setFenxiClickListener is called.
	 */
	private FenxiClickListener fenxiClickListener;

	public FenxiDetailAdapter(Context mContext, List<NiuzhiEntity> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setFenxiClickListener(FenxiClickListener fenxiClickListener) {
		this.fenxiClickListener = fenxiClickListener;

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		NiuzhiEntity niuzhiEntity = list.get(position);

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fenxidetail, null);
			// bindViews fills the holder fields once per inflated row. Reused rows take the holder
			// back from the tag.
			bindViews(mViewHolder, convertView);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		niuzhiEntity.getType();

		// The background is set again on every bind because a recycled row keeps whatever colour
		// its last position gave it.
		initItemColor(position, convertView);
		setData(mViewHolder, niuzhiEntity, position);

		return convertView;
	}

	private void initItemColor(int position, View convertView) {
		// Even positions are white and odd positions use color_list. Positions 0, 1, 2 come out
		// white, color_list, white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_list));
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param mViewHolder
	 * @param niuzhiEntity
	 * @param position
	 */
	private void setData(ViewHolder mViewHolder, NiuzhiEntity niuzhiEntity,
			int position) {

		float zhi = niuzhiEntity.getNiuzhi();

		showDaGang(mViewHolder, niuzhiEntity, position);// 大纲

		// The weight is stored as a fraction and the int cast truncates rather than rounds. For
		// example, 0.256 * 100 = 25.6, which becomes 25 and shows as "25%".
		int quanzhong = (int) (niuzhiEntity.getQuanzhong() * 100);
		mViewHolder.mQuanzhong_fenxi_detail.setText(quanzhong + "%");// 权重
		// Each of these int casts drops the fraction, so 3.9 planned hours shows as "3".
		mViewHolder.mGuihuakeshi_fenxi_detail.setText((int) niuzhiEntity.getGuihuakeshi() + "");// 规划课时
		mViewHolder.mYishangkeshi_fenxi_detail.setText((int) niuzhiEntity.getYishangkeshi() + "");// 已上课时
		mViewHolder.mLianxiliang_fenxi_detail.setText((int) niuzhiEntity.getLianxiliang() + "");// 练习量
		initLianXiLiang(mViewHolder);// 练习量点击

		int subjectID = niuzhiEntity.getSubjectID();
		int outlineID = niuzhiEntity.getOutlineID();
		int cuotiliang = niuzhiEntity.getCuotiliang();
		initCuoTiLiangType(mViewHolder, subjectID, outlineID, cuotiliang);

		mViewHolder.mXuezhi_fenxi_detail.setText((int) niuzhiEntity.getXuezhi() + "");// 学习指数

		// Must run after the other setText calls only in the sense that it owns the niuzhi cell;
		// the badge colour for that same cell is applied next by type.
		niuZhiNum(mViewHolder, zhi);// 将不大于0的niuzhi显示成"无"

		int color_type = niuzhiEntity.getType();
		initNumColor(mViewHolder, color_type);
	}

	/**
	 * 练习量点击（空操作）
	 * 
	 * @param mViewHolder
	 */
	private void initLianXiLiang(ViewHolder mViewHolder) {

		// An empty listener still marks the view as clickable, so a tap on this cell is handled
		// here and does nothing.
		mViewHolder.mLianxiliang_fenxi_detail
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

	}

	/**
	 * 大纲点击
	 * 
	 * @param mViewHolder
	 * @param niuzhiEntity
	 * @param position
	 */
	private void showDaGang(ViewHolder mViewHolder,
			NiuzhiEntity niuzhiEntity, final int position) {
		String dagang = niuzhiEntity.getOutlineName();
		mViewHolder.mDagong_fenxi_detail.setText(textEmpty(dagang));

		// A new listener is set on every bind and replaces the old one, so a recycled view reports
		// the position it is showing now. That position is captured through the final parameter.
		mViewHolder.mDagong_fenxi_detail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Throws NullPointerException if no listener has been set.
						fenxiClickListener.dagangclick(position);
					}
				});

	}

	/**
	 * niuzhi类型的背景颜色
	 * 
	 * @param mViewHolder
	 */
	private void initNumColor(ViewHolder mViewHolder, int type) {

		// White text is set for every type. Types outside 1 to 5 leave the background as it was,
		// which on a recycled row is the previous row's badge.
		mViewHolder.mNiuzhi_fenxi_detail.setTextColor(Color.WHITE);
		switch (type) {
		case 1:// 红
			mViewHolder.mNiuzhi_fenxi_detail
					.setBackgroundResource(R.drawable.yuan_red_nizhi);
			break;
		case 2:// 绿色
			mViewHolder.mNiuzhi_fenxi_detail
					.setBackgroundResource(R.drawable.yuan_green_nizhi);
			break;
		// Types 3 and 4 share the yellow badge.
		case 3:
		case 4:
			mViewHolder.mNiuzhi_fenxi_detail
					.setBackgroundResource(R.drawable.yuan_yellow_nizhi);
			break;
		case 5:
			mViewHolder.mNiuzhi_fenxi_detail
					.setBackgroundResource(R.drawable.yuan_wu_nizhi);
			break;

		default:
			break;
		}
	}

	/**
	 * 将niuzhi不大于0显示成无
	 * 
	 * @param mViewHolder
	 * @param zhi
	 */
	private void niuZhiNum(ViewHolder mViewHolder, float zhi) {
		// The cast truncates toward zero. 5.7 shows "5". Both 0.9 and -2.3 become 0 or less and
		// show "无".
		int num = (int) zhi;

		if (num > 0) {
			mViewHolder.mNiuzhi_fenxi_detail.setText(num+"");
		} else {
			mViewHolder.mNiuzhi_fenxi_detail.setText("无");
		}

	}

	/**
	 * 显示错题链接
	 * 
	 * @param mViewHolder
	 * @param subjectID
	 * @param outlineID
	 * @param cuotiliang
	 */
	private void initCuoTiLiangType(ViewHolder mViewHolder, final int subjectID,
			final int outlineID, int cuotiliang) {
		// A count of zero or less shows "无". The click listener below is installed either way, so
		// even that placeholder opens the dialog.
		if (cuotiliang > 0) {
			mViewHolder.mTiejindu_fenxi_detail.setText(cuotiliang+"");
		} else {
			mViewHolder.mTiejindu_fenxi_detail.setText("无");// 提金度
		}

		mViewHolder.mTiejindu_fenxi_detail
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A new dialog is built on each tap with the adapter's context, using the
						// subject and outline IDs captured when the row was bound.
						CuoTiDialog cuoTiDialog = new CuoTiDialog(mContext);
						cuoTiDialog.showDialog(subjectID, outlineID);

					}
				});

	}

	/**
	 * 检测string是否为空,为空则返回""
	 * 
	 * @return
	 */
	private String textEmpty(String text) {
		// TextUtils.isEmpty is true for both null and "", so a null outline name is shown as an
		// empty string.
		if (TextUtils.isEmpty(text)) {
			return "";
		} else {
			return text;
		}
	}

	static class ViewHolder {
		MiaoWuTextView mDagong_fenxi_detail;//课程大纲
		MiaoWuTextView mQuanzhong_fenxi_detail;//学习权重
		MiaoWuTextView mGuihuakeshi_fenxi_detail;//规划课时
		MiaoWuTextView mYishangkeshi_fenxi_detail;//已上课时
		MiaoWuTextView mLianxiliang_fenxi_detail;//练习量
		MiaoWuTextView mTiejindu_fenxi_detail;//错题数量
		MiaoWuTextView mXuezhi_fenxi_detail;//学习指数
		MiaoWuTextView mNiuzhi_fenxi_detail;
		LinearLayout item_fenxidetail;

	}

	/**
	 * 绑定view
	 * 
	 * @param mViewHolder
	 * @param convertView
	 */
	private void bindViews(ViewHolder mViewHolder, View convertView) {

		// 大纲
		mViewHolder.mDagong_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.dagong_fenxi_detail);// 大纲
		mViewHolder.mQuanzhong_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.quanzhong_fenxi_detail);// 权重
		mViewHolder.mGuihuakeshi_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.guihuakeshi_fenxi_detail);// 规划课时
		mViewHolder.mYishangkeshi_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.yishangkeshi_fenxi_detail);// 已上课时
		mViewHolder.mLianxiliang_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.lianxiliang_fenxi_detail);// 练习量
		mViewHolder.mTiejindu_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.tiejindu_fenxi_detail);// 提金度
		mViewHolder.mXuezhi_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.xuezhi_fenxi_detail);// 学习指数
		mViewHolder.mNiuzhi_fenxi_detail = (MiaoWuTextView) convertView
				.findViewById(R.id.niuzhi_fenxi_detail);
		mViewHolder.item_fenxidetail = (LinearLayout) convertView
				.findViewById(R.id.item_fenxidetail);
	}

}
