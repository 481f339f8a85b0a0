/*
 * Lists the current grade's stored papers and opens one in ExamPaperActivityNew when it is tapped.
 * Each time the screen comes forward, onResume reloads the papers from XueDB and filters them
 * through FilterData. It then either shows the empty-state text or binds the papers to
 * HistoryAdapter. A tap loads the paper's questions from XueDB by ID, attaches them, and passes
 * the paper on in the intent. A second path maps HMemory rows back to Papers through pageMap and
 * fetches questions over the network when a paper has none stored.
 */
package xd.lormerio.app.activity;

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

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.HistoryAdapter;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.FilterData;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.db.SubjectInfoDB;
import xd.lormerio.app.entity.HMemory;
import xd.lormerio.app.entity.History;
import xd.lormerio.app.entity.ObtainHistroyQuestionsTask;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.MakeNewPaperTask;

public class HistoryMemoryActivity extends BaseActivity {
	private ListView MlistView;
	private HistoryAdapter historyAdapter;
	Context mContext;
	TextView text_no_unhistory;
	private SubjectInfoDB subjectDB;
	// 所有的paper列表
	private ArrayList<History> history_paper = new ArrayList<History>();
	private ArrayList<HMemory> hMemorylist = new ArrayList<HMemory>();

	private XueDB xuedb;

	/**
	 * Links each HMemory row built by getListDate back to the Paper it came from; itemClick reads
	 * it.
	 */
	HashMap<HMemory, Paper> pageMap = new HashMap<HMemory, Paper>();

	private List<JsonPaper> papers = new ArrayList<JsonPaper>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_memory);
		initTitleBar();
		// findViews also sets mContext, which onResume needs in order to open XueDB.
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so the list reflects the database each time the screen returns
		// to the front.
		xuedb = new XueDB(mContext);
		papers = xuedb.getPaperList(XueApplication.gradeID, 3);
		papers = FilterData.getPapers(papers);
		// A null or empty list after filtering only shows the empty-state text; no adapter is set.
		if (papers == null || papers.size() == 0) {
			text_no_unhistory.setVisibility(View.VISIBLE);
		} else {
			setHistoryAdapter();
		}
	}

	private void setHistoryAdapter() {
		historyAdapter = new HistoryAdapter(mContext,
				R.layout.history_memory_item, papers);
		MlistView.setAdapter(historyAdapter);
		MlistView.setOnItemClickListener(itemClickNew);

	}

	/* 处理列表数据 */
	private ArrayList<HMemory> getListDate(ArrayList<History> history_paper) {
		// Flattens each History's papers into one row list, copying the subject name and ID onto
		// every row; two subjects with 3 and 2 papers give 5 rows in subject order.
		ArrayList<HMemory> hMemorylist = new ArrayList<HMemory>();
		for (int i = 0; i < history_paper.size(); i++) {
			String SubjectID = history_paper.get(i).getSubjectInfo()
					.getSubjectID();
			String SName = history_paper.get(i).getSubjectInfo()
					.getSubjectName();
			ArrayList<Paper> papers = history_paper.get(i).getPapers();
			for (int j = 0; j < papers.size(); j++) {
				HMemory MHE = new HMemory();
				MHE.setCreateTime(papers.get(j).getCreateTime());
				MHE.setSubjectName(SName);
				MHE.setRightRate(papers.get(j).getRightRate());
				MHE.setSubjectID(SubjectID);
				MHE.setPaperID(papers.get(j).getPaperID());
				pageMap.put(MHE, papers.get(j));
				hMemorylist.add(MHE);
			}
		}
		return hMemorylist;
	}

	private ArrayList<History> getLocalData(SubjectInfoDB subjectDB) {
		return subjectDB.queryHistoryList(XueApplication.user.getGradeID(),
				XueApplication.studentID);
	}

	private void initTitleBar() {
		ImageButton titlebar_left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(getString(R.string.center_member));
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public void findViews() {
		MlistView = (ListView) findViewById(R.id.historyList);
		mContext = this.getApplicationContext();
		text_no_unhistory = (TextView) findViewById(R.id.text_no_unhistory);
	}

	private void startExam(Paper p) {
		// The task runs through NetWorkImpAction; on success the returned paper opens in the exam
		// screen, and the failure callback does nothing.
		new NetWorkImpAction(new ObtainHistroyQuestionsTask(mContext,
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
				}, p)).doWork(mContext, true, "");
	}

	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Paper paper = pageMap.get(hMemorylist.get(position));
			// When hasQuestion is 0 the paper goes through startExam; otherwise it is read ready
			// for the exam from PaperDB by its ID.
			if (paper.getHasQuestion() == 0) {
				startExam(paper);
			} else {
				Paper p = new PaperDB(mContext).getPaperToExam(paper
						.getPaperID());
				Intent intent = new Intent(mContext, ExamPaperActivityNew.class);
				intent.putExtra("paper", p);
				startActivity(intent);
			}
		}
	};
	/* 设置列表点击事件 */
	AdapterView.OnItemClickListener itemClickNew = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes papers directly, which matches the rows because the same list was
			// handed to HistoryAdapter.
			JsonPaper paper = papers.get(position);
			// Questions are read from XueDB using the paper's ID and question ID list, then
			// attached to the same JsonPaper object that stays in papers.
			List<JsonQuestion> questionByIDs = xuedb.getQuestionByIDs(
					paper.getID(), paper.getQuestionIDs(), 0);
			paper.setQuestions(questionByIDs);

			Intent intent = new Intent(mContext, ExamPaperActivityNew.class);
			intent.putExtra("paper", paper);
			startActivity(intent);

		}
	};
}
