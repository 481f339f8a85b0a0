/*
 * Binds MokaoEntity mock exam records from the ArrayAdapter's list to rows built from the layout
 * resource id passed in, showing a subject icon, a cleaned paper name and the creation time. New
 * rows wrap the inflated layout inside a fresh LinearLayout, so a recycled convertView is that
 * wrapper and is cast back to LinearLayout. The three widgets are looked up again on every bind.
 */
package xd.lormerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.db.MokaoEntity;
import xd.lormerio.app.utils.LG;

/**
 * 将模考试卷数据加载到ListView的适配器
 */
public class MokaoAdapter extends ArrayAdapter<MokaoEntity> {
	private int resource;
	Context mContext;

	public MokaoAdapter(Context context, int resourceId,
			List<MokaoEntity> objects) {
		super(context, resourceId, objects);
		resource = resourceId;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MokaoEntity newLesson = getItem(position);
		LinearLayout imageListView;
		if (convertView == null) {
			imageListView = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is true, so the layout's views become children of the wrapper and are
			// found by the lookups below.
			inflater.inflate(resource, imageListView, true);
		} else {
			imageListView = (LinearLayout) convertView;
		}

		ImageView historyImage = (ImageView) imageListView
				.findViewById(R.id.NewLessonImage);

		TextView subjectName = (TextView) imageListView
				.findViewById(R.id.NewMarksubjectName);
		TextView subjectTime = (TextView) imageListView
				.findViewById(R.id.NewMarksubjectTime);

		String name = newLesson.getPaperName();
		// When the name contains the fixed paper title, that text and then every space are
		// removed, leaving only the remainder.
		if (name.contains("2014年示例机构高频考点测试卷")) {

			name = name.replaceAll("2014年示例机构高频考点测试卷", "").replaceAll(" ", "");
		}
		subjectName.setText(name);
		subjectTime.setText(newLesson.getCreateTime());
		LG.log("XD", "" + newLesson.getID());
		// The icon is picked by subject ID through SubjectInfo.
		historyImage.setBackgroundResource(SubjectInfo
				.getSubjectImageResourceId(newLesson.getSubjectID()));

		return imageListView;
	}

}
