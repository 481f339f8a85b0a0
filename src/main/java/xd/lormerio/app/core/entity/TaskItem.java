/*
 * subjectID, paperName and time are stored apart from the paper and notification objects, so
 * whoever builds a cell must fill them; nothing here copies them from paper or notification.
 */
package xd.lormerio.app.core.entity;

/**
 * 任务中心的一格：type 5 为“添加”格，其余由 TaskUtil 按试卷/通知生成。
 */
public class TaskItem {

	private int type;
	private int subjectID;
	private String paperName;
	private String time;
	private JsonPaper paper;
	private NotificationTaskEntity notification;

	public int getType() {
		return type;
	}

	public void setType(int value) {
		this.type = value;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int value) {
		this.subjectID = value;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String value) {
		this.paperName = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public JsonPaper getPaper() {
		return paper;
	}

	public void setPaper(JsonPaper value) {
		this.paper = value;
	}

	public NotificationTaskEntity getNotification() {
		return notification;
	}

	public void setNotification(NotificationTaskEntity value) {
		this.notification = value;
	}
}
