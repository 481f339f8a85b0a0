/*
 * Plain mutable record linking a user, paper, subject, grade and outline to two figures, CurrentPr
 * and Prepr, with CreateTime kept as an unparsed string. It has no logic: each getter returns its
 * field and each setter overwrites it, so a new instance holds zeros and nulls until filled.
 */
package xd.lormerio.app.core.entity;

public class OutLinePrepr {

	private String CreateTime;
	/**
	 * CurrentPr is a double while Prepr is an int, so a fractional value copied into Prepr must be
	 * cast and loses its fraction, e.g. 72.6 becomes 72.
	 */
	private double CurrentPr;
	private int GradeID;
	private int ID;
	private int OutlineID;
	private String OutlineName;
	private int PaperID;
	private int Prepr;
	private int SubjectID;
	private int UserID;
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public double getCurrentPr() {
		return CurrentPr;
	}
	public void setCurrentPr(double currentPr) {
		CurrentPr = currentPr;
	}
	public int getGradeID() {
		return GradeID;
	}
	public void setGradeID(int gradeID) {
		GradeID = gradeID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getOutlineID() {
		return OutlineID;
	}
	public void setOutlineID(int outlineID) {
		OutlineID = outlineID;
	}
	public String getOutlineName() {
		return OutlineName;
	}
	public void setOutlineName(String outlineName) {
		OutlineName = outlineName;
	}
	public int getPaperID() {
		return PaperID;
	}
	public void setPaperID(int paperID) {
		PaperID = paperID;
	}
	public int getPrepr() {
		return Prepr;
	}
	public void setPrepr(int prepr) {
		Prepr = prepr;
	}
	public int getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	
}
