/*
 * Binds a list of wrong-question summaries to list rows, one row per WrongQuestionsItem, each
 * showing its outline name and a count text. getView either inflates a new row or reuses a
 * recycled one through a ViewHolder kept in the row's tag. setViewHolderData then fills that row
 * from the item at the given position. The list is held by reference rather than copied, so later
 * changes to it appear only after the list view is told to refresh.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.db.WrongQuestionsItem;
import xd.lormerio.app.view.MiaoWuTextView;

public class WrongQestionAdapter extends BaseAdapter {
    
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<WrongQuestionsItem> list_wrongQuestion;
    
    public WrongQestionAdapter(Context mContext, 
            ArrayList<WrongQuestionsItem> list_wrongQuestion) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.list_wrongQuestion = list_wrongQuestion;
    }

    @Override
    public int getCount() {
        return list_wrongQuestion.size();
    }

    @Override
    public Object getItem(int position) {
        return list_wrongQuestion.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * New rows are inflated and their two text views looked up only when no recycled view is
     * passed in. Otherwise the holder stored in the tag is reused, which is why setTag must run
     * when a row is created.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_wrongpointitem, null);
            mViewHolder.text_wrongpointitem_name = (MiaoWuTextView) convertView.findViewById(R.id.text_wrongpointitem_name);
            mViewHolder.text_wrongpointitem_count = (MiaoWuTextView) convertView.findViewById(R.id.text_wrongpointitem_count);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        setViewHolderData(mViewHolder, position);
        return convertView;
    }

    public void setViewHolderData(ViewHolder mViewHolder, int position) {
        WrongQuestionsItem wrongQuestionsItem = list_wrongQuestion.get(position);
        
        int outlineId = wrongQuestionsItem.getOutlineId();
        // An outline ID of 0 gets the two-number form: parentCount 3 and count 10 read
        // "3大题,共10小题:". Any other ID shows only the count, such as "10道".
        if(outlineId==0){
            mViewHolder.text_wrongpointitem_count.setText(wrongQuestionsItem.getParentCount()+"大题,共"+wrongQuestionsItem.getCount()+"小题:");
        }else{
            mViewHolder.text_wrongpointitem_count.setText(wrongQuestionsItem.getCount()+"道");
        }
        
        mViewHolder.text_wrongpointitem_name.setText(wrongQuestionsItem.getOutlineName()); 
    }
    
    /**
     * Holds the two text views of one row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        MiaoWuTextView text_wrongpointitem_name,text_wrongpointitem_count;
    }

}
