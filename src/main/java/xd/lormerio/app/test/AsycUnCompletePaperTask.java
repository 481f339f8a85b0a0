/*
 * Downloads unfinished papers with a GET that carries the token and asks for up to 10000. It
 * parses them with no preferences (null is passed), and stores them through
 * PaperDB.insertUnCompletePapers. doForeground reads the Boolean result but has no listener, so
 * the outcome is not reported anywhere.
 */
package xd.lormerio.app.test;

import android.content.Context;

import java.util.ArrayList;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.exam.ParsePaper;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

/**
 * 获取未完成的试卷
 * 
 * 
 */
public class AsycUnCompletePaperTask implements NetWorkImpAction.NetWorkActionInterface
{
	private Context c;
	private HttpClientHelper client = new HttpClientHelper();

	public AsycUnCompletePaperTask(Context c)
	{
		this.c = c;
	}

	@Override
	public Object doBackgroud()
	{
		String url = "http://open.exam-service.example/exam/getuppapers?accessToken=" + XueApplication.token + "&count=10000";
		Boolean b;
		try
		{
			String result = client.getStringByGet(url, "utf-8");
			// A null reply stores nothing but still yields true.
			if (result != null)
			{
				ParsePaper p = new ParsePaper();
				ArrayList<Paper> ps = p.parseUnCompletePaper(null,result);
				new PaperDB(c).insertUnCompletePapers(ps);
			}
			b = true;
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	@Override
	public void doForeground(Object result)
	{
		if (result != null && result instanceof Boolean)
		{
			((Boolean) result).booleanValue();
		}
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
