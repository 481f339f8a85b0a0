/*
 * Keeps per-subject wrong-answer counts in a local SQLite database reached through SQLiteHelper,
 * scoped by the student and grade held in XueApplication's static fields. Counts are written into
 * existing correctSubject rows, checked for by subject, read back joined to the grade's subject
 * list, or replaced by a list of the grade's subjects with zero counts. Each method fetches its
 * database handle again into the shared mSQLiteDatabase field, so no setup call is needed before
 * any of them.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;

public class WrongProblemDB
{
    /**
     * Overwritten at the start of every method with a freshly fetched handle.
     */
    private SQLiteDatabase mSQLiteDatabase;
    private SQLiteHelper mSQLiteHelper;
    private String TABLE_NAME = "correctSubject";
    public WrongProblemDB(Context context)
    {
        mSQLiteHelper = new SQLiteHelper(context);
    }
    
    /**
     * Runs only UPDATE statements, so it changes rows that already exist and creates none; an
     * empty list runs nothing.
     */
    public void insertWrongProblemData(ArrayList<WrongSubjectItem> list_wrongs)
    {
        mSQLiteDatabase = mSQLiteHelper.getWriteDB();
        
        int length_wrongs = list_wrongs.size();
        for (int i = 0; i < length_wrongs; i++)
        {
            // Per item, UserID is first stamped on every row of the current grade, then WrongCount
            // goes to the row matching the item's SubjectID and that grade; e.g. an item for
            // subject 3 with count "5" in grade 7 changes the count of only the subject 3, grade 7
            // row.
            WrongSubjectItem mWrongProblemItem = list_wrongs.get(i);
            
            // 修改当前数据库中UserID 以及错题数量
            mSQLiteDatabase.execSQL("update " + TABLE_NAME + " set UserID=? where GradeId=?", new Object[] { XueApplication.studentID, XueApplication.gradeID });
            // 修改用户对应的科目错误数量
           
            mSQLiteDatabase.execSQL("update " + TABLE_NAME + " set WrongCount=?,UserID=? where  SubjectID=? and GradeId=?", new Object[] { mWrongProblemItem.getWrongCount(), XueApplication.studentID, mWrongProblemItem.getSubjectID(), XueApplication.gradeID });
        
        }
    }
    
    public boolean isCurrentWrongProblemData(WrongSubjectItem mWrongProblemItem)
    {
        boolean is_current = false;
        mSQLiteDatabase = mSQLiteHelper.getWriteDB();
        // Filters by SubjectID alone, so a row for that subject under any grade or user makes the
        // result true.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from " + TABLE_NAME + " where SubjectID=?", new String[] { String.valueOf(mWrongProblemItem.getSubjectID()) });
        if (cursor.getCount() > 0)
        {
            is_current = true;
        }
        cursor.close();
        
        return is_current;
    }
    
    public ArrayList<WrongSubjectItem> queryWrongProblemList()
    {
        ArrayList<WrongSubjectItem> list_wrongs = new ArrayList<WrongSubjectItem>();
        mSQLiteDatabase = mSQLiteHelper.getReadDB();
        
        // The left join keeps every subject of the grade: one with no row for this user yields a
        // null WrongCount, and one with several rows appears once per row; e.g. subjects 1 and 2
        // with a count of 3 stored only for 1 give items (1, "3") and (2, null).
        Cursor cursor = mSQLiteDatabase.rawQuery("select s.Gradeid GradeID,s.SubjectID SubjectID,s.SubjectName SubjectName,c.WrongCount WrongCount from (select * from subjectInfo where gradeID=?) s left join (select * from  correctSubject where userID=?) c on s.subjectID = c.subjectID", new String[] { String.valueOf(XueApplication.gradeID), String.valueOf(XueApplication.studentID) });
     
        
        while (cursor.moveToNext())
        {
            String SubjectID = cursor.getString(cursor.getColumnIndex("SubjectID"));
            String SubjectName = cursor.getString(cursor.getColumnIndex("SubjectName"));
            String WrongCount = cursor.getString(cursor.getColumnIndex("WrongCount"));
            
            WrongSubjectItem mWrongProblemItem = new WrongSubjectItem();
            mWrongProblemItem.setSubjectID(SubjectID);
            mWrongProblemItem.setSubjectName(SubjectName);
            mWrongProblemItem.setWrongCount(WrongCount);
            
            list_wrongs.add(mWrongProblemItem);
        }
        cursor.close();
        
        return list_wrongs;
    }
    
    public ArrayList<WrongSubjectItem> getAllProblemList()
    {
        ArrayList<WrongSubjectItem> list_wrongs = new ArrayList<WrongSubjectItem>();
        mSQLiteDatabase = mSQLiteHelper.getReadDB();
        
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from SubjectInfo where Gradeid =?", new String[] { String.valueOf(XueApplication.gradeID) });
        
        while (cursor.moveToNext())
        {
            String SubjectID = cursor.getString(cursor.getColumnIndex("SubjectID"));
            String SubjectName = cursor.getString(cursor.getColumnIndex("SubjectName"));
            
            WrongSubjectItem mWrongProblemItem = new WrongSubjectItem();
            mWrongProblemItem.setSubjectID(SubjectID);
            mWrongProblemItem.setSubjectName(SubjectName);
            // Stored counts are never read here; every item reports "0".
            mWrongProblemItem.setWrongCount("0");
            
            list_wrongs.add(mWrongProblemItem);
        }
        cursor.close();
        
        return list_wrongs;
    }
}
