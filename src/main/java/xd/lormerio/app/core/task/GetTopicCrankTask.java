/*
 * Downloads a topic ranking as JSON, turns it into a list of TopicCrankEntity objects, replaces
 * the locally stored rows with it, and reports the list or a failure to a listener. The response
 * from start goes to GetTopicCrankResponse, which hands it to ResponseAsync so parsing and
 * database writes run on a background thread. ResponseAsync uses the context saved by start.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.listener.OnTopicGrankListener;

public class GetTopicCrankTask {

	private OnTopicGrankListener onTopicGrankListener;
	private Context context;

	public GetTopicCrankTask(OnTopicGrankListener onTopicGrankListener) {
		this.onTopicGrankListener = onTopicGrankListener;
	}

	public void start(Context ctx, String token) {

		this.context = ctx;
		CoreRequest request = new CoreRequest(ctx, new GetTopicCrankResponse());

		String format = "http://api.example/report/gettopicranking?type=%1$s&count=%2$s&accessToken=%3$s";
		// Type and count are fixed, so a token "abc" gives type=0&count=30&accessToken=abc.
		String url = String.format(format, 0, 30, token);

		request.startForGet(url);

	}

	class ResponseAsync extends AsyncTask<String, Integer, List<TopicCrankEntity>> {

		private String data;

		public ResponseAsync(String data) {
			this.data = data;
		}

		@Override
		protected List<TopicCrankEntity> doInBackground(String... params) {

			Parser parser = new Parser(data);
			List<TopicCrankEntity> list = parser.parse();

			// Only a parsed list replaces the stored rows; if the body is empty or malformed, the
			// existing rows are kept.
			if (list != null) {
				XueOrmliteHelper helper = new XueOrmliteHelper(context);
				helper.deleteTopicCrankEntityList(XueApplication.studentID);
				helper.insertTopicGrankEntityList(list);
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<TopicCrankEntity> list) {
			super.onPostExecute(list);

			// An empty parsed list has already cleared the stored rows, yet it is reported as a
			// failure with an empty message.
			if (list != null && !list.isEmpty()) {
				if (onTopicGrankListener != null) {
					onTopicGrankListener.onSuccess(list);
				}
			} else {
				if (onTopicGrankListener != null) {
					onTopicGrankListener.onFailure("");
				}
			}

		}
	}

	class GetTopicCrankResponse implements OnRequestListener {
		@Override
		public void onResponse(String response) {

			// The arguments to execute are unused; the body reaches ResponseAsync through its
			// constructor.
			new ResponseAsync(response).execute(null, null);

		}

		@Override
		public void onErrorResponse(String error) {

			if (onTopicGrankListener != null) {
				onTopicGrankListener.onFailure(error);
			}
		}

	}

	class Parser {
		private String result;

		public Parser(String result) {
			this.result = result;
		}

		public List<TopicCrankEntity> parse() {
			List<TopicCrankEntity> datas = null;

			if (TextUtils.isEmpty(result)) {
				datas = null;
			} else {
				try {
					// The anonymous subclass keeps the generic element type that Gson needs to
					// build TopicCrankEntity items.
					Type type = new TypeToken<List<TopicCrankEntity>>() {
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
