/*
 * Syncs unfinished and history papers. doBackgroud posts JSON with subject 0, a version that
 * DateUtil reads from the "xd_xplan" preferences, and the token. It parses the reply into Paper
 * objects, stores them, and then starts UpdateAnswerThread to post their IDs and pass the answer
 * reply to ParsePaper. doForeground turns the Boolean result into a call on the optional listener.
 * Nothing waits for the answer thread, so success can be reported before the answers are stored.
 */
package xd.lormerio.app.test;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.exam.ParsePaper;
import xd.lormerio.app.format.DateUtil;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

/**
 * 获取未完成试卷以及历史试卷
 * 
 * 
 */
public class AsycUnCompleteAndHistoryPaperTask implements NetWorkImpAction.NetWorkActionInterface
{
	private Context c;
	private SharedPreferences sp;
	private ObtainUnCompleteAndHistory obtain;
	private HttpClientHelper client = new HttpClientHelper();

	public AsycUnCompleteAndHistoryPaperTask(Context c)
	{
		this.c = c;
		sp = c.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
	}

	/**
	 * Same as the one-argument constructor, but also attaches the listener. Without a listener,
	 * doForeground reports nothing.
	 */
	public AsycUnCompleteAndHistoryPaperTask(Context c, ObtainUnCompleteAndHistory obtain)
	{
		this.c = c;
		this.obtain = obtain;
		sp = c.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
	}

	/**
	 * Lets the listener be attached after construction. It only takes effect if set before
	 * doForeground runs.
	 */
	public void setObtainUnCompleteAndHistory(ObtainUnCompleteAndHistory obtain)
	{
		this.obtain = obtain;
	}

	@Override
	public Object doBackgroud()
	{
		String url = "http://open.exam-service.example/update/getuppapers";
		try
		{
			JSONObject j = new JSONObject();
			j.put("subjectid", 0);
			j.put("version", new DateUtil().getUnCompleteAndHistorysync(sp));
			j.put("accessToken", XueApplication.token);
			String result = client.getStringByPost(url, j.toString(), "");
			// A null reply stores nothing, yet still returns true, so the listener hears success.
			if (result != null)
			{
				ArrayList<Paper> ps = new ParsePaper().parseUnCompletePaper(sp,result);
				new PaperDB(c).insertUnCompletePapersNew(ps);
				// Runs on its own thread with the papers just parsed. Its failures are only
				// printed and never change the result returned here.
				new UpdateAnswerThread(ps).start();
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shares the outer task's HttpClientHelper and Context. It posts every paper ID in one JSON
	 * array named "paperids".
	 */
	class UpdateAnswerThread extends Thread
	{
		private ArrayList<Paper> ps;

		public UpdateAnswerThread(ArrayList<Paper> ps)
		{
			this.ps = ps;
		}

		public void run()
		{
			super.run();
			try
			{
				String url = "http://open.exam-service.example/update/upfinishpaper";
				JSONObject j = new JSONObject();
				JSONArray ja = new JSONArray();
				for (Paper p : ps)
				{
					ja.put(p.getPaperID());
				}
				j.put("accessToken", XueApplication.token);
				j.put("paperids", ja);
				String result = client.getStringByPost(url, j.toString(), "utf-8");
				new ParsePaper().parseUpdateAnswer(result, c);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	@Override
	public void doForeground(Object result)
	{
		boolean b = false;
		// Anything other than Boolean true, including null, counts as failure.
		if (result != null && result instanceof Boolean)
		{
			b = (Boolean) result;
		}
		if (b)
		{
			if (obtain != null)
			{
				obtain.success();
			}
		}
		else
		{
			if (obtain != null)
			{
				obtain.failure();
			}
		}
	}

	public interface ObtainUnCompleteAndHistory
	{
		public void success();

		public void failure();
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
