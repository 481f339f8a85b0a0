/*
 * Sends a reply to a message. doBackgroud builds a JSON body from the typed text and from the
 * MsgContent being answered, posts it to the given URL and returns the response text. doForeground
 * then parses that text and passes it to the SendMessageTaskSuccess callback. The two methods run
 * in that order and share str_sendMessage_result, which stays empty when the post fails.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

/**
 * 发送消息的网络任务
 * 
 */
public class SendMessageTask implements NetWorkImpAction.NetWorkActionInterface {
	/**
	 * Held but not read anywhere in this class.
	 */
	private Context mContext = null;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	private String str_sendMessage_url = "";// 发送消息的url
	/**
	 * Starts as the empty string, so a failed post leaves doBackgroud returning "" rather than
	 * null.
	 */
	private String str_sendMessage_result = "";// 请求返回的信息

	private SendMessageTaskSuccess mSendMessageTaskSuccess = null;

	private String str_msg_info="";
	 MsgContent mMsgContent=null;
	/**
	 * 设置返回信息的接口
	 * 
	 * 
	 */
	public interface SendMessageTaskSuccess {
		public void getMessageSetReadSuccess(String resultStr);

		public String getMessageSetReadFail(String type);
	}

	public SendMessageTask(Context mContxt,
			SendMessageTaskSuccess mSendMessageTaskSuccess,
			MsgContent mMsgContent,
			String str_sendMessage_url, String str_msg_info) {
		this.mContext = mContxt;
		this.mSendMessageTaskSuccess = mSendMessageTaskSuccess;
		this.mMsgContent=mMsgContent;
		this.str_sendMessage_url = str_sendMessage_url;
		this.str_msg_info = str_msg_info;
	}

	@Override
	public Object doBackgroud() {
		try {
			JSONObject json=new JSONObject();
			json.put("content", str_msg_info);
			// A message type of 0 is sent as 1, and any other type is passed through unchanged.
			json.put("msgtype", mMsgContent.getMsgType()==0?1:mMsgContent.getMsgType());
			json.put("parentid", mMsgContent.getMsgID());
			json.put("ispublic", mMsgContent.getIsPublic());
			// The reply is addressed to the sender of the original message, and parentid links it
			// to that message's ID.
			json.put("touser", mMsgContent.getFromUser());
			// The access token is read from the static XueApplication.token at send time.
			json.put("accessToken", XueApplication.token);
			this.str_sendMessage_result = mHttpClientHelper.getStringByPost(
					this.str_sendMessage_url, json.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception while building or posting is only printed, and whatever result was last
		// stored is returned.
		return str_sendMessage_result;
	}

	@Override
	public boolean requestValidateNet() {
		return false;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public void doForeground(Object obj) {
		if (obj != null) {
			try {
				JSONObject jsona=new JSONObject((String) obj);
				// A response that has an error key sends the whole response text to the fail
				// callback. Text that cannot be parsed goes to the catch and passes the literal
				// "error" instead, and this includes the empty string left by a failed post.
				if(jsona.has("error")){
					mSendMessageTaskSuccess.getMessageSetReadFail((String) obj);
				}else{
					mSendMessageTaskSuccess
					.getMessageSetReadSuccess((String) obj);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				mSendMessageTaskSuccess.getMessageSetReadFail("error");
			}
		} else {
			mSendMessageTaskSuccess.getMessageSetReadFail("error");
		}
	}

	@Override
	public void doNothing() {

	}

}
