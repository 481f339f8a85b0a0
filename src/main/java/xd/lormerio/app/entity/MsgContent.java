/*
 * Mutable message record holding sender and receiver, text and type, read and public flags, a
 * reply flag, a referenced id, the sender's face image, extra info and an unread count. Every
 * field is a plain getter and setter pair with no checks, so nulls and any values pass through
 * unchanged. The class is Serializable, so whole instances can be written out and read back with
 * Java serialization.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field makes earlier serialized copies fail to load.
 */
public class MsgContent implements Serializable {

	private int msgID;
	private String createTime;
	private String fromUser;
	private String toUser;
	/**
	 * isPublic and isRead are strings, not booleans, so tests on them have to compare text;
	 * isReply is the only boolean flag here.
	 */
	private String isPublic;
	private String isRead;
	private boolean isReply;
	private String msgContent;
	private int msgType;
	private String realName;
	private int refferID;
	private String userFace;
	private String expandInfo;
	/**
	 * The unread count is kept as a string, so it has to be parsed before any arithmetic.
	 */
	private String unReadCount;

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int value) {
		this.msgID = value;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String value) {
		this.createTime = value;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String value) {
		this.fromUser = value;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String value) {
		this.toUser = value;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String value) {
		this.isPublic = value;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String value) {
		this.isRead = value;
	}

	public boolean getIsReply() {
		return isReply;
	}

	public void setIsReply(boolean value) {
		this.isReply = value;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String value) {
		this.msgContent = value;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int value) {
		this.msgType = value;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String value) {
		this.realName = value;
	}

	public int getRefferID() {
		return refferID;
	}

	public void setRefferID(int value) {
		this.refferID = value;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String value) {
		this.userFace = value;
	}

	public String getExpandInfo() {
		return expandInfo;
	}

	public void setExpandInfo(String value) {
		this.expandInfo = value;
	}

	public String getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(String value) {
		this.unReadCount = value;
	}
}
