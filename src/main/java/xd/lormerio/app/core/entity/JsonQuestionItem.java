/*
 * One answer option in Gson form. Its id, itemValue and itemContent share names with the itemID,
 * itemValue and itemContent columns of core_question_option. QuestionID has no setter and is
 * filled only by parsing.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;

public class JsonQuestionItem implements Serializable {

	private String id;
	private String itemValue;
	private String itemContent;
	private String QuestionID;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String value) {
		this.itemValue = value;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String value) {
		this.itemContent = value;
	}

	public String getQuestionID() {
		return QuestionID;
	}
}
