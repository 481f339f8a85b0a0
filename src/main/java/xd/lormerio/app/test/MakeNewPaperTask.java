/*
 * Creates a new exam paper. doBackgroud posts the string given as str_url as the request body, to
 * the address held in the getPagerInfo string resource. It parses the reply into a Paper, resets
 * its progress fields, parses and saves the questions and answers, counts them, and stores the
 * paper. It returns "2" on success, "0" when there is no content, and "error" on failure.
 * doForeground reloads the stored paper by the ID kept in the pp field and hands it to the
 * listener. So doForeground depends on doBackgroud having set pp.
 */
package xd.lormerio.app.test;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.exam.ParsePaper;
import xd.lormerio.app.exam.Question;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkImpActionNewPaper;

/**
 * 生成试卷
 * 
 */
public class MakeNewPaperTask implements NetWorkImpActionNewPaper.NetWorkNewPaperActionInterface,NetWorkImpAction.NetWorkActionInterface
{
	private Context mContext;
	GetNewPaperSuccess mGetNewPaperSuccess;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	private String url_getNewPaper = "";
	String testoutline_result = null;
	private String reviewPercent;
	private String OutlineIDs;
	private String points;
	private Paper pp;
	private int type;

	/**
	 * Has no listener, outline IDs or type. type stays 0, OutlineIDs stays null, and doForeground
	 * returns at once.
	 */
	public MakeNewPaperTask(Context context, String str_url, String reviewPercent, String points)
	{
		this.mContext = context;
		this.reviewPercent = reviewPercent;
		this.points = points;
		this.url_getNewPaper = str_url;
	}

	public MakeNewPaperTask(Context context, GetNewPaperSuccess mGetNewPaperSuccess, String str_url, String reviewPercent, String OutlineIDs, String points, int type)
	{
		this.mContext = context;
		this.reviewPercent = reviewPercent;
		this.mGetNewPaperSuccess = mGetNewPaperSuccess;
		this.points = points;
		this.url_getNewPaper = str_url;
		this.OutlineIDs = OutlineIDs;
		this.type = type;
	}

	@Override
	public Object doBackgroud()
	{

		ParsePaper parse = new ParsePaper();
		try
		{
			testoutline_result = mHttpClientHelper.getStringByPost(mContext.getString(R.string.getPagerInfo), url_getNewPaper, "utf-8");
			Out.out("生成试卷服务器返回：" + testoutline_result);
			// A null reply throws here and ends in the catch, so the method returns "error".
			Out.out("生成试卷服务器返回：长度为" + testoutline_result.length());
			if (testoutline_result == null && "".equals(testoutline_result))
			{
				return "0";
			}
			else if ("error".equals(testoutline_result))
			{
				return "error";
			}
			else if (testoutline_result.length() > 0)
			{
				ArrayList<Paper> pps = new ArrayList<Paper>();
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
				// reviewPercent must parse as a float; a NumberFormatException ends in the catch
				// and returns "error".
				pp.setReviewPercent(Float.parseFloat(reviewPercent));
				pp.setPointID(points);
				int is[];
				// 解析试卷,顺便保存答案
				ArrayList<Question> tt = parse.parseUnCompletePaperAndSave(mContext, testoutline_result, pp.getPaperID());
				is = clculate(tt);
				// is[0] is the number of top-level questions and is[1] the number of answerable
				// items, as computed by clculate.
				pp.setChildCount(is[1]);
				pp.setParentCount(is[0]);
				pp.setQuestions(tt);
				pps.add(pp);
				new PaperDB(mContext).insertUnCompletePapers(pps);
				return "2";
			}
			else
			{
				return "0";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "error";
		}

	}

	/**
	 * 计算他有几个子和几个小题
	 * 
	 * @param qs
	 * @return
	 */
	private int[] clculate(ArrayList<Question> qs)
	{
		// counts[0] is the number of top-level questions. counts[1] adds up each question's
		// children, counting a question with no children as one item. For three questions with 0,
		// 2 and 4 children this gives {3, 7}.
		int counts[] = new int[2];
		counts[0] = qs.size();
		int sum = 0;
		for (Question q : qs)
		{
			int size = q.getChilds().size();
			if (size == 0)
			{
				size = 1;
			}
			sum = sum + size;
		}
		counts[1] = sum;
		return counts;
	};

	@Override
	public void doForeground(Object result)
	{
		// With no listener, nothing is reported and the paper is not reloaded.
		if (mGetNewPaperSuccess == null)
		{
			return;
		}
		if (result == null)
		{
			mGetNewPaperSuccess.getNewPaperFail("error");
		}
		else if (result.equals("error"))
		{
			mGetNewPaperSuccess.getNewPaperFail("error");
		}
		else if (result.equals("0"))
		{
			mGetNewPaperSuccess.getNewPaperFail("0");
		}
		else
		{
			// The result is "2" here, so pp was set by doBackgroud. It is replaced by the copy
			// read back from PaperDB.
			pp = new PaperDB(mContext).getPaperToExam(pp.getPaperID());
			mGetNewPaperSuccess.getNewPagerSuccess(pp);
		}

	}

	public interface GetNewPaperSuccess
	{
		public String getNewPaperFail(String result);

		public void getNewPagerSuccess(Paper pp);
	}

	/**
	 * Unlike the other tasks, this one asks for a network check before it runs.
	 */
	@Override
	public boolean requestValidateNet()
	{
		return true;
	}

	@Override
	public void doNothing()
	{

	}

	@Override
	public boolean requestValedateUser()
	{
		return false;
	}

	@Override
	public Integer currentProgress(Integer[] process)
	{
		return null;
	}

}
