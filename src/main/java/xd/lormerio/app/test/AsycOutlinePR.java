/*
 * Fetches how often each outline point is examined for one subject and stores it. doBackgroud
 * sends a GET with the subject ID and the global token, parses the reply with the global grade ID,
 * and saves the items through PaperDB together with the caller's previous outline list. It returns
 * "success" or "error" to doForeground, which tells the optional listener. The raw reply is kept
 * in a field, so doForeground must run after doBackgroud to pass it on.
 */
package xd.lormerio.app.test;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.exam.ParsePaper;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

/**
 * 异步获取知识点考频
 * 
 * 
 */
public class AsycOutlinePR implements NetWorkImpAction.NetWorkActionInterface
{

	private HttpClientHelper client = new HttpClientHelper();
	private Context mContext;
	private AsycncOutLinePrSuccess mAsycncOutLinePrSuccess;
	private int subjectId;
	/**
	 * Set by doBackgroud and read by doForeground. A null reply leaves it null, and a thrown
	 * IllegalStateException leaves its last value, so the fail callback can receive null or "".
	 */
	public String str_getOutLinePr_result = "";
	private ArrayList<OutLineInfoItem> list_last_outline;

	public AsycOutlinePR(Context context, AsycncOutLinePrSuccess mAsycncOutLinePrSuccess, int subjectId, ArrayList<OutLineInfoItem> list_last_outline)
	{
		this.mContext = context;
		this.mAsycncOutLinePrSuccess = mAsycncOutLinePrSuccess;
		this.subjectId = subjectId;
		this.list_last_outline = list_last_outline;
	}

	@Override
	public Object doBackgroud()
	{

		String url = "http://open.exam-service.example/question/outlinepr_m/" + subjectId + "?accessToken=" + XueApplication.token;

		try
		{
			str_getOutLinePr_result = client.getStringByGet(url, "utf-8");
			// A null reply skips parsing and storing and reports failure with that null string.
			if (str_getOutLinePr_result != null)
			{
				ArrayList<OutLineInfoItem> list = new ParsePaper().getOutlinePR(str_getOutLinePr_result, XueApplication.gradeID);
				new PaperDB(mContext).insertOutlinePR(list,list_last_outline);
				return "success";
			}
			else
			{
				return "error";
			}

		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			return "error";
		}

	}

	@Override
	public void doForeground(Object result)
	{
		// Only the exact string "success" counts as success; null or any other value goes to the
		// fail callback when a listener is set.
		if (result != null && ((String) result).equals("success"))
		{
			if (mAsycncOutLinePrSuccess != null)
			{
				mAsycncOutLinePrSuccess.getAsycncOutLinePrSuccess(str_getOutLinePr_result);
			}
		}
		else if (mAsycncOutLinePrSuccess != null)
		{
			mAsycncOutLinePrSuccess.getAsycncOutLinePrFail(str_getOutLinePr_result);
		}
	}

	public interface AsycncOutLinePrSuccess
	{
		public String getAsycncOutLinePrSuccess(String result);

		public String getAsycncOutLinePrFail(String result);
	}

	@Override
	public boolean requestValedateUser()
	{
		return false;
	}

	@Override
	public boolean requestValidateNet()
	{
		return false;
	}

	@Override
	public void doNothing()
	{

	}

}
