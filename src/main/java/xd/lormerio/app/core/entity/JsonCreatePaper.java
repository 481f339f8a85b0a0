/*
 * Describes a generated paper: its exam type, two int flags saying whether its questions and
 * question IDs are complete, its creation time, its paper ID as a string, its subject and the
 * ordered list of its question IDs. Each private field has a plain getter and setter pair, and
 * every field starts at null or 0, so an unset flag reads as 0.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonCreatePaper implements Serializable {

    private int examType;// '考试类型',
    /**
     * The completeness flags are ints rather than booleans, so the setters accept any int without
     * checking it.
     */
    private int hasAllQuestion;// '题目是否全',
    private int hasAllQuestionIDs; // '试卷IDs是否全'

    public int getHasAllQuestionIDs() {
        return hasAllQuestionIDs;
    }

    public void setHasAllQuestionIDs(int hasAllQuestionIDs) {
        this.hasAllQuestionIDs = hasAllQuestionIDs;
    }

    public int getHasAllQuestion() {
        return hasAllQuestion;
    }

    public void setHasAllQuestion(int hasAllQuestion) {
        this.hasAllQuestion = hasAllQuestion;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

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

    private String CreateTime;// ' 创建时间',

    /**
     * PaperID is a String here, while JsonPaper keeps its ID as an int, so moving a value between
     * the two needs a conversion.
     */
    private String PaperID;// '试卷ID',

    /**
     * QuestionIDs is a list of boxed Integer, unlike JsonPaper, which keeps question IDs as one
     * comma-separated string; it is null until set.
     */
    private List<Integer> QuestionIDs;// '题ID',

    private int SubjectID;// '科目ID'

}
