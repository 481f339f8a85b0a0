/*
 * Serializable view of an outline with its subject, grade, question count and a float pr. The
 * grade fields are coupled: setGradeID stores the id and at once looks up gradeName through
 * GradeInfo, and gradeName is assigned nowhere else in this class.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;

import xd.lormerio.app.constant.GradeInfo;

public class Outline implements Serializable {
    private int outlineID;
    private String outlineName;
    private int subjectID;
    private String subjectName;
    public int getOutlineID() {
        return outlineID;
    }
    public void setOutlineID(int outlineID) {
        this.outlineID = outlineID;
    }
    public String getOutlineName() {
        return outlineName;
    }
    public void setOutlineName(String outlineName) {
        this.outlineName = outlineName;
    }
    public int getSubjectID() {
        return subjectID;
    }
    public void setSubjectID(int subjectID) {
        this.subjectID = subjectID;
    }
    public String getSubjectName() {
        return subjectName;
    }
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
    /**
     * No setter exists for gradeName; it stays null until setGradeID runs, and it only follows a
     * new id when the id is changed through setGradeID.
     */
    private String gradeName;

    public int getGradeID() {
        return gradeID;
    }

    public void setGradeID(int gradeID) {
        this.gradeID = gradeID;
        // The name is looked up once, at set time, and stored, so later lookups through
        // getGradeName return this stored value.
        gradeName= GradeInfo.getGradeName(gradeID);
    }

    private int gradeID;
    public String getGradeName() {
        return gradeName;
    }

    private int questionCount;

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    private float pr;
    public float getPr() {
        return pr;
    }

    public void setPr(float pr) {
        this.pr = pr;
    }
}
