/*
 * Shows one subject's wrong questions grouped by outline and starts an exam screen from a chosen
 * group. onCreate reads the subject passed in the intent, then a background task loads per-outline
 * entries from the local database into the list. Tapping an entry opens a two-button dialog: one
 * button opens the wrong questions the database returns for that outline, the other a
 * reinforcement paper of at most five random ones. Both build a JsonPaper with ID -100 and send it
 * to ExamPaperActivityNew. getOnlineWrongToExam instead asks CreatePaperTask for a paper built
 * from getOnlineParams.
 */
package xd.lormerio.app.wrong;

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

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.db.WrongQuestionsItem;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.exam.ExamPaperActivityNew;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.wrong.adapter.WrongQestionAdapter;

/**
 * 错题集大纲界面
 */
public class WrongQuestionsActivity extends BaseActivity implements
AdapterView.OnItemClickListener{

	private Context mContext = WrongQuestionsActivity.this;
	
	ArrayList<WrongQuestionsItem> list_wrong_infos = null;

	private ListView listView_wrong_outline;

	private WrongQestionAdapter mWrongProblemAdapter = null;

	WrongSubjectItem mget_WrongSubjectItem = null;

	Button btn_colse;

	private String str_currentSubjectName = "";

	/**
	 * Question count of the last tapped entry, 0 when its count is null or empty.
	 */
	int num_Count = 0;

	int num_percent = 25;

	private String str_point_name = "";
	
	/**
	 * Fixed request settings that getOnlineParams sends; Count 5 and the 0.0 to 1.0 MinPr/MaxPr
	 * range are passed as given.
	 */
	private String QuestionTypes = "";
	
	private String TemplateIDs = "1,2,3,6";
	
	private int Count = 5;
	
	private String MinPr = "0.0";
	
	private String MaxPr = "1.0";
	
	private String ExamType = "0";
	
	private int ExamPaperID = 0;
	
	private String PointIDs = "" ;
	
	private String UsedPercent = "1.0";
	
	private NetWorkImpAction netWorkImpAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrongpoint);
		setTitleBarText(R.string.user_wrong);
		title_bar_left.setVisibility(View.VISIBLE);
		findViews();
		setListener();
		initData();
	}
	
	@Override
	public void findViews() {
		listView_wrong_outline = (ListView) findViewById(R.id.listView_wrong_outline);
		// Requires the starting intent to carry a WrongSubjectItem under "currentSubject"; with no
		// extras this line throws.
		mget_WrongSubjectItem = (WrongSubjectItem) getIntent().getExtras()
				.get("currentSubject");
		title_bar_mid.setText(mget_WrongSubjectItem.getSubjectName()+ getString(R.string.wrong_title));
		str_currentSubjectName = mget_WrongSubjectItem.getSubjectName();
	}

	@Override
	public void setListener() {
		listView_wrong_outline.setOnItemClickListener(this);
	}
	
	private void initData() {
		// The database read runs off the main thread, and the list is bound in onPostExecute.
		new QueryLocalData().execute();
	}

	 /**
     * 查询本地数据
     */
    public class QueryLocalData extends AsyncTask<String, String, ArrayList<WrongQuestionsItem>> {

		@Override
		protected ArrayList<WrongQuestionsItem> doInBackground(String... params) {
			list_wrong_infos = new ArrayList<WrongQuestionsItem>();
			// Rows are read by XueApplication.str_currentSubjectId, not by the intent's subject,
			// so the two are expected to match; the id must parse as an integer.
			list_wrong_infos = (ArrayList<WrongQuestionsItem>) new XueDB(mContext).getWrongOutlineCount(Integer.parseInt(XueApplication.str_currentSubjectId));
			return list_wrong_infos;
		}

		@Override
		protected void onPostExecute(
				ArrayList<WrongQuestionsItem> list_wrongProblem) {
			// Only the first result creates and attaches the adapter; later runs only call
			// notifyDataSetChanged on it.
			if (list_wrong_infos != null) {
				if (mWrongProblemAdapter == null) {
					mWrongProblemAdapter = new WrongQestionAdapter(mContext,
							list_wrong_infos);
					listView_wrong_outline
							.setAdapter(mWrongProblemAdapter);
				} else {
					mWrongProblemAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Items come from the list's own adapter, so position indexes the loaded outline entries.
		final WrongQuestionsItem mWrongQuestionsItem = (WrongQuestionsItem) listView_wrong_outline.getAdapter().getItem(position);
		// Integer.parseInt throws on a count that is non-empty but not numeric.
		if (mWrongQuestionsItem.getCount() != null && !mWrongQuestionsItem.getCount().equals("")) {
			num_Count = Integer.parseInt(mWrongQuestionsItem.getCount());
		} else {
			num_Count = 0;
		}
		DialogUntil mDialogUntil = new DialogUntil(mContext,R.layout.newdialog_wrongquestion_get,
				"", new DialogUntil.DisplayDialogListener() {
			@Override
			public void onClick(final Dialog dialog_detail, View view_detail) {
				Button btn_start_test = (Button) view_detail.findViewById(R.id.btn_start_test);
				Button btn_wait_test = (Button) view_detail.findViewById(R.id.btn_wait_test);
				btn_start_test.setText("查看错题");
				btn_wait_test.setText("错题强化");
				btn_start_test.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog_detail.dismiss();
						getLocalDataToExam(mget_WrongSubjectItem.getSubjectID(),mWrongQuestionsItem.getSubjectname(), String.valueOf(mWrongQuestionsItem.getOutlineId()));
					}
				});
				btn_wait_test.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog_detail.dismiss();
						str_point_name = "";
						getLocalFiveToExam(mget_WrongSubjectItem.getSubjectID(),mWrongQuestionsItem.getSubjectname(), String.valueOf(mWrongQuestionsItem.getOutlineId()));
					}
				});
			}
		});
		// 当点击对话框返回是将选择的相关点清空
		mDialogUntil.rs_dialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// This also runs when either button dismisses the dialog, since dismiss()
						// triggers the OnDismissListener.
						str_point_name = "";
						PointIDs = "";//错题强化的时候用到考点ID
					}
				});
		mDialogUntil.rs_dialog.setCanceledOnTouchOutside(true);
		mDialogUntil.rs_dialog.setCancelable(true);
		
	}
	
