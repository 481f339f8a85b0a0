/*
 * Posts a reply message as JSON to a URL the caller supplies and reports the outcome to a
 * SendMessageTaskSuccess listener. doBackgroud builds the body from the message text and the
 * MsgContent being replied to, sends it through HttpClientHelper, and returns the raw response
 * string, which doForeground expects as its argument. doForeground chooses the success or failure
 * callback depending on whether the response parses as a JSON object without an error key.
 */
package xd.lormerio.app.entity;

import android.content.Context;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class SendMessageTask implements NetWorkImpAction.NetWorkActionInterface {
	private Context mContext = null;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	private String str_sendMessage_url = "";
	private String str_sendMessage_result = "";
	private SendMessageTaskSuccess mSendMessageTaskSuccess = null;
	private String str_msg_info = "";
	MsgContent mMsgContent = null;

	/** 初始化 **/
	public SendMessageTask(Context mContxt,
			SendMessageTaskSuccess mSendMessageTaskSuccess,
			MsgContent mMsgContent, String str_sendMessage_url,
			String str_msg_info) {
		this.mContext = mContxt;
		this.mSendMessageTaskSuccess = mSendMessageTaskSuccess;
		this.mMsgContent = mMsgContent;
		this.str_sendMessage_url = str_sendMessage_url;
		this.str_msg_info = str_msg_info;

	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public boolean requestValidateNet() {
		// Unlike ObtainHistroyQuestionsTask, this task asks for no network check before running.
		return false;// 是否进行网络有效性判断
	}

	@Override
	public void doNothing() {
	}

	@Override
	public Object doBackgroud() {

		try {
			JSONObject json = new JSONObject();
			json.put("content", str_msg_info);
			// A message type of 0 is sent as 1; any other type passes through unchanged.
			json.put("msgtype",
					mMsgContent.getMsgType() == 0 ? 1
							: mMsgContent.getMsgType());
			// The original message's ID goes out as parentid, which links the new message to it.
			json.put("parentid", mMsgContent.getMsgID());
			json.put("ispublic", mMsgContent.getIsPublic());

			String fromuser = mMsgContent.getFromUser();
			String touser = mMsgContent.getToUser();

			String studentId = String.valueOf(XueApplication.studentID);

			// When the current student is one of the two users, they become the sender. If they
			// wrote the original, roles stay as they are; otherwise the roles swap, so the reply
			// goes back to the author. Example: original from 7 to 12 with student 12, so "12"
			// differs from "7" and the result is touser 7, fromuser 12.
			if (studentId.equals(fromuser)) {
				json.put("touser", touser);
				json.put("fromuser", fromuser);
			} else {
				json.put("touser", fromuser);
				json.put("fromuser", touser);
			}
			json.put("accessToken", XueApplication.getToken());

			str_sendMessage_result = mHttpClientHelper.getStringByPost(
					str_sendMessage_url, json.toString(), "utf-8");
			Logger logger = Logger.getLogger(XueApplication.class);
			logger.info("发送消息接口参数=====" + str_sendMessage_result);
		} catch (Exception e) {
			e.printStackTrace();
			Logger logger = Logger.getLogger(XueApplication.class);
			logger.info("e==========" + e);
			// On failure this returns the last stored result instead of null, so the failure is
			// caught in doForeground by the JSON check.
			return str_sendMessage_result;
		}

		return str_sendMessage_result;
	}

	@Override
	public void doForeground(Object o) {

		if (o != null) {
			try {
				JSONObject jsons = new JSONObject((String) o);
				// A response carrying an error key counts as failure even though it is valid JSON.
				if (jsons.has("error")) {
					mSendMessageTaskSuccess.getMessageSetReadFail((String) o);
				} else {
					mSendMessageTaskSuccess.getMessageSetReadSuccess((String) o);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A response that is not a JSON object also goes to the failure callback, passed
				// on unchanged.
				mSendMessageTaskSuccess.getMessageSetReadFail((String) o);
			}

		} else {
			// Reached only when the background step produced null; the listener gets the literal
			// text "error".
			mSendMessageTaskSuccess.getMessageSetReadFail("error");
		}

	}

	/**
	 * getMessageSetReadFail returns a String, but every call in this class ignores it.
	 */
	public interface SendMessageTaskSuccess {
		public String getMessageSetReadFail(String str_sendMessage_result);

		public void getMessageSetReadSuccess(String str_sendMessage_result);
	}
}
