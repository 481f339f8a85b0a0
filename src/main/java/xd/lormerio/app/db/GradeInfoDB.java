/*
 * Keeps grade records in the GradeInfo SQLite table through SQLiteHelper. queryAllGrade reads
 * every distinct row into GradeInfoItem objects, and isGradeInTable looks up one GradeID.
 * insertGradeData adds a grade only when that lookup finds no row. The db field is shared between
 * the methods, so the handle it holds depends on the last method run.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import xd.lormerio.app.entity.Grade;

public class GradeInfoDB {

	private static String TABLE = "GradeInfo";
	private SQLiteHelper helper;
	private SQLiteDatabase db;
	
	public GradeInfoDB(Context c) {
		helper = new SQLiteHelper(c);
	}
	
	public ArrayList<GradeInfoItem> queryAllGrade() {
		ArrayList<GradeInfoItem> list_gradeList = new ArrayList<GradeInfoItem>();

		db = helper.getReadDB();
		String sql = " select distinct * from " + TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			GradeInfoItem mGradeInfoItem = new GradeInfoItem();
			mGradeInfoItem.setGradeID(cursor.getInt(cursor.getColumnIndex("GradeID")));
			mGradeInfoItem.setGradeName(cursor.getString(cursor.getColumnIndex("GradeName")));
			mGradeInfoItem.setAlias(cursor.getString(cursor.getColumnIndex("Alias")));
			list_gradeList.add(mGradeInfoItem);
		}
		cursor.close();
		return list_gradeList;
	}
	
	public boolean isGradeInTable(int GradeID) {
		boolean isIntable = false;
		db = helper.getReadDB();
		// The query already filters on GradeID, so any row it returns sets the result to true; the
		// loop keeps the value from the last row read.
		Cursor cursor = db.rawQuery("select * from GradeInfo where GradeID=" + GradeID,null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("GradeID"));
			if (id==GradeID) {
				isIntable = true;
			} else {
				isIntable = false;
			}
		}
		cursor.close();
		db.close();
		return isIntable;
	}

	public void insertGradeData(Grade grade) {
		// isGradeInTable opens and closes its own read handle. The insert branch opens a writable
		// handle, and this method does not close it.
		if (isGradeInTable(grade.getId())) {
			db.close();
		}else{
			db = helper.getWritableDatabase(); 
			db.execSQL("insert into GradeInfo (GradeID,GradeName,Alias) values(?,?,?)",
					new Object[]{grade.getId(),grade.getGradeName(),grade.getAlias()});
		}
	}
}
