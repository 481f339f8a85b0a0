/*
 * Holds one subject row plus per-user extras that SubjectInfoDB fills in: UserId, Count and
 * hasUnFinish from querySubjectList_tk, and rightRate from the history queries.
 */
package xd.lormerio.app.db;

public class SubjectInfoItem {
	private String Gradeid;
	private String SubjectID;
	private String SubjectName;
	private String SubjectIconName;
	private String Pr;
	/**
	 * Display text: either the literal "0%" or what FormatUtils.parseFloat returns for right
	 * divided by total.
	 */
	private String rightRate;
	
	
	private String UserId;
	
	private int Count;// 未提交的试卷数，大于0时表示有未完成
	
	/**
	 * Set to 1 by querySubjectList_tk when Count is above 0; otherwise left at 0.
	 */
	private int hasUnFinish;
	
	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getHasUnFinish() {
		return hasUnFinish;
	}

	public void setHasUnFinish(int hasUnFinish) {
		this.hasUnFinish = hasUnFinish;
	}

	public SubjectInfoItem()
	{}

	/**
	 * Leaves UserId and rightRate null, and Count and hasUnFinish at 0.
	 */
	public SubjectInfoItem(String gradeid, String subjectID,String subjectName, String subjectIconName, String pr) {
		super();
		Gradeid = gradeid;
		SubjectID = subjectID;
		SubjectName = subjectName;
		SubjectIconName = subjectIconName;
		Pr = pr;
	}

	public String getGradeid() {
		return Gradeid;
	}

	public void setGradeid(String gradeid) {
		Gradeid = gradeid;
	}

	public String getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}

	public String getSubjectIconName() {
		return SubjectIconName;
	}

	public void setSubjectIconName(String subjectIconName) {
		SubjectIconName = subjectIconName;
	}

	public String getPr() {
		return Pr;
	}

	public void setPr(String pr) {
		Pr = pr;
	}

	public String getRightRate() {
		return rightRate;
	}

	public void setRightRate(String rightRate) {
		this.rightRate = rightRate;
	}
}
