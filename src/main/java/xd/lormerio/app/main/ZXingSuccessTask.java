/*
 * Turns a Base64-encoded JSON token into a locally stored paper, running in two phases driven by
 * NetWorkImpAction. doBackgroud decodes the token, posts to the server to create the paper, stores
 * its images and questions in XueDB, and fills pp with the paper ID and question IDs. doForeground
 * then reports to OnZXingSuccess. resultCode is the only link between the phases, so doForeground
 * must run after doBackgroud: 0 passes pp on, and any other code passes null and shows a toast.
 */
package xd.lormerio.app.main;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.core.entity.JsonCreatePaper;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.MakeSetPaperEntity;
import xd.lormerio.app.core.task.LoadImageTask;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.exam.ParsePaper;
import xd.lormerio.app.exam.Question;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkImpActionNewPaper;

public class ZXingSuccessTask implements NetWorkImpActionNewPaper.NetWorkNewPaperActionInterface,
		NetWorkImpAction.NetWorkActionInterface {

	private Context mContext;
	private OnZXingSuccess zxing;
	/**
	 * pp is recreated on each doBackgroud and only gets an ID and a comma-separated question-ID
	 * string; the caller attaches the questions.
	 */
	private JsonPaper pp;
	private String result;

	public interface OnZXingSuccess {
		public void onSuccess(JsonPaper pp);
	}

	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	/**
	 * doBackgroud sets 0 on success, 1 on any exception and 3 when required keys are missing;
	 * doForeground treats 2 the same as 3.
	 */
	private int resultCode = 0;
	private int gaokao = 0;

	public ZXingSuccessTask(Context context, OnZXingSuccess zxing,
			String result, int gaokao) {
		this.mContext = context;
		this.zxing = zxing;
		this.result = result;
		this.gaokao = gaokao;

	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public boolean requestValidateNet() {
		return true;
	}

	@Override
	public Object doBackgroud() {
		new ParsePaper();
		try {
			pp = new JsonPaper();
			// 参数为Base64编码的JSON
			String enCodeStr = new String(
					Base64.decode(result.getBytes(), Base64.DEFAULT));
			JSONObject json = new JSONObject(enCodeStr);
			Object o;
			// && binds tighter than ||, so this reads (no "T" and no "t") or (no "ID" and no
			// "id"); {"t":"","ID":5} passes, while {"ID":5} yields code 3.
			if (!json.has("T") && !json.has("t") || !json.has("ID")
					&& !json.has("id")) {
				resultCode = 3;
				o = resultCode;
			} else {
				JSONObject j = new JSONObject();
				j.put("accessToken", XueApplication.token);
				// "ID" wins over "id"; a non-numeric value throws and ends up as code 1.
				j.put("setpaperid", json.has("ID") ? json.getInt("ID") : json.getInt("id"));
				if (json.has("mokao"))
					j.put("issubjective", 1);
				else
					j.put("issubjective", 0);
				String url = "http://api.exam-service.example/exam/makesetpaper";
				// A gaokao value of 1 switches the endpoint and overrides issubjective to 0 even
				// when "mokao" was present.
				if (gaokao == 1) {
					url = "http://api.exam-service.example/exam/maketestpaper";
					j.put("issubjective", 0);
				}

				String testoutline_result = mHttpClientHelper.getStringByPost(
						url, j.toString(), "utf-8");
				Gson gson = new Gson();
				XueDB xuedb = new XueDB(mContext);
				DataUtil util = new DataUtil();
				// Image URLs are pulled from the raw response and queued in the database before
				// LoadImageTask starts, so the task can find them.
				List<String> images = util.getImageUrlList(testoutline_result);
				xuedb.insertImages(new SQLiteHelper(mContext).getWriteDB(),
						images, 0);
				new LoadImageTask(mContext).startTask();
				MakeSetPaperEntity entity = gson.fromJson(testoutline_result,
						MakeSetPaperEntity.class);
				JsonCreatePaper paper = new JsonCreatePaper();
				paper.setPaperID("" + entity.getPaperID());
				String time = FormatUtils.parseDateForHis(entity
						.getCreateTime());
				paper.setCreateTime(time);
				paper.setSubjectID(entity.getSubjectID());
				paper.setHasAllQuestion(1);
				paper.setHasAllQuestionIDs(1);
				paper.setExamType(8);
				List<JsonQuestion> questions = entity.getQuestions();
				// With no questions, pp keeps its defaults, yet resultCode is still 0 and the
				// caller receives that empty paper.
				if (questions != null && questions.size() > 0) {
					xuedb.insertQuestions(questions, 0);
					List<Integer> ids = new ArrayList<Integer>();
					for (JsonQuestion q : questions) {
						ids.add(q.getQuestionID());
					}
					paper.setQuestionIDs(ids);
					xuedb.insertCreatePaper(XueApplication.gradeID, paper,
							null);
					// 题目ID拼成以逗号分隔的字符串
					String string = ids.toString();
					string = string.replace("[", "");
					string = string.replace("]", "");
					string = string.replace(" ", "");
					pp.setID(entity.getPaperID());
					pp.setQuestionIDs(string);
					xuedb.updatePaperLoadAnswer(pp.getID());

				}
				resultCode = 0;
				o = "";
			}
			return o;
		} catch (Exception e) {
			resultCode = 1;
			e.printStackTrace();
			try {
				return "error";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	private int[] clculate(ArrayList<Question> qs) {
		int[] is = new int[2];
		is[0] = qs.size();
		int sum = 0;
		for (Question q : qs) {
			int size = q.getChilds().size();
			sum += (size == 0 ? 1 : size);
		}
		is[1] = sum;
		return is;
	}

	@Override
	public void doForeground(Object o) {
		// Image loading starts again here whatever the outcome.
		new LoadImageTask(mContext).startTask();
		if (resultCode == 0) {
			zxing.onSuccess(pp);
		} else if (resultCode == 1) {
			new ToastUtil().toast(mContext, "无法解析二维码");
			zxing.onSuccess(null);
		} else if (resultCode == 2 || resultCode == 3) {
			zxing.onSuccess(null);
			new ToastUtil().toast(mContext, "无法解析二维码");
		}
	}

	@Override
	public Integer currentProgress(Integer[] values) {
		return null;
	}

	@Override
	public void doNothing() {
	}
}
