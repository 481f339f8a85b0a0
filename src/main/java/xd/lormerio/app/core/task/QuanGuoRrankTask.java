/*
 * Fetches the topic ranking with type 0 and a count of 30 and reports it to an
 * OnTopicGrankListener. The response is parsed with Gson into TopicCrankEntity objects. The
 * success callback fires only for a non-empty list. Transport errors always reach onFailure.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

import xd.lormerio.app.core.entity.TopicCrankEntity;
import xd.lormerio.app.listener.OnTopicGrankListener;

/** 获取全国的排行榜 */
public class QuanGuoRrankTask {

	private Context context;
	private OnTopicGrankListener onTopicGrankListener;

	public QuanGuoRrankTask(Context context, OnTopicGrankListener onTopicGrankListener) {
		this.context = context;
		this.onTopicGrankListener = onTopicGrankListener;
	}

	/**
	 * The token comes from the caller, and the request is built on the context stored by the
	 * constructor.
	 */
	public void start(Context text, String token) {
		String url = String.format("http://api.service.example/report/gettopicranking?type=%1$s&count=%2$s&accessToken=%3$s", 0, 30, token);
		CoreRequest coreRequest = new CoreRequest(context, new OnRequestListener() {

			@Override
			public void onResponse(String response) {
				// An empty body, a parse failure (null) or an empty array all end the callback
				// with no listener call, so the caller gets neither success nor failure in those
				// cases.
				if (!TextUtils.isEmpty(response)) {
					List<TopicCrankEntity> parse = parse(response);
					if (parse != null && parse.size() > 0) {
						onTopicGrankListener.onSuccess(parse);
					}
				}
			}

			@Override
			public void onErrorResponse(String error) {
				onTopicGrankListener.onFailure(error);
			}
		});
		coreRequest.startForGet(url);
	}

	/**
	 * Unlike Parser.parse, this method does not check for empty input itself; the caller's isEmpty
	 * test comes first. It returns null when Gson throws.
	 */
	private List<TopicCrankEntity> parse(String result) {
		List<TopicCrankEntity> topicCrankEntities = null;
		try {
			Gson gson = new Gson();
			topicCrankEntities = gson.fromJson(result, new TypeToken<List<TopicCrankEntity>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topicCrankEntities;
	}

	/**
	 * Holds one response string and converts it on demand. It returns null for empty text or when
	 * parsing fails.
	 */
	class Parser {
		private String result;

		public Parser(String result) {
			this.result = result;
		}

		public List<TopicCrankEntity> parse() {
			List<TopicCrankEntity> list = null;
			if (TextUtils.isEmpty(result)) {
				return list;
			}

			try {
				list = new Gson().fromJson(result, new TypeToken<List<TopicCrankEntity>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	}
}
