/*
 * Fetches the current user's friend list with one GET and turns the "DataList" array in the JSON
 * reply into FriendEntry objects. The listener gets the whole list once every element has been
 * read. A transport error is passed on as text. A body that cannot be parsed only prints a stack
 * trace, so in that case neither callback runs.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.FriendEntry;

public class MyFriendListTask {
	
	private Context context;
	private MyFriendListener myFrilistener;

	public MyFriendListTask(Context context,MyFriendListener myFrilistener){
		this.context = context;
		this.myFrilistener = myFrilistener;
	}

	public void start(){
		CoreRequest req = new CoreRequest(context, new OnRequestListener(){

			@Override
			public void onResponse(String response) {
				
				//解析
				List<FriendEntry> fList = new ArrayList<FriendEntry>();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getJSONArray throws if "DataList" is missing or is not an array; the catch
					// below then drops the response and no callback runs.
					JSONArray jsonArray = jsonObject.getJSONArray("DataList");
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						FriendEntry friendEntry = new FriendEntry();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						// The opt getters never throw for missing fields: strings default to ""
						// and the ID defaults to 0.
						String gradeName = jsonObject2.optString("GradeName");
						String picture = jsonObject2.optString("Picture");
						String realName = jsonObject2.optString("RealName");
						String sex = jsonObject2.optString("Sex");
						long id = jsonObject2.optLong("ID");
						friendEntry.setGradeName(gradeName);
						friendEntry.setPicture(picture);
						friendEntry.setRealName(realName);
						friendEntry.setSex(sex);
						friendEntry.setID(id);
						fList.add(friendEntry);
					}
					// Called once, after the loop; an empty "DataList" gives an empty list, not a
					// failure.
					myFrilistener.onSuccess(fList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onErrorResponse(String error) {
				myFrilistener.onFailure(error);
			}
			
		});
		
		// Both keyword filters are empty and the request asks for page 1 with a size of 100, so at
		// most 100 friends are returned.
		String url = String.format("http://api.service.example/user/getfriends?accessToken=%1$s&nameKeyWord=%2$s&charKeyWord=%3$s&pageIndex=%4$s&pageSize=%5$s", XueApplication.getToken(),"","",1,100);
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("好友列表的接口get====="+url.replaceAll("accessToken=[^&]*", "accessToken="));
		req.startForGet(url);
	}
	
	public interface MyFriendListener{
		void onFailure(String error);
		void onSuccess(List<FriendEntry> fListEntries);
	}
}
