/*
 * Pairs an ID with a float value pr and a subject ID. Unlike the neighbouring entities, it does
 * not implement Serializable, so it cannot be written by Java serialization as part of a
 * serializable object graph.
 */
package xd.lormerio.app.core.entity;

public class JsonOutlinePR {

    private int id;
    private float pr;
    private int subjectid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getPr() {
        return pr;
    }

    public void setPr(float pr) {
        this.pr = pr;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }
}
