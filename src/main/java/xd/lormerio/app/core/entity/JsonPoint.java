/*
 * A Gson target for a knowledge point; the ID stays a string while questioncount parses as an int.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;

public class JsonPoint implements Serializable {

	private String id;
	private String pointname;
	private int questioncount;

	public String getId() {
		return id;
	}

	public String getPointname() {
		return pointname;
	}

	public int getQuestioncount() {
		return questioncount;
	}
}
