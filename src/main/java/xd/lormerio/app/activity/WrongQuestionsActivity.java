/*
 * Lists the outlines of one subject that have wrong answers and offers two ways to practise them.
 * A background AsyncTask reads the per-outline counts from the local database and fills the
 * ListView. Tapping a row opens a dialog whose buttons either load every wrong question of that
 * outline or randomly pick up to five of them. Both paths build a JsonPaper with ID -100 and open
 * ExamPaperActivityNew, passing comefrom 7 for review and 8 for drill. getOnlineParams assembles
 * the JSON request that getOnlineWrongToExam hands to CreatePaperTask.
 */
package xd.lormerio.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.WrongQestionAdapter;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.db.WrongQuestionsItem;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.XueToast;

public class WrongQuestionsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	Button btn_colse;
	private ListView listView_wrong_outline;
	private NetWorkImpAction netWorkImpAction;
	private Context mContext = this;
	ArrayList<WrongQuestionsItem> list_wrong_infos = null;
	private WrongQestionAdapter mWrongProblemAdapter = null;
	WrongSubjectItem mget_WrongSubjectItem = null;
	private String str_currentSubjectName ="";
	int num_Count = 0;
	int num_percent = 25;
	private String str_point_name = "";
	
	/**
	 * These fixed request values are read only by getOnlineParams. For example, Count asks for 5
	 * questions and MinPr and MaxPr span 0.0 to 1.0.
	 */
	private String QuestionTypes = "";
	private String TemplateIDs = "1,2,3,6";
	private int Count = 5;
	private String MinPr = "0.0";
	private String MaxPr = "1.0";
	private String ExamType = "0";
	private int ExamPaperID = 0;
	private String PointIDs = "";
	private String UsedPercent = "1.0";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrongpoint);
		setTitleBarText(R.string.user_wrong);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViews();
		setListener();
		// findViews must run first, because it reads the subject extra and the ListView that
		// setListener and the task's onPostExecute use.
		initData();
	}

	@Override
	public void findViews() {
		listView_wrong_outline = (ListView) findViewById(R.id.listView_wrong_outline);
		// The launching intent must carry a "currentSubject" extra. If the extras or the item are
		// null, this line or the next throws.
		mget_WrongSubjectItem = (WrongSubjectItem) getIntent().getExtras().get("currentSubject");
		title_bar_mid.setText(mget_WrongSubjectItem.getSubjectName() + getString(R.string.wrong_title));
		str_currentSubjectName = mget_WrongSubjectItem.getSubjectName();
	}

	@Override
	public void setListener() {
		listView_wrong_outline.setOnItemClickListener(this);
	}

	private void initData() {
		new QueryLocalData().execute();
	}

	/**
	 * doInBackground parses XueApplication.str_currentSubjectId with Integer.parseInt, so a
	 * non-numeric id throws. The result is stored in list_wrong_infos, and onPostExecute, which
	 * runs on the UI thread, reads that field rather than its parameter; both refer to the same
	 * list.
	 */
	public class QueryLocalData extends AsyncTask<String, String, ArrayList<WrongQuestionsItem>>{

		@Override
		protected ArrayList<WrongQuestionsItem> doInBackground(String... arg0) {
			list_wrong_infos = new ArrayList<WrongQuestionsItem>();
			list_wrong_infos = (ArrayList<WrongQuestionsItem>) new XueDB(mContext).getWrongOutlineCount(Integer.parseInt(XueApplication.str_currentSubjectId));			
			return list_wrong_infos;
		}
		
		protected void onPostExecute(java.util.ArrayList<WrongQuestionsItem> list_wrongProblem) {
			
			if(list_wrong_infos != null) {
				
				// The adapter is created on the first result only; later executions call
				// notifyDataSetChanged on the existing adapter.
				if(mWrongProblemAdapter == null) {
					mWrongProblemAdapter = new WrongQestionAdapter(mContext, list_wrong_infos);
					listView_wrong_outline.setAdapter(mWrongProblemAdapter);
				} else {
					mWrongProblemAdapter.notifyDataSetChanged();;
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		final WrongQuestionsItem mWrongQuestionsItem = (WrongQuestionsItem)listView_wrong_outline.getAdapter().getItem(position);
		// A null or empty count string becomes 0. Any other value is parsed, so a non-numeric
		// count throws NumberFormatException.
		if(mWrongQuestionsItem.getCount() == null || mWrongQuestionsItem.getCount().equals("")) {
			num_Count = 0;
		} else {
			num_Count = Integer.parseInt(mWrongQuestionsItem.getCount());
		}
		
		//获取错题数据参数信息输入
		DialogUntil mDialogUntil = new DialogUntil(mContext, R.layout.newdialog_wrongquestion_get, "", new DialogUntil.DisplayDialogListener() {
			
			@Override
			public void onClick(final Dialog dialog_detail, View view_detail) {

				Button btn_start_test = (Button) view_detail.findViewById(R.id.btn_start_test);
				Button btn_wait_test = (Button) view_detail.findViewById(R.id.btn_wait_test);
				
				btn_start_test.setTypeface(TextType.getinstance().getTextType(mContext));
				btn_wait_test.setTypeface(TextType.getinstance().getTextType(mContext));
				
				btn_start_test.setText("查看错题");
				btn_wait_test.setText("错题强化");
				
				// Each button dismisses the dialog before starting its load. The dismiss listener
				// below therefore clears the point fields first.
				btn_start_test.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_detail.dismiss();
						//直接错题
						getLocalDataToExam(mget_WrongSubjectItem.getSubjectID(), mWrongQuestionsItem.getSubjectname(), ""+mWrongQuestionsItem.getOutlineId());
					}
				});
				
				btn_wait_test.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_detail.dismiss();
						//分派错题
						
						str_point_name = "";
						
						getLocalFiveToExam(mget_WrongSubjectItem.getSubjectID(), mWrongQuestionsItem.getSubjectname(), ""+mWrongQuestionsItem.getOutlineId());
					}
				});
			}
		});
		
		// Any dismissal clears str_point_name and PointIDs, including a cancel made by touching
		// outside the dialog.
		mDialogUntil.rs_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				str_point_name = "";
				PointIDs = "";
			}
		});
		
		mDialogUntil.rs_dialog.setCanceledOnTouchOutside(true);
		mDialogUntil.rs_dialog.setCancelable(true);
	}

	/**
	 * 查看错题
	 * @param subjectID
	 * @param subjectName
	 * @param outlineID
	 */
	public void getLocalDataToExam(String subjectID, String subjectName , String outlineID ) {
		

        // This requests questions with needUserAnswer 1, while the drill uses 0. If the query
        // returns nothing, a toast is shown and no screen opens.
        JsonPaper p = new JsonPaper();
		List<JsonQuestion> wrongQuestions = getQuestionByOutlineIDs(subjectID,outlineID,1);
		
		if (wrongQuestions!=null&&wrongQuestions.size()>0) {
			p.setID(-100);
			// Integer.parseInt throws if subjectID is not numeric. The paper name comes from
			// str_currentSubjectName, not from the subjectName parameter.
			p.setSubjectID(Integer.parseInt(subjectID));
			p.setSubjectName(str_currentSubjectName);
			p.setQuestions(wrongQuestions);
			p.setStatus(1);
			Intent intent = new Intent(this, ExamPaperActivityNew.class);
			intent.putExtra("comefrom", 7);
			intent.putExtra("paper", p);
			startActivity(intent);
			overridePendingTransition(R.anim.push_point_right_in,R.anim.push_point_right_out);
		}else {
			XueToast.showToast(mContext, "未加载成功");
		}
	}
	
	
	/**
	 * 根据大纲ID获得这个知识点下的所有错题的列表，大纲ID为"0"时按科目获取综合知识点的错题
	 * @param subjectID
	 * @param outlineID
	 * @param needUserAnswer
	 * @return
	 */
	private List<JsonQuestion> getQuestionByOutlineIDs(String subjectID, String outlineID ,int needUserAnswer) {
		
		List<JsonQuestion> list = new ArrayList<JsonQuestion>();
		// The string "0" selects the subject-wide query; any other value is parsed as an outline
		// id. For example, "0" calls getWrongOutlineCompldexQuestion(subjectID), while "12" calls
		// getWrongOutlineNormalQuestion(12).
		if (!outlineID.equals("0")) {
			list = new XueDB(this).getWrongOutlineNormalQuestion(Integer.parseInt(outlineID), needUserAnswer);
		} else {
			list = new XueDB(this).getWrongOutlineCompldexQuestion(Integer.parseInt(subjectID),needUserAnswer);
		}
		
		return list;
	}
	
	
	public void getOnlineWrongToExam(String subjectID, String subjectName , String outlineID) {
		
		// The subject sent comes from mget_WrongSubjectItem and not from the subjectID parameter,
		// and the point list is empty.
		CreatePaperTask task = new CreatePaperTask(mContext, null, 3);
		task.startTask(XueApplication.gradeID, getOnlineParams(mget_WrongSubjectItem.getSubjectID(),outlineID,""));
	}
	
	/**
	 * 进行错题强化,直接从错题库随机抽出5道题
	 * @param subjectID
	 * @param subjectName
	 * @param outlineID
	 */
	private void getLocalFiveToExam(String subjectID, String subjectName,String outlineID) {

		JsonPaper p = new JsonPaper();
		
		List<JsonQuestion> wrongQuestions = getQuestionByOutlineIDs(subjectID,outlineID,0);
		
		if (wrongQuestions!=null&&wrongQuestions.size()>0) {
			p.setID(-100);
			p.setSubjectID(Integer.parseInt(subjectID));
			p.setSubjectName(str_currentSubjectName);
			// selectFiveQuestion caps the paper at five questions, and comefrom 8 tells the exam
			// screen this paper came from the drill.
			p.setQuestions(selectFiveQuestion(wrongQuestions));
			p.setStatus(1);
			Intent intent = new Intent(this, ExamPaperActivityNew.class);
			intent.putExtra("comefrom", 8);
			intent.putExtra("paper", p);
			startActivity(intent);
			overridePendingTransition(R.anim.push_point_right_in,R.anim.push_point_right_out);
		}else {
			XueToast.showToast(mContext, "未加载成功");
		}
	}
	
	
	/**
	 * 从集合中随机选出5道题，如果集合小于5则全部返回
	 * @param list
	 * @return
	 */
	private List<JsonQuestion> selectFiveQuestion(List<JsonQuestion> list) {
		List<JsonQuestion> qs = new ArrayList<JsonQuestion>();
		int count = list.size();
		// A list of five or fewer is returned as the same object, in its original order.
		if (count <= 5) {
			qs = list;
		} else {
			
			Random r = new Random();
			// Each pick is removed from the caller's list, so no question appears twice. For
			// example, with 8 questions the index comes from nextInt(8), then nextInt(7), down to
			// nextInt(4), leaving 3 items in the caller's list.
			for (int i = 0; i < 5; i++) {
				int index = r.nextInt(list.size());
				qs.add(list.get(index));
				list.remove(index);
			}
		}
		
		return qs;
	}
	
	/**
	 * 组建小节的参数信息
	 * @return
	 */
	private JSONObject getOnlineParams(String temp_subject, String temp_outline, String temp_point) {
		
		// If a put fails, the JSONException is printed and the object is returned holding only the
		// keys added before the failure.
		JSONObject j = new JSONObject();
		
		try {
			
			j.put("SubjectID", temp_subject);
			j.put("OutlineIDs", temp_outline);
			j.put("QuestionTypes", QuestionTypes);
			j.put("PointIDs", temp_point );
			j.put("TemplateIDs", TemplateIDs);
			j.put("UsedPercent", UsedPercent);
			j.put("ExamType", ExamType);
			// ExamPaperID is always sent as 0 here, whatever the field holds.
			j.put("ExamPaperID", 0);
			j.put("PaperName", "");
			j.put("Count", Count);
			j.put("Description", "");
			j.put("MinPr", MinPr);
			j.put("MaxPr", MaxPr);
			j.put("accessToken", XueApplication.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return j;
	}
	

	
	/**
	 * Every finish gets the push animation, including the left title button and the back key,
	 * because the default back handling calls finish.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,R.anim.push_point_right_out);
	}
}
