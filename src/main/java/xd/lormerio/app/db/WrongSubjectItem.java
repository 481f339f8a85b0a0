/*
 * Holds one subject row of the wrong-answer list, all as strings: id, name, wrong-answer count and
 * a PR value. WrongProblemDB builds these from query rows and reads SubjectID and WrongCount back
 * when writing counts.
 */
package xd.lormerio.app.db;

import java.io.Serializable;

public class WrongSubjectItem implements Serializable
{
    public WrongSubjectItem ()
    {
    }
    
    /**
     * Sets all four fields; the no-argument form leaves them null for the setters.
     */
    public WrongSubjectItem(String pR, String subjectID, String subjectName, String wrongCount)
    {
        PR = pR;
        SubjectID = subjectID;
        SubjectName = subjectName;
        WrongCount = wrongCount;
    }

    private String PR;
    private String SubjectID;
    private String SubjectName;
    /**
     * Text, so both the "0" from getAllProblemList and a null from an unmatched join fit here.
     */
    private String WrongCount;
    

    public String getPR()
    {
        return PR;
    }

    public void setPR(String pR)
    {
        PR = pR;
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

    public String getWrongCount()
    {
        return WrongCount;
    }

    public void setWrongCount(String wrongCount)
    {
        WrongCount = wrongCount;
    }
}
