package xd.lormerio.app.sortlistview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.MyFriendDetailActivity;
import xd.lormerio.app.core.entity.FriendEntry;

/**
 * 我的好友列表: rows are given already sorted by PinyinComparator. The first row of each letter
 * shows that letter as a group header. Tapping a row opens the friend's details.
 */
public class SortAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<FriendEntry> list;

	public SortAdapter(Context mContext, List<FriendEntry> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		final FriendEntry mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_friend, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.TV_sort_catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.TV_sort_name);
			viewHolder.ivHead = (ImageView) view.findViewById(R.id.IV_sort_head);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		bindLetterAndName(viewHolder, position, mContent);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从我的好友列表进入好友详细页面
				Intent intent = new Intent(mContext, MyFriendDetailActivity.class);
				intent.putExtra("fri_id_", mContent.getID());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 如果当前位置是该字母第一次出现的位置, 显示字母, 否则隐藏.
	 */
	protected void bindLetterAndName(ViewHolder viewHolder, int position, FriendEntry mContent) {
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getRealName());
		if (TextUtils.isEmpty(mContent.getPicture())) {
			Picasso.with(mContext).cancelRequest(viewHolder.ivHead);
			viewHolder.ivHead.setImageResource(R.drawable.child);
		} else {
			Picasso.with(mContext).load(mContent.getPicture()).error(R.drawable.child).into(viewHolder.ivHead);
		}
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView ivHead;
		TextView tvShare;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	private int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的char ascii值获取其第一次出现该首字母的位置
	 */
	private int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
