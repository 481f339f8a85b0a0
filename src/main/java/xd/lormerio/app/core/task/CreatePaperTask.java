/*
 * Builds an exam paper in two network stages and then opens it in ExamPaperActivityNew. startTask
 * or startHighWrongTask posts the parameters, and LoadPaperSucess parses the reply into a paper ID
 * and question IDs and stores them through XueDB. It then hands the IDs to LoadQuestionTask, whose
 * QuestionLoadListener reads the questions back from the database, attaches them to paper,
 * launches the exam screen and notifies the caller. A loading dialog opens before the request and
 * is closed on every success or failure path. The fields time, startTime, postParameter and
 * gradeID are set before a request and read by the callbacks.
 */
package xd.lormerio.app.core.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonCreatePaper;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.request.PostRequest;
import xd.lormerio.app.core.request.XueRequestFault;
import xd.lormerio.app.core.request.XueRequestSucesses;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.LG;

public class CreatePaperTask extends LoadTask {

	/**
	 * Filled step by step: ID and subject from the first reply, the question ID string from the
	 * database insert, then the question list, before it is sent serialized to the exam screen.
	 */
	private JsonPaper paper;
	private XueDB xueDB;

	/**
	 * A value of 0 makes the insert fall back to XueApplication.gradeID.
	 */
	private int gradeID;

	/**
	 * Passed unchanged to the exam screen as the "comefrom" extra.
	 */
	private int comefrom = 0;
	/**
	 * Only the value 1 shows the loading dialog; any other value makes both startDialog and
	 * closeDialog do nothing.
	 */
	private int needDialog = 1;

	private OnPaperCreateListener linstener;

	/**
	 * Only the third constructor sets this, so other callers send a null "outlineName" extra.
	 */
	private String outlineName;

	/**
	 * Stamped onto the parsed JsonCreatePaper; stays 0 unless the two-argument startHighWrongTask
	 * sets it.
	 */
	private int examtypeID = 0;

	/**
	 * Must be an Activity, because the success path casts it to start the exam screen for a
	 * result.
	 */
	private Context context;

	public CreatePaperTask(Context ctx, OnPaperCreateListener linstener, int comefrom) {
		this.context = ctx;
		this.xueDB = new XueDB(ctx);
		this.paper = new JsonPaper();

		this.linstener = linstener;
		this.comefrom = comefrom;

	}

	/**
	 * Passing needDialog as anything but 1 runs the whole flow without a loading dialog.
	 */
	public CreatePaperTask(Context ctx, OnPaperCreateListener linstener, int comefrom, int needDialog) {
		this.context = ctx;
		this.xueDB = new XueDB(ctx);
		this.paper = new JsonPaper();

		this.linstener = linstener;
		this.comefrom = comefrom;
		this.needDialog = needDialog;
	}

	public CreatePaperTask(Context mContext, OnPaperCreateListener linstener, int conponent_create_paper, String outlineName) {
		this.context = mContext;
		this.xueDB = new XueDB(mContext);
		this.paper = new JsonPaper();

		this.linstener = linstener;
		this.comefrom = conponent_create_paper;
		this.outlineName = outlineName;

	}

	/**
	 * Never sets gradeID, postParameter or the timers, so the insert uses XueApplication.gradeID
	 * and whatever postParameter an earlier startTask left (null on a fresh task).
	 */
	public void startHighWrongTask(int subjectID) {

		JSONObject j = getHighwrongParams(subjectID);
		// If the body cannot be built, nothing is sent, no dialog appears and no callback runs.
		if (j == null) {
			return;
		}

		startDialog();

		PostRequest request = new PostRequest(this.context);
		request.addListener(new LoadPaperSucess(), new LoadPaperFault());
		request.startTask("http://api.example/exam/makedaypracticepaperbyerrorquestions_m", j);

	}

