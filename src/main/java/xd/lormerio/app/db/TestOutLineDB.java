/*
 * Keeps a local SQLite cache of outline rows and reads them back for one grade and subject. New
 * rows are written only after a lookup by outline id shows no match, so each id is stored once.
 * Reads map each cursor row onto a fresh OutLineInfoItem. The per-subject read does more: it joins
 * per-user progress from outlineinfo, then, for every outline, looks up pending papers and copies
 * their details onto that outline's item. Every method fetches its own database handle from the
 * helper and closes each cursor it opens.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * @Description:考试相关本地数据库
 */
public class TestOutLineDB {

    /**
     * Reassigned at the start of every method, so it only ever holds the handle fetched by the
     * most recent call.
     */
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * Used by the insert and the existence check; the read queries name the table as "outline",
     * which SQLite matches to the same table because table names are case-insensitive.
     */
    private String TABLE_NAME = "OutLine";
    private SQLiteHelper mSQLiteHelper;

    public TestOutLineDB(Context c) {
        mSQLiteHelper = new SQLiteHelper(c);
    }

    /**
     * 插入大纲数据
     *
     * @param mOutLineInfoItem
     * @param gradeId          年级id
     * @param subjectId        科目id
     */
    public void insertOutLineData(OutLineInfoItem mOutLineInfoItem, int gradeId, String subjectId) {
        // Skips the insert when a row with the same outline id already exists, so calling this
        // twice with one item stores a single row.
        if (!isCurrentOutLineData(mOutLineInfoItem)) {
            mSQLiteDatabase = mSQLiteHelper.getWriteDB();
            mSQLiteDatabase
                    .execSQL(
                            "insert into "
                                    + TABLE_NAME
                                    + "(OutLineID,MaterialCount,OutlineName,PointCount,PR,QuestionCount,GradeID,SubjectID,UnAudQuestionCount) values(?,?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    mOutLineInfoItem.getOutlineId(),
                                    mOutLineInfoItem.getMaterialCount(),
                                    mOutLineInfoItem.getOutlineName(),
                                    mOutLineInfoItem.getPointCount(),
                                    mOutLineInfoItem.getPR(),
                                    mOutLineInfoItem.getQuestionCount(), gradeId,
                                    subjectId,
                                    mOutLineInfoItem.getUnAudQuestionCount()});
        }
    }

    /**
     * Returns true when at least one stored row has this outline id; the cursor is closed on both
     * branches before the result is returned.
     */
    public boolean isCurrentOutLineData(OutLineInfoItem mOutLineInfoItem) {
        boolean isCurrent;
        mSQLiteDatabase = mSQLiteHelper.getReadDB();
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from "
                + TABLE_NAME
                + " where OutlineId=?",
                new String[]{String.valueOf(mOutLineInfoItem.getOutlineId())});
        if (cursor.getCount() > 0) {
            isCurrent = true;
            cursor.close();
        } else {
            isCurrent = false;
            cursor.close();
        }
        return isCurrent;
    }

    /**
     * Filters on both keys: the subject id is bound as a parameter and the grade id is written
     * into the SQL text.
     */
    public ArrayList<OutLineInfoItem> getOutlineInfo(String subjcectID, int gradeId) {
        mSQLiteDatabase = mSQLiteHelper.getReadDB();
        OutLineInfoItem mOutLineInfoItem;
        ArrayList<OutLineInfoItem> ds = new ArrayList<>();
        String str_all = "select * from outline where SubjectID=?"
                + " and GradeID=" + gradeId;

        Cursor cursor = mSQLiteDatabase.rawQuery(str_all,
                new String[]{String.valueOf(subjcectID)});
        // Only the outline id, outline name and PR are copied; every other field of each item
        // keeps its default value.
        while (cursor.moveToNext()) {
            mOutLineInfoItem = new OutLineInfoItem();
            String OutlineId = cursor.getString(cursor
                    .getColumnIndex("OutlineId"));
            String OutlineName = cursor.getString(cursor
                    .getColumnIndex("OutlineName"));
            String PR = cursor.getString(cursor.getColumnIndex("PR"));
            mOutLineInfoItem.setPR(PR);
            mOutLineInfoItem.setOutlineId(OutlineId);
            mOutLineInfoItem.setOutlineName(OutlineName);
            ds.add(mOutLineInfoItem);
        }
        // An empty result still returns an empty list, not null.
        cursor.close();
        return ds;
    }

    // 根据科目id获取大纲列表
    public ArrayList<OutLineInfoItem> getOutlineInfoBySubjectID(String subjectID, int gradeID,
                                                                int userID) {

        ArrayList<OutLineInfoItem> list_outline_bysubjectid = new ArrayList<>();

        mSQLiteDatabase = mSQLiteHelper.getReadDB();

        // The left join keeps outlines that have no outlineinfo row for this user; those items get
        // null PR and OldPR. The user filter sits in the join condition, not the where clause, so
        // other users' rows never drop an outline from the result.
        String sql1 = "select  distinct o.OutlineId OutlineId, "
                + "o.OutlineName OutlineName,"
                + "i.PR PR,i.OldPR OldPR from outline o left join "
                + "outlineinfo i on" + " o.outlineID=i.ID and i.userID ="
                + userID + " where o.GradeID="
                + gradeID + " and  o.SubjectID=? order by OutlineId asc";

        // 获取大纲
        Cursor pointsC = mSQLiteDatabase.rawQuery(sql1,
                new String[]{String.valueOf(subjectID)});
        // Builds one item per outline, in ascending outline id order.
        while (pointsC.moveToNext()) {
            OutLineInfoItem mOutLineInfoItem = new OutLineInfoItem();

            String OutlineId = pointsC.getString(pointsC
                    .getColumnIndex("OutlineId"));
            String OutlineName = pointsC.getString(pointsC
                    .getColumnIndex("OutlineName"));
            String PR = pointsC.getString(pointsC.getColumnIndex("PR"));
            mOutLineInfoItem.setPR(PR);
            String OldPR = pointsC.getString(pointsC.getColumnIndex("OldPR"));
            mOutLineInfoItem.setOldPR(OldPR);

            mOutLineInfoItem.setOutlineId(OutlineId);
            mOutLineInfoItem.setOutlineName(OutlineName);

            // 获取未提交试卷
            String sql2 = "select * from paper where GradeID=" + gradeID
                    + " and SubjectID=? and outlineID=?"
                    + " and hasquestion=1 and ishistory=0 and fromType<4"
                    + " order by createTime";
            // Selects this outline's papers for the same grade and subject that have questions,
            // are not history, and have fromType below 4, oldest first by createTime.
            Cursor cursor = mSQLiteDatabase.rawQuery(sql2,
                    new String[]{String.valueOf(subjectID), String.valueOf(OutlineId)});
            // Each matching paper overwrites the same fields on the item, so when several papers
            // match, the values left are those of the latest one by createTime.
            while (cursor.moveToNext()) {
                String paperSubjectID = cursor.getString(cursor
                        .getColumnIndex("subjectID"));
                String paperCreateTime = cursor.getString(cursor
                        .getColumnIndex("createTime"));
                int paperID = cursor.getInt(cursor.getColumnIndex("paperID"));
                int parentCount = cursor.getInt(cursor
                        .getColumnIndex("parentCount"));
                int hasQuestion = cursor.getInt(cursor
                        .getColumnIndex("hasQuestion"));
                int paperIsComit = cursor
                        .getInt(cursor.getColumnIndex("isCommit"));
                String percent = cursor.getString(cursor
                        .getColumnIndex("reviewPecent"));
                String strPointString = cursor.getString(cursor
                        .getColumnIndex("pointID"));
                mOutLineInfoItem.setStrPointString(strPointString);
                mOutLineInfoItem.setPaperID(paperID);
                // parentCount is stored as text, so for example 12 becomes "12".
                mOutLineInfoItem.setQuestionCount(parentCount + "");
                mOutLineInfoItem.setReviewPecent(percent);
                mOutLineInfoItem.setPaperID(paperID);
                // HasUnComplete is set to 1 only inside this loop; an outline with no matching
                // paper keeps the item's default value.
                mOutLineInfoItem.setHasUnComplete(1);
                mOutLineInfoItem.setHasQuestion(hasQuestion);

            }
            cursor.close();

            // Added once per outline, whether or not any paper matched it.
            list_outline_bysubjectid.add(mOutLineInfoItem);
        }
        pointsC.close();
        return list_outline_bysubjectid;
    }

}
