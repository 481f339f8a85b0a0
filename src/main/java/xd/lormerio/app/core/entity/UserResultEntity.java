/*
 * Mutable holder for one result record: an outline id, point ids kept together in one string, an
 * integer status, a creation time as text and a float difficulty.
 */
package xd.lormerio.app.core.entity;

public class UserResultEntity {

	private int outlineID;
	/**
	 * Write-only in this class: setPointIDs stores it, but no getter returns it.
	 */
	private String pointIDs;
	private int status;
	private String createTime;
	private float difficulty;

	public int getOutlineID() {
		return outlineID;
	}

	public void setOutlineID(int value) {
		this.outlineID = value;
	}

	public void setPointIDs(String value) {
		this.pointIDs = value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int value) {
		this.status = value;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String value) {
		this.createTime = value;
	}

	public float getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(float value) {
		this.difficulty = value;
	}
}
