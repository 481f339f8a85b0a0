/*
 * Write-only record of one paper result: a paper id, a subject id and name, a creation time and a
 * right rate. Only paperID is an int, the other values are strings, and there are no getters.
 */
package xd.lormerio.app.entity;

public class HMemory {

	private int paperID;
	private String subjectID;
	private String subjectName;
	private String createTime;
	private String rightRate;

	public void setPaperID(int value) {
		this.paperID = value;
	}

	public void setSubjectID(String value) {
		this.subjectID = value;
	}

	public void setSubjectName(String value) {
		this.subjectName = value;
	}

	public void setCreateTime(String value) {
		this.createTime = value;
	}

	public void setRightRate(String value) {
		this.rightRate = value;
	}
}
