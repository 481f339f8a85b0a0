/*
 * Fetches the student's ranking for the current month, replaces the local cached copy and reports
 * the list to the listener. The request runs from the first day of the month to today, and the
 * reply is a JSON array of GetMyRankEntity.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.lormerio.core.library.util.CoreTimeUtil;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.GetMyRankEntity;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.listener.OnRankListListener;

public class GetMyRankListTask {

	private OnRankListListener onRankListListener;
	private Context context;

	public GetMyRankListTask(Context ctx, OnRankListListener listener) {
		this.context = ctx;
		this.onRankListListener = listener;
	}

	public void start(String token) {

		CoreRequest request = new CoreRequest(context, new GetMyRankListResponse());

		// The first ten characters of each CoreTimeUtil string, the date part, form a range from
		// the month's first day to the current day.
		String url = String.format("http://api.example/report/getnearlydaysranking?accessToken=%1$s&startdate=%2$s&enddate=%3$s", token,
				CoreTimeUtil.getCurrentMonthFirstDay().substring(0, 10), CoreTimeUtil.getCurrentTime().substring(0, 10));
		request.startForGet(url);
	}

	class GetMyRankListResponse implements OnRequestListener {
		@Override
		public void onResponse(String response) {
			Parser parser = new Parser(response);
			List<GetMyRankEntity> list = parser.parse();
			// The cache for XueApplication.studentID is cleared and refilled only when parsing
			// succeeded, so a parsed empty array still clears it.
			if (list != null) {
				XueOrmliteHelper helper = new XueOrmliteHelper(context);
				helper.deleteGetMyRankeEntityList(XueApplication.studentID);
				helper.insertGetMyRankeEntityList(list);
			}

			if (onRankListListener != null) {
				// An empty or unparseable reply is reported as failure with an empty message.
				if (list != null && !list.isEmpty()) {
					onRankListListener.onSuccess(list);
				} else {
					onRankListListener.onFailure("");
				}
			}

		}

		@Override
		public void onErrorResponse(String error) {

			if (onRankListListener != null) {
				onRankListListener.onFailure(error);
			}
		}

	}

	/**
	 * Returns null for an empty reply or any parse error, so null means no usable data while an
	 * empty list means the server sent an empty array.
	 */
	class Parser {
		private String result;

		public Parser(String result) {
			this.result = result;
		}

		public List<GetMyRankEntity> parse() {
			List<GetMyRankEntity> datas = null;
			if (TextUtils.isEmpty(result)) {
				datas = null;
			} else {
				try {
					// The TypeToken subclass keeps the generic element type so Gson builds
					// GetMyRankEntity objects rather than maps.
					Type type = new TypeToken<List<GetMyRankEntity>>() {
					}.getType();
					datas = new Gson().fromJson(result, type);
				} catch (Exception e) {
					e.printStackTrace();
					datas = null;
				}

			}

			return datas;
		}
	}
}
