/*
 * Gson leaves absent fields at their defaults, so Questions is null when the response lacks that
 * key, and PaperID and SubjectID then read 0.
 */
package xd.lormerio.app.core.entity;

import java.util.List;

/**
 * /exam/makesetpaper、/exam/maketestpaper 的应答（Gson）。
 */
public class MakeSetPaperEntity {

	private int PaperID;
	private String CreateTime;
	private int SubjectID;
	private List<JsonQuestion> Questions;

	public int getPaperID() {
		return PaperID;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public int getSubjectID() {
		return SubjectID;
	}

	public List<JsonQuestion> getQuestions() {
		return Questions;
	}
}
