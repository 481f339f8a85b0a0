/*
 * Models one question together with the user's state for it: content (body, answer, comment,
 * images, materials, type, outline and point names), nested sub-questions in LstQuestion, and
 * per-user data such as the user's answer, score, upload flags, good or bad marks, picture answers
 * and a nested option map for subjective parts. Each field is exposed through a plain getter and
 * setter pair, and getters return the stored reference, so lists and maps are shared with callers.
 * Several fields start at -1 (score, isGoodBad, status, longAnswerIsUpload) and others at 0 or 1.
 * subjectiveOptionMap and userAnswerPicture start as empty collections, while the other lists
 * start null.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonQuestion implements Serializable {

    /**
     * Fixed version stamp for Java serialization of questions.
     */
    private static final long serialVersionUID = 5661792715421385841L;


    /**
     * Defaults to 0, the first state in the comment beside it; setConfirm accepts any int.
     */
    private int confirm; // 0未出，1进行中，2 审核

    /**
     * Starting at -1 lets an unscored question be told apart from one scored 0.
     */
    private int score = -1;// 试题得分

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private int TemplateID;

    public int getTemplateID() {
        return TemplateID;
    }

    public void setTemplateID(int templateID) {
        TemplateID = templateID;
    }

    public List<JsonQuestionItem> getQuestionItem() {
        return QuestionItem;
    }

    public void setQuestionItem(List<JsonQuestionItem> questionItem) {
        QuestionItem = questionItem;
    }

    /**
     * Null until set, not an empty list.
     */
    private List<JsonQuestionItem> QuestionItem;

    /**
     * Defaults to 1; its accessors keep the m prefix, as getmTidifficultType and
     * setmTidifficultType.
     */
    private int mTidifficultType = 1;

    public int getmTidifficultType() {
        return mTidifficultType;
    }

    public void setmTidifficultType(int mTidifficultType) {
        this.mTidifficultType = mTidifficultType;
    }

    /**
     * 主观题的第多少小题...
     */
    private Map<String, Map<String, String>> subjectiveOptionMap = new HashMap<String, Map<String, String>>();

    /**
     * Kept separately from subjectiveOptionMap; nothing here ties the two, so a map with three
     * entries can still report a count of 1.
     */
    private int subjectiveOptionCount = 1;

    public int getSubjectiveOptionCount() {
        return subjectiveOptionCount;
    }

    public void setSubjectiveOptionCount(int subjectiveOptionCount) {
        this.subjectiveOptionCount = subjectiveOptionCount;
    }

    /**
     * Returns the same map instance, so a caller that puts entries changes this question directly;
     * the inner maps are created by callers.
     */
    public Map<String, Map<String, String>> getSubjectiveOptionMap() {
        return subjectiveOptionMap;
    }

    /**
     * Can replace the initial empty map with null, after which getSubjectiveOptionMap returns
     * null.
     */
    public void setSubjectiveOptionMap(
            Map<String, Map<String, String>> subjectiveOptionMap) {
        this.subjectiveOptionMap = subjectiveOptionMap;
    }

    /**
     * 主观题答案选项
     */
    private List<String> userAnswerPicture = new ArrayList<String>();

    /**
     * Returns the live list, so adding picture paths through it updates the question without a
     * setter call.
     */
    public List<String> getUserAnswerPicture() {
        return userAnswerPicture;
    }

    public void setUserAnswerPicture(List<String> userAnswerPicture) {
        this.userAnswerPicture = userAnswerPicture;
    }

    /**
     * 试题是否上传
     */
    private int isUpload = 0;

    /**
     * Starts at 0, unlike longAnswerIsUpload, which starts at -1.
     */
    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * 加为好题易错题坏题
     */
    private int isGoodBad = -1;

    /**
     * Starts at -1, so an unmarked question can be told apart from one set to 0.
     */
    public int getIsGoodBad() {
        return isGoodBad;
    }

    public void setIsGoodBad(int isGoodBad) {
        this.isGoodBad = isGoodBad;
    }

    /**
     * 个人中心纠错提示
     */
    private int jiucuo;

    public int getJiucuo() {
        return jiucuo;
    }

    public void setJiucuo(int jiucuo) {
        this.jiucuo = jiucuo;
    }

    /**
     * 播放视频显示的百分比
     */
    private String videoStr;

    public String getVideoStr() {
        return videoStr;
    }

    public void setVideoStr(String videoStr) {
        this.videoStr = videoStr;
    }

    /**
     * 题库 _ 选项_ 百分比_ 答案_ 视频key
     */
    private String questionOptionStr;

    /**
     * Held as one string; this class never splits it into the parts its comment lists.
     */
    public String getQuestionOptionStr() {
        return questionOptionStr;
    }

    public void setQuestionOptionStr(String questionOptionStr) {
        this.questionOptionStr = questionOptionStr;
    }

    /**
     * paperID is an int here, while JsonCreatePaper and JsonPaperQuestionIDs hold paper IDs as
     * Strings.
     */
    private int paperID;

    public int getPaperID() {
        return paperID;
    }

    public void setPaperID(int paperID) {
        this.paperID = paperID;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }


    private String videoIDs; // 视频Enum

    public String getVideoIDs() {
        return videoIDs;
    }


    public void setVideoIDs(String videoIDs) {
        this.videoIDs = videoIDs;
    }

    private String questionTypeName;
    private String pointIDs;
    /**
     * pointIDs and pointNames are plain strings set independently; nothing here keeps them aligned
     * with each other.
     */
    private String pointNames;
    private int outlineID;

    private String outlineName;

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getPointIDs() {
        return pointIDs;
    }

    public void setPointIDs(String pointIDs) {
        this.pointIDs = pointIDs;
    }

    public String getPointNames() {
        return pointNames;
    }

    public void setPointNames(String pointNames) {
        this.pointNames = pointNames;
    }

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


    // QuestionTypeID
    private int questionTypeID; // '关联题型ID',

    /**
     * questionTypeID is separate from the QuestionType object and from questionTypeName; setting
     * one does not update the others.
     */
    public int getQuestionTypeID() {
        return questionTypeID;
    }

    public void setQuestionTypeID(int questionTypeID) {
        this.questionTypeID = questionTypeID;
    }

    // SubjectName
    private String subjectName; // 科目名称',

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    // parentID
    private int parentID;

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    // statusId
    private int status = -1;
    /**
     * userAnswer starts as an empty string, so an unanswered question reads "" rather than null,
     * while Answer starts null.
     */
    private String userAnswer = "";// 用户回答

    /**
     * Starts at -1 until setStatus is called.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    private JsonQuestionType QuestionType;
    /**
     * LstQuestion nests JsonQuestion inside JsonQuestion, so sub-questions can go to any depth; it
     * is null rather than empty for a question with no children.
     */
    private List<JsonQuestion> LstQuestion;
    private String Answer;
    private String Comment;
    private String QuestionBody;
    private int QuestionID;
    private int SubjectID;
    /**
     * BadCount and GoodCount are Strings, not ints, so they must be parsed before any arithmetic.
     */
    private String BadCount;
    private String GoodCount;
    private List<String> ImageUrlList;
    /**
     * Each JsonMaterials entry carries its own video list and point.
     */
    private List<JsonMaterials> Materials;
    private RemarkEntity remark;// 答疑
    private String longAnswer; // 论文答题返回
    /**
     * Starts at -1, while isUpload starts at 0, so the two upload flags do not share an unset
     * value.
     */
    private int longAnswerIsUpload = -1; // 论文是否提交审核

    public JsonQuestionType getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(JsonQuestionType questionType) {
        QuestionType = questionType;
    }

    public List<JsonQuestion> getLstQuestion() {
        return LstQuestion;
    }

    public void setLstQuestion(List<JsonQuestion> lstQuestion) {
        LstQuestion = lstQuestion;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getQuestionBody() {
        return QuestionBody;
    }

    public void setQuestionBody(String questionBody) {
        QuestionBody = questionBody;
    }

    public int getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(int questionID) {
        QuestionID = questionID;
    }

    public int getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(int subjectID) {
        SubjectID = subjectID;
    }

    public String getBadCount() {
        return BadCount;
    }

    public void setBadCount(String badCount) {
        BadCount = badCount;
    }

    public String getGoodCount() {
        return GoodCount;
    }

    public void setGoodCount(String goodCount) {
        GoodCount = goodCount;
    }

    public List<String> getImageUrlList() {
        return ImageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        ImageUrlList = imageUrlList;
    }

    public List<JsonMaterials> getMaterials() {
        return Materials;
    }

    public void setMaterials(List<JsonMaterials> materials) {
        Materials = materials;
    }

    public RemarkEntity getRemark() {
        return remark;
    }

    public void setRemark(RemarkEntity remark) {
        this.remark = remark;
    }

    public String getLongAnswer() {
        return longAnswer;
    }

    public void setLongAnswer(String longAnswer) {
        this.longAnswer = longAnswer;
    }

    public int getLongAnswerIsUpload() {
        return longAnswerIsUpload;
    }

    public void setLongAnswerIsUpload(int longAnswerIsUpload) {
        this.longAnswerIsUpload = longAnswerIsUpload;
    }


    /**
     * 批注字段
     */
    private String pizhu;

    /**
     * Null until setPizhu is called.
     */
    public String getPizhu() {
        return pizhu;
    }

    public void setPizhu(String pizhu) {
        this.pizhu = pizhu;
    }


}
