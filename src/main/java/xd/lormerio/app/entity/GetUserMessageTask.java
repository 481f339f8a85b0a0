/*
 * Fetches the user's messages from a URL, stores them, and hands the stored list to a callback.
 * doBackgroud performs a GET and parses the response as a JSON array of MsgContent objects. It
 * writes them through MessageDB, then reads back through queryMsgListFirstNew for the current
 * student. doForeground interprets what doBackgroud produces: the string "size()==0" or null goes
 * to getMessageTaskFail, and anything else is cast to the message list for
 * getTestMessageTaskSuccess.
 */
package xd.lormerio.app.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class GetUserMessageTask  implements NetWorkImpAction.NetWorkActionInterface
{
	
	private Context mContext = null;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();;
	private String str_getMessageList_url = "";
    private String str_getMessageList_result = "";
    private GetUserMessageSuccess mGetUserMessageSuccess = null;
    
	public GetUserMessageTask(Context mContxt,GetUserMessageSuccess  mGetUserMessageSuccess,MessageDB mMessageDB,String str_getMessageList_url)
	{
		mContext = mContxt;
		this.mGetUserMessageSuccess = mGetUserMessageSuccess;
		this.mMessageDB = mMessageDB;
		this.str_getMessageList_url = str_getMessageList_url;
		
	}
	
	
	@Override
	public Object doBackgroud()
	{
		try {
			
			    // Parse errors are caught inside parseAndSaveMessage. A bad response therefore
			    // still reaches the database read below, and messages already stored are still
			    // returned.
			    str_getMessageList_result = mHttpClientHelper.getStringByGet(str_getMessageList_url, "utf-8");
				//解析
			    parseAndSaveMessage(str_getMessageList_result);

				//从数据库
				ArrayList<MsgContent> msg_list = new ArrayList<MsgContent>();
				// The result comes from the database rather than from the parsed response, so it
				// reflects whatever the database holds for the student.
				msg_list = mMessageDB.queryMsgListFirstNew(XueApplication.studentID);
				if(msg_list.size()<=0)
				{
					// A sentinel string marks an empty result. doForeground compares against this
					// exact text, so both places must change together.
					return "size()==0";
				}
				return msg_list;
			    
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void doForeground(Object result)
	{

		if (result !=null) {
			//没有消息提醒
			if (result.toString().equals("size()==0")) {
				mGetUserMessageSuccess.getMessageTaskFail("size()==0");
			}else {
				//有消息提醒
				mGetUserMessageSuccess.getTestMessageTaskSuccess((ArrayList<MsgContent>)result);
			}
			
		}else {
			// Null, which comes from an exception in doBackgroud, is reported with the same text
			// as an empty list. The callback cannot tell the two cases apart.
			mGetUserMessageSuccess.getMessageTaskFail("size()==0");
		}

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

	public interface GetUserMessageSuccess
	{
		public void getTestMessageTaskSuccess(ArrayList<MsgContent> msg_list);

		public String getMessageTaskFail(String result);
	}

	
	/**
	 * Each JSON key is optional. isNull is true for both a missing key and a JSON null, which
	 * leaves that MsgContent field at its default. Any exception, such as a response that is not
	 * an array or a value of the wrong type, aborts the whole parse before insertMsgs runs, so
	 * nothing from that response is stored.
	 */
	private void parseAndSaveMessage(String str_getMessageList_result)
	{
		JSONArray array_message = null;
		JSONObject object_message = null;
		ArrayList<MsgContent> msg_list = new ArrayList<MsgContent>();
		MsgContent mMsgContent = new MsgContent();
		try
		{
			array_message = new JSONArray(str_getMessageList_result);
			int len = array_message.length();
			for (int i = 0; i < len; i++)
			{
				object_message = new JSONObject();
				object_message = (JSONObject) array_message.get(i);
				mMsgContent = new MsgContent();
				 
				if (!object_message.isNull("CreateTime"))
					mMsgContent.setCreateTime(object_message.getString("CreateTime"));

				if (!object_message.isNull("FromUser"))
					mMsgContent.setFromUser(object_message.getString("FromUser"));
				
				if (!object_message.isNull("ID"))
					mMsgContent.setMsgID(object_message.getInt("ID"));
				
				if (!object_message.isNull("IsPublic"))
					mMsgContent.setIsPublic(object_message.getString("IsPublic"));
				
				if (!object_message.isNull("IsRead"))
					mMsgContent.setIsRead(object_message.getString("IsRead"));
				
				if (!object_message.isNull("MsgContent"))
					mMsgContent.setMsgContent(object_message.getString("MsgContent"));
				
				if (!object_message.isNull("MsgType"))
					mMsgContent.setMsgType(object_message.getInt("MsgType"));
				
				if (!object_message.isNull("RealName"))
					mMsgContent.setRealName(object_message.getString("RealName"));
				
				if (!object_message.isNull("RefferID"))
					mMsgContent.setRefferID(object_message.getInt("RefferID"));
				
				if (!object_message.isNull("ToUser"))
					mMsgContent.setToUser(object_message.getString("ToUser"));
				
				if (!object_message.isNull("UserFace"))
					mMsgContent.setUserFace(object_message.getString("UserFace"));
				
				if (!object_message.isNull("ExpandInfo"))
					mMsgContent.setExpandInfo(object_message.getString("ExpandInfo"));
				
				if (!object_message.isNull("IsReply"))
					mMsgContent.setIsReply(object_message.getBoolean("IsReply"));
				
				msg_list.add(mMsgContent);
			}
			//写库
			mMessageDB.insertMsgs(msg_list);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Set by the constructor and read in doBackgroud and parseAndSaveMessage.
	 */
	MessageDB mMessageDB = null;
}
