/*
 * Keeps a per-user copy of friend records in the MyFriend SQLite table, tagging each row with the
 * owning user in the UserID column. The constructor opens one writable database through
 * SQLiteHelper, and every method reuses that handle. insertMsgs stamps a batch with
 * XueApplication.studentID. queryMyFri rebuilds entries for one owner, and the delete methods
 * remove rows either by friend ID or by owner.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.FriendEntry;

public class MyFriendDB {

	private SQLiteHelper helper;
	private SQLiteDatabase db;
	private String table = "MyFriend";
	private Context c;
	
	public MyFriendDB(Context c){
		this.c = c;
		helper = new SQLiteHelper(c);
		// The handle is fetched once here, so every later insert, query and delete in this object
		// runs on the same connection.
		db = helper.getWriteDB();
	}
	
	public void insertMsgs(List<FriendEntry> msgs){
		// studentID is read once per batch, so every row in one call gets the same owner even if
		// the field changes meanwhile.
		int userid = XueApplication.studentID;
		for(FriendEntry msg : msgs){
			insertMsg(msg, userid);
		}
	}
	public void insertMsg(FriendEntry msg, int userid){
		
 		// Values must stay in the same order as the column list in the insert below. Fields joined
 		// with + "" turn a null into the text "null", while GradeName and Picture are passed
 		// unchanged.
 		String[] args = new String[]{
 				msg.getGradeID() + "", 
 				msg.getGradeName(), 
 				msg.getID() + "", 
 				msg.getPicture(), 
 				msg.getRealName() + "", 
 				msg.getSchoolID() + "", 
 				msg.getSchoolName() + "", 
 				msg.getSex() + "", 
 				userid + "",
 				msg.getSortLetters() + ""
 		};
		
		String sql = "insert into " + table +
				"(GradeID,GradeName,ID,Picture,RealName,SchoolID,SchoolName,Sex,UserID,sortLetters) values(?,?,?,?,?,?,?,?,?,?)";
		
		db.execSQL(sql, args);
	}
	/**
	 * Returns the ID of every row in the table as text, across all owners, not only the current
	 * student.
	 */
	public ArrayList<String> queryUserID(){
		ArrayList<String> list=new ArrayList<String>();
		String sql = "select * from " + table;
		
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String ID = cursor.getString(cursor.getColumnIndex("ID"));
			list.add(ID);
		}
		cursor.close();
		return list;
		
	}
	/**
	 * Matches on the friend's ID alone, so the same friend is removed from every owner's list.
	 */
	public void deleteUserID(long fri_ID){
		String sql = "delete from MyFriend where ID=" + fri_ID;
		db.execSQL(sql);
	}
	/**
	 * Removes the whole friend list of one owner, leaving other owners' rows untouched.
	 */
	public void deleteMyFriend(int userID){
		
		String sql = "delete from MyFriend where UserID=" + userID;
		db.execSQL(sql);
	}
	
	/**
	 * Only ID, sortLetters, RealName and Picture are copied back; the other stored columns stay
	 * unset on the returned entries.
	 */
	public ArrayList<FriendEntry> queryMyFri(int userID){
		ArrayList<FriendEntry> list = new ArrayList<FriendEntry>();
		
		String sql = "select * from " + table + " where UserID=" + userID;
		
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// getLong gives a primitive that is boxed into Long here before being passed to setID.
			Long iD = cursor.getLong(cursor.getColumnIndex("ID"));
			String sortLetters = cursor.getString(cursor.getColumnIndex("sortLetters"));
			String RealName = cursor.getString(cursor.getColumnIndex("RealName"));
			String Picture = cursor.getString(cursor.getColumnIndex("Picture"));
			FriendEntry friendEntry = new FriendEntry();
			friendEntry.setRealName(RealName);
			friendEntry.setPicture(Picture);
			friendEntry.setSortLetters(sortLetters);
			friendEntry.setID(iD);
			list.add(friendEntry);
			
		}
		cursor.close();
		return list;
		
	}
	
}
