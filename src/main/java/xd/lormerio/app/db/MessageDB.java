/*
 * Stores and reads messages in a local SQLite table named MsgItem, where every row belongs to an
 * owning user through its userID column. Messages form threads through parentID: a row with
 * parentID 0 is a thread head, and replies carry the head's msgID. Incoming batches go through
 * insertMsgs, which uses checkMsg to skip any msgID already stored for the owner and then calls
 * insertMsg. The list queries turn cursor rows into MsgContent objects and call getUnReadCount
 * once per row. All methods share the one database handle opened in the constructor.
 */
package xd.lormerio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.MsgContent;

public class MessageDB {
	private SQLiteHelper helper;
	/**
	 * Opened once in the constructor and used by every method; no method in this class closes it.
	 */
	private SQLiteDatabase db;
	private Context c;

	public MessageDB(Context c) {
		this.c = c;
		helper = new SQLiteHelper(c);
		db = helper.getWriteDB();
	}

	/**
	 * The owner is XueApplication.studentID, not a parameter. A message whose msgID already exists
	 * for that owner is skipped. Each insert happens before the next check, so a second copy
	 * inside the same list is skipped too.
	 */
	public void insertMsgs(List<MsgContent> list) {
		int userid = XueApplication.studentID;
		for (MsgContent msgContent : list) {
			if (!checkMsg(msgContent.getMsgID(), userid))
				insertMsg(msgContent, userid);
		}
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst succeeds and a user with no rows gets
	 * 0.
	 */
	public int queryMsg(int userid) {
		String sql = "select count(*) count from " + table + " where userID="
				+ userid;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("count"));
		cursor.close();
		return count;
	}

	/**
	 * Field initializers run before the constructor body, so this is set before any method can use
	 * it even though it is declared after some of them. deleteMsg, deleteMyFriMsg, msgId and
	 * deleteUserMsg write MsgItem literally, so a table rename must change those too.
	 */
	private String table = "MsgItem";

