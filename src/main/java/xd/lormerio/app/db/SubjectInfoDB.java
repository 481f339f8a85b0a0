/*
 * Reads and updates subject rows for a grade in a local SQLite store and turns them into view
 * lists: plain subject lists, per-subject wrong-answer counts, per-subject counts of uncommitted
 * papers, and per-subject histories of finished papers with right rates. Each public method gets a
 * handle from SQLiteHelper, stores it in the shared mSQLiteDatabase field, runs raw SQL and copies
 * cursor columns into item objects. Several queries take their grade or student filter from the
 * static XueApplication.gradeID and studentID, so those must be set before calling.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.History;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.utils.FormatUtils;

public class SubjectInfoDB
{
	private SQLiteHelper mSQLiteHelper;
	/**
	 * Overwritten by every method with the handle it opens, so it only reflects the most recent
	 * call.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private String TABLE_NAME = "SubjectInfo";
	public SubjectInfoDB(Context context)
	{
		mSQLiteHelper = new SQLiteHelper(context);
	}
	
	/**
	 * One SubjectInfoItem per SubjectInfo row whose Gradeid equals the argument, with all five
	 * columns copied as strings; an unknown grade gives an empty list.
	 */
	public ArrayList<SubjectInfoItem> querySubjectList(int GradeId)
	{
		ArrayList<SubjectInfoItem> list_subject = new ArrayList<SubjectInfoItem>();
		mSQLiteDatabase = mSQLiteHelper.getReadDB();
		Cursor cursor = mSQLiteDatabase.rawQuery("select * from "+TABLE_NAME + " where Gradeid="+GradeId,null);
		while(cursor.moveToNext())
		{
			String Gradeid = cursor.getString(cursor.getColumnIndex("Gradeid"));
			String SubjectID = cursor.getString(cursor.getColumnIndex("SubjectID"));
			String SubjectName = cursor.getString(cursor.getColumnIndex("SubjectName"));
			String SubjectIconName =cursor.getString(cursor.getColumnIndex("SubjectIconName"));
			String Pr = cursor.getString(cursor.getColumnIndex("Pr"));
			SubjectInfoItem mSubjectInfoItem = new SubjectInfoItem();
			mSubjectInfoItem.setGradeid(Gradeid);
			mSubjectInfoItem.setSubjectID(SubjectID);
			mSubjectInfoItem.setSubjectName(SubjectName);
			mSubjectInfoItem.setSubjectIconName(SubjectIconName);
			mSubjectInfoItem.setPr(Pr);
			list_subject.add(mSubjectInfoItem);
		}
		cursor.close();
		return list_subject;
	}

	
	/**
	 * 查询当前年级各科的错题数
	 * @param userId
	 * @param querType
	 * @return
	 */
	public ArrayList<WrongSubjectItem> querySubjectListShowWrong(int userId,String querType)
	{
		ArrayList<WrongSubjectItem> list_wrong_subject = new ArrayList<WrongSubjectItem>();
		mSQLiteDatabase = mSQLiteHelper.getReadDB();

		// The left join keeps every subject of XueApplication.gradeID even without wrong rows; the
		// inner query counts, for XueApplication.studentID, only rows where parentid differs from
		// questionid and answer differs from userResult, grouped by subject.
		String sql="select distinct * from (select * from subjectinfo where Gradeid="+ XueApplication.gradeID + ") subject "
				+ "left join "
				+ "(select subjectID,count(subjectID) count from wrong  where parentid!=questionid and userID="+XueApplication.studentID+" and answer!=userResult group by subjectID) wrong "
				+ "on subject.subjectid=wrong.subjectID";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);

		
		while(cursor.moveToNext())
		{
			WrongSubjectItem mWrongSubjectItem = new WrongSubjectItem();
			String SubjectID = cursor.getString(cursor.getColumnIndex("SubjectID"));
			String SubjectName = cursor.getString(cursor.getColumnIndex("SubjectName"));
			
			String count = cursor.getString(cursor.getColumnIndex("count"));
			int repeatCount = 0;
			mWrongSubjectItem.setSubjectID(SubjectID);
			mWrongSubjectItem.setSubjectName(SubjectName);
			// A subject with no matching wrong rows gets a null count from the left join and is
			// shown as "0"; one with three matching rows gets "3", since 3 minus repeatCount 0 is
			// 3.
			if(count == null || count.equalsIgnoreCase("null"))
			{
				mWrongSubjectItem.setWrongCount("0");
			}
			else
			{
				mWrongSubjectItem.setWrongCount((Integer.parseInt(count)-repeatCount)+"");
			}
			list_wrong_subject.add(mWrongSubjectItem);
		}
		cursor.close();
		return list_wrong_subject;
	}
	
	
	
	/**
	 * For each subject of gradeId, gathers this user's papers with paperType 0, hasquestion 1 and
	 * isHistory 1, newest createTime first, and adds a History only when the subject has at least
	 * one such paper.
	 */
	public ArrayList<History> queryHistoryList(int gradeId,int userId)
	{
		ArrayList<History> historys = new ArrayList<History>();
		History history = null;
		mSQLiteDatabase = mSQLiteHelper.getReadableDatabase();
		// The join with GradeInfo lists subjects only when gradeId also exists there; distinct
		// drops repeated subject rows.
		String sql = " SELECT distinct s.subjectID id,s.subjectName name FROM GradeInfo g,SubjectInfo s where g.gradeID=s.gradeID "+" and g.gradeID="+gradeId;
		Cursor subjectCursor = mSQLiteDatabase.rawQuery(sql, null);
		subjectCursor.getCount();
		while (subjectCursor.moveToNext())
		{
			SubjectInfoItem subItem = new SubjectInfoItem();
			subItem.setGradeid(gradeId+"");
			subItem.setSubjectID(subjectCursor.getString(subjectCursor.getColumnIndex("id")));
			subItem.setSubjectName(subjectCursor.getString(subjectCursor.getColumnIndex("name")));
			int right = 0;
			int total = 0;
			ArrayList<Paper> papers = new ArrayList<Paper>();
			// Integer.valueOf throws NumberFormatException if a stored SubjectID is not numeric.
			String sqlPaper = "SELECT * FROM PAPER where subjectID="+Integer.valueOf(subItem.getSubjectID())+" and userID="+userId+" and gradeID="+gradeId+"  and hasquestion=1 and  isHistory=1 and paperType=0 order by createTime desc";
			Cursor cursor = mSQLiteDatabase.rawQuery(sqlPaper,null);
			while(cursor.moveToNext())
			{
				int rightNow = cursor.getInt(cursor.getColumnIndex("rightCount"));
				int totalNow = cursor.getInt(cursor.getColumnIndex("childCount"));
				Paper p = new Paper();
				p.setPaperID(cursor.getInt(cursor.getColumnIndex("paperID")));
				// Summing childCount and rightCount weights the subject rate by question count:
				// papers at 8/10 and 2/10 give 10/20, so 0.5 goes to FormatUtils.parseFloat, not
				// the mean of the per-paper rates.
				total +=totalNow;
				right +=rightNow;
				p.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				// A paper with childCount 0 gets rate 0 rather than a float division by zero.
				if(totalNow>=1)
				{
					p.setRightRate(FormatUtils.parseFloat(((float)rightNow/totalNow)));
				}
				else
				{
					p.setRightRate(FormatUtils.parseFloat(0.0F));
				}
				p.setHasQuestion(cursor.getInt(cursor.getColumnIndex("hasQuestion")));
				p.setPaperType(cursor.getInt(cursor.getColumnIndex("paperType")));
				String teacher = cursor.getString(cursor.getColumnIndex("teacherName"));
				p.setTeacherName(teacher);
				papers.add(p);
			}
			cursor.close();
			if(papers.size()>0)
			{
				if(right==0||total==0)
				{
					subItem.setRightRate("0%");
				}
				else
				{
					subItem.setRightRate(FormatUtils.parseFloat((float)right/total));
				}
				history = new History();
				history.setPapers(papers);
				history.setSubjectInfo(subItem);
				historys.add(history);
			}
		}
		subjectCursor.close();
		
		// The grade-0 entry, when present, is always appended after all per-subject entries.
		history = getXZingPaper();
		if(history!=null)
		{
			historys.add(history);
		}
		return historys;
	}
	
	/**
	 * Builds one History under a fixed subject item with grade and subject id "0" from the grade-0
	 * papers of XueApplication.studentID, or returns null when there are none. It does not filter
	 * on paperType, leaves paperType unset on each Paper, and formats createTime through
	 * FormatUtils.parseDateForHis.
	 */
	private History getXZingPaper()
	{
		int right = 0;
		int total = 0;
		History history = new History();
		// Replaces the handle queryHistoryList stored; that caller has closed its cursors before
		// this runs.
		mSQLiteDatabase = mSQLiteHelper.getWritableDatabase();
		ArrayList<Paper> papers = new ArrayList<Paper>();
		SubjectInfoItem subItem = new SubjectInfoItem();
		subItem.setGradeid("0");
		subItem.setSubjectID("0");
		subItem.setSubjectName("公共试卷");
		String sql = "SELECT * FROM PAPER where  userID="+XueApplication.studentID+" and gradeID=0   and hasquestion=1 and  isHistory=1 order by createTime desc";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,null);
		while(cursor.moveToNext())
		{
			int rightNow = cursor.getInt(cursor.getColumnIndex("rightCount"));
			int totalNow = cursor.getInt(cursor.getColumnIndex("childCount"));
			Paper p = new Paper();
			p.setPaperID(cursor.getInt(cursor.getColumnIndex("paperID")));
			total +=totalNow;
			right +=rightNow;
			p.setCreateTime(FormatUtils.parseDateForHis(cursor.getString(cursor.getColumnIndex("createTime"))));
			if(totalNow>=1)
			{
				p.setRightRate(FormatUtils.parseFloat(((float)rightNow/totalNow)));
			}
			else
			{
				p.setRightRate(FormatUtils.parseFloat(0.0F));
			}
			p.setHasQuestion(cursor.getInt(cursor.getColumnIndex("hasQuestion")));
			String teacher = cursor.getString(cursor.getColumnIndex("teacherName"));
			p.setTeacherName(teacher);
			papers.add(p);
		}
		cursor.close();
		if(papers.size()>0)
		{
			if(right==0||total==0)
			{
				subItem.setRightRate("0%");
			}
			else
			{
				subItem.setRightRate(FormatUtils.parseFloat((float)right/total));
			}
			history.setPapers(papers);
			history.setSubjectInfo(subItem);
		}
		else
		{
			history = null;
		}
		return history;
	}
	
	/**
	 * Lists the subjects of GradeId left-joined with the count of this user's papers with
	 * paperType 0, fromType below 4 and isCommit 0. Count carries that number and hasUnFinish
	 * becomes 1 only when it is above 0, otherwise staying at its default 0. UserId on each item
	 * comes from XueApplication.studentID, not from the userID argument.
	 */
	public ArrayList<SubjectInfoItem> querySubjectList_tk(int GradeId,int userID)
	{
		ArrayList<SubjectInfoItem> list_subject = new ArrayList<SubjectInfoItem>();
		mSQLiteDatabase = mSQLiteHelper.getReadDB();
		String sql1="(select count(subjectID) counts,subjectID subjectID from paper where gradeID="+GradeId+" and userID="+userID+" and fromType<4 and isCommit=0 and paperType=0 group by subjectID ) p ";
		String sql2="(select * from "+TABLE_NAME + " where Gradeid="+GradeId+") s  ";
		String sql="select * from "+sql2+" left join " +sql1+"on s.subjectID=p.subjectID";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql,null);
		while(cursor.moveToNext())
		{
			String Gradeid = cursor.getString(cursor.getColumnIndex("Gradeid"));
			String SubjectID = cursor.getString(cursor.getColumnIndex("SubjectID"));
			String SubjectName = cursor.getString(cursor.getColumnIndex("SubjectName"));
			String SubjectIconName =cursor.getString(cursor.getColumnIndex("SubjectIconName"));
			String Pr = cursor.getString(cursor.getColumnIndex("Pr"));
			int count = cursor.getInt(cursor.getColumnIndex("counts"));
			SubjectInfoItem mSubjectInfoItem = new SubjectInfoItem();
			mSubjectInfoItem.setGradeid(Gradeid);
			mSubjectInfoItem.setSubjectID(SubjectID);
			mSubjectInfoItem.setSubjectName(SubjectName);
			mSubjectInfoItem.setSubjectIconName(SubjectIconName);
			mSubjectInfoItem.setUserId(XueApplication.studentID+"");
			mSubjectInfoItem.setPr(Pr);
			mSubjectInfoItem.setCount(count);
			if(count>0)
			{
				mSubjectInfoItem.setHasUnFinish(1);
			}
			list_subject.add(mSubjectInfoItem);
		}
		cursor.close();
		return list_subject;
	}

	/**
	 * Rewrites Gradeid, SubjectID, SubjectName, Pr and UserId on the row matching each item's
	 * SubjectID within XueApplication.gradeID; SubjectIconName is untouched and an item matching
	 * no row inserts nothing.
	 */
	public void updateUserSubjectInfo(ArrayList<SubjectInfoItem> list_subjectInfo)
	{
		mSQLiteDatabase = mSQLiteHelper.getWriteDB();
		SubjectInfoItem mSubjectInfoItem = null;
		int length = list_subjectInfo.size();
		for(int i=0;i<length;i++)
		{
			mSubjectInfoItem = list_subjectInfo.get(i);
			// A failing update is printed and skipped, so later items are still written and no
			// exception reaches the caller.
			try 
			{
				mSQLiteDatabase.execSQL("update "+TABLE_NAME+" set Gradeid=?, SubjectID=?, SubjectName=?, Pr=?, UserId=? where SubjectID=? and gradeID="+XueApplication.gradeID, new Object[]{mSubjectInfoItem.getGradeid(), mSubjectInfoItem.getSubjectID(), mSubjectInfoItem.getSubjectName(), mSubjectInfoItem.getPr(), mSubjectInfoItem.getUserId(), mSubjectInfoItem.getSubjectID()});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks up the SubjectID across all grades; when several rows match, the last one read wins,
	 * and with none the initial empty string is returned.
	 */
	public String getSubjectIconById(String subjectId)
	{
		String str_subjectIcon = "";
		mSQLiteDatabase = mSQLiteHelper.getReadDB();
		String sql_getSubIcon = "select SubjectIconName from "+TABLE_NAME+" where SubjectID=?";
		Cursor cursor = mSQLiteDatabase.rawQuery(sql_getSubIcon, new String[]{String.valueOf(subjectId)});
		while(cursor.moveToNext())
		{
			str_subjectIcon = cursor.getString(cursor.getColumnIndex("SubjectIconName"));
		}
		cursor.close();
		return str_subjectIcon;
	}
}
