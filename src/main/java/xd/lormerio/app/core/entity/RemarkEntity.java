/*
 * A text remark with attached image strings; images has no setter and stays null until Gson fills
 * it.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class RemarkEntity implements Serializable {

	private String content;
	private List<String> images;

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public List<String> getImages() {
		return images;
	}
}
