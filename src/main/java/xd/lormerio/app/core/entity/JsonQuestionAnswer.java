/*
 * Carries a paper ID and the list of answer items submitted for it; the ID is stored as a String
 * but read and written through the accessors as an int.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonQuestionAnswer implements Serializable {

	private String PaperID;
	private List<JsonQuestionAnswerItem> QuestionAnswers;

	public int getPaperID() {
		// Integer.parseInt throws NumberFormatException when PaperID is null or not numeric, for
		// example before any setPaperID call.
		return Integer.parseInt(PaperID);
	}

	public void setPaperID(int paperID) {
		// Stores the decimal text of the int, so setPaperID(42) keeps "42".
		PaperID = paperID + "";
	}

	public List<JsonQuestionAnswerItem> getQuestionAnswers() {
		return QuestionAnswers;
	}

	public void setQuestionAnswers(List<JsonQuestionAnswerItem> questionAnswers) {
		QuestionAnswers = questionAnswers;
	}

}
