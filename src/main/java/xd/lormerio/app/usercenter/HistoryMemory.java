/*
 * Lists the stored exam papers for the current grade and opens a chosen one in
 * ExamPaperActivityNew. onCreate binds the views and sets mContext. onResume reloads the papers
 * from XueDB each time the screen comes back, then either shows the empty-state text or builds a
 * fresh HistoryAdapter. The active click handler indexes the same papers list the adapter was
 * built from, loads that paper's questions and passes the paper in the intent under "paper". A
 * second path maps HMemory rows to Paper objects through pageMap and can fetch questions through
 * startExam.
 */
package xd.lormerio.app.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.db.SubjectInfoDB;
import xd.lormerio.app.exam.ExamPaperActivityNew;
import xd.lormerio.app.exam.HMemory;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.test.MakeNewPaperTask;
import xd.lormerio.app.view.HistoryAdapter;

/**
 * 自己的历史记录
 */
public class HistoryMemory extends BaseActivity{

	// 显示历史记录的listview
	private ListView MlistView;
	private ArrayList<History> history_paper = new ArrayList<History>();
	private HistoryAdapter historyAdapter;
	private ArrayList<HMemory> hMemorylist = new ArrayList<HMemory>();
	Context mContext;
	/**
	 * Links each HMemory row built by getListDate to the Paper it came from, so a click position
	 * in hMemorylist can be turned back into a Paper.
	 */
	HashMap<HMemory, Paper> pageMap = new HashMap<HMemory, Paper>();
	private SubjectInfoDB subjectDB;
	TextView text_no_unhistory;
	private XueDB xuedb;
	private List<JsonPaper> papers = new ArrayList<JsonPaper>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_memory);
		initTitleBar();
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mContext is the application context set in findViews during onCreate, so it is already
		// set when onResume runs.
		xuedb = new XueDB(mContext);
		papers = xuedb.getPaperList(XueApplication.gradeID,3);
		if (papers == null || papers.size() == 0) {
			text_no_unhistory.setVisibility(View.VISIBLE);
		} else {
			setHistoryAdapter();
		}
	}
	
	/**
	 * The adapter and itemClickNew must see the same papers list, since click positions index it
	 * directly; onResume sets both together.
	 */
	private void setHistoryAdapter(){
		historyAdapter = new HistoryAdapter(mContext, R.layout.history_memory_item, papers);
		MlistView.setAdapter(historyAdapter);
		MlistView.setOnItemClickListener(itemClickNew);
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Paper paper = pageMap.get(hMemorylist
					.get(position));
			// A getHasQuestion() of 0 sends the paper to startExam to obtain its questions through
			// ObtainHistroyQuestionsTask; any other value rebuilds the paper locally from PaperDB
			// by its ID.
			if (paper.getHasQuestion() == 0) {
				startExam(paper);
			} else {

				Paper p = new PaperDB(mContext).getPaperToExam(paper
						.getPaperID());
				Intent intent = new Intent(mContext,
						ExamPaperActivityNew.class);
				intent.putExtra("paper", p);
				startActivity(intent);
			}
		}

	};
	
	AdapterView.OnItemClickListener itemClickNew = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			JsonPaper jsonPaper = papers.get(position);
			// Questions are looked up by the paper's ID and its question IDs and attached to the
			// paper before it goes into the intent, so the exam screen gets the paper with its
			// questions.
			List<JsonQuestion> ls = xuedb.getQuestionByIDs(jsonPaper.getID(), jsonPaper.getQuestionIDs(), 0);
			jsonPaper.setQuestions(ls);
			Intent intent = new Intent(mContext,
					ExamPaperActivityNew.class);
			intent.putExtra("paper", jsonPaper);
			startActivity(intent);
		}

	};
	
	
	
	

	/**
	 * Flattens per-subject History entries into one HMemory row per paper, copying the subject's
	 * ID and name into each row; for example two subjects with three and two papers give five
	 * rows. Each row is also recorded in the pageMap field as it is built.
	 */
	private ArrayList<HMemory> getListDate(ArrayList<History> historyPaper) {
		ArrayList<HMemory> hMemorylist = new ArrayList<HMemory>();
		for (int i = 0; i < historyPaper.size(); i++) {
			String SubjectID = historyPaper.get(i).getSubjectInfo()
					.getSubjectID();
			String SName = historyPaper.get(i).getSubjectInfo()
					.getSubjectName();
			ArrayList<Paper> papers = historyPaper.get(i).getPapers();
			for (int j = 0; j < papers.size(); j++) {
				HMemory MHE = new HMemory();
				MHE.setCreateTime(papers.get(j).getCreateTime());
				MHE.setSubjectName(SName);
				MHE.setRightRate(papers.get(j).getRightRate());
				MHE.setSubjectID(SubjectID);
				MHE.setPaperID(papers.get(j).getPaperID());
				// 记录条目对应的试卷
				pageMap.put(MHE, (papers.get(j)));
				hMemorylist.add(MHE);
			}
		}
		return hMemorylist;
	}

	// 获得本地的数据，根据年级id和学生id查询
	private ArrayList<History> getLocalData(SubjectInfoDB subjectDB) {
		return subjectDB.queryHistoryList(XueApplication.user.getGradeID(),
				XueApplication.studentID);
	}

	// 初始化标题栏
	private void initTitleBar() {
		ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(getString(R.string.center_member));
		titlebar_left.setVisibility(View.VISIBLE);
		// 注册侦听事件
		titlebar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();

			}
		});
	}

	// 关闭当前界面
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public void findViews() {
		MlistView = (ListView) findViewById(R.id.historyList);
		mContext = getApplicationContext();
		text_no_unhistory = (TextView) findViewById(R.id.text_no_unhistory);
	}
	
	/**
	 * On the task's success callback the returned Paper is opened in ExamPaperActivityNew; the
	 * failure callback returns null and opens nothing.
	 */
	private void startExam(Paper p) {

		NetWorkImpAction action = new NetWorkImpAction(
				new ObtainHistroyQuestionsTask(mContext,
						new MakeNewPaperTask.GetNewPaperSuccess() {

							@Override
							public String getNewPaperFail(String result) {
								return null;
							}

							@Override
							public void getNewPagerSuccess(Paper pp) {
								Intent intent = new Intent(mContext,
										ExamPaperActivityNew.class);
								intent.putExtra("paper", pp);
								startActivity(intent);
							}
						}, p));

		action.doWork(mContext, true, "");
	}

}
