/*
 * Bundles a version string with the questions answered wrongly, as ErrorQuestions entries, and the
 * IDs of the questions answered correctly. All three fields start null.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonWrongUpdate implements Serializable {

	private String VersionNum;
	/**
	 * The field shares its name with its element type ErrorQuestions; Java resolves the type in
	 * declarations and the field in expressions, so both uses compile.
	 */
	private List<ErrorQuestions> ErrorQuestions;
	private List<Integer> RightQuestionIDs;

	public String getVersionNum() {
		return VersionNum;
	}

	public void setVersionNum(String versionNum) {
		VersionNum = versionNum;
	}

	public List<ErrorQuestions> getErrorQuestions() {
		return ErrorQuestions;
	}

	public void setErrorQuestions(List<ErrorQuestions> errorQuestions) {
		ErrorQuestions = errorQuestions;
	}

	public List<Integer> getRightQuestionIDs() {
		return RightQuestionIDs;
	}

	public void setRightQuestionIDs(List<Integer> rightQuestionIDs) {
		RightQuestionIDs = rightQuestionIDs;
	}

}
