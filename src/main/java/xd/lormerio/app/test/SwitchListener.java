/*
 * Fills two lists on the outline screen from the local XueDB store: one of homework papers and one
 * of uncomplete papers. Each init callback stores the views and context it receives, then starts
 * an AsyncTask. The task's background step queries the database, and its onPostExecute step, on
 * the UI thread, puts the result where the list adapter reads it and builds or refreshes that
 * adapter. Each list has a ViewFlipper that switches to child 1 when a query returns no papers.
 * Tapping a row loads that paper's questions and opens ExamPaperActivityNew with the paper in the
 * intent extras.
 */
package xd.lormerio.app.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.exam.ExamPaperActivityNew;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.exam.ParsePaper;
import xd.lormerio.app.exam.UnComplete;
import xd.lormerio.app.format.DateUtil;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.usercenter.Tools;
import xd.lormerio.app.view.UnCompleteAdapter;

/**
 * Each list has one adapter field; the homework adapter is created on the first result and only
 * notified afterwards, so it must read its data through fields rather than captured lists.
 */
public class SwitchListener implements OutLineActivity.OnSlideChangedListener {

	/**
	 * Homework Adapter
	 */
	private BaseAdapter pagerAdapter;
	/**
	 * UncompleteHomework Adapter
	 */
	private UnCompleteAdapter unCompleteAdapter;

	private ListView lv;
	private ListView UnCompleteList;

	private LayoutInflater inflater;
	/**
	 * DataBase
	 */
	private PaperDB paperDB;
	private Drawable lianxi;
	private ViewFlipper mHomeViewFlipper = null;
	private ViewFlipper mUnCompleteViewFlipper = null;
	private Drawable zuoyeben;
	private Drawable kehouzuoye;
	private Drawable erweima;
	private Drawable gaokaozhenti;
	private XueDB xuedb;
	/**
	 * Horizontal offset added to both the left and right bounds of most icons; it starts at 0 and
	 * nothing here changes it, so those bounds match each drawable's minimum size.
	 */
	int leftWidth = 0;
	/**
	 * Starts empty and is replaced as a whole by each homework query result; the adapter and the
	 * row click listener index into whatever list this field holds at that moment.
	 */
	private List<JsonPaper> homeworkPapers = new ArrayList<JsonPaper>();
	/**
	 * Row data for the older map-based adapter; getLocalHomeworkPaper replaces it with a new empty
	 * list on every query.
	 */
	private ArrayList<HashMap<String, String>> pagerData;
	/**
	 * Assigned on the background thread in getLocalUnComplete and read by position in the
	 * uncomplete-list click listener, so row positions match the adapter built from the same list.
	 */
	private List<JsonPaper> uncompoletePapers;

	/**
	 * SimpleAdapter 的字段
	 */
	private String[] pagerDataKey = new String[] { "subject", "time", "teacher" };
	/**
	 * Resource ids paired index by index with pagerDataKey, so subject goes to homework_subject,
	 * time to homework_time and teacher to homework_teacher.
	 */
	private int[] pagerDataValue = new int[] { R.id.homework_subject, R.id.homework_time, R.id.homework_teacher };

	// 父列表显示的字段
	private ArrayList<HashMap<String, String>> hwGroupData = new ArrayList<HashMap<String, String>>();

	/**
	 * Keys paired index by index with the view ids in groupTo.
	 */
	private String[] groupFrom = new String[] { "subject", "count" };
	private int[] groupTo = new int[] { R.id.subject, R.id.count };

	// 子列表显示的字段
	private ArrayList<ArrayList<HashMap<String, String>>> hwChildData = new ArrayList<ArrayList<HashMap<String, String>>>();

	/**
	 * Keys paired index by index with the view ids in childTo; getUnCompleteListDate reads
	 * someTotal and time from the same child maps.
	 */
	private String[] childFrom = new String[] { "time", "someTotal" };
	private int[] childTo = new int[] { R.id.time, R.id.some_total };
	/**
	 * Appended to by getUnCompleteListDate and never cleared here, so every call adds another full
	 * copy of the entries.
	 */
	private List<UnComplete> UnCompletes = new ArrayList<UnComplete>();

