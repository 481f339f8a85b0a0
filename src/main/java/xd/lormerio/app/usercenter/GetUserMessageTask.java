/*
 * Fetches the user's message list from a URL, stores the parsed messages in the local MessageDB,
 * and then hands back the stored list for the current student. doBackgroud runs the GET, calls
 * parseAndSaveMessage and queries MessageDB; doForeground turns that result into exactly one call
 * on the GetUserMessageSuccess listener. An empty stored list is passed between the two as the
 * string "size()==0", and any exception as null.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

public class GetUserMessageTask implements NetWorkImpAction.NetWorkActionInterface {

	private Context mContext = null;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();

	private String str_getMessageList_url = "";
	private String str_getMessageList_result = "";

	private GetUserMessageSuccess mGetUserMessageSuccess = null;

	MessageDB mMessageDB = null;

	public GetUserMessageTask(Context mContxt,GetUserMessageSuccess mGetUserMessageSuccess,MessageDB mMessageDB,String str_getMessageList_url) {
		this.mContext = mContxt;
		this.mGetUserMessageSuccess = mGetUserMessageSuccess;
		this.mMessageDB = mMessageDB;
		this.str_getMessageList_url = str_getMessageList_url;
	}

	@Override
	public Object doBackgroud() {
		Object result = null;
		try{
			str_getMessageList_result = mHttpClientHelper
					.getStringByGet(str_getMessageList_url,"utf-8");
			// Parse errors are caught inside parseAndSaveMessage, so a bad response does not stop
			// the query below, which then returns whatever messages were already stored.
			parseAndSaveMessage(str_getMessageList_result);
			
			ArrayList<MsgContent> _aArrayList = new ArrayList<MsgContent>();
			_aArrayList = mMessageDB.queryMsgListFirst(
					XueApplication.studentID);
			result = _aArrayList;
			
			if(_aArrayList.size()<=0)
			{
				// The sentinel string replaces the empty list so doForeground can tell "nothing
				// stored" apart from a real list; it must match the literal checked there.
				result = "size()==0";
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Network or database failures reach doForeground as null, which goes to the same
			// failure callback as an empty list.
			result = null;
			
		}
		return result;
	}

	@Override
	public void doForeground(Object obj) {
		if(obj != null){
			if(obj.toString().equals("size()==0")){
				mGetUserMessageSuccess.getMessageTaskFail("size()==0");
			}
			else{
				// Only the non-empty list from queryMsgListFirst reaches this branch, so the raw
				// cast holds.
				mGetUserMessageSuccess.getTestMessageTaskSuccess((ArrayList)obj);
			}
		}
		else
			mGetUserMessageSuccess.getMessageTaskFail("size()==0");
	}

	@Override
	public boolean requestValidateNet() {
		return false;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}
	
	public interface GetUserMessageSuccess{
		
		
		public void getTestMessageTaskSuccess(ArrayList<MsgContent> pArrayList);
		
		public String getMessageTaskFail(String message);
	}

	@Override
	public void doNothing() {
		
	}
	
	/**
	 * Turns a JSON array of message objects into MsgContent records and saves them all in one
	 * insertMsgs call. Keys that are missing or JSON null are skipped through isNull, leaving that
	 * field unset. If an element is not an object, or ID, MsgType or RefferID cannot be read as an
	 * int, the exception jumps past insertMsgs, so none of the batch is saved. An empty array
	 * inserts an empty list.
	 */
	private void parseAndSaveMessage(String str_result)
	{
		JSONObject object_message;
		JSONArray array_message;
		MsgContent mMsgContent;
		ArrayList<MsgContent> msg_list = null;
		msg_list = new ArrayList<MsgContent>();
		mMsgContent = new MsgContent();
		try {
			array_message = new JSONArray(str_result);
			int length = array_message.length();
			for (int i = 0; i < length; i++) {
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
				msg_list.add(mMsgContent);
			}
			mMessageDB.insertMsgs(msg_list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
