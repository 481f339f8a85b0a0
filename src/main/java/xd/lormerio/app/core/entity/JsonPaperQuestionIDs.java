/*
 * Holds one paper's question IDs together with its creation time, string paper ID and subject ID.
 * It has the same four fields and accessors as JsonCreatePaper, but without the exam type and the
 * completeness flags. All fields start null or 0.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonPaperQuestionIDs implements Serializable {

    private String CreateTime;// ' 创建时间',

    private String PaperID;// '试卷ID',

    /**
     * The getter returns this list itself, so caller changes are shared; it stays null until set.
     */
    private List<Integer> QuestionIDs;// '题ID',

    private int SubjectID;// '科目ID'

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getPaperID() {
        return PaperID;
    }

    public void setPaperID(String paperID) {
        PaperID = paperID;
    }

    public List<Integer> getQuestionIDs() {
        return QuestionIDs;
    }

    public void setQuestionIDs(List<Integer> questionIDs) {
        QuestionIDs = questionIDs;
    }

    public int getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(int subjectID) {
        SubjectID = subjectID;
    }


}
