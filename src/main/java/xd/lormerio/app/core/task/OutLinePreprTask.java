/*
 * Loads per-outline scores for one paper and reports only the outlines scoring above 60. start
 * sends a GET and reads the reply as a top-level JSON array of objects with "OutlineName" and
 * "CurrentPr". The filtered list goes to the OutLinePreprListener. OutLinePreprbadTask calls the
 * same endpoint and keeps the scores below 60 instead.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.OutLinePrepr;

public class OutLinePreprTask {
	
	private Context context;
	private OutLinePreprListener preprListener;

	public OutLinePreprTask(Context context,OutLinePreprListener preprListener){
		this.context = context;
		this.preprListener = preprListener;
	}

	public void start(int paperid) {
		CoreRequest req = new CoreRequest(context, new OnRequestListener(){


			@Override
			public void onResponse(String response) {
				// An empty body ends the callback silently; no listener method is called.
				if(!TextUtils.isEmpty(response)){
					List<OutLinePrepr> list = new ArrayList<OutLinePrepr>();
					try {
						JSONArray jsonArray = new JSONArray(response);
						for (int i = 0; i < jsonArray.length(); i++) {
							OutLinePrepr outLinePrepr = new OutLinePrepr();
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							// optDouble gives NaN when "CurrentPr" is missing or not numeric. NaN
							// > 60 is false, so such entries are dropped.
							Double CurrentPr = jsonObject2.optDouble("CurrentPr");
							String OutlineName = jsonObject2.optString("OutlineName");
							outLinePrepr.setOutlineName(OutlineName);
							outLinePrepr.setCurrentPr(CurrentPr);
							
							// The comparison is strict: a score of exactly 60 is left out here and
							// is also left out by the < 60 test in OutLinePreprbadTask.
							if(CurrentPr>60){
								list.add(outLinePrepr);
							}
						}
						// Reached even when no entry passes the filter, so the listener can
						// receive an empty list. A JSONException skips this call entirely.
						preprListener.onSuccess(list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onErrorResponse(String error) {
				
			}
			
		});
		String url = String.format("http://api.service.example/report/getpaperoutlinepr/%1$s?accessToken=%2$s", paperid,XueApplication.getToken());
		req.startForGet(url);
		Logger logger = Logger.getLogger(XueApplication.class);
		logger.info("学习报告好的坏的pr的接口get========"+url.replaceAll("accessToken=[^&]*", "accessToken="));
	}
	
	/**
	 * Gson-based alternative to the manual loop above. It applies no score filter and returns null
	 * for empty input or when Gson throws.
	 */
	public List<OutLinePrepr> parse(String json){
		List<OutLinePrepr> list = null;
		if(TextUtils.isEmpty(json)){
			return list;
		}

		try {
			list = new Gson().fromJson(json,  new TypeToken<List<OutLinePrepr>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public interface OutLinePreprListener{
		void onFailure(String error);
		void onSuccess(List<OutLinePrepr> list);
	}
}
