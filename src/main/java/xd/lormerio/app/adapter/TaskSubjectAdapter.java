/*
 * Feeds a list of Subject entries to a list view, one row per subject with a short label and an
 * on/off switch button. Each switch's state is kept in shared preferences under
 * SPKey.subject_switch followed by the subject ID. getView reads that value to pick the switchon
 * or switchoff background, and the button's click listener writes the flipped value back and swaps
 * the background to match.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lormerio.core.library.util.CoreSPUtil;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.entity.Subject;

public class TaskSubjectAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<Subject> list_subjectInfo;
	private LayoutInflater mInflater;
	/**
	 * Starts at -1 and changes only through setSelectedPosition.
	 */
	int selectedPosition = -1;// 选中的位置   
	public TaskSubjectAdapter(Context context, ArrayList<Subject> list_subjectInfo)
	{
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list_subjectInfo = list_subjectInfo;

	}

	public void setSelectedPosition(int position) {   
        selectedPosition = position; 
	}
	
	@Override
	public int getCount() {
		return list_subjectInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return list_subjectInfo.get(position);	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Subject subject = list_subjectInfo.get(position);
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// from a recycled row.
		View view = mInflater.inflate(R.layout.item_tasksubject, null);
		Button Btn_switch = (Button) view.findViewById(R.id.Btn_accept_subject);
		TextView text_subject_name = (TextView) view.findViewById(R.id.task_subject);
		String subName = subject.getSubjectName();
    	final int subID = subject.getSubjectID();
    	// A name containing the marker text is shown as just that marker; any other name shows
    	// only its last two characters, so a six-character name shows characters five and six, and
    	// names must have at least two characters.
    	if (subName.contains("雅思")) {
    		text_subject_name.setText("雅思");
		}else {
			text_subject_name.setText(subName.substring(subName.length()-2, subName.length()));
		}
    	final Boolean boolean_subject = CoreSPUtil.getInstance(mContext).getBoolean_sub(SPKey.subject_switch+subID);	
    	if (boolean_subject)
		{
    		Btn_switch.setBackgroundResource(R.drawable.switchon);
		}else{
			Btn_switch.setBackgroundResource(R.drawable.switchoff);
		}
		Btn_switch.setOnClickListener(new View.OnClickListener() {
			// The instance initializer seeds the listener's own copy of the switch from the stored
			// value, 1 for on and 0 for off, so later clicks toggle from this copy without
			// rereading preferences.
			int isSwitch;{
				isSwitch = boolean_subject?1:0;
			}

			@Override
			public void onClick(View v) {
				if (isSwitch==0) {
					v.setBackgroundResource(R.drawable.switchon);
					CoreSPUtil.getInstance(mContext).putBoolean(SPKey.subject_switch + subID, true);
					isSwitch = 1;
				}else {
					v.setBackgroundResource(R.drawable.switchoff);
					CoreSPUtil.getInstance(mContext).putBoolean(SPKey.subject_switch + subID, false);
					isSwitch = 0;
				}			
			}
		});
		return view;
		
	}
}
