/*
 * Supplies list rows for wrong-subject items, each showing a subject name and a wrong-answer count
 * badge. getView inflates a row or reuses a recycled one, with its child views cached in a
 * ViewHolder stored as the row's tag. setWrongSubData then fills that holder from the item at the
 * given position.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.db.WrongSubjectItem;

public class WrongSubjectAdapter extends BaseAdapter{
	
	private ArrayList<WrongSubjectItem> list_wrongSubject;
	private LayoutInflater mInflater;
    private Context mContext;

	public WrongSubjectAdapter(Context mContext,ArrayList<WrongSubjectItem> list_wrongSubject){
		this.mContext       = mContext;
		this.mInflater      = LayoutInflater.from(mContext);
		this.list_wrongSubject = list_wrongSubject;
	}
	@Override
	public int getCount() {
		// The row count comes straight from the list passed to the constructor, so that list must
		// be non-null.
		return list_wrongSubject.size();
	}
	@Override
	public Object getItem(int position) {
		return list_wrongSubject.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder  = null;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// views are looked up once.
		if(convertView == null){
			mViewHolder         = new ViewHolder();
			convertView         = mInflater.inflate(R.layout.item_wrongproblemitem, null);
			mViewHolder.layout_itemwrongsubject = (RelativeLayout) convertView.findViewById(R.id.layout_itemwrongsubject);
			mViewHolder.text_wrongsubject_name  = (TextView) convertView.findViewById(R.id.text_wrongsubject_name);
			mViewHolder.text_wrongsubject_count = (TextView) convertView.findViewById(R.id.text_wrongsubject_count);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder         = (ViewHolder) convertView.getTag();
		}
		// This runs for both new and recycled rows, so every badge and background property must be
		// set in each branch to clear values left over from the row's earlier item.
		setWrongSubData(mViewHolder,position);
		return convertView;
	}

	static class ViewHolder{
		RelativeLayout layout_itemwrongsubject;
		TextView text_wrongsubject_name;
		TextView text_wrongsubject_count;
	}

	/**
	 * 每个item数据设置
	 * @param mViewHolder
	 * @param position
	 */
	private void setWrongSubData(ViewHolder mViewHolder, int position) {
		// A count of "0", null or "" hides the badge with empty text and a transparent background,
		// and uses the no-count row background.
		if("0".equals(list_wrongSubject.get(position).getWrongCount()) || list_wrongSubject.get(position).getWrongCount()==null
				|| "".equals(list_wrongSubject.get(position).getWrongCount())){
			mViewHolder.text_wrongsubject_count.setBackgroundResource(R.color.transparent);
			mViewHolder.text_wrongsubject_count.setText("");
			mViewHolder.layout_itemwrongsubject.setBackgroundResource(R.drawable.wrong_subject_nocout);
		}else{
			// A count is parsed only after the empty cases are ruled out; "150" displays "99+",
			// "7" displays "7", and text that is not an integer throws NumberFormatException.
			if(Integer.parseInt(list_wrongSubject.get(position).getWrongCount())>99){
				mViewHolder.text_wrongsubject_count.setText("99+");
				mViewHolder.text_wrongsubject_count.setBackgroundResource(R.drawable.wrong_subject_count_bg);
				mViewHolder.layout_itemwrongsubject.setBackgroundResource(R.drawable.wrong_subject_havecout);
			}else{
				mViewHolder.text_wrongsubject_count.setText(list_wrongSubject.get(position).getWrongCount());
				mViewHolder.text_wrongsubject_count.setBackgroundResource(R.drawable.wrong_subject_count_bg);
				mViewHolder.layout_itemwrongsubject.setBackgroundResource(R.drawable.wrong_subject_havecout);
			}
			
		}

		mViewHolder.text_wrongsubject_name.setText(list_wrongSubject.get(position).getSubjectName());
	}
}
