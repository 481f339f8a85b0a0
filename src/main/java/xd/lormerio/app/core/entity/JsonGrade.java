/*
 * A Gson target with the lowercase keys id and gradename; it has no setters.
 */
package xd.lormerio.app.core.entity;

public class JsonGrade {

	private int id;
	private String gradename;

	public int getId() {
		return id;
	}

	public String getGradename() {
		return gradename;
	}
}
