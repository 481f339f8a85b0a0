/*
 * Marks one message as read: doBackgroud posts a JSON body with the message's ID and the
 * application's access token to the given URL. The response is kept only in a field, doBackgroud
 * returns null whether the post works or fails, and doForeground does nothing with the result.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class MessageSetReadTask implements NetWorkImpAction.NetWorkActionInterface {

	private Context mContext = null;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();

	private String str_setMessageRead_url = "";
	private String str_setMessageRead_result = "";

	private MessageSetReadSuccess mMessageSetReadSuccess = null;
	MsgContent mMsgContent = null;

	public MessageSetReadTask(Context mContxt,MessageSetReadSuccess mMessageSetReadSuccess,MsgContent mMsgContent,String str_setMessageRead_url) {
		this.mContext = mContxt;
		this.mMessageSetReadSuccess = mMessageSetReadSuccess;
		this.mMsgContent = mMsgContent;
		this.str_setMessageRead_url = str_setMessageRead_url;
	}

	@Override
	public Object doBackgroud() {
		try{
			JSONObject json=new JSONObject();
			// For a message whose getMsgID() is 12 the body sent is
			// {"id":12,"accessToken":<token>}, encoded as UTF-8.
			json.put("id",mMsgContent.getMsgID());
			json.put("accessToken",XueApplication.token);
			str_setMessageRead_result = mHttpClientHelper.getStringByPost(str_setMessageRead_url,json.toString(),"utf-8");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void doForeground(Object obj) {
	}

	@Override
	public boolean requestValidateNet() {
		return false;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}
	
	public interface MessageSetReadSuccess{
		
		
		public void getMessageSetReadSuccess(ArrayList<MsgContent> pArrayList);
		
		public String getMessageSetReadFail(String message);
	}

	@Override
	public void doNothing() {
		
	}
}
