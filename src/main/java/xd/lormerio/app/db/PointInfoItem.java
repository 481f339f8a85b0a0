/*
 * Plain holder for one knowledge point, with every value, including counts and levels, kept as a
 * String. PointInfoDB builds these from Point table rows and writes them back through its getters.
 * The no-argument constructor leaves all fields null, and fields are then filled one by one.
 */
package xd.lormerio.app.db;

public class PointInfoItem {
	/**
	 * Not filled by PointInfoDB.queryPointDataList; on insert the subject comes from a separate
	 * argument instead of this field.
	 */
	private String subjectId;
	/**
	 * PointInfoDB sets this from its GradeId argument as text; inserts take the grade from a
	 * separate int argument.
	 */
	private String gradeId;
	private String pointid;
	private String outlineid;
	private String pointname;
	private String requirelevel;
	private String hardlevel;
	/**
	 * Kept as text; PointInfoDB reads it back with getString from the QuestionCount column.
	 */
	private String questioncount;
	private String position;
	private String unaudquestioncount;
	private String rate;
	/**
	 * Neither constructor sets this, and PointInfoDB neither stores nor reads it, so it stays null
	 * unless a caller sets it.
	 */
	private String count;
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getPointid() {
		return pointid;
	}
	public void setPointid(String pointid) {
		this.pointid = pointid;
	}
	public String getOutlineid() {
		return outlineid;
	}
	public void setOutlineid(String outlineid) {
		this.outlineid = outlineid;
	}
	public String getPointname() {
		return pointname;
	}
	public void setPointname(String pointname) {
		this.pointname = pointname;
	}
	public String getRequirelevel() {
		return requirelevel;
	}
	public void setRequirelevel(String requirelevel) {
		this.requirelevel = requirelevel;
	}
	public String getHardlevel() {
		return hardlevel;
	}
	public void setHardlevel(String hardlevel) {
		this.hardlevel = hardlevel;
	}
	public String getQuestioncount() {
		return questioncount;
	}
	public void setQuestioncount(String questioncount) {
		this.questioncount = questioncount;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getUnaudquestioncount() {
		return unaudquestioncount;
	}
	public void setUnaudquestioncount(String unaudquestioncount) {
		this.unaudquestioncount = unaudquestioncount;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public PointInfoItem() {
		super();
	}
	/**
	 * Sets eleven fields in declared order, leaving only count at null.
	 */
	public PointInfoItem(String subjectId, String gradeId, String pointid,
			String outlineid, String pointname, String requirelevel,
			String hardlevel, String questioncount, String position,
			String unaudquestioncount, String rate) {
		super();
		this.subjectId = subjectId;
		this.gradeId = gradeId;
		this.pointid = pointid;
		this.outlineid = outlineid;
		this.pointname = pointname;
		this.requirelevel = requirelevel;
		this.hardlevel = hardlevel;
		this.questioncount = questioncount;
		this.position = position;
		this.unaudquestioncount = unaudquestioncount;
		this.rate = rate;
	}
	


	
	
}
