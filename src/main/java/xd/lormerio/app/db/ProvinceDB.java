/*
 * Caches a province ranking list in the ProvinceRank SQLite table. The constructor opens one
 * writable database that all methods share. insertMsgs adds a batch of entries one row at a time,
 * deleteProvinceRank empties the table, and queryMyFri rebuilds entities from every stored row.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.TopicCrankEntity;

public class ProvinceDB {
	private SQLiteHelper helper;
	private SQLiteDatabase db;
	private String table = "ProvinceRank";
	private Context c;
	
	public ProvinceDB(Context c){
		this.c = c;
		helper = new SQLiteHelper(c);
		db = helper.getWriteDB();
	}
	
	public void insertMsgs(List<TopicCrankEntity> msgs){
		int userid = XueApplication.studentID;
		for(TopicCrankEntity msg : msgs){
			insertList(msg, userid);
		}
	}
	public void insertList(TopicCrankEntity msg, int userid){

		
 		// Order must match LocationName, RealName, QuestionCount in the insert; QuestionCount is
 		// bound as text.
 		String[] args = new String[]{
 				msg.getLocationName() + "", 
 				msg.getRealName(), 
 				msg.getQuestionCount() + ""
 		};
				String sql = "insert into " + table +
				"(LocationName,RealName,QuestionCount) values(?,?,?)";
		
		db.execSQL(sql, args);
	}
	/**
	 * Clears every row with no filter, which removes the whole stored ranking.
	 */
	public void deleteProvinceRank(){
		
		String sql = "delete from ProvinceRank ";
		db.execSQL(sql);
	}
	
	/**
	 * Returns all rows, not only a single user's, in whatever order SQLite yields without ORDER
	 * BY.
	 */
	public ArrayList<TopicCrankEntity> queryMyFri(){
		ArrayList<TopicCrankEntity> list = new ArrayList<TopicCrankEntity>();
		
		String sql = "select * from " + table;
		
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String LocationName = cursor.getString(cursor.getColumnIndex("LocationName"));
			String RealName = cursor.getString(cursor.getColumnIndex("RealName"));
			// Read back as int from the QuestionCount column, which getInt converts if it was
			// stored as text.
			int QuestionCount = cursor.getInt(cursor.getColumnIndex("QuestionCount"));
			
			TopicCrankEntity topicCrankEntity = new TopicCrankEntity();
			topicCrankEntity.setLocationName(LocationName);
			topicCrankEntity.setRealName(RealName);
			topicCrankEntity.setQuestionCount(QuestionCount);
			list.add(topicCrankEntity);
			
		}
		cursor.close();
		return list;
		
	}
}
