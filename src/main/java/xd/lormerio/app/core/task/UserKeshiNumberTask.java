/*
 * Fetches outline info for a subject and stores it locally. start builds a GET URL from the
 * subject ID and token and hands it to CoreRequest. On success, ResponseListener parses the body
 * as a JSON array of UserKeshiInfo and inserts each item through XueOrmliteHelper. Error responses
 * are ignored, so nothing is stored on failure.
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

import xd.lormerio.app.core.entity.UserKeshiInfo;
import xd.lormerio.app.db.XueOrmliteHelper;

public class UserKeshiNumberTask {
	private Context context;
	public UserKeshiNumberTask(Context text){
		this.context = text;
	}
	public void start(String token,int subjectID) {
		CoreRequest request = new CoreRequest(context, new ResponseListener());

		String url = String.format("http://open.studyapp.example/question/GetSpecifyLevelOutlineInfos/%1$s?accesstoken=%2$s", subjectID, token);
		request.startForGet(url);
	}

	class ResponseListener implements OnRequestListener {

		@Override
		public void onResponse(String response) {
			List<UserKeshiInfo>  UserKeshiInfos = parseData(response);
			XueOrmliteHelper xueOrmliteHelper = new XueOrmliteHelper(context);
			for (UserKeshiInfo userKeshiInfo : UserKeshiInfos) {
				xueOrmliteHelper.insertUserKeshiInfo(userKeshiInfo);
			}
		}

		@Override
		public void onErrorResponse(String response) {
		}
	}

	private List<UserKeshiInfo> parseData(String data) {
		List<UserKeshiInfo> infos = new ArrayList<UserKeshiInfo>();
		// An empty or null body, or one that Gson cannot parse, yields an empty list, so
		// onResponse inserts nothing.
		if (TextUtils.isEmpty(data))
			return infos;
		try {
			infos = new Gson().fromJson(data,
					new TypeToken<List<UserKeshiInfo>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}
}
