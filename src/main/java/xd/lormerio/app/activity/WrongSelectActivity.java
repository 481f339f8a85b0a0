/*
 * Shows the subjects that can be chosen for high-frequency wrong-question pushes, keeping only
 * five named school subjects. onCreate calls findId, which sets up the list and title bar, before
 * it builds and filters the list. It then shows the result in a ListView whose height is set from
 * its rows.
 */
package xd.lormerio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.adapter.TaskSubjectAdapter;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.utils.ScrollViewAndListView;
import xd.lormerio.app.utils.SubjectList;

/**
 * 高频错题推送科目选择
 * 
 * 
 */
public class WrongSelectActivity extends BaseActivity {

	private ArrayList<Subject> subkectList;
	private SubjectList subjectList;
	private TaskSubjectAdapter tAdapter;
	private ListView LV_set_subject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrongselect);
		findId();
		
		subjectList = new SubjectList(mContext);
		subkectList = subjectList.getSubkectList();
		ArrayList<Subject> list_new = new ArrayList<Subject>();
		// The match is on a substring of the name, so any subject name containing one of the five
		// names passes. Kept subjects stay in their original order.
		for (Subject sub : subkectList) {
			String subjectName = sub.getSubjectName();
			if (subjectName.contains("语文") || subjectName.contains("数学") || subjectName.contains("英语") || subjectName.contains("物理") || subjectName.contains("化学")) {
				list_new.add(sub);
			}
			 
		}
		
		// list_new is never null, so the check comes down to isEmpty. When nothing matches, no
		// adapter is set and the list stays blank.
		if (list_new != null && !list_new.isEmpty()) {

			tAdapter = new TaskSubjectAdapter(mContext, list_new);
			LV_set_subject.setAdapter(tAdapter);
			// This runs after setAdapter because the height is computed from the adapter's rows.
			ScrollViewAndListView.setListViewHeightBasedOnChildren(LV_set_subject);
		}
	}

	private void findId() {
		LV_set_subject = (ListView) findViewById(R.id.LV_set_subject);
		// title_bar_mid is only used after findViews has run.
		findViews();
		title_bar_mid.setText("高频错题推送科目");
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
