/*
 * Write-only record holding a paper id, subject, someTotal and time, all strings, stored without
 * checks and with no getters.
 */
package xd.lormerio.app.entity;

public class UnComplete {

	private String paperID;
	private String subject;
	private String someTotal;
	private String time;

	public void setPaperID(String value) {
		this.paperID = value;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public void setSomeTotal(String value) {
		this.someTotal = value;
	}

	public void setTime(String value) {
		this.time = value;
	}
}
