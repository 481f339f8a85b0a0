/*
 * Lists knowledge points, each with a checkbox and a name, and tracks selection in a static map
 * keyed by point id. The constructor replaces that map and marks every point in its list as
 * selected, so each new adapter resets the selection seen by all callers of getIsSelected. getView
 * reads the map to set each checkbox, and other code changes selection through the static getter
 * or swaps the whole map with setIsSelected.
 */
package xd.lormerio.app.test.subjectadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import xd.lormerio.app.R;
import xd.lormerio.app.db.PointInfoItem;

public class OutLinePointPopuAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PointInfoItem> list_point;
	private PointInfoItem mPointInfoItem; 
	public OutLinePointHolder mOutLinePointHolder = null; 
	private static HashMap<String, Boolean> isSelected;

	public OutLinePointPopuAdapter(Context mContext,ArrayList<PointInfoItem> list_point_) {
		this.mContext = mContext;
		this.list_point = list_point_;
		mInflater = LayoutInflater.from(mContext);
		isSelected = new HashMap<String, Boolean>();
		initDate();
	}
	
	private void initDate() {  
        // Points that share a point id share one map entry.
        for (int i = 0; i < list_point.size(); i++) {
           mPointInfoItem = new PointInfoItem();
           mPointInfoItem = list_point.get(i);
            getIsSelected().put(mPointInfoItem.getPointid(), true);             
        }  
	}
	
	@Override
	public int getCount() {
		return list_point.size();
	}

	@Override
	public PointInfoItem getItem(int position) {
		return list_point.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		mPointInfoItem = list_point.get(position);
		// Rows are recycled: a new view stores its OutLinePointHolder in its tag, and a reused
		// view gets the holder back from there.
		if (convertView == null) {
			mOutLinePointHolder = new OutLinePointHolder();  
			convertView = mInflater.inflate(R.layout.item_pointitem, null);
			mOutLinePointHolder.check_point_btn = (CheckBox)convertView.findViewById(R.id.check_point_btn);
			mOutLinePointHolder.text_point_name = (TextView)convertView.findViewById(R.id.text_point_name);
			convertView.setTag(mOutLinePointHolder);
		}else {
			mOutLinePointHolder = (OutLinePointHolder) convertView.getTag();
		}
		
		// The checkbox is checked whenever the point id is a key in the map, whatever Boolean it
		// holds, so only removing the key unchecks it.
		if (getIsSelected().get(mPointInfoItem.getPointid())==null) {		
			mOutLinePointHolder.check_point_btn.setChecked(false);		
		}else {			
			mOutLinePointHolder.check_point_btn.setChecked(true);	
		}
		setOutLinePointData( mOutLinePointHolder, position);
		return convertView;
	}
		
	public static class OutLinePointHolder{
		public CheckBox check_point_btn;
		public TextView text_point_name;
	}

	public void setOutLinePointData(OutLinePointHolder mOutLinePointHolder,int position){
		mOutLinePointHolder.text_point_name.setText(list_point.get(position).getPointname());
	}

	public static HashMap<String, Boolean> getIsSelected() {
        return isSelected;  
    }  
  
    public static void setIsSelected(HashMap<String, Boolean> isSelected_) {  
    	OutLinePointPopuAdapter.isSelected = isSelected_;  
    }  
}
