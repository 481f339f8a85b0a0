/*
 * Caches knowledge-point rows in the Point SQLite table and reads them back. Unlike the other
 * table classes, it asks SQLiteHelper for a database on every call and stores it in
 * mSQLiteDatabase. A writable one is used for inserts and a readable one for queries.
 * insertPointData first calls isCurrentPointData, so a PointID already present is never inserted
 * twice and is never updated. queryPointDataList lists points for an outline and grade, and
 * queryPointNameById turns a comma-separated ID list into names.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PointInfoDB {

    private SQLiteHelper mSQLiteHelper;
    /**
     * Overwritten by each method before use, so its value reflects whichever call ran last.
     */
    private SQLiteDatabase mSQLiteDatabase;
    private String TABLE_NAME="Point";
    public PointInfoDB(Context c) {
        super();
        mSQLiteHelper = new SQLiteHelper(c);
    }
    public void insertPointData(PointInfoItem mPointInfoItem,int gradeId,String subjectId){
    	// If any row already has this PointID, nothing is written, even when the grade, subject or
    	// counts differ from the stored row.
    	if(!isCurrentPointData(mPointInfoItem)){
    		mSQLiteDatabase= mSQLiteHelper.getWriteDB();
    		String strSql="insert into "+ TABLE_NAME+"("
    				+ "OutLineID,PointName,Unaudquestioncount,PointID,QuestionCount,GradeID,SubjectID,HardLevel,Position,Rate,RequireLevel) "
    				+ "values"
    				+ "(?,?,?,?,?,?,?,?,?,?,?)";
    		// Array order must match the eleven columns above; gradeId and subjectId come from the
    		// caller instead of the item.
    		mSQLiteDatabase.execSQL(strSql, new Object[]{mPointInfoItem.getOutlineid(),mPointInfoItem.getPointname(),mPointInfoItem.getUnaudquestioncount(),
    				mPointInfoItem.getPointid(),mPointInfoItem.getQuestioncount(),gradeId,subjectId,mPointInfoItem.getHardlevel(),mPointInfoItem.getPosition(),
    				mPointInfoItem.getRate(),mPointInfoItem.getRequirelevel()});
    	}
    	
    }
    /**
     * True when at least one row shares the item's PointID. The cursor is closed on both branches
     * before returning.
     */
    public boolean isCurrentPointData(PointInfoItem mPointInfoItem){
    	boolean isExistent;
    	mSQLiteDatabase= mSQLiteHelper.getReadDB();
    	String strQuery="select * from "+TABLE_NAME+" where PointID=?";
    	Cursor cursor=mSQLiteDatabase.rawQuery(strQuery, new String[]{String.valueOf(mPointInfoItem.getPointid())});
		if (cursor.getCount() > 0) {
			isExistent=true;
			cursor.close();
		}else{
			isExistent=false;
			cursor.close();
		}
    	return isExistent;
    }
    public ArrayList<PointInfoItem> queryPointDataList(OutLineInfoItem mOutLineInfoItem,int GradeId){
    	ArrayList<PointInfoItem> list_point=new ArrayList<PointInfoItem>();
    	mSQLiteDatabase=mSQLiteHelper.getReadDB();
    	// GradeId is joined into the SQL text, while the outline ID is bound; a null outline ID
    	// becomes the text "null" through String.valueOf.
    	String str_query="select * from "+TABLE_NAME +" where GradeID="+GradeId+" and OutLineID=?";
    	Cursor cursor=mSQLiteDatabase.rawQuery(str_query, new String[]{String.valueOf(mOutLineInfoItem.getOutlineId())});
    	while(cursor.moveToNext()){
    		// Once moveToNext has returned true the cursor holds at least one row, so this check
    		// always passes inside the loop.
    		if(cursor.getCount()>0){
        		String pointid=cursor.getString(cursor.getColumnIndex("PointID"));
        		String outlineid=cursor.getString(cursor.getColumnIndex("OutLineID"));
        		String pointname=cursor.getString(cursor.getColumnIndex("PointName"));
        		String requirelevel=cursor.getString(cursor.getColumnIndex("RequireLevel"));
        		String  hardlevel=cursor.getString(cursor.getColumnIndex("HardLevel"));
        		String questioncount=cursor.getString(cursor.getColumnIndex("QuestionCount"));
        		String position=cursor.getString(cursor.getColumnIndex("Position"));
        		String unaudquestioncount=cursor.getString(cursor.getColumnIndex("Unaudquestioncount"));
        		String rate=cursor.getString(cursor.getColumnIndex("Rate"));
    			PointInfoItem mPointInfoItem=new PointInfoItem();
    			// GradeId is taken from the argument, not the row. subjectId and count are left
    			// unset on the returned items.
    			mPointInfoItem.setGradeId(String.valueOf(GradeId));
        		mPointInfoItem.setPointid(pointid);
        		mPointInfoItem.setOutlineid(outlineid);
        		mPointInfoItem.setPointname(pointname);
        		mPointInfoItem.setRequirelevel(requirelevel);
        		mPointInfoItem.setHardlevel(hardlevel);
        		mPointInfoItem.setQuestioncount(questioncount);
        		mPointInfoItem.setPosition(position);
        		mPointInfoItem.setUnaudquestioncount(unaudquestioncount);
        		mPointInfoItem.setRate(rate);
        		list_point.add(mPointInfoItem);
    		}
    	}
    	cursor.close();
    	return list_point;
    }
    
    /**
     * Example: "12, 15" splits into "12" and "15", builds "?,?", and returns names joined with a
     * trailing comma, such as "A,B,". If no row matches, it returns "". The order of names is
     * whatever SQLite yields, since the query has no ORDER BY.
     */
    public String queryPointNameById(String pointId){
    	String str_point_name="";
    	mSQLiteDatabase=mSQLiteHelper.getReadDB();
    	String[] ids=pointId.split(",");
    	StringBuilder placeholders=new StringBuilder();
    	for(int i=0;i<ids.length;i++){
    		// Trimming lets input with spaces after commas match stored IDs; an empty pointId
    		// still gives one "" argument.
    		ids[i]=ids[i].trim();
    		if(i>0){
    			placeholders.append(",");
    		}
    		placeholders.append("?");
    	}
    	// DISTINCT collapses equal names, so two IDs sharing a name contribute it once.
    	String str_query="Select distinct PointName from Point where PointID in ("+placeholders+")";
    	Cursor cursor=mSQLiteDatabase.rawQuery(str_query, ids);
    	while(cursor.moveToNext()){
    		if(cursor.getCount()>0){
    			str_point_name+=cursor.getString(cursor.getColumnIndex("PointName"))+",";
    		}
    		
    	}
    	cursor.close();
    	return str_point_name;
    }
}