public void getLocalDataToExam(String subjectID,String subjectName,String outlineID) {
		
		JsonPaper p = new JsonPaper();
		// Fetched with needUserAnswer 1, against 0 in getLocalFiveToExam; comefrom 7 here and 8
		// there tell the exam screen which mode started it.
		List<JsonQuestion> wrongQuestions = getQuestionByOutlineIDs(subjectID,outlineID,1);
		if (null != wrongQuestions && wrongQuestions.size() > 0) {
			// ID -100 and status 1 are the same markers getLocalFiveToExam sets.
			p.setID(-100);
			p.setSubjectID(Integer.parseInt(subjectID));
			p.setSubjectName(str_currentSubjectName);
			p.setQuestions(wrongQuestions);
			p.setStatus(1);
			Intent intent = new Intent(this, ExamPaperActivityNew.class);
			intent.putExtra("comefrom", 7);
			intent.putExtra("paper", p);
			startActivity(intent);
			//本地题目 点击 执行这句 设置动画
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
		} else {
			ToastUtil.toast(this, "未加载成功");
		}
	
}
	
	/**
	 * 从数据库中选取相应大纲id的题目
	 * 
	 * @param subjectID
	 * @param outlineID 为"0"时按科目取综合错题
	 * @param needUserAnswer
	 */
	private List<JsonQuestion> getQuestionByOutlineIDs(String subjectID,String outlineID,int needUserAnswer) {
		List<JsonQuestion> wrongQuestions = new ArrayList<JsonQuestion>();
		// Outline "0" stands for the subject-wide group, so the subject id is used instead; any
		// other value must parse as an integer outline id.
		if(!outlineID.equals("0")){
			 wrongQuestions = new XueDB(this)
			.getWrongOutlineNormalQuestion(Integer.parseInt(outlineID),needUserAnswer);
			
		}else{
			 wrongQuestions = new XueDB(this).getWrongOutlineCompldexQuestion(Integer.parseInt(subjectID),needUserAnswer);
		}
		return wrongQuestions;
	}
	
	/**
	 * 网络试题
	 * @param subjectID
	 * @param subjectName
	 * @param outlineID
	 */
	public void getOnlineWrongToExam(String subjectID,String subjectName,String outlineID){
		// The subject id sent comes from the intent's WrongSubjectItem, with an empty point id,
		// and the task gets a null callback argument.
		new CreatePaperTask(mContext, null, 3).startTask(XueApplication.gradeID, getOnlineParams(mget_WrongSubjectItem.getSubjectID(),outlineID,""));
	}
	
	private void getLocalFiveToExam(String subjectID,String subjectName,String outlineID) {
		
		JsonPaper p = new JsonPaper();
		List<JsonQuestion> wrongQuestions = getQuestionByOutlineIDs(subjectID,outlineID,0);
		if (null != wrongQuestions && wrongQuestions.size() > 0) {
			// 全部错题 flag:-100
			p.setID(-100);
			p.setSubjectID(Integer.parseInt(subjectID));
			p.setSubjectName(str_currentSubjectName);
			p.setQuestions(selectFiveQuestion(wrongQuestions));
			p.setStatus(1);
			
			Intent intent = new Intent(this, ExamPaperActivityNew.class);
			intent.putExtra("comefrom", 8);
			intent.putExtra("paper", p);
			startActivity(intent);
			overridePendingTransition(R.anim.push_point_right_in,
					R.anim.push_point_right_out);
		} else {
			ToastUtil.toast(this, "未加载成功");
		}
	}
	
	private List<JsonQuestion> selectFiveQuestion(List<JsonQuestion> wrongQuestion){
		List<JsonQuestion> qs = new ArrayList<JsonQuestion>();
		int count = wrongQuestion.size();
		// Five or fewer questions are returned as the same list object, in stored order.
		if (count <= 5) {
			qs = wrongQuestion;
		}else {
			Random r = new Random();
			 // Each pick removes the chosen question from the input, so the five come from
			 // distinct positions and the caller's list shrinks; with 8 questions, 5 are taken and
			 // 3 remain.
			 for (int i = 0; i < 5; i++) {
				int index = r.nextInt(wrongQuestion.size());
				qs.add(wrongQuestion.get(index));
				wrongQuestion.remove(index);
			}
		}
		
		return qs; 
	}
	
	 private org.json.JSONObject getOnlineParams(String temp_subject_id,
				String temp_outline_id, String temp_point_id) {
				
				org.json.JSONObject j = new org.json.JSONObject();
				
				try {
					j.put("SubjectID", temp_subject_id); 
					j.put("OutlineIDs", temp_outline_id);
					j.put("QuestionTypes",QuestionTypes);
					j.put("PointIDs",temp_point_id);
					j.put("TemplateIDs", TemplateIDs); 
					j.put("UsedPercent", UsedPercent); 
					j.put("ExamType", ExamType); 
					// Written as the literal 0, not from the ExamPaperID field.
					j.put("ExamPaperID",0);
					j.put("PaperName", ""); 
					j.put("Count", Count);
					j.put("Description","");
					j.put("MinPr", MinPr); 
					j.put("MaxPr", MaxPr); 
					// A JSONException is only printed, so the object may come back with fewer
					// keys.
					j.put("accessToken", XueApplication.token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return j;
			}
	
	@Override
	public void finish() {
		// The transition is set after super.finish so it replaces the default exit animation.
		super.finish();
		//右出
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
}
