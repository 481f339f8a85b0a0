/*
 * Holds one notice, which Gson parses, ORMLite stores, and Serializable lets go into an Intent or
 * Bundle.
 */
package xd.lormerio.app.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 通知/任务（/question/GetMissionList 的一项，Gson），也是 ORMLite 表 NotificationTaskEntity 的一行。
 * TypeID: 1 无链接，2 网址，3 文字。
 */
@DatabaseTable(tableName = "NotificationTaskEntity")
public class NotificationTaskEntity implements Serializable {

	/**
	 * ID is the primary key, so each notice ID can occupy only one row. UserID is an ordinary
	 * column, so two users cannot each keep their own row for the same notice.
	 */
	@DatabaseField(id = true, columnName = "ID")
	private int ID;
	@DatabaseField(columnName = "UserID")
	private int UserID;
	@DatabaseField(columnName = "TypeID")
	private int TypeID;
	@DatabaseField(columnName = "Title")
	private String Title;
	@DatabaseField(columnName = "Body")
	private String Body;
	@DatabaseField(columnName = "Note")
	private String Note;
	@DatabaseField(columnName = "Url")
	private String Url;
	/**
	 * Times are kept as the strings the server sends, so any ordering or expiry check has to parse
	 * them first.
	 */
	@DatabaseField(columnName = "BeginTime")
	private String BeginTime;
	@DatabaseField(columnName = "EndTime")
	private String EndTime;
	@DatabaseField(columnName = "HomeEndTime")
	private String HomeEndTime;
	@DatabaseField(columnName = "CreateTime")
	private String CreateTime;
	/**
	 * ORMLite stores IsRead as a column; setRead changes only this object until it is saved again.
	 */
	@DatabaseField(columnName = "IsRead")
	private boolean IsRead;

	public void setUserID(int value) {
		this.UserID = value;
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int value) {
		this.TypeID = value;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String value) {
		this.Title = value;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String value) {
		this.Body = value;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String value) {
		this.Note = value;
	}

	public String getUrl() {
		return Url;
	}

	public void setBeginTime(String value) {
		this.BeginTime = value;
	}

	public void setEndTime(String value) {
		this.EndTime = value;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String value) {
		this.CreateTime = value;
	}

	public boolean isRead() {
		return IsRead;
	}

	public void setRead(boolean value) {
		this.IsRead = value;
	}
}
