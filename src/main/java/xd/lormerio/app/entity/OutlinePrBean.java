/*
 * Serializable bean holding one outline entry: its ID, its name, a double Pr value, a question
 * count and an isTop flag, all reached through plain getters and setters.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;

public class OutlinePrBean implements Serializable {
	
	private int OutlineID;
	private String OutlineName;
	private double Pr;
	private int QuestionCount;
	/**
	 * Read through isTop and written through setIsTop; false until set.
	 */
	private boolean isTop;
	
	public boolean isTop() {
		return isTop;
	}
	
	public int getOutlineID() {
		return OutlineID;
	}
	public void setOutlineID(int outlineID) {
		OutlineID = outlineID;
	}
	public String getOutlineName() {
		return OutlineName;
	}
	public void setOutlineName(String outlineName) {
		OutlineName = outlineName;
	}
	public double getPr() {
		return Pr;
	}
	public void setPr(double pr) {
		Pr = pr;
	}
	public int getQuestionCount() {
		return QuestionCount;
	}
	public void setQuestionCount(int questionCount) {
		QuestionCount = questionCount;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}
}
