/*
 * A Gson target with all-lowercase keys, carrying each subject's grade ID and grade name alongside
 * the subject ID and name.
 */
package xd.lormerio.app.core.entity;

public class JsonSubject {

	private int subjectid;
	private String subject;
	private int gradeid;
	private String gradename;

	public int getSubjectid() {
		return subjectid;
	}

	public String getSubject() {
		return subject;
	}

	public int getGradeid() {
		return gradeid;
	}

	public String getGradename() {
		return gradename;
	}
}
