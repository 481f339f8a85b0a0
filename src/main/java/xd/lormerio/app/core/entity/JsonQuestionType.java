/*
 * A Gson target for a question template. isIsMix is the getter for the IsMix flag, which Gson
 * fills from the JSON key IsMix.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;

public class JsonQuestionType implements Serializable {

	private int TemplateID;
	private int ChildTemplateID;
	private String name;
	private boolean IsMix;

	public int getTemplateID() {
		return TemplateID;
	}

	public int getChildTemplateID() {
		return ChildTemplateID;
	}

	public String getName() {
		return name;
	}

	public boolean isIsMix() {
		return IsMix;
	}
}
