/*
 * Read-only grade record with an id, a name and an alias; nothing in this class assigns them, so
 * they read 0 and null unless filled some other way.
 */
package xd.lormerio.app.entity;

public class Grade {

	private int id;
	private String gradeName;
	private String alias;

	public int getId() {
		return id;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getAlias() {
		return alias;
	}
}
