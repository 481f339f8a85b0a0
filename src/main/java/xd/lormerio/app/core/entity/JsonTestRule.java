/*
 * Describes the rule a test is built from: a question count, a subject, and range bounds and
 * filters all held as strings (MaxPr, MinPr, TemplateIDs, UserPercent, PointIDs, OutlineIDs). No
 * parsing or validation happens here; each value is stored exactly as set.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;

public class JsonTestRule implements Serializable {

	private int Count;
	/**
	 * MaxPr and MinPr are Strings, so comparing them needs parsing; nothing here checks that MinPr
	 * does not exceed MaxPr.
	 */
	private String MaxPr;
	private String MinPr;
	private int SubjectID;
	/**
	 * TemplateIDs, PointIDs and OutlineIDs are each held as a single string; this class does not
	 * split them.
	 */
	private String TemplateIDs;
	private String UserPercent;

	private String PointIDs;
	private String OutlineIDs;

	public String getPointIDs() {
		return PointIDs;
	}

	public void setPointIDs(String pointIDs) {
		PointIDs = pointIDs;
	}

	/**
	 * Count is 0 until set; setCount accepts negative values without a check.
	 */
	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getMaxPr() {
		return MaxPr;
	}

	public void setMaxPr(String maxPr) {
		MaxPr = maxPr;
	}

	public String getMinPr() {
		return MinPr;
	}

	public void setMinPr(String minPr) {
		MinPr = minPr;
	}

	public int getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(int subjectID) {
		SubjectID = subjectID;
	}

	public String getTemplateIDs() {
		return TemplateIDs;
	}

	public void setTemplateIDs(String templateIDs) {
		TemplateIDs = templateIDs;
	}

	public String getUserPercent() {
		return UserPercent;
	}

	public void setUserPercent(String userPercent) {
		UserPercent = userPercent;
	}

	public String getOutlineIDs() {
		return OutlineIDs;
	}

	public void setOutlineIDs(String outlineIDs) {
		OutlineIDs = outlineIDs;
	}

}
