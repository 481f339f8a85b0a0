package xd.lormerio.app.utils;

import android.content.Context;

import com.lormerio.core.library.util.CoreSPUtil;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.entity.Subject;

/**
 * 任务中心的科目开关（TaskSubjectAdapter 保存在 SPKey.subject_switch + 科目ID 下）
 */
public class SubjectSwitch {
	private Context context;

	public SubjectSwitch(Context context) {
		this.context = context;
	}

	/**
	 * 当前用户科目中开关为开的科目ID
	 */
	public List<Integer> getSubOffOrOn() {
		List<Integer> onList = new ArrayList<Integer>();
		CoreSPUtil sp = CoreSPUtil.getInstance(context);
		for (Subject subject : new SubjectList(context).getSubkectList()) {
			if (sp.getBoolean_sub(SPKey.subject_switch + subject.getSubjectID())) {
				onList.add(subject.getSubjectID());
			}
		}
		return onList;
	}
}