	/**
	 * The exam type must be stored before delegating so LoadPaperSucess can write it into the
	 * parsed paper.
	 */
	public void startHighWrongTask(int subjectID, int zonghe) {
		this.examtypeID = zonghe;

		startHighWrongTask(subjectID);

	}

	private JSONObject getHighwrongParams(int subjectID) {

		JSONObject j = new JSONObject();
		try {
			j.put("subjectid", subjectID);
			j.put("date", "");
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {

			e.printStackTrace();
			j = null;
		}

		return j;
	}

	/**
	 * time is a stopwatch reset after every logged stage, while startTime is kept for the total
	 * duration; postParameter is kept so it can be stored with the paper.
	 */
	private long time;
	private long startTime;
	private JSONObject postParameter;
	private DialogUntil dialog;

	public void startTask(int gradeID, JSONObject postParameter) {

		startDialog();

		// Both timers start together so the success path can log per-stage and total durations.
		time = System.currentTimeMillis();
		startTime = time;

		this.postParameter = postParameter;
		this.gradeID = gradeID;

		LG.sysout(CreatePaperTask.this.getClass().getName() + ":生成试卷第一步,请求时间点：" + DateUtil.getInstance().getCurrentTime());

		PostRequest request = new PostRequest(this.context);
		request.addListener(new LoadPaperSucess(), new LoadPaperFault());
		request.startTask("http://api.example/exam/makequizbyrule_m", postParameter);
	}

	private void startDialog() {
		if (needDialog == 1) {
			dialog = new DialogUntil(context, R.layout.dialog_examstart_loading, "", new DialogUntil.DisplayDialogListener() {

				@Override
				public void onClick(Dialog dialog_loading, View v_loading) {

				}
			});
			// Cancelable, so the user can dismiss the loading dialog with back while the request
			// continues.
			dialog.rs_dialog.setCancelable(true);
		}
	}

	private void closeDialog() {
		if (needDialog == 1) {
			// The null check covers failures reported before startDialog has run, such as on a
			// task built with needDialog 1 that never showed a dialog.
			if (dialog != null && (dialog.rs_dialog.isShowing())) {
				dialog.rs_dialog.dismiss();
			}
		}
	}

	/**
	 * 请求成功
	 */
	class LoadPaperSucess implements XueRequestSucesses {

		@Override
		public void onResponse(String response) {

			try {
				// Elapsed time is logged and the stopwatch restarted, e.g. start 1000 ms, response
				// 1350 ms logs 350 and the next stage counts from 1350.
				time = System.currentTimeMillis() - time;
				LG.sysout(LoadPaperSucess.this.getClass().getName() + ":生成试卷第一步，获取试题id，耗时：" + time);
				time = System.currentTimeMillis();

				// Non-breaking space entities are replaced before Gson parsing so stored question
				// text holds plain spaces.
				response = response.replace("&nbsp;", " ");
				JsonCreatePaper createPaper = gson.fromJson(response,
						JsonCreatePaper.class);
				createPaper.setExamType(examtypeID);
				// Records that every question ID is known but the question bodies are not yet
				// loaded.
				createPaper.setHasAllQuestionIDs(1);
				createPaper.setHasAllQuestion(0);

				// A non-numeric paper ID throws here and lands in the catch below, which reports
				// failure, shows a toast and closes the dialog.
				paper.setID(Integer.parseInt(createPaper.getPaperID()));
				paper.setSubjectID(createPaper.getSubjectID());
				paper.setSubjectName(SubjectInfo.getSubjectName(createPaper
						.getSubjectID()));

				time = System.currentTimeMillis() - time;
				LG.sysout(LoadPaperSucess.this.getClass().getName() + ":生成试卷第一步与，解析耗时：" + time);
				time = System.currentTimeMillis();

				List<Integer> ids = createPaper.getQuestionIDs();
				// A missing or empty ID list ends the flow: LoadPaperFault closes the dialog and
				// the listener receives the raw response.
				if (ids != null && ids.size() > 0) {

					createPaper.setCreateTime(FormatUtils
							.parseDateForHis(createPaper.getCreateTime()));

					// The returned ID string is kept on paper because the question list is later
					// read back from the database with it.
					String questionIDs = xueDB.insertCreatePaper(
							gradeID == 0 ? XueApplication.gradeID : gradeID,
							createPaper, postParameter);
					paper.setQuestionIDs(questionIDs);

					time = System.currentTimeMillis() - time;
					LG.sysout(LoadPaperSucess.this.getClass().getName() + ":生成试卷第一步，保存卷耗时：" + time);
					time = System.currentTimeMillis();
					LoadQuestionTask loadQuestionTask = new LoadQuestionTask(context);
					loadQuestionTask.setListener(new QuestionLoadListener());
					// Questions are fetched from the reply's ID list, not from the stored string.
					loadQuestionTask.startTask(createPaper.getQuestionIDs());
				} else {
					new LoadPaperFault().onErrorResponse(null);
					if (linstener != null) {
						linstener.onFailure(response);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (linstener != null) {
					linstener.onFailure("");
				}
				Toast.makeText(context, R.string.create_paper_notishi, Toast.LENGTH_SHORT).show();
				CreatePaperTask.this.closeDialog();
			}
		}
	}

	class QuestionLoadListener implements OnLoadListener {

		@Override
		public void onLoadSucess(Object obj) {

			// Total duration measured from startTask.
			startTime = System.currentTimeMillis() - startTime;
			LG.sysout(QuestionLoadListener.this.getClass().getName() + ":生成试卷总耗时：" + startTime);
			// Image loading is started but not waited for before the exam screen opens.
			new LoadImageTask(context).startTask();
			XueDB xuedb = new XueDB(context);
			xuedb.updatePaperLoadAnswer(paper.getID());
			// The questions shown come from the local database, filtered by paper ID and the
			// stored ID string.
			List<JsonQuestion> questionByIDs = xuedb.getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 1);
			paper.setQuestions(questionByIDs);

			Intent i = new Intent(context, ExamPaperActivityNew.class);
			Bundle b = new Bundle();
			b.putSerializable("paper", paper);
			i.putExtras(b);
			i.putExtra("comefrom", comefrom);
			i.putExtra("outlineName", outlineName);
			((Activity) context).startActivityForResult(i, 1);
			if (linstener != null) {
				linstener.onSuccess(paper);
			}
			closeDialog();
		}

		@Override
		public void onLoadFault(Object obj) {

			new LoadPaperFault();
			if (linstener != null) {
				// The fault payload is cast to String, so LoadQuestionTask must report a String or
				// null.
				linstener.onFailure((String) obj);
			}
			closeDialog();
		}

	}

	/**
	 * 请求失败
	 * 
	 */
	class LoadPaperFault implements XueRequestFault {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (linstener != null) {
				linstener.onFailure("");
			}
			closeDialog();
		}

	}

	/**
	 * onSuccess receives the filled JsonPaper; onFailure gets either an empty string or the
	 * server's raw reply.
	 */
	public interface OnPaperCreateListener {
		public void onSuccess(Object obj);

		public void onFailure(String error);
	}

	private JSONObject getLoadAllPaperParams() {
		JSONObject j = new JSONObject();
		try {

			j.put("SubjectID", 301);
			j.put("OutlineIDs", "7497");
			j.put("QuestionTypes", "");
			j.put("PointIDs", "12791,12792,12790,12787,12789,13002,12793,");
			j.put("TemplateIDs", "6");
			j.put("UsedPercent", 0);
			j.put("ExamType", 0);
			j.put("ExamPaperID", 0);
			j.put("PaperName", "");
			j.put("Count", 10);
			j.put("Description", "");
			j.put("MinPr", 0.0);
			j.put("MaxPr", 1.0);
			j.put("accessToken", XueApplication.getToken());

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return j;
	}
}
