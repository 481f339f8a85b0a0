/*
 * Stores and reads per-subject score reports in the Subject_test_report table for the current
 * student. insertReportData replaces any existing row for the same student, grade and subject by
 * checking with isCurrentTestReport, deleting with updateTestReportData and then inserting.
 * queryTestReport picks which subject ids to show from XueApplication.gradeID and a wenliState
 * value. Every method overwrites the shared mSQLiteDatabase field with the handle it opens.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.SubjectReportItem;

public class SubjectReportDB
{
	private SQLiteHelper mSQLiteHelper;
	private SQLiteDatabase mSQLiteDatabase;
	private String TABLE_NAME = "Subject_test_report";
	
	public SubjectReportDB(Context context)
	{
		mSQLiteHelper = new SQLiteHelper(context);
	}
	/**
	 * 向数据库中插入成绩数据
	 * @param list_subjectReport
	 */
	public void insertReportData(ArrayList<SubjectReportItem> list_subjectReport)
	{
		mSQLiteDatabase = mSQLiteHelper.getWriteDB();
		// Student and grade come from XueApplication.studentID and gradeID, not from the items, so
		// every row written in one call shares them.
		for(int i=0;i<list_subjectReport.size();i++)
		{
			SubjectReportItem mSubjectReportItem = new SubjectReportItem();
			mSubjectReportItem = list_subjectReport.get(i);
			// Both branches insert the same row; this one deletes the old rows first, so each
			// student, grade and subject ends with a single row, and a repeated subject later in
			// the list replaces the earlier one. The insert runs on whichever handle was stored
			// last: the writable one after updateTestReportData, otherwise the readable one from
			// isCurrentTestReport.
			if(isCurrentTestReport(mSubjectReportItem,XueApplication.studentID,XueApplication.gradeID))
			{
				updateTestReportData(mSubjectReportItem,XueApplication.studentID);
				mSQLiteDatabase.execSQL("insert into "+TABLE_NAME+"(SubjectID,SubjectName,LastPr,LastMonth,LastYear,CurrentPr,CurrentMonth,CurrentYear,gradeID,userID) " +
						"values(?,?,?,?,?,?,?,?,?,?)", new Object[]{mSubjectReportItem.getSubjectID(),
						mSubjectReportItem.getSubjectName(),mSubjectReportItem.getLastPr(),mSubjectReportItem.getLastMonth(),
						mSubjectReportItem.getLastYear(),mSubjectReportItem.getCurrentPr(),mSubjectReportItem.getCurrentMonth(),
						mSubjectReportItem.getCurrentYear(),XueApplication.gradeID,XueApplication.studentID});
			}
			else
			{
				mSQLiteDatabase.execSQL("insert into "+TABLE_NAME+"(SubjectID,SubjectName,LastPr,LastMonth,LastYear,CurrentPr,CurrentMonth,CurrentYear,gradeID,userID) " +
						"values(?,?,?,?,?,?,?,?,?,?)", new Object[]{mSubjectReportItem.getSubjectID(),
						mSubjectReportItem.getSubjectName(),mSubjectReportItem.getLastPr(),mSubjectReportItem.getLastMonth(),
						mSubjectReportItem.getLastYear(),mSubjectReportItem.getCurrentPr(),mSubjectReportItem.getCurrentMonth(),
						mSubjectReportItem.getCurrentYear(),XueApplication.gradeID,XueApplication.studentID});
			}
		}
	}
	
	/**
	 * True when at least one row exists for the user, grade and subject; the cursor is closed on
	 * both paths.
	 */
	public boolean isCurrentTestReport(SubjectReportItem mSubjectReportItem,int userId,int gradeId)
	{
		mSQLiteDatabase = mSQLiteHelper.getReadDB();
		boolean isCurrentTestReport = false;
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from "+TABLE_NAME + " where userID="+userId+" and GradeID="+gradeId+" and SubjectID=?", new String[]{String.valueOf(mSubjectReportItem.getSubjectID())});
		if(cursor.getCount()>0)
		{
			isCurrentTestReport = true;
			cursor.close();
		}else{
			cursor.close();
		}
		return isCurrentTestReport;
	}
	
	/**
	 * Deletes every row for userId, XueApplication.gradeID and the item's subject; an SQLException
	 * is printed and swallowed, so insertReportData goes on to insert regardless.
	 */
	public void updateTestReportData(SubjectReportItem mSubjectReportItem,int userId)
	{
		mSQLiteDatabase = mSQLiteHelper.getWriteDB();
		try {
			mSQLiteDatabase.execSQL("delete from "+TABLE_NAME+" where userID="+userId+" and GradeID="+XueApplication.gradeID+" and SubjectID=?", new Object[]{mSubjectReportItem.getSubjectID()});
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(mSQLiteDatabase!=null)
			{
				
			}
		}
	}
	
	/**
	 * Rows are filtered by user and subject list only, not by grade, and Group By subjectID
	 * returns one row per subject even when several are stored, with SQLite choosing which row's
	 * values appear.
	 */
	public ArrayList<SubjectReportItem> queryTestReport(int UserId,int wenliState)
	{
		mSQLiteDatabase = mSQLiteHelper.getReadDB();
		ArrayList<SubjectReportItem> list_testreport = new ArrayList<SubjectReportItem>();
		Cursor cursor;
		// 按年级及文理状态选取要显示的科目
		if (XueApplication.gradeID >= 1 && XueApplication.gradeID <= 6)
		{
			cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (101,102,103,104,105)  Group By subjectID", null);
		} 
		else if(XueApplication.gradeID >= 7 && XueApplication.gradeID <= 9 )
		{
			if (XueApplication.gradeID == 7)
			{
				cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (201,202,203,206,207,208,209,210,211,402)  Group By subjectID", null);
			}
			else if(XueApplication.gradeID == 8)
			{
				cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (201,202,203,204,206,207,208,209,210,211,402)  Group By subjectID", null);
			}else
			{
				cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (201,202,203,204,205,206,207,208,209,210,211,402)  Group By subjectID", null);
			}
		}
		else if(XueApplication.gradeID == 11 || XueApplication.gradeID == 12)
		{
			if(wenliState==0)
			{
				cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (301,302,303,304,305,306,307,308,309,402) Group By subjectID", null);
			}
			else if(wenliState==1)
			{
				cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (301,302,303,306,307,308,402) Group By subjectID", null);
			}
			else if(wenliState==2)
			{
				cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (301,302,303,304,305,309,402) Group By subjectID", null);
			}
			else
			{
				cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (301,302,303,304,305,306,307,308,309,402) Group By subjectID", null);
			}
		}
		else
		{
			cursor = mSQLiteDatabase.rawQuery("select * from "+ TABLE_NAME+ " where userID="+UserId+" and subjectID in (301,302,303,304,305,306,307,308,309,310,311,402) Group By subjectID", null);
		}
		while(cursor.moveToNext())
		{
			String subjectID = cursor.getString(cursor.getColumnIndex("subjectID"));
			String subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
			String LastPr = cursor.getString(cursor.getColumnIndex("LastPr"));
			String LastMonth = cursor.getString(cursor.getColumnIndex("LastMonth"));
			String LastYear = cursor.getString(cursor.getColumnIndex("LastYear"));
			String CurrentPr = cursor.getString(cursor.getColumnIndex("CurrentPr"));
			String CurrentMonth = cursor.getString(cursor.getColumnIndex("CurrentMonth"));
			String CurrentYear = cursor.getString(cursor.getColumnIndex("CurrentYear"));
			SubjectReportItem mSubjectReportItem = new SubjectReportItem();
			mSubjectReportItem.setSubjectID(subjectID);
			mSubjectReportItem.setSubjectName(subjectName);
			mSubjectReportItem.setLastPr(LastPr);
			mSubjectReportItem.setLastMonth(LastMonth);
			mSubjectReportItem.setLastYear(LastYear);
			mSubjectReportItem.setCurrentPr(CurrentPr);
			mSubjectReportItem.setCurrentMonth(CurrentMonth);
			mSubjectReportItem.setCurrentPr(CurrentPr);
			mSubjectReportItem.setCurrentYear(CurrentYear);
			list_testreport.add(mSubjectReportItem);
		}
		cursor.close();
		return list_testreport;
	}
}
