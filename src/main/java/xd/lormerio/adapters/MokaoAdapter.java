/*
 * Lists MokaoEntity papers, each row showing a subject image chosen by subject ID, the paper name
 * and its creation time. New rows inflate the given layout into a LinearLayout wrapper, and
 * recycled rows are cast back to that type. Before display, names that contain a fixed phrase lose
 * that phrase and all their spaces.
 */
package xd.lormerio.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.db.MokaoEntity;

public class MokaoAdapter extends ArrayAdapter<MokaoEntity> {

	Context mContext;
	private int resource;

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
		// The wrapper is always a LinearLayout because inflate attaches the layout to it, which
		// keeps the cast on recycled views valid.
		if (convertView == null) {

			imageListView = new LinearLayout(getContext());

			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li;
			li = (LayoutInflater) getContext().getSystemService(inflater);

			li.inflate(resource, imageListView, true);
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
		// The phrase has no regex metacharacters, so replaceAll removes it literally. Spaces are
		// stripped only in this case, so a name made of the phrase, a space and a title becomes
		// the bare title. Names without the phrase keep their spaces.
		if (name.contains("2014年示例机构高频考点测试卷")) {
			name = name.replaceAll("2014年示例机构高频考点测试卷", "");
			name = name.replaceAll(" ", "");
		}
		subjectName.setText(name);
		subjectTime.setText(newLesson.getCreateTime());
		Log.d("XD", newLesson.getID() + "");
		historyImage.setBackgroundResource(Constant
				.getSubjectImageResourceId(newLesson.getSubjectID()));
		
		return imageListView;

	}

}
