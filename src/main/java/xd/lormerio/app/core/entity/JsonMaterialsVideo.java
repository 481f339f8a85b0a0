/*
 * A read-only Gson target for one material item. Every field, including the subject ID, arrives as
 * a string, and being Serializable lets it go into an Intent or Bundle.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;

public class JsonMaterialsVideo implements Serializable {

	private String id;
	private String title;
	private String video;
	private String doc;
	private String image;
	private String subjectid;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getVideo() {
		return video;
	}

	public String getDoc() {
		return doc;
	}

	public String getImage() {
		return image;
	}

	public String getSubjectid() {
		return subjectid;
	}
}
