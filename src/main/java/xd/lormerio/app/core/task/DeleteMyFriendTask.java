/*
 * Removes a friend by sending a GET request with the friend's user ID and the current token, then
 * reads a JSON body with "result" and "msg" and reports to the listener. The listener is called
 * without a null check, so it must be supplied.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;

public class DeleteMyFriendTask {

	private Context context;
	private DeleteFriendListener deleteFriendListener;

	public DeleteMyFriendTask(Context context, DeleteFriendListener deleteFriendListener) {
		this.context = context;
		this.deleteFriendListener = deleteFriendListener;
	}

	/**
	 * isDelete is always sent as false and typeID as 0.
	 */
	public void start(long frienduserid) {
		CoreRequest req = new CoreRequest(context, new OnRequestListener() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// optBoolean yields false when "result" is missing, so such a reply counts as
					// failure; optString yields an empty message.
					boolean result = jsonObject.optBoolean("result");
					String msg = jsonObject.optString("msg");
					if (result) {
						deleteFriendListener.onSuccess(msg);
					} else {
						deleteFriendListener.onFailure(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String error) {
				deleteFriendListener.onFailure(error);
			}
		});

		// id"对方好友的id"
		String url = String.format("http://api.example/user/delete/%1$s?accessToken=%2$s&isDelete=%3$s&typeID=%4$s", frienduserid,
				XueApplication.getToken(), false, 0);
		req.startForGet(url);
		// Logged after the request is queued, so it records the attempt, not its outcome.
		Logger log = Logger.getLogger(XueApplication.class);
		log.info("删除好友接口frienduserid====" + frienduserid);
	}

	public interface DeleteFriendListener {
		public void onSuccess(String msg);

		public void onFailure(String error);
	}
}
