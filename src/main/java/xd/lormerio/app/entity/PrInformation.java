/*
 * Mutable record pairing a subject id and name with an integer pr value; all three are plain
 * getter and setter pairs with no checks and no range.
 */
package xd.lormerio.app.entity;

public class PrInformation {

	private int subjectID;
	private String subjectName;
	private int pr;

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

	public int getPr() {
		return pr;
	}

	public void setPr(int value) {
		this.pr = value;
	}
}
