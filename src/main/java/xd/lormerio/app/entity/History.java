/*
 * Pairs one subject's info with its list of papers; the setters store the references as given, so
 * a caller that later changes the list also changes what getPapers returns.
 */
package xd.lormerio.app.entity;

import java.util.ArrayList;
import xd.lormerio.app.db.SubjectInfoItem;

public class History {

	private SubjectInfoItem subjectInfo;
	private ArrayList<Paper> papers;

	public SubjectInfoItem getSubjectInfo() {
		return subjectInfo;
	}

	public void setSubjectInfo(SubjectInfoItem value) {
		this.subjectInfo = value;
	}

	public ArrayList<Paper> getPapers() {
		return papers;
	}

	public void setPapers(ArrayList<Paper> value) {
		this.papers = value;
	}
}
