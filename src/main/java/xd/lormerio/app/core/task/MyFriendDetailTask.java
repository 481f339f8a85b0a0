/*
 * Requests one friend's question-answering report with a GET and passes the raw response text, or
 * the error text, straight to the FriendDetailListener given to the constructor.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import org.apache.log4j.Logger;

import xd.lormerio.app.XueApplication;

public class MyFriendDetailTask {
	
	private Context context;
	private FriendDetailListener friendDetailListener;

	public MyFriendDetailTask(Context context,FriendDetailListener friendDetailListener){
		this.context = context;
		this.friendDetailListener = friendDetailListener;
	}
	
	/**
	 * The friend's user id goes into the path and the current token into the query string. The
	 * request is started before the log line is written.
	 */
	public void start(long frienduserid) {
		CoreRequest req = new CoreRequest(context, new OnRequestListener(){

			@Override
			public void onResponse(String response) {
				friendDetailListener.onSuccess(response);
			}

			@Override
			public void onErrorResponse(String error) {
				friendDetailListener.onFailure(error);
			}
			
		});
		String url = String.format("http://api.service.example/report/getuserdoquestioninfo/%1$s?accessToken=%2$s", frienduserid, XueApplication.getToken());
		req.startForGet(url);
		Logger logger = Logger.getLogger(XueApplication.class);
		// The regex blanks the token value up to the next '&' before logging, so "accessToken=abc"
		// is logged as "accessToken=".
		logger.info("我的好友详情接口get====="+url.replaceAll("accessToken=[^&]*", "accessToken="));
	}
	
	public interface FriendDetailListener {
		void onFailure(String error);

		void onSuccess(String pStr);
	}
}
