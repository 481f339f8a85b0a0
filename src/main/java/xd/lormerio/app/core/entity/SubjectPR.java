/*
 * Groups one subject's id and name with a list of PrInfo entries and two lists of OutlinePRInfo,
 * one for bad and one for good outlines. Getters return the stored list itself, so a caller's
 * changes show up in this object, and each list is null until set.
 */
package xd.lormerio.app.core.entity;

import java.util.List;

public class SubjectPR {

	private int SubjectID;
	private String SubjectName;
	private List<PrInfo> PrInfo;
	private List<OutlinePRInfo> BadOutlines;
	private List<OutlinePRInfo> GoodOutlines;
	public List<OutlinePRInfo> getBadOutlines() {
		return BadOutlines;
	}
	public void setBadOutlines(List<OutlinePRInfo> badOutlines) {
		BadOutlines = badOutlines;
	}
	public List<OutlinePRInfo> getGoodOutlines() {
		return GoodOutlines;
	}
	public void setGoodOutlines(List<OutlinePRInfo> goodOutlines) {
		GoodOutlines = goodOutlines;
	}

	public List<PrInfo> getPrInfo() {
		return PrInfo;
	}
	public void setPrInfo(List<PrInfo> prInfo) {
		PrInfo = prInfo;
	}
	public int getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}
	
	
}
