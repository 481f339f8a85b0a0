/*
 * Fetches the user's mission list and stores it through XueOrmliteHelper without telling any
 * caller. Network errors and unparseable replies are ignored.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.NotificationTaskEntity;
import xd.lormerio.app.db.XueOrmliteHelper;

public class GetNotificationTask {

	private Context context;

	/**
	 * Saves the context that the response handler later uses for the database, so start must run
	 * before a reply arrives; the URL's token comes from XueApplication.getToken().
	 */
	public void start(Context ctx, String token) {

		this.context = ctx;

		CoreRequest request = new CoreRequest(ctx, new MissionTaskResponse());
		String format = "http://api.example/question/GetMissionList?accessToken=%1$s";
		String url = String.format(format, XueApplication.getToken());

		request.startForGet(url);

	}

	class MissionTaskResponse implements OnRequestListener {

		@Override
		public void onResponse(String response) {
			Parser parser = new Parser(response);

			List<NotificationTaskEntity> list = parser.parse();

			// Only a successful parse reaches the database; an empty array is passed to the insert
			// as an empty list.
			if (list != null) {
				XueOrmliteHelper xueOrmLiteHelper = new XueOrmliteHelper(context);

				xueOrmLiteHelper.insertMissionTaskList(list);
			}

		}

		@Override
		public void onErrorResponse(String error) {

		}

	}

	/**
	 * Returns null for an empty reply or any Gson error, which the response handler treats as
	 * nothing to store.
	 */
	class Parser {
		private String result;

		public Parser(String result) {
			this.result = result;
		}

		public List<NotificationTaskEntity> parse() {
			List<NotificationTaskEntity> datas = null;
			if (TextUtils.isEmpty(result)) {
				datas = null;
			} else {
				try {
					Type type = new TypeToken<List<NotificationTaskEntity>>() {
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
