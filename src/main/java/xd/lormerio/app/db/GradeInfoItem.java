/*
 * Write-only grade record: setters store an id, a name and an alias, and the class offers no
 * getter to read them back.
 */
package xd.lormerio.app.db;

public class GradeInfoItem {

	private int GradeID;
	private String GradeName;
	private String Alias;

	public void setGradeID(int value) {
		this.GradeID = value;
	}

	public void setGradeName(String value) {
		this.GradeName = value;
	}

	public void setAlias(String value) {
		this.Alias = value;
	}
}
