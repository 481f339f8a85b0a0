/*
 * Mutable record for one question: its ids (row, question, paper, subject, outline), its content
 * (body, answer, comment, file code, images, video), the user's answer with commit and status
 * flags, vote counts, choice items and sub-questions. Sub-questions nest as a tree of the same
 * type through childs, while items holds the separate QuestionItem choices. Getters hand back the
 * stored lists themselves, so a caller that edits a returned list edits this question. Serializing
 * a question also writes its items and every child question, which is why QuestionItem is
 * Serializable as well.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一道试题（大题或小题）：ParsePaper/PaperDB 填充，小题在 childs 中。
 */
public class Question implements Serializable {

	/**
	 * _id can only be set; no getter in this class reads it back.
	 */
	private int _id;
	private int questionID;
	private int paperID;
	private int subjectid;
	/**
	 * outlineID has a getter but no setter, so it reads 0 unless it is filled some other way.
	 */
	private int outlineID;
	private String point;
	private String pointName;
	private String body;
	private String answer;
	private String userAnswer;
	private String comment;
	private String fileCode;
	private String imageList;
	private String videoUrl;
	/**
	 * score is write-only here and is kept as a string.
	 */
	private String score;
	private int questionType;
	private String questionTypeName;
	private int questionStatus;
	private int isCommit;
	/**
	 * isGoodBad, goodCount and badCount are independent ints; nothing here keeps the counts in
	 * step with the flag.
	 */
	private int isGoodBad;
	private int goodCount;
	private int badCount;
	/**
	 * items starts as null, unlike childs, so check it before iterating over a question that never
	 * had setItems called.
	 */
	private ArrayList<QuestionItem> items;
	// empty, not null, for a question without sub-questions: callers read getChilds().size() directly
	private ArrayList<Question> childs = new ArrayList<Question>();

	public void set_id(int value) {
		this._id = value;
	}

	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int value) {
		this.questionID = value;
	}

	public int getPaperID() {
		return paperID;
	}

	public void setPaperID(int value) {
		this.paperID = value;
	}

	public int getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(int value) {
		this.subjectid = value;
	}

	public int getOutlineID() {
		return outlineID;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String value) {
		this.point = value;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String value) {
		this.pointName = value;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String value) {
		this.body = value;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String value) {
		this.answer = value;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String value) {
		this.userAnswer = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String value) {
		this.comment = value;
	}

	public String getFileCode() {
		return fileCode;
	}

	public void setFileCode(String value) {
		this.fileCode = value;
	}

	public String getImageList() {
		return imageList;
	}

	public void setImageList(String value) {
		this.imageList = value;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String value) {
		this.videoUrl = value;
	}

	public void setScore(String value) {
		this.score = value;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int value) {
		this.questionType = value;
	}

	public String getQuestionTypeName() {
		return questionTypeName;
	}

	public void setQuestionTypeName(String value) {
		this.questionTypeName = value;
	}

	public int getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(int value) {
		this.questionStatus = value;
	}

	public int getIsCommit() {
		return isCommit;
	}

	public void setIsCommit(int value) {
		this.isCommit = value;
	}

	public int getIsGoodBad() {
		return isGoodBad;
	}

	public void setIsGoodBad(int value) {
		this.isGoodBad = value;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int value) {
		this.goodCount = value;
	}

	public int getBadCount() {
		return badCount;
	}

	public void setBadCount(int value) {
		this.badCount = value;
	}

	public ArrayList<QuestionItem> getItems() {
		return items;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in this question.
	 */
	public void setItems(ArrayList<QuestionItem> value) {
		this.items = value;
	}

	public ArrayList<Question> getChilds() {
		return childs;
	}

	/**
	 * Replaces the list reference; passing null removes the empty default that the childs field
	 * starts with.
	 */
	public void setChilds(ArrayList<Question> value) {
		this.childs = value;
	}
}
