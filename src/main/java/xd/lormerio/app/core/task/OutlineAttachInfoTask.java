/*
 * Downloads knowledge-point info for one subject and stores each item in the ORMLite-backed
 * database. start sends a GET whose reply goes to ResponseListener. ResponseListener parses the
 * body with parseData into OutlineAttachInfo objects and inserts them one at a time. Nothing is
 * returned to the caller; results are only visible through the database.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.core.entity.OutlineAttachInfo;
import xd.lormerio.app.db.XueOrmliteHelper;

/** 获取课程体系下知识点 **/
public class OutlineAttachInfoTask {

	private Context context;

	public OutlineAttachInfoTask(Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * The token is passed in by the caller rather than read from XueApplication. The query
	 * parameter is spelled in lowercase here.
	 */
	public void start(String token, int subjectID) {
		CoreRequest request = new CoreRequest(context, new ResponseListener());
		String url = String.format("http://api.service.example/report/GetUserSpecifyLevelOutlineInfo/%1$s?accesstoken=%2$s", subjectID, token);
		request.startForGet(url);
	}

	/**
	 * An empty body gives an empty list. If Gson throws, the exception is printed and the empty
	 * list created first is returned.
	 */
	private List<OutlineAttachInfo> parseData(String data) {
		List<OutlineAttachInfo> infos = new ArrayList<OutlineAttachInfo>();
		if (TextUtils.isEmpty(data)) {
			return infos;
		} else {
			try {
				Gson gson = new Gson();
				infos = gson.fromJson(data, new TypeToken<List<OutlineAttachInfo>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infos;
		}
	}
	
	class ResponseListener implements OnRequestListener {

		@Override
		public void onResponse(String response) {
			List<OutlineAttachInfo> outlineAttachInfos = parseData(response);
			// A new helper is created for each response, and items are inserted in the order the
			// server listed them.
			XueOrmliteHelper xueOrmliteHelper = new XueOrmliteHelper(context);
			for (OutlineAttachInfo info : outlineAttachInfos) {
				xueOrmliteHelper.insertOutlineAttachInfo(info);
			}

		}

		@Override
		public void onErrorResponse(String error) {

		}

	}
}
