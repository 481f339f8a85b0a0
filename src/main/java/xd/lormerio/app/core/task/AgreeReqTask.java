/*
 * Accepts a friend request: start posts the friend id, the token and the message id to
 * fri_confirm. The boolean result in the reply chooses between onSuccess and onFailed on
 * AgreeReqListener. Transport errors also map to onFailed.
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

public class AgreeReqTask {
	private Context context;
	private AgreeReqListener agreeReqListener;

	public AgreeReqTask(Context context, AgreeReqListener agreeReqListener) {
		super();
		this.context = context;
		this.agreeReqListener = agreeReqListener;
	}

	public void start(String friendid, final int msgID) {
		String url = Domain.fri_confirm;
		CoreRequest coreRequest = new CoreRequest(context,
				new OnRequestListener() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing result reads as false and calls onFailed; a body that is
							// not JSON calls neither method.
							boolean result = jsonObject.optBoolean("result");
							
							if (result)
								agreeReqListener.onSuccess();
							else
								agreeReqListener.onFailed();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(String error) {
						agreeReqListener.onFailed();
					}

				});
		coreRequest.startForPost(url, spell(friendid, msgID));
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("同意好友请求接口(接收方)post====="+url);
		// 日志中不输出访问令牌
		JSONObject loggedParams = spell(friendid, msgID);
		loggedParams.remove("accessToken");
		logger.info("同意好友请求接口参数post(接收方)====="+loggedParams);
	}

	private JSONObject spell(String friendid, int msgID) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("friendid", friendid);
			jsonObject.put("accessToken", XueApplication.getToken());
			jsonObject.put("msgid", msgID);
			
			Logger logger = Logger.getLogger(XueApplication.class);
			logger.info("同意好友请求friendid(接收方)post====="+friendid);
			// Only a masked placeholder is logged in place of the token.
			logger.info("同意好友请求token(接收方)post=====******");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public interface AgreeReqListener {
		public void onSuccess();

		public void onFailed();
	}
}
