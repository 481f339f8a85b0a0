/*
 * A plain holder for one paper record: its name, creation time, question counts and the ids of the
 * paper, set paper, subject and type. It has only getters and setters with no checks, so unset
 * fields keep Java defaults (0 or null).
 */
package xd.lormerio.app.db;

public class MokaoEntity {
	private String CreateTime;
	private int ID;
	private String PaperName;
	private int QuestionCount;
	private int SetPaperID;
	private int SubjectID;
	private int TypeId;
	/**
	 * EntryQuestionCount and UnAuditEntryQuestionCount are set independently; nothing here keeps
	 * them consistent with QuestionCount.
	 */
	private int EntryQuestionCount;
	private int UnAuditEntryQuestionCount;
	

	public int getSetPaperID() {
		return SetPaperID;
	}
	public void setSetPaperID(int setPaperID) {
		SetPaperID = setPaperID;
	}
	public int getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getPaperName() {
		return PaperName;
	}
	public void setPaperName(String paperName) {
		PaperName = paperName;
	}
	public int getQuestionCount() {
		return QuestionCount;
	}
	public void setQuestionCount(int questionCount) {
		QuestionCount = questionCount;
	}
	
	public int getUnAuditEntryQuestionCount() {
		return UnAuditEntryQuestionCount;
	}
	public void setUnAuditEntryQuestionCount(int unAuditEntryQuestionCount) {
		UnAuditEntryQuestionCount = unAuditEntryQuestionCount;
	}
	public int getTypeId() {
		return TypeId;
	}
	public void setTypeId(int typeId) {
		TypeId = typeId;
	}
	public int getEntryQuestionCount() {
		return EntryQuestionCount;
	}
	public void setEntryQuestionCount(int entryQuestionCount) {
		EntryQuestionCount = entryQuestionCount;
	}
	
	
}
