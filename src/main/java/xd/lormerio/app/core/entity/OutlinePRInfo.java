/*
 * Holds one outline's id, name, float Pr and question count; SubjectPR groups these into its good
 * and bad outline lists. Fields start at 0 or null until set.
 */
package xd.lormerio.app.core.entity;

public class OutlinePRInfo {

	
	private int OutlineID;
	private String OutlineName;
	private float Pr;
	
	
	private int QuestionCount;
	public int getQuestionCount() {
		return QuestionCount;
	}
	public void setQuestionCount(int questionCount) {
		QuestionCount = questionCount;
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
	public float getPr() {
		return Pr;
	}
	public void setPr(float pr) {
		Pr = pr;
	}
	
	
}
