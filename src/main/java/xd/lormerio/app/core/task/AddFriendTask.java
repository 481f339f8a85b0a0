/*
 * Sends a friend request: start posts the friend id, the token and group 0 to add_friend. It then
 * reads the boolean result and msg from the reply and reports them to AddFriendListener. Transport
 * errors go to onFailer with the error text.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.request.Domain;

public class AddFriendTask {

	private Context context;
	private AddFriendListener addFriendListener;

	public AddFriendTask(Context context,
			AddFriendListener addFriendListener) {
		super();
		this.context = context;
		this.addFriendListener = addFriendListener;
	}

	/*
	 * @friendid(frienduserid)：好友ID
	 *
	 * @groupid：分组ID
	 *
	 * @accessToken(token)：当前登陆用户的登陆超时判断字符串
	 */

	public void start(long frienduserid) {
		String url = Domain.add_friend;
		CoreRequest request = new CoreRequest(context,
				new OnRequestListener() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optBoolean yields false when result is missing, so such a reply
							// counts as failure and its msg, or an empty string, goes to onFailer.
							boolean result = jsonObject.optBoolean("result");
							String msg = jsonObject.optString("msg");
							if (result) {
								addFriendListener.onSuccess(msg);
							} else {
								addFriendListener.onFailer(msg);
							}
						} catch (JSONException e) {
							// A body that is not JSON is only printed, and the listener hears
							// nothing.
							e.printStackTrace();
						}
					}
					@Override
					public void onErrorResponse(String error) {
						
						addFriendListener.onFailer(error);

					}

				});
		request.startForPost(url, spell(frienduserid));
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("添加好友的接口(发送方)post====="+url);
		// 日志中不输出访问令牌
		JSONObject loggedParams = spell(frienduserid);
		loggedParams.remove("accessToken");
		logger.info("添加好友的参数(发送方)post====="+loggedParams);
	}

	private JSONObject spell(long frienduserid) {
		JSONObject js = new JSONObject();
		try {
			js.put("accessToken", XueApplication.getToken());
			js.put("frienduserid", frienduserid);
			// groupid is always sent as 0.
			js.put("groupid", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	public interface  AddFriendListener{
		public void onSuccess(String msg);
		public void onFailer(String msg);
	}
}
