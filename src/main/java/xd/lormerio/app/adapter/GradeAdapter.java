/*
 * Shows each grade ID in the given array as a row, with its name taken from
 * GradeInfo.getGradeName(gradeID, gradeType) and the mark image hidden. Rows are built from the
 * layout resource wrapped in a LinearLayout, and their views are looked up again on every call.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.GradeInfo;
import xd.lormerio.app.view.MiaoWuTextView;

public class GradeAdapter extends ArrayAdapter<Integer>
{
    private int resource;
    private Integer[] gradeIds;
    int SelectID;
    MiaoWuTextView Grade_Name;
    ImageView grade_mark;
    Context mContext;
    int gradeType;
    int currentgradeID;
    
    public GradeAdapter(Context context, int currentgradeID, int gradeType,int ResourceId, Integer[] objects)
    {
        super(context, ResourceId, objects);
        resource = ResourceId;
        gradeIds = objects;
        this.gradeType = gradeType;
        this.currentgradeID = currentgradeID;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	int gradeID=gradeIds[position];
        LinearLayout listView;
        if (convertView == null)
        {
            // The inflated layout is attached to a new LinearLayout. Every row this adapter
            // creates is therefore a LinearLayout, which is why the cast on a recycled convertView
            // holds.
            listView = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li;
            li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(resource, listView, true);
        }
        else
        {
            listView = (LinearLayout) convertView;
        }
        
        // No holder is used, so both views are found on every call. These fields are overwritten
        // each time and hold only the most recently bound row's views.
        Grade_Name = (MiaoWuTextView) listView.findViewById(R.id.txtGrade);
        grade_mark = (ImageView) listView.findViewById(R.id.grade_mark);
        Grade_Name.setText(GradeInfo.getGradeName(gradeID, gradeType));
        // The mark is hidden on every row, whatever its grade.
        grade_mark.setVisibility(ImageView.GONE);
        return listView;
        
    }
}
