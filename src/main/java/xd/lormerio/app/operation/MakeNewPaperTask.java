/*
 * Requests a rule-based paper and stores it locally. doBackgroud posts the request parameters,
 * parses the returned paper and zeroes its counters. It sets the source type, outline, review
 * share and points, then parses and saves the questions and inserts the paper into PaperDB. The
 * status is returned as a string: "2" for stored, "0" for an empty response, "error" for any
 * failure. doForeground turns these into GetNewPaperSuccess calls and, on success, reloads the
 * paper from the database by ID.
 */
package xd.lormerio.app.operation;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkImpActionNewPaper;
import xd.lormerio.app.parse.ParsePaper;

/**
 * 该类是获取动态组卷试卷任务类
 * 
 */
public class MakeNewPaperTask implements
		NetWorkImpActionNewPaper.NetWorkNewPaperActionInterface,
		NetWorkImpAction.NetWorkActionInterface {

	private String reviewPercent;// 新题复题所占比例
	private String OutlineIDs;// 知识点
	private Context mContext;
	private String points;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	GetNewPaperSuccess mGetNewPaperSuccess;
	private Paper pp;
	private String url_getNewPaper = "";// 请求参数

	private int type;// 试卷的来源类型

	public MakeNewPaperTask(Context mContext,
			GetNewPaperSuccess mGetNewPaperSuccess, String url_getNewPaper,
			String reviewPercent, String OutlineIDs, String points,int type) {
		this.mContext = mContext;
		this.reviewPercent = reviewPercent;
		this.mGetNewPaperSuccess = mGetNewPaperSuccess;
		this.points = points;
		this.url_getNewPaper = url_getNewPaper;
		this.OutlineIDs = OutlineIDs;
		this.type = type;
	}
	/**
	 * Leaves the callback null, so doForeground returns without doing anything. type stays 0 and
	 * OutlineIDs stays null.
	 */
	public MakeNewPaperTask(Context mContext,
			 String url_getNewPaper,
			String reviewPercent, String points) {
		this.mContext = mContext;
		this.reviewPercent = reviewPercent;
		this.points = points;
		this.url_getNewPaper = url_getNewPaper;
	}

	String testoutline_result = null;

	@Override
	public Object doBackgroud() {
		String result = "1";

		ParsePaper parse = new ParsePaper();
		try {

			testoutline_result = mHttpClientHelper.getStringByPost("http://open.studyhub.example/exam/makequizbyrule",
					url_getNewPaper, "utf-8");

			if (testoutline_result == null && "".equals(testoutline_result)) {
				// 没有返回数据
				return "0";
			} else {
				if ("error".equals(testoutline_result)) {
					result = "error";
				} else {
					// 解析试卷返回结果数据
					if (testoutline_result.length() > 0) {
						// 解析生成好的试卷

						ArrayList<Paper> pps = new ArrayList<Paper>();
						// A reviewPercent that is not numeric makes parseFloat throw, and the
						// catch turns that into "error".
						pp = parse.parseCreatePaper(testoutline_result);

						pp.setContinueChild(0);

						pp.setContinueParent(0);

						pp.setErrorCCount(0);

						pp.setFromType(type);

						pp.setHasQuestion(1);

						pp.setIsHistory(0);

						pp.setPaperType(0);

						pp.setRightCCount(0);

						pp.setOutlineID(OutlineIDs);

						pp.setReviewPercent(Float.parseFloat(reviewPercent));

						pp.setPointID(points);

						// Questions are saved under the paper's ID, which is what doForeground
						// later uses to reload the paper.
						ArrayList<Question> qs = parse.parseUnCompletePaperAndSave(
								mContext, testoutline_result, pp.getPaperID());

						int[] is = clculate(qs);

						pp.setChildCount(is[1]);

						pp.setParentCount(is[0]);

						pp.setQuestions(qs);

						pps.add(pp);

						new PaperDB(mContext).insertUnCompletePapers(pps);

						// 插入试卷成功
						result = "2";
					} else {
						result = "0";
					}

				}

			}

		} catch (Exception e) {
			result = "error";
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the top-level question count and the total child count, where a question without
	 * children counts as one. Questions with 0, 2 and 4 children give [3, 7].
	 */
	private int[] clculate(ArrayList<Question> qs) {
		int parentC = qs.size(), childC = 0;
		int[] is = new int[2];
		is[0] = parentC;

		for (Question question : qs) {

			int ChildS = question.getChilds().size();

			if (ChildS == 0) {
				ChildS = 1;
			}

			childC += ChildS;

		}
		is[1] = childC;

		return is;
	}

	public interface GetNewPaperSuccess {
		public void getNewPagerSuccess(Paper pp);

		public String getNewPaperFail(String resultStr);
	}

	@Override
	public void doForeground(Object obj) {
		// Without a listener no result is delivered.
		if (mGetNewPaperSuccess == null) {
			return;
		}
		if (obj == null) {
			mGetNewPaperSuccess.getNewPaperFail("error");
		} else if (obj.equals("error")) {
			mGetNewPaperSuccess.getNewPaperFail("error");
		} else if (obj.equals("0")) {
			
			mGetNewPaperSuccess.getNewPaperFail("0");
		} else {

			// Relies on pp having been set by a successful doBackgroud, and hands the listener the
			// copy read back from PaperDB.
			pp = new PaperDB(mContext).getPaperToExam(pp
					.getPaperID());

			mGetNewPaperSuccess.getNewPagerSuccess(pp);
		}

	}

	@Override
	public boolean requestValidateNet() {
		return true;
	}

	@Override
	public boolean requestValedateUser() {
		return false;
	}

	@Override
	public void doNothing() {
	}

	@Override
	public Integer currentProgress(Integer[] progressValues) {
		return null;
	}

}
