/*
 * Serializable value holder for one outline node, with most counts and identifiers kept as
 * Strings. It carries the node's knowledge points in list_point, which PointInfoDB can fill per
 * outline and grade. It also keeps two rating strings, PR and OldPR, plus progress flags. Fields
 * are either set one by one through setters or, for ten of them, through the long constructor.
 */
package xd.lormerio.app.db;

import java.io.Serializable;
import java.util.ArrayList;

public class OutLineInfoItem implements Serializable {
	/**
	 * Held as a single String rather than a parsed collection, so callers handle any child
	 * structure themselves.
	 */
	private String ChildOutLineList;
	private String OutlineId;
	private int gray;
	private String MaterialCount;
	private String OutlineName;
	private String PointCount;
	/**
	 * The setter stores the caller's list reference directly, so later changes to that list show
	 * through this item.
	 */
	private ArrayList<PointInfoItem> list_point;
	private String PR;
	/**
	 * Kept alongside PR; nothing in this class compares or derives one from the other.
	 */
	private String OldPR;
	public String getOldPR() {
		return OldPR;
	}
	public void setOldPR(String oldPR) {
		OldPR = oldPR;
	}
	public String getStrPointString() {
		return strPointString;
	}
	public void setStrPointString(String strPointString) {
		this.strPointString = strPointString;
	}
	private String reviewPecent;
	public String getReviewPecent() {
		return reviewPecent;
	}
	public void setReviewPecent(String reviewPecent) {
		this.reviewPecent = reviewPecent;
	}
	private int gradeID;
	/**
	 * Starts at 0, so an item whose paper was never set reports 0 rather than a missing value.
	 */
	private int paperID=0;
	public int getGradeID() {
		return gradeID;
	}
	public void setGradeID(int gradeID) {
		this.gradeID = gradeID;
	}
	public int getPaperID() {
		return paperID;
	}
	public void setPaperID(int paperID) {
		this.paperID = paperID;
	}
	public int getHasQuestion() {
		return hasQuestion;
	}
	public void setHasQuestion(int hasQuestion) {
		this.hasQuestion = hasQuestion;
	}
	public int getHasUnComplete() {
		return hasUnComplete;
	}
	public void setHasUnComplete(int hasUnComplete) {
		this.hasUnComplete = hasUnComplete;
	}

	private int hasQuestion;
	/**
	 * Defaults to 0, while hasQuestion has no initializer and also starts at Java's default 0.
	 */
	private int hasUnComplete=0;
	
	public int getGray() {
		return gray;
	}
	public void setGray(int gray) {
		this.gray = gray;
	}
	private String QuestionCount;
	private String SubjectID;
	private String UnAudQuestionCount;
	/**
	 * Starts as an empty string, so getStrPointString returns "" and not null until a value is
	 * set.
	 */
	private String strPointString="";
	public String getChildOutLineList() {
		return ChildOutLineList;
	}
	public void setChildOutLineList(String childOutLineList) {
		ChildOutLineList = childOutLineList;
	}
	public String getOutlineId() {
		return OutlineId;
	}
	public void setOutlineId(String outlineId) {
		OutlineId = outlineId;
	}
	public String getMaterialCount() {
		return MaterialCount;
	}
	public void setMaterialCount(String materialCount) {
		MaterialCount = materialCount;
	}
	public String getOutlineName() {
		return OutlineName;
	}
	public void setOutlineName(String outlineName) {
		OutlineName = outlineName;
	}
	public String getPointCount() {
		return PointCount;
	}
	public void setPointCount(String pointCount) {
		PointCount = pointCount;
	}
	public ArrayList<PointInfoItem> getList_point() {
		return list_point;
	}
	public void setList_point(ArrayList<PointInfoItem> list_point) {
		this.list_point = list_point;
	}
	public String getPR() {
		return PR;
	}
	public void setPR(String pR) {
		PR = pR;
	}
	public String getQuestionCount() {
		return QuestionCount;
	}
	public void setQuestionCount(String questionCount) {
		QuestionCount = questionCount;
	}
	public String getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}
	public String getUnAudQuestionCount() {
		return UnAudQuestionCount;
	}
	public void setUnAudQuestionCount(String unAudQuestionCount) {
		UnAudQuestionCount = unAudQuestionCount;
		
	}
	/**
	 * Leaves every field at its declared default: null for Strings and the list, 0 for ints, and
	 * "" for strPointString.
	 */
	public OutLineInfoItem() {
		super();
	}
	/**
	 * Sets ten fields; gray, gradeID, paperID, hasQuestion, hasUnComplete, OldPR, reviewPecent and
	 * strPointString keep their defaults.
	 */
	public OutLineInfoItem(String childOutLineList, String outlineId,
			String materialCount, String outlineName, String pointCount,
			ArrayList<PointInfoItem> list_point, String pR,
			String questionCount, String subjectID, String unAudQuestionCount) {
		super();
		ChildOutLineList = childOutLineList;
		OutlineId = outlineId;
		MaterialCount = materialCount;
		OutlineName = outlineName;
		PointCount = pointCount;
		this.list_point = list_point;
		PR = pR;
		QuestionCount = questionCount;
		SubjectID = subjectID;
		UnAudQuestionCount = unAudQuestionCount;
	}
	
}
