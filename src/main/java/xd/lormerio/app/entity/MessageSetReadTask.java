/*
 * Marks one message as read on the server. doBackgroud posts a JSON body with the message id and
 * the current access token to the given URL. doForeground does nothing, and doBackgroud returns
 * null on both the success and the failure path, so no outcome reaches a caller.
 */
package xd.lormerio.app.entity;

import android.content.Context;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class MessageSetReadTask implements NetWorkImpAction.NetWorkActionInterface {

	private Context mContext = null;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	;
	private String str_setMessageRead_url = "";
	private String str_setMessageRead_result = "";
	private MessageSetReadSuccess mMessageSetReadSuccess = null;

	public MessageSetReadTask(Context mContxt,
			MessageSetReadSuccess mMessageSetReadSuccess,
			MsgContent mMsgContent, String str_setMessageRead_url) {
		mContext = mContxt;
		this.mMessageSetReadSuccess = mMessageSetReadSuccess;
		this.mMsgContent = mMsgContent;
		this.str_setMessageRead_url = str_setMessageRead_url;

	}

	@Override
	public Object doBackgroud() {
		try {

			JSONObject json = new JSONObject();
			// Body shape is {"id": message id, "accessToken": token}. The MsgContent from the
			// constructor must be non-null; otherwise the exception is caught and no request is
			// sent.
			json.put("id", mMsgContent.getMsgID());
			json.put("accessToken", XueApplication.getToken());

			str_setMessageRead_result = mHttpClientHelper.getStringByPost(str_setMessageRead_url, json.toString(), "utf-8");
			Logger logger=Logger.getLogger(XueApplication.class);
			// 不记录accessToken
			logger.info("=======设置消息为已读参数========"+mMsgContent.getMsgID());
		    
	

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void doForeground(Object result) {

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
	public void doNothing() {

	}

	public interface MessageSetReadSuccess {
		public void getMessageSetReadSuccess(ArrayList<MsgContent> msg_list);

		public String getMessageSetReadFail(String result);
	}

	/**
	 * Set by the constructor; it supplies the id posted in doBackgroud.
	 */
	MsgContent mMsgContent = null;
}
