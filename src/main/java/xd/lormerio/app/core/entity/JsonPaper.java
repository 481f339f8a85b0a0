/*
 * Represents one paper: its identity, name and subject, its creator, its status, separate counts
 * of done, right, wrong and not-done questions, the questions themselves, their IDs as a
 * comma-separated string, a video ID string and the JsonTestRule attached to it. Most fields start
 * with defaults (empty strings, zeros, -1 for Status and fixed non-zero values for AppID, GradeID
 * and SubjectID), so a freshly constructed paper returns no null from those getters; video,
 * questions and TestRule are the exceptions. The counts are stored independently, and nothing here
 * keeps them consistent with each other or with the questions list.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonPaper implements Serializable {


    /**
     * Fixed version stamp for Java serialization of papers.
     */
    private static final long serialVersionUID = -3788419527543182655L;

    /**
     * Returns an empty string rather than null for a paper whose finish time was never set.
     */
    public String getPaperFinishTime() {
        return PaperFinishTime;
    }

    public void setPaperFinishTime(String paperFinishTime) {
        PaperFinishTime = paperFinishTime;
    }

    /**
     * 试卷完成时间
     */
    private String PaperFinishTime = "";


    /**
     * 视频ID字符串
     */
    private String video;

    /**
     * 视频ID字符串
     *
     * @return
     */
    public String getVideo() {
        // Null until setVideo is called, unlike most String fields here, which start empty.
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * 试卷对应的题
     */
    private List<JsonQuestion> questions;

    /**
     * 试卷对应的题
     *
     * @return
     */
    public List<JsonQuestion> getQuestions() {
        // Returns the stored list itself, so a caller that adds or removes questions changes this
        // paper; it is null until set.
        return questions;
    }

    public void setQuestions(List<JsonQuestion> questions) {
        this.questions = questions;
    }

    /**
     * 题IDs，逗号分割
     */
    private String questionIDs = "";

    /**
     * 题IDs
     *
     * @return
     */
    public String getQuestionIDs() {
        // Because the default is an empty string, splitting an untouched paper on commas gives one
        // empty element rather than none, for example "".split(",") has length 1, while "12,34"
        // gives "12" and "34".
        return questionIDs;
    }

    /**
     * 题IDs
     *
     * @param questionIDs
     */
    public void setQuestionIDs(String questionIDs) {
        this.questionIDs = questionIDs;
    }


    /**
     * doneCount is kept apart from NoDoneCount and TotalCount; nothing here enforces that
     * doneCount plus NoDoneCount equals TotalCount.
     */
    private int doneCount = 0;

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    // AllQuestionCount
    private int AllQuestionCount = 0;// '试卷也包含的题总数',

    /**
     * CreateUserID is a String, while ID and SubjectID are ints.
     */
    private String CreateUserID = "";

    public String getCreateUserID() {
        return CreateUserID;
    }

    public void setCreateUserID(String createUserID) {
        CreateUserID = createUserID;
    }

    // TestRule

    private JsonTestRule TestRule;

    /**
     * Null until set, so callers must check it before reading rule fields.
     */
    public JsonTestRule getTestRule() {
        return TestRule;
    }

    public void setTestRule(JsonTestRule testRule) {
        TestRule = testRule;
    }


    /**
     * AllQuestionCount and TotalCount are separate fields with separate setters; updating one
     * leaves the other unchanged.
     */
    public int getAllQuestionCount() {
        return AllQuestionCount;
    }

    public void setAllQuestionCount(int allQuestionCount) {
        AllQuestionCount = allQuestionCount;
    }

    /**
     * Default AppID value that a paper carries until setAppID is called.
     */
    private String AppID = "100002";// ' AppID',

    private String CreateUserName = "";// ' 创建者名称',
    /**
     * Starts at 0 and changes only through setErrorCount; it is not computed from the questions.
     */
    private int ErrorCount = 0;// '欠缺，待议',

    private int GradeID = 1;// ' 该生的年级',

    private int ExamType = 0;// '考试类型',

    private int ID = 0;// '试卷ID',

    private int NoDoneCount = 0;// '未做题目数',

    private String PaperCreateTime = "";// ' 试卷创建时间',

    private String PaperName = "";// '试卷名称',

    private int RightCount = 0;// '正确个数',

    /**
     * A new paper starts as in use; setStatus accepts any int, so values other than the two listed
     * are not rejected.
     */
    private int Status = -1; // '状态 -1在用 1删除',

    /**
     * Default subject used until setSubjectID is called; SubjectName starts empty and is not
     * derived from it.
     */
    private int SubjectID = 101;// '科目ID',
    private String SubjectName = "";// ' 科目名称',

    private int TotalCount = 0; // ' 该卷总题数',

    public String getAppID() {
        return AppID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }

    public int getErrorCount() {
        return ErrorCount;
    }

    public void setErrorCount(int errorCount) {
        ErrorCount = errorCount;
    }

    public int getGradeID() {
        return GradeID;
    }

    public void setGradeID(int gradeID) {
        GradeID = gradeID;
    }

    public int getExamType() {
        return ExamType;
    }

    public void setExamType(int examType) {
        ExamType = examType;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getNoDoneCount() {
        return NoDoneCount;
    }

    public void setNoDoneCount(int noDoneCount) {
        NoDoneCount = noDoneCount;
    }

    public String getPaperCreateTime() {
        return PaperCreateTime;
    }

    public void setPaperCreateTime(String paperCreateTime) {
        PaperCreateTime = paperCreateTime;
    }

    public String getPaperName() {
        return PaperName;
    }

    public void setPaperName(String paperName) {
        PaperName = paperName;
    }

    public int getRightCount() {
        return RightCount;
    }

    public void setRightCount(int rightCount) {
        RightCount = rightCount;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(int subjectID) {
        SubjectID = subjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }


}
