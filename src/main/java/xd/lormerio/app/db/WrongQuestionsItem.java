/*
 * Carries one question's data for wrong-question handling: ids tying it to a parent question,
 * subject, outline and section, the body and answer text, attachments, like and dislike counts
 * with a status, and nested lists of sub-items, question items, points and question types. Every
 * member is a plain field with a getter and setter that stores or returns values without checks.
 * Only outlineId and parentCount are numbers, so counts such as GoodCount, BadCount and count
 * arrive as text and must be parsed before any arithmetic.
 */
package xd.lormerio.app.db;

import java.util.ArrayList;

import xd.lormerio.app.entity.QuestionItem;

public class WrongQuestionsItem
{
    private String QuestionID;  //题目ID
    private String parentID;  //父题目ID
    private String subjectID;
    private String subjectname;
    /**
     * Both are single strings rather than lists, so several outlines would have to be packed into
     * the text.
     */
    private String complexOutlineIDs;
    private String complexOutlineNames;
    
    /**
     * An int, so it reads 0 when never set, unlike the string fields beside it, which read null.
     */
    private int outlineId;
    private String outlineName;
    private String sectionID;
    private String FileCode;
    private String QuestionBody;  // 题目题干
    private String Answer;   //题目答案
    private String Pr;
    /**
     * The type refers to itself here, so sub-items can nest to any depth; the getter returns null
     * until a list is set.
     */
    private ArrayList<WrongQuestionsItem> list_wrongquestion;  //错误题目
    /**
     * These lists also start null, so callers check before iterating.
     */
    private ArrayList<QuestionItem> list_qustionItem;  //子题目列表
    private ArrayList<PointInfoItem>  list_point;
    private ArrayList<WrongQuestionType> list_questiontype;
    private String isGoodBad;
    private String Comment;
    private String GoodCount;// 该答案赞的数量
    private String BadCount;// 该答案踩的数量
    private String Status;// 该答案的状态
    /**
     * The only field given an explicit initial value; 0 is also what an unset int field would
     * hold.
     */
    private int parentCount = 0;
    private String count;
    private String feedBackUrl;

    public String getComplexOutlineIDs()
    {
        return complexOutlineIDs;
    }

    public void setComplexOutlineIDs(String complexOutlineIDs)
    {
        this.complexOutlineIDs = complexOutlineIDs;
    }

    public String getComplexOutlineNames()
    {
        return complexOutlineNames;
    }

    public void setComplexOutlineNames(String complexOutlineNames)
    {
        this.complexOutlineNames = complexOutlineNames;
    }

    public int getParentCount() {
        return parentCount;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }

    public String getCount()
    {
        return count;
    }
    
    public void setCount(String count)
    {
        this.count = count;
    }
    
    public String getFeedBackUrl()
    {
        return feedBackUrl;
    }
    
    public void setFeedBackUrl(String feedBackUrl)
    {
        this.feedBackUrl = feedBackUrl;
    }
    
    /**
     * Attach and AttachType are declared after methods, but field order has no effect on
     * behaviour.
     */
    private String Attach; 
    private String AttachType;
    
    public String getAttach()
    {
        return Attach;
    }
    public void setAttach(String Attach)
    {
        this.Attach = Attach;
    }
    
    public String getAttachType()
    {
        return AttachType;
    }
    public void setAttachType(String AttachType)
    {
        this.AttachType = AttachType;
    }
    
    /**
     * setOrder assigns this field without this because its parameter name differs only in case.
     */
    private String Order;

    public String getOrder()
    {
        return Order;
    }
    public void setOrder(String order)
    {
        Order = order;
    }
    
    public String getQuestionID()
    {
        return QuestionID;
    }


    public void setQuestionID(String questionID)
    {
        QuestionID = questionID;
    }
    
    public String getParentID()
    {
        return parentID;
    }
    public void setParentID(String parentID)
    {
        this.parentID = parentID;
    }
    public String getSubjectID()
    {
        return subjectID;
    }
    public void setSubjectID(String subjectID)
    {
        this.subjectID = subjectID;
    }
    public String getSubjectname()
    {
        return subjectname;
    }
    public void setSubjectname(String subjectname)
    {
        this.subjectname = subjectname;
    }
    public int getOutlineId()
    {
        return outlineId;
    }
    public void setOutlineId(int outlineId)
    {
        this.outlineId = outlineId;
    }
    public String getOutlineName()
    {
        return outlineName;
    }
    public void setOutlineName(String outlineName)
    {
        this.outlineName = outlineName;
    }
    
   
    public String getSectionID()
    {
        return sectionID;
    }
    public void setSectionID(String sectionID)
    {
        this.sectionID = sectionID;
    }
    public String getFileCode()
    {
        return FileCode;
    }
    public void setFileCode(String FileCode)
    {
        this.FileCode = FileCode;
    }
    public ArrayList<WrongQuestionType> getList_questiontype() 
    {
        return list_questiontype;
    }
    public void setList_questiontype(ArrayList<WrongQuestionType> list_questiontype)
    {
        this.list_questiontype = list_questiontype;
    }
     public String getQuestionBody()
     {
         return QuestionBody;
     }
     public void setQuestionBody(String questionBody)
     {
         QuestionBody = questionBody;
     }
     public String getAnswer()
     {
         return Answer;
     }
     public void setAnswer(String answer)
     {
         Answer = answer;
     }
  
     public String getPr()
     {
         return Pr;
     }
     public void setPr(String pr)
     {
         Pr = pr;
     }
     public ArrayList<WrongQuestionsItem> getList_wrongquestion()
     {
         return list_wrongquestion;
     }
     public void setList_wrongquestion(ArrayList<WrongQuestionsItem> list_wrongquestion)
     {
         this.list_wrongquestion = list_wrongquestion;
     }
     /**
      * Returns the stored list of QuestionItem objects itself, so changes by the caller affect
      * this item.
      */
     public ArrayList<QuestionItem> getList_qustionItem()
     {
         return list_qustionItem;
     }
     public void setList_qustionItem(ArrayList<QuestionItem> list_qustionItem)
     {
         this.list_qustionItem = list_qustionItem;
     }
     public ArrayList<PointInfoItem> getList_point()
     {
         return list_point;
     }
     public void setList_point(ArrayList<PointInfoItem> list_point)
     {
         this.list_point = list_point;
     }
     public String getComment()
     {
         return Comment;
     }
     public void setComment(String comment)
     {
         Comment = comment;
     }
     public String getStatus()
     {
         return Status;
     }
     /**
      * Like the other setters, stores the argument as given, null included.
      */
     public void setStatus(String Status)
     {
         this.Status = Status;
     }
     public String getBadCount()
     {
         return BadCount;
     }
     public void setBadCount(String BadCount)
     {
         this.BadCount = BadCount;
     }
     public String getGoodCount()
     {
         return GoodCount;
     }
     public void setGoodCount(String GoodCount)
     {
         this.GoodCount = GoodCount;
     }
     public String getIsGoodBad()
     {
         return isGoodBad;
     }
     public void setIsGoodBad(String isGoodBad)
     {
         this.isGoodBad = isGoodBad;
     }
}
