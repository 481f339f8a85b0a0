/*
 * Turns a scanned code payload into a locally stored practice paper. doBackgroud decodes the
 * Base64 text to JSON and requires a type key and an id key. It then posts a request and stores
 * the returned images, questions and paper through XueDB, filling pp. It records the outcome in
 * resultCode, which doForeground reads afterwards to call the OnZXingSuccess listener with pp or
 * null, so doBackgroud must run first.
 */
package xd.lormerio.app.operation;

import android.annotation.SuppressLint;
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
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkImpActionNewPaper;
import xd.lormerio.app.parse.ParsePaper;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.XueToast;

public class ZXingSuccessTask implements NetWorkImpActionNewPaper.NetWorkNewPaperActionInterface,NetWorkImpAction.NetWorkActionInterface
{
	private OnZXingSuccess zxing;
	/**
	 * Outcome codes: 0 means success, 1 means any exception, and 3 means required keys are
	 * missing. doForeground also treats 2 as a failure, though nothing here sets it.
	 */
	private int resultCode = 0;
	private String result;
	/**
	 * Filled with an ID and question list only when the server returns at least one question;
	 * otherwise the listener receives an empty JsonPaper.
	 */
	private JsonPaper pp;
	private Context mContext;
	private HttpClientHelper mHttpClientHelper = new HttpClientHelper();
	/**
	 * A value of 1 selects the second endpoint and forces issubjective to 0.
	 */
	private int gaokao = 0;
	
	public ZXingSuccessTask(Context context,OnZXingSuccess z,String result,int gaokao)
	{
		this.mContext = context;
		this.zxing = z;
		this.result = result;
		this.gaokao = gaokao;
	}
	
	@Override
	@SuppressLint("NewApi")
	public Object doBackgroud()
	{
		new ParsePaper();
		try
		{
			pp = new JsonPaper();
			// Uses the platform default charset. Malformed Base64 or JSON throws into the catch
			// below, giving resultCode 1.
			String enCodeStr = new String(Base64.decode(result.getBytes(), Base64.DEFAULT));
			JSONObject json = new JSONObject(enCodeStr);
			// Example: {"t":5,"id":12} passes, while {"T":5} has no id key, so code 3 is returned
			// and doForeground shows the toast.
			if(!(json.has("T") || json.has("t")) || !(json.has("ID") || json.has("id")))
			{
				resultCode = 3;
				return resultCode;
			}else
			{
				JSONObject j = new JSONObject();
				j.put("accessToken", XueApplication.getToken());
				// the scanned code may carry the paper id as "ID" or "id"
				j.put("setpaperid", json.has("ID") ? json.getInt("ID") : json.getInt("id"));
				// The mere presence of the "mokao" key sets issubjective to 1, whatever its value.
				if(json.has("mokao"))
				{
					j.put("issubjective", 1);
				}else
				{
					j.put("issubjective", 0);
				}
				String url =  "http://open.edu-service.example/exam/makesetpaper" ;
				if(gaokao == 1)
				{
					url = "http://open.edu-service.example/exam/maketestpaper";
					j.put("issubjective", 0);
				}
				// The same response string is read twice: once for image URLs and once by Gson
				// into MakeSetPaperEntity.
				String testoutline_result = mHttpClientHelper.getStringByPost(url,j.toString(), "utf-8");
				Gson gson = new Gson();
				XueDB xuedb = new XueDB(mContext);
				
				DataUtil util = new DataUtil();
				List<String> images = util.getImageUrlList(testoutline_result);
				// Images are written to the database before LoadImageTask starts, so the task can
				// find them.
				xuedb.insertImages(new SQLiteHelper(mContext).getWriteDB(), images , 0);
				new LoadImageTask(mContext).startTask();
				
				MakeSetPaperEntity entity = gson.fromJson(testoutline_result,MakeSetPaperEntity.class);
				 
				
				JsonCreatePaper paper = new JsonCreatePaper();
				paper.setPaperID(""+entity.getPaperID());
				String time = FormatUtils.parseDateForHis(entity.getCreateTime()); 
				paper.setCreateTime(time);
				paper.setSubjectID(entity.getSubjectID());
				// Fixed values mark the paper as having all its questions and IDs, with exam type
				// 8.
				paper.setHasAllQuestion(1);
				paper.setHasAllQuestionIDs(1);
				paper.setExamType(8);
				List<JsonQuestion>  questions = entity.getQuestions();
				if(questions!=null&&questions.size()>0){
					xuedb.insertQuestions(questions, 0);
					List<Integer> ids = new ArrayList<Integer>();
					for(JsonQuestion q:questions){
						ids.add(Integer.valueOf(q.getQuestionID()));
					}
					paper.setQuestionIDs(ids);
					xuedb.insertCreatePaper(XueApplication.gradeID, paper, null);
					// List.toString gives "[3, 7, 9]"; stripping the brackets and spaces stores
					// "3,7,9" as the comma-separated question IDs.
					String string = ids.toString();
					string = string.replace("[","");
					string = string.replace("]","");
					string = string.replace(" ","");
					pp.setID(entity.getPaperID());
					pp.setQuestionIDs(string);
					// Runs only after the questions and paper row have been inserted.
					xuedb.updatePaperLoadAnswer(pp.getID());
				}
				
				// doForeground ignores the returned object and branches on resultCode alone.
				resultCode = 0;
				return "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			resultCode = 1;
			return "error";
		}
	}
	/**
	 * Returns {question count, total sub-items}, where a question with no children counts as one.
	 * Example: child sizes 0 and 3 give {2, 4}.
	 */
	private int[] clculate(ArrayList<Question> qs )
	{
		int[] counts = new int[2];
		counts[0] = qs.size();
		int sum = 0;
		for(Question q : qs)
		{
			int size = q.getChilds().size();
			if(size == 0)
				size = 1;
			sum += size;
		}
		counts[1] = sum;
		return counts;
	}
	@Override
	public void doForeground(Object object)
	{
		// Starts the image task again, whatever the outcome.
		new LoadImageTask(mContext).startTask();
		if(resultCode == 0)
		{
			zxing.onSuccess(pp);
		}else if(resultCode == 1)
		{
			XueToast.showToast(mContext, "无法解析二维码");
			zxing.onSuccess(null);
		}else if(resultCode == 2 || resultCode == 3)
		{
			zxing.onSuccess(null);
			XueToast.showToast(mContext, "无法解析二维码");
		}
	}


	public interface OnZXingSuccess
	{
		public void onSuccess(JsonPaper jp);
	}
	/**
	 * A network check is requested before running; user validation is not.
	 */
	@Override
	public boolean requestValidateNet()
	{
		return true;
	}
	@Override
	public boolean requestValedateUser()
	{
		return false;
	}
	@Override
	public void doNothing()
	{
	}
	@Override
	public Integer currentProgress(Integer[] values) {
		return null;
	}
}
