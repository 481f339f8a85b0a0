/*
 * Fields are capitalized to match the JSON keys that Gson maps by name. IDs stay strings, so
 * parent IDs must be compared with "0" as text.
 */
package xd.lormerio.app.core.entity;

/**
 * /update/uperrorquestion 中的一条错题记录（Gson）；顶层题的 QuestionParentID 为 "0"。
 */
public class ErrorQuestions {

	private String QuestionID;
	private String QuestionParentID;
	private String Answer;

	public String getQuestionID() {
		return QuestionID;
	}

	public String getQuestionParentID() {
		return QuestionParentID;
	}

	public String getAnswer() {
		return Answer;
	}
}