	/**
	 * Returns one thread. The head given by the caller comes first, followed by its stored replies
	 * (parentID equal to the head's msgID) in ascending msgID order. Unlike the list queries, no
	 * unread count is set on the rows.
	 */
	public ArrayList<MsgContent> queryMsgListSend(int userid,
			MsgContent msg_parent) {
		ArrayList<MsgContent> list_msg_send = new ArrayList<MsgContent>();
		// The head is added exactly as passed in and is not re-read, so its fields are whatever
		// the caller holds.
		list_msg_send.add(msg_parent);
		int ref = msg_parent.getMsgID();
		// distinct drops only rows that are identical in every selected column.
		String sql_query = "select distinct "
				+ "msgID msgID,createTime,isPublic,isRead,msgContent,msgType,parentID,toUser,fromUser,userPic,realName,expandInfo  from "
				+ table + " where userID=" + userid + " and parentID="
				+ msg_parent.getMsgID() + " order by msgID";
		Cursor cursor = db.rawQuery(sql_query, null);
		MsgContent mMsgContent;
		while (cursor.moveToNext()) {
			int msgID = cursor.getInt(cursor.getColumnIndex("msgID"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createTime"));
			String isPublic = cursor.getString(cursor
					.getColumnIndex("isPublic"));
			String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			String msgContent = cursor.getString(cursor
					.getColumnIndex("msgContent"));
			int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
			int refferID = cursor.getInt(cursor.getColumnIndex("parentID"));
			String toUser = cursor.getString(cursor.getColumnIndex("toUser"));
			String fromUser = cursor.getString(cursor
					.getColumnIndex("fromUser"));
			String userFace = cursor.getString(cursor.getColumnIndex("userPic"));
			String realName = cursor.getString(cursor
					.getColumnIndex("realName"));
			String expandInfo = cursor.getString(cursor.getColumnIndex("expandInfo"));
			mMsgContent = new MsgContent();
			mMsgContent.setMsgID(msgID);
			mMsgContent.setCreateTime(createTime);
			mMsgContent.setIsPublic(isPublic);
			mMsgContent.setIsRead(isRead);
			mMsgContent.setMsgContent(msgContent);
			mMsgContent.setMsgType(msgType);
			mMsgContent.setRefferID(refferID);
			mMsgContent.setToUser(toUser);
			mMsgContent.setFromUser(fromUser);
			mMsgContent.setUserFace(userFace);
			mMsgContent.setRealName(realName);
			mMsgContent.setExpandInfo(expandInfo);
			list_msg_send.add(mMsgContent);
		}
		cursor.close();
		return list_msg_send;
	}

	public void deleteMsg(int msgID) {
		// SQLite column names are case-insensitive, so msgId matches msgID. Every owner's row with
		// this id is removed, while replies that point to it through parentID stay.
		String sql = "delete from MsgItem where msgId=" + msgID;
		db.execSQL(sql);
	}
	
	/**
	 * 删除我与好友的所有消息
	 * @param fri_ID
	 * @param user_ID
	 */
	public void deleteMyFriMsg(long fri_ID,int user_ID){
		// Removes only msgType 1 rows of this owner in which the friend is the sender or the
		// recipient; other types stay.
		String sql = "delete from MsgItem where (fromUser="+fri_ID+" or toUser="+fri_ID+"  )  and userID="+ user_ID+"  and msgType=1" ;
		db.execSQL(sql);
	}

	/**
	 * isRead is stored as the text 'true' or 'false'. One statement marks the head and all of its
	 * replies for this owner.
	 */
	public void updateMsgisRead(int userid, int msgId) {
		// 更新未读为已读
		String sql_update = "update " + table + " set isRead='true'"
				+ " where (parentID=" + msgId + " or msgID=" + msgId
				+ ") and userID=" + userid;
		db.execSQL(sql_update);
	}

	/**
	 * Thread heads (parentID 0) other than msgType 8, ordered by the createTime text with the
	 * newest first.
	 */
	public ArrayList<MsgContent> queryMsgListFirst(int userid) {
		ArrayList<MsgContent> list_msg_first = new ArrayList<MsgContent>();
		String sql = "select * from  " + table + " where userID=" + userid
				+ " and parentID=0  and msgType!=8 order by createTime desc";
		Cursor cursor = db.rawQuery(sql, null);
		MsgContent mMsgContent;
		while (cursor.moveToNext()) {
			int msgID = cursor.getInt(cursor.getColumnIndex("msgID"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createTime"));
			String isPublic = cursor.getString(cursor
					.getColumnIndex("isPublic"));
			String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			String msgContent = cursor.getString(cursor
					.getColumnIndex("msgContent"));
			int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
			int refferID = cursor.getInt(cursor.getColumnIndex("parentID"));
			String toUser = cursor.getString(cursor.getColumnIndex("toUser"));
			String fromUser = cursor.getString(cursor
					.getColumnIndex("fromUser"));
			String userFace = cursor.getString(cursor.getColumnIndex("userPic"));
			String realName = cursor.getString(cursor
					.getColumnIndex("realName"));
			mMsgContent = new MsgContent();
			mMsgContent.setMsgID(msgID);
			mMsgContent.setCreateTime(createTime);
			mMsgContent.setIsPublic(isPublic);
			mMsgContent.setIsRead(isRead);
			mMsgContent.setMsgContent(msgContent);
			mMsgContent.setMsgType(msgType);
			mMsgContent.setRefferID(refferID);
			// The count covers only unread replies; the head's own isRead flag is not added,
			// unlike in queryMsgListFirstNew.
			mMsgContent.setUnReadCount("" + getUnReadCount(userid, msgID, isRead));
			mMsgContent.setToUser(toUser);
			mMsgContent.setFromUser(fromUser);
			mMsgContent.setUserFace(userFace);
			mMsgContent.setRealName(realName);
			list_msg_first.add(mMsgContent);
		}
		cursor.close();
		return list_msg_first;
	}
	
	/**
	 * Same heads and order as queryMsgListFirst, but the displayed time, text, avatar and name may
	 * come from replies.
	 */
	public ArrayList<MsgContent> queryMsgListFirstNew(int userid) {
		ArrayList<MsgContent> list_msg_first = new ArrayList<MsgContent>();
		String sql = "select * from  " + table + " where userID=" + userid
				+ " and parentID=0  and msgType!=8 order by createTime desc";
		Cursor cursor = db.rawQuery(sql, null);
		MsgContent mMsgContent;
		while (cursor.moveToNext()) {
			int msgID = cursor.getInt(cursor.getColumnIndex("msgID"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createTime"));
			String isPublic = cursor.getString(cursor
					.getColumnIndex("isPublic"));
			String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			String msgContent = cursor.getString(cursor
					.getColumnIndex("msgContent"));
			int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
			int refferID = cursor.getInt(cursor.getColumnIndex("parentID"));
			String toUser = cursor.getString(cursor.getColumnIndex("toUser"));
			String fromUser = cursor.getString(cursor
					.getColumnIndex("fromUser"));
			String userFace = cursor.getString(cursor.getColumnIndex("userPic"));
			String realName = cursor.getString(cursor
					.getColumnIndex("realName"));
			mMsgContent = new MsgContent();
			mMsgContent.setMsgID(msgID);
			mMsgContent.setCreateTime(createTime);
			mMsgContent.setIsPublic(isPublic);
			mMsgContent.setIsRead(isRead);
			mMsgContent.setMsgContent(msgContent);
			mMsgContent.setMsgType(msgType);
			mMsgContent.setRefferID(refferID);
			int unread = getUnReadCount(userid, msgID, isRead);
			// Requires the head's isRead column to be non-null. Example: 2 unread replies plus an
			// unread head give 3, while a read head gives 2.
			if(isRead.equals("false")){
				unread++;
			}
			mMsgContent.setUnReadCount("" + unread);
			mMsgContent.setToUser(toUser);
			mMsgContent.setFromUser(fromUser);
			mMsgContent.setUserFace(userFace);
			mMsgContent.setRealName(realName);

			// Show the latest reply's sender and content on the thread head
			MsgContent queryLastMsgFromOther = queryLastMsgFromOther(db, msgID, userid);
			if (queryLastMsgFromOther != null) {
				mMsgContent.setUserFace(queryLastMsgFromOther.getUserFace());
				mMsgContent.setRealName(queryLastMsgFromOther.getRealName());
			}
			// The time and text become those of the newest reply whose toUser is this user;
			// otherwise the head's values stay.
			MsgContent queryLastMsgFromMe = queryLastMsgFromMe(db, msgID, userid);
			if (queryLastMsgFromMe != null) {
				mMsgContent.setCreateTime(queryLastMsgFromMe.getCreateTime());
				mMsgContent.setMsgContent(queryLastMsgFromMe.getMsgContent());
			}
			list_msg_first.add(mMsgContent);
		}
		cursor.close();
		return list_msg_first;
	}

	/**
	 * Picks the newest row by createTime with this parentID, a fromUser different from userid, and
	 * a msgType other than 8. The owner userID column is not filtered. Only userPic and realName
	 * are filled in, and the method returns null when no row matches.
	 */
	private MsgContent queryLastMsgFromOther(SQLiteDatabase db, int parentid, int userid) {
		String sql = "select * from  " + table + " where fromUser!="
				+userid+" and parentID=" + parentid + "  and msgType!=8 order by createTime desc";
		Cursor rawQuery = db.rawQuery(sql, null);
		MsgContent msg = null;
		if(rawQuery.getCount()>0){
			rawQuery.moveToFirst();
			String userFace =  rawQuery.getString(rawQuery.getColumnIndex("userPic"));
			String realName = rawQuery.getString(rawQuery.getColumnIndex("realName"));
			msg = new MsgContent();
			msg.setUserFace(userFace);
			msg.setRealName(realName);
		}
		rawQuery.close();
		return msg;
	}
	
	/**
	 * Same as queryLastMsgFromOther, but it matches rows whose toUser is userid and fills only
	 * createTime and msgContent.
	 */
	private MsgContent queryLastMsgFromMe(SQLiteDatabase db, int parentid, int userid) {
		String sql = "select * from  " + table + " where toUser="
				+userid+" and parentID=" + parentid + "  and msgType!=8 order by createTime desc";
		Cursor rawQuery = db.rawQuery(sql, null);
		MsgContent msg = null;
		if(rawQuery.getCount()>0){
			rawQuery.moveToFirst();
			String msgContent =  rawQuery.getString(rawQuery.getColumnIndex("msgContent"));
			String createTime = rawQuery.getString(rawQuery.getColumnIndex("createTime"));
			msg = new MsgContent();
			msg.setCreateTime(createTime);
			msg.setMsgContent(msgContent);
		}
		rawQuery.close();
		return msg;
	}

	/**
	 * Lists msgType 8 rows, which the head lists leave out, limited to those with isReply 0
	 * (insertMsg stores isReply as 1 or 0), highest msgID first.
	 */
	public ArrayList<MsgContent> queryFriMsgList(int userid) {
		ArrayList<MsgContent> list_msg_first = new ArrayList<MsgContent>();
		String sql = "select * from " + table + " where userID=" + userid
				+ " and msgType=8 and isReply=0 order by msgID desc";
		Cursor cursor = db.rawQuery(sql, null);
		MsgContent mMsgContent;
		while (cursor.moveToNext()) {
			int msgID = cursor.getInt(cursor.getColumnIndex("msgID"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createTime"));
			String isPublic = cursor.getString(cursor
					.getColumnIndex("isPublic"));
			String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			String msgContent = cursor.getString(cursor
					.getColumnIndex("msgContent"));
			int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
			int refferID = cursor.getInt(cursor.getColumnIndex("parentID"));
			String toUser = cursor.getString(cursor.getColumnIndex("toUser"));
			String fromUser = cursor.getString(cursor
					.getColumnIndex("fromUser"));
			String userFace = cursor.getString(cursor.getColumnIndex("userPic"));
			String realName = cursor.getString(cursor
					.getColumnIndex("realName"));
			String expandInfo = cursor.getString(cursor
					.getColumnIndex("expandInfo"));
			mMsgContent = new MsgContent();
			mMsgContent.setMsgID(msgID);
			mMsgContent.setCreateTime(createTime);
			mMsgContent.setIsPublic(isPublic);
			mMsgContent.setIsRead(isRead);
			mMsgContent.setMsgContent(msgContent);
			mMsgContent.setMsgType(msgType);
			mMsgContent.setRefferID(refferID);
			mMsgContent.setUnReadCount("" + getUnReadCount(userid, msgID, isRead));
			mMsgContent.setToUser(toUser);
			mMsgContent.setFromUser(fromUser);
			mMsgContent.setUserFace(userFace);
			mMsgContent.setRealName(realName);
			mMsgContent.setExpandInfo(expandInfo);
			list_msg_first.add(mMsgContent);
		}
		cursor.close();
		return list_msg_first;
	}

	/**
	 * Returns both heads and replies of msgType 1 between the owner and the friend. There is no
	 * order by clause, so the order is whatever SQLite returns.
	 */
	public ArrayList<MsgContent> queryParentID(int userid, long friendId) {
		ArrayList<MsgContent> list_msg_first = new ArrayList<MsgContent>();
		String sql = "select * from " + table + " where (fromUser="+friendId+" or toUser="+friendId+" ) and userID=" + userid
				+ " and msgType=1";
		Cursor cursor = db.rawQuery(sql, null);
		MsgContent mMsgContent;

		while (cursor.moveToNext()) {
			int msgID = cursor.getInt(cursor.getColumnIndex("msgID"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createTime"));
			String isPublic = cursor.getString(cursor
					.getColumnIndex("isPublic"));
			String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			String msgContent = cursor.getString(cursor
					.getColumnIndex("msgContent"));
			int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
			int refferID = cursor.getInt(cursor.getColumnIndex("parentID"));
			String toUser = cursor.getString(cursor.getColumnIndex("toUser"));
			
			String fromUser = cursor.getString(cursor
					.getColumnIndex("fromUser"));
			String userFace = cursor.getString(cursor.getColumnIndex("userPic"));
			String realName = cursor.getString(cursor 
					.getColumnIndex("realName"));
			String expandInfo = cursor.getString(cursor
					.getColumnIndex("expandInfo"));
			mMsgContent = new MsgContent();
			mMsgContent.setMsgID(msgID);
			mMsgContent.setCreateTime(createTime);
			mMsgContent.setIsPublic(isPublic);
			mMsgContent.setIsRead(isRead);
			mMsgContent.setMsgContent(msgContent);
			mMsgContent.setMsgType(msgType);
			mMsgContent.setRefferID(refferID);
			mMsgContent.setUnReadCount("" + getUnReadCount(userid, msgID, isRead));
			mMsgContent.setToUser(toUser);
			mMsgContent.setFromUser(fromUser);
			mMsgContent.setUserFace(userFace);
			mMsgContent.setRealName(realName);
			mMsgContent.setExpandInfo(expandInfo);
			list_msg_first.add(mMsgContent);
		}
		cursor.close();
		return list_msg_first;
	}
	
	/**
	 * 查询最大的消息
	 * @param userid
	 * @param friendId
	 * @return
	 */
	public ArrayList<MsgContent> queryMaxMshContent(int userid, long friendId) {
		// Same filter as queryParentID, limited to heads and sorted by msgID in descending order,
		// so index 0 holds the highest msgID. The list is empty when nothing matches.
		ArrayList<MsgContent> list_msg_first = new ArrayList<MsgContent>();
		String sql = "select * from " + table + " where (fromUser="+friendId+" or toUser="+friendId+" ) and userID=" + userid
				+ " and msgType=1  and parentID=0  order by msgID desc";
		Cursor cursor = db.rawQuery(sql, null);
		MsgContent mMsgContent;

		while (cursor.moveToNext()) {
			int msgID = cursor.getInt(cursor.getColumnIndex("msgID"));
			String createTime = cursor.getString(cursor
					.getColumnIndex("createTime"));
			String isPublic = cursor.getString(cursor
					.getColumnIndex("isPublic"));
			String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			String msgContent = cursor.getString(cursor
					.getColumnIndex("msgContent"));
			int msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
			int refferID = cursor.getInt(cursor.getColumnIndex("parentID"));
			String toUser = cursor.getString(cursor.getColumnIndex("toUser"));
			
			String fromUser = cursor.getString(cursor
					.getColumnIndex("fromUser"));
			String userFace = cursor.getString(cursor.getColumnIndex("userPic"));
			String realName = cursor.getString(cursor 
					.getColumnIndex("realName"));
			String expandInfo = cursor.getString(cursor
					.getColumnIndex("expandInfo"));
			mMsgContent = new MsgContent();
			mMsgContent.setMsgID(msgID);
			mMsgContent.setCreateTime(createTime);
			mMsgContent.setIsPublic(isPublic);
			mMsgContent.setIsRead(isRead);
			mMsgContent.setMsgContent(msgContent);
			mMsgContent.setMsgType(msgType);
			mMsgContent.setRefferID(refferID);
			mMsgContent.setUnReadCount("" + getUnReadCount(userid, msgID, isRead));
			mMsgContent.setToUser(toUser);
			mMsgContent.setFromUser(fromUser);
			mMsgContent.setUserFace(userFace);
			mMsgContent.setRealName(realName);
			mMsgContent.setExpandInfo(expandInfo);
			list_msg_first.add(mMsgContent);
		}
		cursor.close();
		return list_msg_first;
	}

	/**
	 * Counts this owner's unread rows whose parentID is msgID. Each loop pass assigns the cursor's
	 * total row count, so 3 unread replies give 3, and no rows skip the loop and give 0.
	 */
	private int getUnReadCount(int userid, int msgID, String isRead) {
		int count = 0;
		String sql = "select * from " + table + " where userID=" + userid
				+ " and parentID=" + msgID + " and isRead='false'";

		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			if (cursor.getCount() > 0)
				count = cursor.getCount();
			else
				count = 0;
		}
		cursor.close();
		return count;
	}

	/**
	 * Values are bound as strings through placeholders rather than concatenated. Nothing here
	 * checks for duplicates; that is done by insertMsgs.
	 */
	public void insertMsg(MsgContent msg, int userid) {
		String sql = "insert into "
				+ table
				+ "(msgID,createTime,msgContent,toUser,isPublic,isRead,msgType,parentID,userID,fromUser,userPic,realName,expandInfo,isReply)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(
				sql,
				new String[] { msg.getMsgID() + "", msg.getCreateTime(),
						msg.getMsgContent(), msg.getToUser(),
						msg.getIsPublic() + "", msg.getIsRead() + "",
						msg.getMsgType() + "", msg.getRefferID() + "",
						userid + "", msg.getFromUser(), msg.getUserFace(),
						msg.getRealName(), msg.getExpandInfo(), (msg.getIsReply() ? 1 : 0)+"" });
	}

	/**
	 * True when this owner already has a row with this msgID; count(*) always gives one row to
	 * read.
	 */
	private boolean checkMsg(int id, int userid) {
		String sql = "select count(*) count from " + table + " where msgID="
				+ id + " and userID=" + userid;
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int count = cursor.getInt(cursor.getColumnIndex("count"));
		cursor.close();
		return count > 0;
	}

	public int msgId(int userID) {
		int msgID = 0;
		// The cast makes the descending sort numeric even if msgID is stored as text. Example:
		// stored ids 5, 12 and 9 give 12, and no rows give 0.
		String sql = "select cast(MsgID as int) msgID from MsgItem where userID=" + userID + " order by msgID desc";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			msgID = cursor.getInt(cursor.getColumnIndex("msgID"));
		}
		cursor.close();
		return msgID;
	}

	/**
	 * Counts every unread row of the owner, heads and replies of all types. It uses the same loop
	 * pattern as getUnReadCount, so the result is the row count.
	 */
	public int getUnReadCountAll(int userid) {
		int count = 0;
		String sql = "select * from " + table + " where userID=" + userid + " and isRead='false' ";

		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			if (cursor.getCount() > 0) {
				count = cursor.getCount();
			} else {
				count = 0;
			}
		}
		cursor.close();
		return count;
	}

	public void deleteUserMsg(int userID) {
		try {
			// userID here is the other party, and the owner comes from XueApplication.user. Unlike
			// deleteMyFriMsg, messages of every type are removed.
			String sql="delete from MsgItem where (fromUser="+userID+" or toUser="+userID+") and userID="+XueApplication.user.getUserID();
			db.execSQL(sql);
		} catch (Exception e) {
			// Any exception, including one from reading XueApplication.user, is printed and
			// swallowed, so callers get no sign of failure.
			e.printStackTrace();
		}

	}
}
