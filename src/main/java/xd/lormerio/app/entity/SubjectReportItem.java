/*
 * Serializable bean pairing a subject's ID and name with two periods, a previous one and a current
 * one, each described by year, month and Pr strings.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;

public class SubjectReportItem implements Serializable {
	/**
	 * Every value, including the IDs and the Pr figures, is stored as a String.
	 */
	private String LastYear;
	private String CurrentYear;
	private String LastMonth;
	private String CurrentMonth;
	private String SubjectID;
	private String LastPr;
	private String SubjectName;
	private String CurrentPr;
	
	/**
	 * Leaves every field null, to be filled in through the setters.
	 */
	public SubjectReportItem() {
	}
	
	/**
	 * The arguments run lastYear, lastMonth, lastPr and then currentMonth, currentPr, so swapping
	 * the two groups is easy to miss. No argument covers CurrentYear, which stays null until
	 * setCurrentYear is called.
	 */
	public SubjectReportItem(String subjectID, String subjectName,
			String lastYear, String lastMonth, String lastPr,
			String currentMonth, String currentPr) {
		super();
		SubjectID = subjectID;
		SubjectName = subjectName;
		LastYear = lastYear;
		LastMonth = lastMonth;
		LastPr = lastPr;
		CurrentMonth = currentMonth;
		CurrentPr = currentPr;
	}

	public String getSubjectID() {
		return SubjectID;
	}
	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}
	public String getSubjectName() {
		return SubjectName;
	}
	public void setSubjectName(String subjectName) {
		SubjectName = subjectName;
	}
	public String getLastYear() {
		return LastYear;
	}
	public void setLastYear(String lastYear) {
		LastYear = lastYear;
	}
	public String getLastMonth() {
		return LastMonth;
	}
	public void setLastMonth(String lastMonth) {
		LastMonth = lastMonth;
	}
	public String getLastPr() {
		return LastPr;
	}
	public void setLastPr(String lastPr) {
		LastPr = lastPr;
	}
	public String getCurrentYear() {
		return CurrentYear;
	}
	public void setCurrentYear(String currentYear) {
		CurrentYear = currentYear;
	}
	public String getCurrentMonth() {
		return CurrentMonth;
	}
	public void setCurrentMonth(String currentMonth) {
		CurrentMonth = currentMonth;
	}
	public String getCurrentPr() {
		return CurrentPr;
	}
	public void setCurrentPr(String currentPr) {
		CurrentPr = currentPr;
	}
}
