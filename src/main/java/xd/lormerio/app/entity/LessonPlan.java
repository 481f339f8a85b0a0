/*
 * Holds one timetable entry: message text, start and end time, a checked flag, teacher name and
 * subject name, with plain getters and setters.
 */
package xd.lormerio.app.entity;

public class LessonPlan {

	// 课表信息
	private String Msg;
	private String StartTime;
	private String EndTime;
	/**
	 * This is a boxed Boolean, so it stays null until setIsCheck runs, and unboxing it before then
	 * throws.
	 */
	private Boolean IsCheck;
	private String TeacherName;
	private String SubjecyName;
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public Boolean getIsCheck() {
		return IsCheck;
	}
	public void setIsCheck(Boolean isCheck) {
		IsCheck = isCheck;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getSubjecyName() {
		return SubjecyName;
	}
	public void setSubjecyName(String subjecyName) {
		SubjecyName = subjecyName;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	
}