	private Context c;
	/**
	 * Boxed flag, unboxed in if statements both in the query task and in each getView, so callers
	 * must pass a non-null value.
	 */
	private Boolean isComplete;

	/**
	 * Only the database helpers are created here; the list, the flipper and the icons come later
	 * from the init callbacks, and the list methods dereference them without a check.
	 */
	public SwitchListener(Context c) {
		this.c = c;
		paperDB = new PaperDB(c);
		xuedb = new XueDB(c);
	}

	@Override
	public void initHomeworkView(final ViewFlipper mHomeViewFlipper, ListView lv, final Context c, int position, Boolean isComplete) {
		this.lv = lv;
		this.c = c;
		this.isComplete = isComplete;
		// setCompoundDrawables draws each drawable at the bounds it already has, so every icon
		// gets bounds here; with leftWidth 0, a 48x48 icon gets bounds (0, 0, 48, 48).
		lianxi = c.getResources().getDrawable(R.drawable.zy_stlx);
		lianxi.setBounds(leftWidth, 0, lianxi.getMinimumWidth() + leftWidth, lianxi.getMinimumHeight());

		zuoyeben = c.getResources().getDrawable(R.drawable.zy_jc);
		zuoyeben.setBounds(0, 0, zuoyeben.getMinimumWidth(), zuoyeben.getMinimumHeight());

		kehouzuoye = c.getResources().getDrawable(R.drawable.zy_khzy);
		kehouzuoye.setBounds(leftWidth, 0, kehouzuoye.getMinimumWidth() + leftWidth, kehouzuoye.getMinimumHeight());

		erweima = c.getResources().getDrawable(R.drawable.zy_ewm);
		erweima.setBounds(leftWidth, 0, erweima.getMinimumWidth() + leftWidth, erweima.getMinimumHeight());
		
		gaokaozhenti= c.getResources().getDrawable(R.drawable.zy_gkzt);
		gaokaozhenti.setBounds(leftWidth, 0, gaokaozhenti.getMinimumWidth() + leftWidth, gaokaozhenti.getMinimumHeight());

		this.mHomeViewFlipper = mHomeViewFlipper;

		// The query task starts before the click listener is attached, so a tap before the task
		// finishes uses the previous homeworkPapers list.
		getLocalHomeworkPaper();
		submitUnCompletePaper();
		setHomeworkListener(c);
	}

