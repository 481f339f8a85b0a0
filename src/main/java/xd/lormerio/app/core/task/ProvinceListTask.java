/*
 * Loads the topic ranking with type 2 and a count of 30, and passes it to the ProvinceListener as
 * TopicCrankEntity objects. QuanGuoRrankTask uses the same endpoint with type 0. Parsing goes
 * through Gson with a list TypeToken.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

import org.apache.log4j.Logger;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.TopicCrankEntity;

public class ProvinceListTask {
	
	private Context context;
	private ProvinceListener provinceListener;

	public ProvinceListTask(Context context,ProvinceListener provinceListener){
		this.context = context;
		this.provinceListener = provinceListener;
	}

	public void start(){
		CoreRequest req = new CoreRequest(context, new OnRequestListener(){


			@Override
			public void onResponse(String response) {
				// parse returns null for an empty body or bad JSON, and that null is handed to
				// onSuccess as is, so listeners must accept a null list.
				List<TopicCrankEntity> parse = parse(response);
				provinceListener.onSuccess(parse);
			}

			@Override
			public void onErrorResponse(String error) {
				provinceListener.onFailure(error);
			}
			
		});
		// The token is read from XueApplication at call time rather than passed in.
		String url = String.format("http://api.service.example/report/gettopicranking?type=%1$s&count=%2$s&accessToken=%3$s", 2,30,XueApplication.getToken());
		req.startForGet(url);
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("省排行列表的接口get========"+url.replaceAll("accessToken=[^&]*", "accessToken="));
	}
	
	/**
	 * Any parse exception is caught and printed, and the method returns null.
	 */
	private List<TopicCrankEntity> parse(String json){
		List<TopicCrankEntity> list = null;
		if(TextUtils.isEmpty(json)){
			return list;
		}

		try {
			list = new Gson().fromJson(json,  new TypeToken<List<TopicCrankEntity>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public interface ProvinceListener{
		void onFailure(String error);
		void onSuccess(List<TopicCrankEntity> list);
	}
}
