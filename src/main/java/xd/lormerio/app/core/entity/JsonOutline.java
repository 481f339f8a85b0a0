/*
 * Describes an outline: its integer ID, its name, a question count and its list of JsonPoint
 * entries. The list and the name start null and the count starts at 0.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonOutline implements Serializable {

    private int ID; //'大纲ID',

    /**
     * Unlike the capitalised ID and OutlineName fields, this field and its accessors are spelled
     * all lowercase, as getQuestioncount and setQuestioncount.
     */
    public int getQuestioncount() {
        return questioncount;
    }

    public void setQuestioncount(int questioncount) {
        this.questioncount = questioncount;
    }

    private int questioncount;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getOutlineName() {
        return OutlineName;
    }

    public void setOutlineName(String outlineName) {
        OutlineName = outlineName;
    }

    public List<JsonPoint> getPointList() {
        return PointList;
    }

    public void setPointList(List<JsonPoint> pointList) {
        PointList = pointList;
    }

    private String OutlineName;// '大纲名称',

    /**
     * The getter returns this list itself, so changes made by a caller show up in the outline.
     */
    private List<JsonPoint> PointList;

}
