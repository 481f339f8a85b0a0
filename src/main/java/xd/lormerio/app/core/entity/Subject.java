/*
 * A subject record whose fields match core_subject's columns. gradeID and questionCount can only
 * be set through this class, not read back.
 */
package xd.lormerio.app.core.entity;

public class Subject {

	private int subjectID;
	private String subjectName;
	private int gradeID;
	private int questionCount;

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int value) {
		this.subjectID = value;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String value) {
		this.subjectName = value;
	}

	public void setGradeID(int value) {
		this.gradeID = value;
	}

	public void setQuestionCount(int value) {
		this.questionCount = value;
	}
}
