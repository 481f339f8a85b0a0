package xd.lormerio.app.utils;

import android.content.Context;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.core.entity.TaskItem;
import xd.lormerio.app.db.XueOrmliteHelper;

/**
 * 任务中心的任务格：1 未完成练习，2 未完成作业，3 强化练习（每周高频错题），4 通知
 */
public class TaskUtil {
	private Context context;
	private XueDB xueDB;

	public TaskUtil(Context context) {
		this.context = context;
		xueDB = new XueDB(context);
	}

	/**
	 * 待完成的任务：未完成的练习、作业、强化练习，以及未读的通知
	 */
	public List<TaskItem> getMainTaskItem() {
		List<TaskItem> items = new ArrayList<TaskItem>();
		for (JsonPaper paper : xueDB.getPaperList(XueApplication.gradeID, 1)) {
			items.add(paperItem(1, paper));
		}
		for (JsonPaper paper : xueDB.getPaperList(XueApplication.gradeID, 4)) {
			items.add(paperItem(2, paper));
		}
		String time = new DateUtil().getUserLimitTime(CoreSPUtil.getInstance(
				context).getInteger_taskTime(SPKey.task_Time));
		for (TaskItem item : getTuijian(time, 21)) {
			if (item.getPaper() == null || item.getPaper().getStatus() != 1) {
				items.add(item);
			}
		}
		List<NotificationTaskEntity> notifications = new XueOrmliteHelper(
				context).getNotificationFromMain(XueApplication.studentID, time);
		if (notifications != null) {
			for (NotificationTaskEntity notification : notifications) {
				if (!notification.isRead()) {
					TaskItem item = new TaskItem();
					item.setType(4);
					item.setNotification(notification);
					item.setPaperName(notification.getTitle());
					item.setTime(notification.getCreateTime());
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * 每个打开的科目一格强化练习：附上 time 之后该科目最新的一份 mode 类试卷，没有时 paper 为
	 * null（点击时再组卷），时间显示上周六
	 */
	public List<TaskItem> getTuijian(String time, int mode) {
		List<JsonPaper> papers = xueDB.getPaperListLimitTime(
				XueApplication.gradeID, mode, time);
		List<TaskItem> items = new ArrayList<TaskItem>();
		for (Integer subjectID : new SubjectSwitch(context).getSubOffOrOn()) {
			TaskItem item = new TaskItem();
			item.setType(3);
			item.setSubjectID(subjectID);
			item.setTime(CoreTimeUtil.getLastSaturday());
			for (JsonPaper paper : papers) {
				if (paper.getSubjectID() == subjectID) {
					item = paperItem(3, paper);
					break;
				}
			}
			items.add(item);
		}
		return items;
	}

	private TaskItem paperItem(int type, JsonPaper paper) {
		TaskItem item = new TaskItem();
		item.setType(type);
		item.setPaper(paper);
		item.setSubjectID(paper.getSubjectID());
		item.setPaperName(paper.getPaperName());
		item.setTime(paper.getPaperCreateTime());
		return item;
	}
}