	private void getOnlinePaper() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 3000);

	}

	private void submitUnCompletePaper() {

	}

	/**
	 * 同步作业本
	 */
	private void synchPaperData() {

		new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				getLocalHomeworkPaper();
			}

			@Override
			protected String doInBackground(String... params) {

				String responseStr = null;
				// Builds a POST request, saves the raw response to a file, parses it into Paper
				// objects and inserts them into PaperDB, all on the background thread;
				// onPostExecute then re-reads the local list.
				HttpClientHelper client = new HttpClientHelper();
				final String url = "http://open.api.example/plan/getpaperlist_2";
				// The JSON body is assembled by string concatenation: the token is placed inside
				// quotes, while the student id is placed unquoted as a number.
				String content = "{\"pageIndex\":1," + "\"pageSize\":100," + "\"accessToken\":\"" + XueApplication.token + "\"," + "\"subjectID\":0," + "\"beginTime\":\"2011-05-05\"," + "\"endTime\":\"2014-05-05\","
						+ "\"studentId\":" + XueApplication.studentID + "}";
				try {

					String content4ZY = client.getStringByPost(url, content, "utf-8");
					// Only a non-empty response is saved, parsed and inserted; an empty one leaves
					// the database as it was.
					if (!content4ZY.equals("")) {
						// The file name is the current time in milliseconds as a decimal string.
						Tools.stringToFile(content4ZY, System.currentTimeMillis() + "");
						ParsePaper pp = new ParsePaper();
						ArrayList<Paper> papers = pp.parseZYB(content4ZY);
						PaperDB p = new PaperDB(c);
						p.insertUnCompletePapers(papers);
						responseStr = "";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returns an empty string after a successful insert and null on an empty response
				// or any caught exception; onPostExecute reloads in both cases without looking at
				// it.
				return responseStr;
			}

		}.execute();
	}

	/**
	 * 本地获取作业本数据
	 */
	private void getLocalHomeworkPaper() {
		// homeworkPapers is reassigned on the UI thread in onPostExecute. The adapter reads
		// through the field, so notifyDataSetChanged sees the new list.
		new AsyncTask<String, Integer, List<JsonPaper>>() {

			@Override
			protected List<JsonPaper> doInBackground(String... params) {
				// Both branches first replace pagerData with a new empty list; only the second
				// argument to getPaperList differs between them.
				if (isComplete) {
					pagerData = new ArrayList<HashMap<String, String>>();
					return xuedb.getPaperList(0, 4);// 获取已完成的作业的数据
				} else {
					pagerData = new ArrayList<HashMap<String, String>>();
					return xuedb.getPaperList(0, 2);// 获取 未完成的作业数据
				}
			}

			@Override
			protected void onPostExecute(List<JsonPaper> result) {
				super.onPostExecute(result);
				homeworkPapers = result;
				setHomeworkAdatperNew();
			}

		}.execute(null, null);
	}

	/**
	 * Older adapter over the pagerData maps; it switches the flipper to the empty child when there
	 * is no data, but never switches it back.
	 */
	private void setHomeworkAdatper() {
		if (inflater == null)
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/**
		 * 判断作业的数目
		 */
		if (pagerData.size() == 0) {
			mHomeViewFlipper.setDisplayedChild(1);
		}

		if (pagerAdapter == null) {
			pagerAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = inflater.inflate(R.layout.homework_item, null);
					HashMap<String, String> map = pagerData.get(position);

					ImageView homework_image = (ImageView) v.findViewById(R.id.homework_image);
					TextView subjectName = (TextView) v.findViewById(R.id.homework_subject);
					TextView time = (TextView) v.findViewById(R.id.homework_time);
					TextView teacherName = (TextView) v.findViewById(R.id.homework_teacher);
					TextView homework_count = (TextView) v.findViewById(R.id.homework_count);

					subjectName.setText(map.get("subject"));
					// The stored time string is parsed by FormatUtils.parseDateForHis and then
					// reformatted for display by DateUtil.homeworkTimeFormat.
					time.setText(new DateUtil().homeworkTimeFormat(FormatUtils.parseDateForHis(map.get("time"))));

					// Each map must hold the teacher and paperType keys, because equals is called
					// on their values; an empty teacher is shown as "--".
					if (map.get("teacher").equals("")) {
						teacherName.setText("--");
					} else {
						teacherName.setText("" + map.get("teacher"));
					}
					// A doneCount of 3 and a parentCount of 10 show as "3/10".
					homework_count.setText(map.get("doneCount") + "/" + map.get("parentCount"));

					subjectName.setCompoundDrawablePadding(25);

					// paperType is compared as a string: "5", "6" and "7" choose an icon, "8" also
					// replaces the subject with a fixed label, and any other value, including
					// "05", clears the icon.
					if (map.get("paperType").equals("5")) {
						subjectName.setText(map.get("subject"));
						subjectName.setCompoundDrawables(null, null, zuoyeben, null);
					} else if (map.get("paperType").equals("6")) {
						subjectName.setText(map.get("subject"));
						subjectName.setCompoundDrawables(null, null, lianxi, null);
					} else if (map.get("paperType").equals("7")) {
						subjectName.setText(map.get("subject"));
						subjectName.setCompoundDrawables(null, null, kehouzuoye, null);
					} else if (map.get("paperType").equals("8")) {
						subjectName.setText("公共试卷");
						subjectName.setCompoundDrawables(null, null, erweima, null);
					} else {
						subjectName.setText(map.get("subject"));
						subjectName.setCompoundDrawables(null, null, null, null);
					}
					return v;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return pagerData.get(position);
				}

				@Override
				public int getCount() {
					return pagerData.size();
				}
			};
			lv.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	private void setHomeworkAdatperNew() {
		if (inflater == null)
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The flipper switches both ways, so a later non-empty result brings the list back after
		// an empty one.
		if (homeworkPapers.size() == 0) {
			mHomeViewFlipper.setDisplayedChild(1);
		} else {
			mHomeViewFlipper.setDisplayedChild(0);
		}

		// Created once; later results only need notifyDataSetChanged, because getCount and getView
		// read the homeworkPapers field and not a captured list.
		if (pagerAdapter == null) {
			pagerAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = inflater.inflate(R.layout.homework_item, null);
					JsonPaper paper = homeworkPapers.get(position);

					int type = paper.getExamType();
					String subjectNameStr = paper.getSubjectName();

					ImageView homework_image = (ImageView) v.findViewById(R.id.homework_image);
					TextView subjectName = (TextView) v.findViewById(R.id.homework_subject);
					TextView time = (TextView) v.findViewById(R.id.homework_time);
					TextView teacherName = (TextView) v.findViewById(R.id.homework_teacher);
					subjectName.setText(subjectNameStr);
					TextView homework_count = (TextView) v.findViewById(R.id.homework_count);
					// For completed papers the text is done over total, for example "4/10";
					// otherwise it is the right-answer ratio, 8 of 10 giving 0.8f before
					// FormatUtils.parseFloat; a question count of 0 gives NaN or Infinity, because
					// this is float division.
					if (isComplete) {
						homework_count.setText(paper.getDoneCount() + "/" + paper.getTotalCount());
					} else {
						float rightRate = (paper.getRightCount() * 1.0f) / paper.getAllQuestionCount();
						String rate = FormatUtils.parseFloat(rightRate);
						homework_count.setText(rate);
					}
					time.setText(new DateUtil().homeworkTimeFormat(FormatUtils.parseDateForHis(paper.getPaperCreateTime())));
					// With no creator name, the layout's own teacher text stays and the view is
					// made visible; otherwise the name replaces it.
					if (paper.getCreateUserName().equals("")) {
						teacherName.setVisibility(View.VISIBLE);
					} else {
						teacherName.setText("" + paper.getCreateUserName());
					}

					subjectName.setCompoundDrawablePadding(25);

					// Types 8 and 9 overwrite the teacher text that was set above with a fixed
					// label, so for those types the label replaces the creator name.
					if (type == 5) {
						subjectName.setText(subjectNameStr);
						subjectName.setCompoundDrawables(null, null, zuoyeben, null);
					} else if (type == 6) {
						subjectName.setText(subjectNameStr);
						subjectName.setCompoundDrawables(null, null, lianxi, null);
					} else if (type == 7) {
						subjectName.setText(subjectNameStr);
						subjectName.setCompoundDrawables(null, null, kehouzuoye, null);
					} else if (type == 8) {
						subjectName.setText(subjectNameStr);
						subjectName.setCompoundDrawables(null, null, erweima, null);
						teacherName.setText("公共试卷");
					} else if (type == 9) {
						subjectName.setText(subjectNameStr);
						subjectName.setCompoundDrawables(null, null, gaokaozhenti, null);
						teacherName.setText("高考真题");
					}else {
						subjectName.setText(subjectNameStr);
						subjectName.setCompoundDrawables(null, null, null, null);
					}
					Log.d("XD", paper.getSubjectID()+"科目id"+"科目名称"+subjectNameStr);
					// The row background image is looked up from the subject id through Constant.
					homework_image.setBackgroundResource(Constant.getSubjectImageResourceId(paper.getSubjectID()));
					return v;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return homeworkPapers.get(position);
				}

				@Override
				public int getCount() {
					return homeworkPapers.size();
				}
			};
			lv.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initUnCompletePaper(ViewFlipper mUnCompleteViewFlipper, ListView mUnComplete, final Context c, int position) {
		this.c = c;
		this.UnCompleteList = mUnComplete;
		this.mUnCompleteViewFlipper = mUnCompleteViewFlipper;
		getLocalUnComplete();
		synchHomeworkData();
		submitHomeworkPaper();
		getOnlineHomework();
	}

	private void setExpandListener(final Context cc) {
		// The question lookup runs synchronously on the UI thread inside the click handler, and
		// setQuestions changes the JsonPaper held in uncompoletePapers itself.
		UnCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				JsonPaper paper = uncompoletePapers.get(position);
				List<JsonQuestion> questionByIDs = xuedb.getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 0);
				// Questions are attached before putSerializable, so the paper goes into the Bundle
				// with its questions.
				paper.setQuestions(questionByIDs);
				Intent intent = new Intent(c, ExamPaperActivityNew.class);
				Bundle b = new Bundle();
				b.putSerializable("paper", paper);
				intent.putExtras(b);
				c.startActivity(intent);
			}
		});
	}

	private void setHomeworkListener(final Context cc) {
		// Works the same way as setExpandListener, but over homeworkPapers, with the paper passed
		// under the same "paper" extra key.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JsonPaper paper = homeworkPapers.get(position);
				List<JsonQuestion> questionByIDs = xuedb.getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 0);
				paper.setQuestions(questionByIDs);
				Intent intent = new Intent(c, ExamPaperActivityNew.class);
				Bundle b = new Bundle();
				b.putSerializable("paper", paper);
				intent.putExtras(b);
				c.startActivity(intent);
			}
		});
	}

	private void getOnlineHomework() {
	}

	private void submitHomeworkPaper() {

	}

	private void synchHomeworkData() {

	}

	private void getLocalUnComplete() {
		// The background step opens its own XueDB, queries by the global grade id and stores the
		// list in uncompoletePapers; onPostExecute then builds the adapter and attaches a click
		// listener after every load, each one replacing the last.
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				XueDB xuedb = new XueDB(c);
				uncompoletePapers = xuedb.getPaperList(XueApplication.gradeID, 1);
				return uncompoletePapers;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The cast holds because doInBackground returns the List it has just stored in
				// uncompoletePapers.
				List<JsonPaper> ppps = (List<JsonPaper>) result;

				setUnCompleteAdapterNew(ppps);
				setExpandListener(c);
				super.onPostExecute(result);
			}

		}.execute(null, null);
	}

	/**
	 * The adapter is built from the list it receives. Later calls build a new adapter around the
	 * new result.
	 */
	protected void setUnCompleteAdapterNew(List<JsonPaper> result) {
		// The flipper switches both ways, as in the homework list, so an empty result shows child
		// 1 and any other result shows child 0.
		if (result.size() == 0) {
			mUnCompleteViewFlipper.setDisplayedChild(1);
		} else {
			mUnCompleteViewFlipper.setDisplayedChild(0);
		}
		if (unCompleteAdapter == null) {
			unCompleteAdapter = new UnCompleteAdapter(c, R.layout.uncomplete_item, result);
			UnCompleteList.setAdapter(unCompleteAdapter);
		} else {
			unCompleteAdapter = new UnCompleteAdapter(c, R.layout.uncomplete_item, result);
			UnCompleteList.setAdapter(unCompleteAdapter);
			unCompleteAdapter.notifyDataSetChanged();
		}

	}

	private void getUnCompleteListDate() {
		// Flattens the grouped data: each child j of group i becomes one UnComplete with group i's
		// subject; for example, groups with 3 and 1 children give 4 entries. hwGroupData needs at
		// least as many entries as hwChildData.
		for (int i = 0; i < hwChildData.size(); i++) { // 遍历设置数据
			String subName = hwGroupData.get(i).get("subject");
			ArrayList<HashMap<String, String>> hwChildData2 = hwChildData.get(i);

			for (int j = 0; j < hwChildData2.size(); j++) {
				UnComplete UC = new UnComplete();
				UC.setSomeTotal(hwChildData2.get(j).get("someTotal"));
				UC.setSubject(subName);
				UC.setTime(hwChildData2.get(j).get("time"));
				UC.setPaperID(hwChildData2.get(j).get("paperID"));
				UnCompletes.add(UC);
			}
		}
	}

	@Deprecated
	private void setUnCompleteAdapter() {
		// The empty check uses hwGroupData, while the adapter is built on uncompoletePapers.
		if (hwGroupData.size() == 0) {
			mUnCompleteViewFlipper.setDisplayedChild(1);
		}
		if (unCompleteAdapter == null) {
			unCompleteAdapter = new UnCompleteAdapter(c, R.layout.uncomplete_item, uncompoletePapers);
			UnCompleteList.setAdapter(unCompleteAdapter);
		} else {
			unCompleteAdapter.notifyDataSetChanged();
		}
	}
}
