/*
 * Holds one user's ranking snapshot as a row of the ORMLite table GetMyRankEntity, pairing
 * regional and national rank with daily and total answer counts, the user's name and the user's
 * region. Each persisted field is a column whose name matches the field name exactly. The class is
 * also Serializable, so the same object can travel through Java serialization as well as the
 * database.
 */
package xd.lormerio.app.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "GetMyRankEntity")
public class GetMyRankEntity implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with an InvalidClassException.
     */
    protected static final long serialVersionUID = 1L;
    /**
     * The database assigns this key when the row is created, so it is the local row key and is
     * separate from UserID.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    protected int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }


    /**
     * UserID is a plain column with no unique or index option, so the table itself does not stop
     * several rows for the same user from existing.
     */
    @DatabaseField(columnName = "UserID")
    protected int UserID; // '用户ID',

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }


    /**
     * Ranks and counts are plain ints, so a row whose value was never set reads 0 rather than
     * null.
     */
    @DatabaseField(columnName = "DRanking")
    protected int DRanking; // '地区排名',

    public int getDRanking() {
        return DRanking;
    }

    public void setDRanking(int dRanking) {
        DRanking = dRanking;
    }

    @DatabaseField(columnName = "DayQuestionCount")
    protected int DayQuestionCount; // '日答题数',

    public int getDayQuestionCount() {
        return DayQuestionCount;
    }

    public void setDayQuestionCount(int dayQuestionCount) {
        DayQuestionCount = dayQuestionCount;
    }

    /**
     * Stored independently of DRanking; nothing here relates the regional rank to the national
     * one.
     */
    @DatabaseField(columnName = "PRanking")
    protected int PRanking; // '全国排名',

    public int getPRanking() {
        return PRanking;
    }

    public void setPRanking(int pRanking) {
        PRanking = pRanking;
    }

    @DatabaseField(columnName = "QuestionCount")
    protected int QuestionCount; // '总答题数',

    public int getQuestionCount() {
        return QuestionCount;
    }

    public void setQuestionCount(int questionCount) {
        QuestionCount = questionCount;
    }

    /**
     * RealName and LocationName are the only nullable columns here and stay null until their
     * setters are called.
     */
    @DatabaseField(columnName = "RealName")
    protected String RealName; // '用户名',

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }


    @DatabaseField(columnName = "LocationName")
    protected String LocationName; // '地区',

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

}
