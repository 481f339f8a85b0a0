/*
 * Uploads locally stored question answers to the exam service in the background. startTask reads
 * two pending lists from XueDB and queues one QuestionAttrThread per question on a single-thread
 * executor, so posts go out one at a time, then waits for all of them to finish. Each runnable
 * picks an endpoint from the question's upload flag, builds the body with one of the two parameter
 * builders, and marks the question done in XueDB when the reply has the expected key. Two static
 * flags make overlapping startTask calls collapse into one follow-up run.
 */
package xd.lormerio.app.core.task;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.net.HttpClientHelper;

public class UploadQuestionAttrTask extends LoadTask {

	private Context context;
	private XueDB xuedb;
	private HttpClientHelper client;
	private DataUtil dataUtil;

	/**
	 * isloading is true while a run is in progress. loading_again records that startTask was
	 * called during that run, so exactly one more run follows however many calls arrived
	 * meanwhile.
	 */
	private static boolean isloading = false;
	private static boolean loading_again = false;

	class QuestionAttrThread extends Thread {

		private JsonQuestion q;

		public QuestionAttrThread(JsonQuestion q) {
			this.q = q;
		}

		@Override
		public void run() {
			super.run();
			try {

				// A flag of 0 sends the question to the updatelonganswer endpoint and sets the
				// flag to 1 before saving; any other value sends the full answer body to the
				// answer endpoint instead.
				if (q.getLongAnswerIsUpload() == 0) {
					String result = client.getStringByPost("http://open.studyapp.example/exam/updatelonganswer", getLoadAllPaperBeizhuParams(q)
							.toString(), "utf-8");
					JSONObject job = new JSONObject(result);
					if (job.has("true")) {
						q.setLongAnswerIsUpload(1);
						xuedb.setUploadQuestionAttrDone(q);
					}
				} else {
					String result = client.getStringByPost("http://open.studyapp.example/exam/answer", getLoadAllPaperParams(q).toString(),
							"utf-8");
					JSONObject job = new JSONObject(result);
					if (job.has("result")) {
						xuedb.setUploadQuestionAttrDone(q);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public UploadQuestionAttrTask(Context ctx) {
		context = ctx;
		dataUtil = new DataUtil();
		xuedb = new XueDB(context);
		client = new HttpClientHelper();
	}

	public void startTask() {
		if (!isloading) {
			isloading = true;
		} else {
			loading_again = true;
			return;
		}
		new Thread() {
			public void run() {
				super.run();

				List<JsonQuestion> qs = xuedb.getUploadQuestionAttr();
				List<JsonQuestion> qsBeizhu = xuedb.getUploadQuestionAttrBeizhu();

				int count = qs.size();
				int countBeizhu = qsBeizhu.size();

				if (count > 0 || countBeizhu > 0) {

					// With one worker thread, the queued uploads run strictly in queue order:
					// every question in qs first, then every question in qsBeizhu.
					ExecutorService threads = Executors.newFixedThreadPool(1);
					for (JsonQuestion q : qs) {
						threads.execute(new QuestionAttrThread(q));
					}

					for (JsonQuestion q : qsBeizhu) {
						threads.execute(new QuestionAttrThread(q));
					}
					threads.shutdown();

					// Polls every 200 ms until the executor has run every queued task, so the
					// flags below are reset only after all uploads have finished.
					while (true) {
						if (!threads.isTerminated()) {
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					}

					isloading = false;
					if (loading_again) {
						loading_again = false;
						// Calling startTask again starts a fresh background thread rather than
						// looping here, and that run reads the pending lists from XueDB anew.
						startTask();
					}

				} else {

					// When there is nothing to upload, the flag is cleared at once and
					// loading_again is not checked, so a pending request waits for a later run
					// that has work.
					isloading = false;
				}
			}
		}.start();

	}

	private JSONObject getLoadAllPaperParams(JsonQuestion q) {

		JSONObject j = new JSONObject();
		if (q != null) {

			try {

				// The stored user answer is passed through dataUtil.matchLocalPicAndUpload, and
				// that call's return value is what goes into the body.
				String userAnswer = dataUtil.matchLocalPicAndUpload(context, q.getUserAnswer());
				j.put("questionId", q.getQuestionID());// 题的主索引ID
				j.put("answer", userAnswer);// 答案
				j.put("isConfirm", q.getConfirm());
				j.put("isright", q.getStatus());
				j.put("paperId", q.getPaperID());
				j.put("finish", 0);// 1是交卷，0是不交卷
				j.put("thinksecond", "0");// 思考时间
				j.put("doingsecond", "0");// 做题时间
				j.put("examtime", "0");// 开始时间
				j.put("longanswer", "");// 简答题答案
				j.put("accessToken", XueApplication.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return j;
	}

	private JSONObject getLoadAllPaperBeizhuParams(JsonQuestion q) {

		JSONObject j = new JSONObject();
		if (q != null) {
			try {

				String userAnswer = dataUtil.matchLocalPicAndUpload(context,q.getLongAnswer());

				j.put("questionid", q.getQuestionID());
				j.put("paperid", q.getPaperID());
				j.put("longanswer", userAnswer);// 简答题答案
				j.put("accessToken", XueApplication.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return j;
	}
}
