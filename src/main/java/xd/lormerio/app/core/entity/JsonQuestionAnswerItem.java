/*
 * A Gson target for a stored answer, with capitalized fields matching the JSON keys. IsRight is an
 * int rather than a boolean, and ParentQuestionID is numeric here, unlike the string parent ID in
 * ErrorQuestions.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;

public class JsonQuestionAnswerItem implements Serializable {

	private int QuestionID;
	private String Answer;
	private int IsRight;
	private int ParentQuestionID;
	private String LongAnswer;
	private String CreateTime;

	public int getQuestionID() {
		return QuestionID;
	}

	public String getAnswer() {
		return Answer;
	}

	public int getIsRight() {
		return IsRight;
	}

	public int getParentQuestionID() {
		return ParentQuestionID;
	}

	public String getLongAnswer() {
		return LongAnswer;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
