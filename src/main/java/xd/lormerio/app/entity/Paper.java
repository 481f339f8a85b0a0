/*
 * Serializable bean describing one paper. It holds paper, grade, subject, outline and point
 * identifiers, the type and source, parent and child question counts with the rightCCount,
 * errorCCount, rightPCount and errorPCount counters, progress values and an optional list of
 * questions. Nearly every member is plain field access. The exception is setReviewPercent and
 * setUserPerCent: each writes both percentage fields, so the two always match once either setter
 * has been called. ObtainHistroyQuestionsTask reads paperID and hasQuestion, and it sets
 * hasQuestion to 1 after it stores downloaded questions.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @className  试卷实体类
 */
public class Paper implements Serializable {
	
	private int paperType ;
	private int rightCCount;
	private int parentCount;
	private int errorPCount;
	private int gradeID;
	private int fromType;
	private String rightRate;
	/**
	 * Key used by ObtainHistroyQuestionsTask both in its answer request and to read the paper back
	 * from PaperDB.
	 */
	private int paperID;
	/**
	 * Outline and point IDs are held as strings, unlike the int paper, grade and subject IDs.
	 */
	private String outlineID;
	private int childCount;
	private String CreateTime;
	private int rightPCount;
	private int continueParent;
	/**
	 * Kept equal to userPerCent by both percentage setters; both are 0 until either setter is
	 * called.
	 */
	private float reviewPercent;
	private String subjectName;
	private String pointID;
	private String pointName;
	private int userSelectCount ;
	private int isHistory ;
	private int continueChild;
	private int errorCCount;
	private int subjectID;
	/**
	 * Null until setQuestions is called; the getter returns the same list object, not a copy.
	 */
	private ArrayList<Question> questions;
	private float userPerCent;
	/**
	 * 0 makes ObtainHistroyQuestionsTask download and store the paper's questions; that task sets
	 * it to 1 once the insert succeeds.
	 */
	private int hasQuestion;
	/**
	 * Starts as an empty string, so unlike the other String fields it is never null before being
	 * set.
	 */
	private String teacherName="";
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<Question> questions) {
		this.questions = questions;
	}

	public float getReviewPercent() {
		return reviewPercent;
	}

	/**
	 * Also writes userPerCent, keeping the two percentage fields in step.
	 */
	public void setReviewPercent(float t) {
		this.reviewPercent = t;
		this.userPerCent = t;
	}

	public int getHasQuestion() {
		return hasQuestion;
	}

	public void setHasQuestion(int hasQuestion) {
		this.hasQuestion = hasQuestion;
	}

	public int getPaperType() {
		return paperType;
	}

	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getErrorCCount() {
		return errorCCount;
	}

	public void setErrorCCount(int errorCCount) {
		this.errorCCount = errorCCount;
	}

	public int getRightCCount() {
		return rightCCount;
	}

	public void setRightCCount(int rightCCount) {
		this.rightCCount = rightCCount;
	}

	public int getErrorPCount() {
		return errorPCount;
	}

	public void setErrorPCount(int errorPCount) {
		this.errorPCount = errorPCount;
	}

	public int getRightPCount() {
		return rightPCount;
	}

	public void setRightPCount(int rightPCount) {
		this.rightPCount = rightPCount;
	}
	
	public int getGradeID() {
		return gradeID;
	}

	public void setGradeID(int gradeID) {
		this.gradeID = gradeID;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public String getOutlineID() {
		return outlineID;
	}

	public void setOutlineID(String outlineID) {
		this.outlineID = outlineID;
	}

	public String getPointID() {
		return pointID;
	}

	public void setPointID(String pointID) {
		this.pointID = pointID;
	}


	public int getPaperID() {
		return paperID;
	}

	public void setPaperID(int paperID) {
		this.paperID = paperID;
	}

	/**
	 * 组卷来源
	 */
	public int getFromType() {
		return fromType;
	}

	public void setFromType(int type) {
		this.fromType = type;
	}

	/**
	 * 题目中子题的总数目
	 */
	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * 题目的父题总数目
	 */
	public int getParentCount() {
		return parentCount;
	}

	public void setParentCount(int parentCount) {
		this.parentCount = parentCount;
	}

	/**
	 * 创建时间
	 */
	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public float getUserPerCent() {
		return userPerCent;
	}

	/**
	 * Also writes reviewPercent; mirrors setReviewPercent so the two setters can be used
	 * interchangeably.
	 */
	public void setUserPerCent(float t) {
		this.userPerCent = t;
		this.reviewPercent = t;
	}
	
	/**
	 * 用户选择做多少道题（模拟考试专用）
	 */
	public int getUserSelectCount() {
		return userSelectCount;
	}

	public void setUserSelectCount(int userSelectCount) {
		this.userSelectCount = userSelectCount;
	}

	public int getIsHistory() {
		return isHistory;
	}

	public void setIsHistory(int isHistory) {
		this.isHistory = isHistory;
	}

	public int getContinueParent() {
		return continueParent;
	}

	public void setContinueParent(int continueParent) {
		this.continueParent = continueParent;
	}

	public int getContinueChild() {
		return continueChild;
	}

	public void setContinueChild(int continueChild) {
		this.continueChild = continueChild;
	}


	
	/**
	 * Held as a String, not parsed, so callers must convert it themselves if they need a number.
	 */
	public String getRightRate() {
		return rightRate;
	}

	public void setRightRate(String rightRate) {
		this.rightRate = rightRate;
	}
}
