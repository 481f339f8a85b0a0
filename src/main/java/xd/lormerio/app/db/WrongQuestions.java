/*
 * Describes one wrongly answered question as a subclass of Question: the user, the subject, the
 * time, the wrong answer given, and the questions involved as WrongQuestionsItem objects. Entries
 * nest through child_wrong_questions, a list of further WrongQuestions, and can carry a list of
 * Materials. Only fields and accessors are defined here; Serializable marks instances for Java
 * serialization.
 */
package xd.lormerio.app.db;

import java.io.Serializable;
import java.util.ArrayList;

import xd.lormerio.app.entity.Question;

public class WrongQuestions extends Question implements Serializable
{
    /**
     * Calls Question's no-argument constructor; every field here stays null except
     * child_wrong_questions.
     */
    public WrongQuestions()
    {
        super();
    }
    
    /**
     * Fills eight fields; child_wrong_questions keeps its empty list and list_Materials stays
     * null.
     */
    public WrongQuestions(String childrenErrorQuestion,
                          String createTime,
                          String wrongQuestions,
                          ArrayList<WrongQuestionsItem> list_wrongquestion,
                          String subjectID,
                          String subjectName,
                          String userID,
                          String wrongAnswer)
    {
        super();
        ChildrenErrorQuestion = childrenErrorQuestion;
        CreateTime = createTime;
        // The String field WrongQuestions shares the class's name; as a simple name in this
        // assignment Java resolves it to the field, not the type.
        WrongQuestions = wrongQuestions;
        this.list_wrongquestion = list_wrongquestion;
        SubjectID = subjectID;
        SubjectName = subjectName;
        UserID = userID;
        WrongAnswer = wrongAnswer;
    }
    
    private String ChildrenErrorQuestion;
    private String CreateTime;  //错误时间
    private String WrongQuestions;  //错误题目
    private ArrayList<WrongQuestionsItem> list_wrongquestion;  //错误题目
    private String SubjectID;  //课程ID
    private String SubjectName;  //课程名称
    private String UserID;  //用户ID
    private String WrongAnswer;  //用户错误答案
    /**
     * Starts as an empty list so getChildWrong returns a usable list even when no children were
     * set, unless setChildWrong is later given null.
     */
    private ArrayList<WrongQuestions> child_wrong_questions = new ArrayList<WrongQuestions>();
    private ArrayList<Materials> list_Materials;
    
    
    public String getChildrenErrorQuestion()
    {
        return ChildrenErrorQuestion;
    }
    public void setChildrenErrorQuestion(String childrenErrorQuestion)
    {
        ChildrenErrorQuestion = childrenErrorQuestion;
    }
    public String getCreateTime()
    {
        return CreateTime;
    }
    public void setCreateTime(String createTime)
    {
        CreateTime = createTime;
    }
    public String getWrongQuestions()
    {
        return WrongQuestions;
    }
    public void setWrongQuestions(String wrongQuestions)
    {
        WrongQuestions = wrongQuestions;
    }
     
     public ArrayList<WrongQuestionsItem> getList_wrongquestion()
     {
         return list_wrongquestion;
     }
     public void setList_wrongquestion(ArrayList<WrongQuestionsItem> list_wrongquestion)
     {
         this.list_wrongquestion = list_wrongquestion;
     }
     public String getSubjectID()
     {
         return SubjectID;
     }
    public void setSubjectID(String subjectID)
    {
        SubjectID = subjectID;
    }
    public String getSubjectName()
    {
        return SubjectName;
    }
    public void setSubjectName(String subjectName)
    {
        SubjectName = subjectName;
    }
    public String getUserID()
    {
        return UserID;
    }
    public void setUserID(String userID)
    {
        UserID = userID;
    }
    public String getWrongAnswer()
    {
        return WrongAnswer;
    }
    public void setWrongAnswer(String wrongAnswer)
    {
        WrongAnswer = wrongAnswer;
    }
    /**
     * Returns the stored list itself, so adding to it changes this object's children.
     */
    public ArrayList<WrongQuestions> getChildWrong()
    {
        return child_wrong_questions;
    }
    public void setChildWrong(ArrayList<WrongQuestions> child_wrong_questions)
    {
        this.child_wrong_questions = child_wrong_questions;
    }
    public ArrayList<Materials> getList_Materials()
    {
        return list_Materials;
    }
    public void setList_Materials(ArrayList<Materials> list_Materials)
    {
        this.list_Materials = list_Materials;
    }
}
