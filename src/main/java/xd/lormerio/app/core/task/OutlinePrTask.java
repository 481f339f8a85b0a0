/*
 * Loads good and bad outline scores for a subject. Any cached copy is reported first, and then the
 * server is always asked. On each response, ParserOutlinePR decides success. A successful raw
 * response is saved to shared preferences under a key made from studentID, so the next start
 * replays it from cache. The listener can therefore be called twice per start: once from cache and
 * once from the network.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.component.ParserOutlinePR;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.listener.OnOutlinePrLoadListener;

public class OutlinePrTask {
	private Context context;
	private OnOutlinePrLoadListener listener;

	public OutlinePrTask(Context context, OnOutlinePrLoadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * studentID only forms the cache key; the request itself sends subject id 0 and the date
	 * range.
	 */
	public void start(final int studentID, String time) {
		if (!cache(studentID)) {
			CoreRequest req = new CoreRequest(context, new OnRequestListener() {

				@Override
				public void onResponse(String response) {
					ParserOutlinePR parser = new ParserOutlinePR(response);
					boolean success = parser.isSuccess();
					if (success) {
						// Only responses that parse successfully are cached, so a failed reply
						// never overwrites an earlier good one.
						CoreSPUtil.getInstance(context).putString(String.format(SPKey.outline_pr, "" + studentID), response);
						// The listener is optional; every callback checks it for null.
						if (listener != null)
							listener.onSuccess(parser.getOpr());
					} else {
						if (listener != null)
							listener.onFailure("");
					}
				}

				@Override
				public void onErrorResponse(String error) {
					if (listener != null)
						listener.onFailure(error);
				}
			});
			String[] times = getTimes(time);
			// Index 0 of times is the begin date and index 1 is the end date.
			String url = String.format("http://api.service.example/report/getusersubjectgoodandbadoutlineprs?subjectid=%1$s&begindate=%2$s&enddate=%3$s&accesstoken=%4$s", 0, times[0], times[1], XueApplication.getToken());
			req.startForGet(url);
		}
	}

	// 先用缓存回调一次，始终返回false，随后仍从网络加载
	private boolean cache(int studentID) {
		// The key is SPKey.outline_pr with the student id substituted, so each student has a
		// separate cached reply.
		String local = CoreSPUtil.getInstance(context).getString(String.format(SPKey.outline_pr, "" + studentID));
		if (!TextUtils.isEmpty(local)) {
			ParserOutlinePR parser = new ParserOutlinePR(local);
			boolean success = parser.isSuccess();
			if (success) {
				if (listener != null)
					listener.onSuccess(parser.getOpr());
			} else {
				if (listener != null)
					listener.onFailure("");
			}
		}
		return false;
	}

	// 0为开始时间
	private String[] getTimes(String date) {
		// The end month uses offset 1 and the start month uses offset -5, both computed from the
		// same input date by CoreTimeUtil.getCurrentYearMonth.
		String month = CoreTimeUtil.getCurrentYearMonth(date, 1);
		String startYearMonth = CoreTimeUtil.getCurrentYearMonth(date, -5);
		return new String[] { startYearMonth, month };
	}
}
