/*
 * A friend record that is both a Gson target and an ORMLite row. Field names match the JSON keys,
 * and column names match the field names, so one object can go from response to table unchanged.
 */
package xd.lormerio.app.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 好友（/user/getfriends 的 DataList 项，Gson），也是 ORMLite 表 FriendEntry 的一行。
 */
@DatabaseTable(tableName = "FriendEntry")
public class FriendEntry implements Serializable {

	/**
	 * ID is the ORMLite primary key, so a friend appears at most once in the table; it is a long,
	 * unlike the int grade and school IDs.
	 */
	@DatabaseField(id = true, columnName = "ID")
	private long ID;
	@DatabaseField(columnName = "GradeID")
	private int GradeID;
	@DatabaseField(columnName = "GradeName")
	private String GradeName;
	@DatabaseField(columnName = "Picture")
	private String Picture;
	@DatabaseField(columnName = "RealName")
	private String RealName;
	@DatabaseField(columnName = "SchoolID")
	private int SchoolID;
	@DatabaseField(columnName = "SchoolName")
	private String SchoolName;
	@DatabaseField(columnName = "Sex")
	private String Sex;
	/**
	 * Unlike the other fields, sortLetters begins with a lowercase letter, so its column name and
	 * its Gson key are lowercase too.
	 */
	@DatabaseField(columnName = "sortLetters")
	private String sortLetters;

	public long getID() {
		return ID;
	}

	public void setID(long value) {
		this.ID = value;
	}

	public int getGradeID() {
		return GradeID;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String value) {
		this.GradeName = value;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String value) {
		this.Picture = value;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String value) {
		this.RealName = value;
	}

	public int getSchoolID() {
		return SchoolID;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String value) {
		this.Sex = value;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String value) {
		this.sortLetters = value;
	}
}
