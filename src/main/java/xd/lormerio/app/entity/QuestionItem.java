/*
 * One choice within a question: an integer id, a value string and a content string. It is
 * Serializable because Question holds a list of these and is serialized along with them.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;

public class QuestionItem implements Serializable {

	private int itemID;
	private String value;
	private String itemContent;

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int value) {
		this.itemID = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String value) {
		this.itemContent = value;
	}
}
