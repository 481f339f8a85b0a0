/*
 * Requests a report for one paper, reads its "Data" object with Gson into a NiuZhiData and passes
 * it to the listener as a one-element list. The listener must be non-null because both callbacks
 * use it directly.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.entity.NiuZhiData;
import xd.lormerio.app.listener.NiuZhiListener;

public class GetNiuZhiTask {

	private Context context;
	private NiuZhiListener niuZhiListener;

	public GetNiuZhiTask(Context context, NiuZhiListener niuZhiListener) {
		this.context = context;
		this.niuZhiListener = niuZhiListener;
	}

	public void start(int paperId, String token) {
		CoreRequest request = new CoreRequest(context, new GetNiuZhiReponse());
		String url = String.format("http://api.example/report/GetPaperAndOutlinePr?paperid=%1$s&accessToken=%2$s", paperId, token);
		request.startForGet(url);
	}

	/**
	 * A reply that is not JSON or lacks "Data" yields null instead of an empty list.
	 */
	private List<NiuZhiData> parser(String response) {
		List<NiuZhiData> lists = null;
		try {
			lists = new ArrayList<NiuZhiData>();
			JSONObject jsonObject = new JSONObject(response);
			String data = jsonObject.getString("Data");
			NiuZhiData niuZhiData = new Gson().fromJson(data, NiuZhiData.class);
			lists.add(niuZhiData);
		} catch (JSONException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}

	class GetNiuZhiReponse implements OnRequestListener {
		@Override
		public void onResponse(String response) {
			List<NiuZhiData> lists = parser(response);
			// Parse failures still arrive through onSuccess as a null list, so listeners must
			// check for null.
			niuZhiListener.onSuccess(lists);
		}

		@Override
		public void onErrorResponse(String error) {
			niuZhiListener.onFailed(error);
		}

	}
}
