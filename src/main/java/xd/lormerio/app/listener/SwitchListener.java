/*
 * Shows two list pages on the home screen: papers for the homework page and papers that are not
 * yet finished. Each init method stores its ListView and ViewFlipper, then starts an AsyncTask
 * that reads papers from XueDB on a worker thread, filters them through FilterData and binds an
 * adapter on the UI thread. Item clicks load the paper's questions and open ExamPaperActivityNew.
 * A long click on an unfinished paper marks it deleted and drops it from the list. The constructor
 * must run before either init method, because the loads and click handlers use the xuedb it
 * creates.
 */
package xd.lormerio.app.listener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import xd.lormerio.app.activity.ExamPaperActivityNew;
import xd.lormerio.app.activity.OutLineActivity;
import xd.lormerio.app.adapter.UnCompleteAdapter;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.FilterData;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.DeletePaperTask;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.UnComplete;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.parse.ParsePaper;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.Tools;

/**
 * @description 主页面切换View监听
 */

public class SwitchListener implements OutLineActivity.OnSlideChangedListener
{
	/**
	 * Child 1 of this flipper is the empty view, shown when the homework list has no papers.
	 */
	private ViewFlipper										mHomeViewFlipper	= null;
	private ViewFlipper										mUnCompleteViewFlipper	= null;
	private XueDB xuedb;

	/**
	 * Left offset added to most drawable bounds; at 0, every icon's bounds start at x = 0.
	 */
	int leftWidth = 0;
	/**
	 * Type icons drawn to the right of the subject text, chosen by exam type when a row is built.
	 */
	private Drawable zuoyeben, lianxi, kehouzuoye, erweima, gaokaozhenti;

	/**
	 * Replaced as a whole by each background load; the adapter reads the field on every call, so a
	 * new list shows after notifyDataSetChanged.
	 */
	private List<JsonPaper>     homeworkPapers = new ArrayList<JsonPaper>();
	private Context c;
	private BaseAdapter pagerAdapter;
	private ListView lv, UnCompleteList;// 两个页的listview
	private LayoutInflater inflater;// 两个页的view解析器
	/**
	 * Chooses which list is read (getPaperList(0,4) when true, (0,2) when false) and whether rows
	 * show a done/total count or a right rate.
	 */
	private Boolean isComplete;// 是否已完成作业

	@Override
	public void initHomeworkView(ViewFlipper mHomeViewFlipper, ListView lv, Context c, int position,Boolean isComplete)
	{
		this.lv = lv;
		this.c = c;
		this.isComplete = isComplete;
		
		// setCompoundDrawables draws nothing without bounds, so each icon gets bounds the size of
		// its minimum width and height.
		lianxi = c.getResources().getDrawable(R.drawable.zy_stlx);
		lianxi.setBounds(leftWidth, 0,lianxi.getMinimumWidth() + leftWidth, lianxi.getMinimumHeight());
		zuoyeben = c.getResources().getDrawable(R.drawable.zy_jc);
		zuoyeben.setBounds(0, 0, zuoyeben.getMinimumWidth(),zuoyeben.getMinimumHeight());
		kehouzuoye = c.getResources().getDrawable(R.drawable.zy_khzy);
		kehouzuoye.setBounds(leftWidth, 0,kehouzuoye.getMinimumWidth()+ leftWidth, kehouzuoye.getMinimumHeight());
		erweima = c.getResources().getDrawable(R.drawable.zy_ewm);
		erweima.setBounds(leftWidth, 0,erweima.getMinimumWidth() + leftWidth, erweima.getMinimumHeight());
		gaokaozhenti=c.getResources().getDrawable(R.drawable.zy_gkzt);
		gaokaozhenti.setBounds(leftWidth, 0,gaokaozhenti.getMinimumWidth() + leftWidth, gaokaozhenti.getMinimumHeight());

		this.mHomeViewFlipper = mHomeViewFlipper;

		// The list loads asynchronously, but the click listener is attached at once; before the
		// load finishes the list has no rows to click.
		getLocalHomeworkPaper();
		submitUnCompletePaper();
	setHomeworkListener(c);
	}

	@SuppressWarnings("unused")
	private void getOnlinePaper()
	{
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the runnable fires after 3000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{

			}
		}, 3 * 1000);
	}

	private void submitUnCompletePaper()
	{
	}

	/**
	 * 同步未完作业数据
	 */
	private void synchPaperData()
	{
		// Fetches the paper list from the server, stores it in PaperDB, then reloads the local
		// list; onPostExecute reloads even when the fetch returned null.
		new AsyncTask<String, Integer, String>()
		{
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				getLocalHomeworkPaper();
			}

			@Override
			protected String doInBackground(String... params)
			{
				String url = "http://open.exam.example/plan/getpaperlist_2";
				// The request asks for page 1 with size 100, so at most the first 100 papers come
				// back per sync.
				String content = "{\"pageIndex\":1,\"pageSize\":100,\"accessToken\":\""+ XueApplication.getToken()+ "\",\"subjectID\":0,\"beginTime\":\"2011-05-05\",\"endTime\":\"2014-05-05\","+ "\"studentId\":" + XueApplication.studentID+ "}";
				try
				{
					String content4ZY = new HttpClientHelper().getStringByPost(url, content,"utf-8");
					// An empty response skips parsing and storing and falls through to return
					// null.
					if (!content4ZY.equals(""))
					{
						// Each raw response is written to a new file named by the current epoch
						// milliseconds.
						Tools.stringToFile(content4ZY,System.currentTimeMillis() + "");// 接口返回的数据进行流水记录
						ArrayList<Paper> parseZYB = new ParsePaper().parseZYB(content4ZY);
						PaperDB paperDB = new PaperDB(c);
						paperDB.insertUnCompletePapers(parseZYB);
						return "";
					}
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// All failures end here with null after printing the stack trace; nothing is
				// stored.
				return null;
			}
		}.execute();
	}

	private PaperDB paperDB;

	public SwitchListener(Context c)
	{
		this.c = c;
		// Both database helpers are created here, so every later load and click uses these
		// instances.
		paperDB = new PaperDB(c);
		 xuedb = new XueDB(c);

	}

	/**
	 * Rows for the map-based adapter; each background load resets it to a new empty list.
	 */
	private ArrayList<HashMap<String, String>> pagerData;

	/**
	 * 获取数据库中的作业数据
	 */
	private void getLocalHomeworkPaper()
	{
		new AsyncTask<String, Integer, Void>()
		{
			@Override
			protected Void doInBackground(String... params)
			{
				// Reads on the worker thread; onPostExecute then binds on the UI thread, so the
				// views are only touched there.
				if (isComplete)
				{
					pagerData = new ArrayList<HashMap<String, String>>();
					homeworkPapers = xuedb.getPaperList(0,4);
				}else{
					pagerData = new ArrayList<HashMap<String, String>>();
					homeworkPapers = xuedb.getPaperList(0,2);
				}
				
				homeworkPapers = FilterData.getHomeworkPapers(homeworkPapers);
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				setHomeworkAdatperNew();
			}

		}.execute(null, null);
	}

	/**
	 * Keys pair by index with the view ids below, e.g. "time" goes to R.id.homework_time.
	 */
	private String pagerDataKey[] =
	{ "subject", "time", "teacher" };
	private int pagerDataValue[] =
	{ R.id.homework_subject, R.id.homework_time, R.id.homework_teacher };

	/**
	 * 设置课程作业适配器
	 */
	private void setHomeworkAdatper()
	{
		if (inflater == null)
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only switches to the empty view; non-empty data leaves the flipper's current child as it
		// is.
		if (pagerData.size() == 0)// 无课程作业视图
			mHomeViewFlipper.setDisplayedChild(1);

		// The adapter is created and attached once; later calls only notify it, and getView reads
		// pagerData afresh.
		if (pagerAdapter == null)
		{
			pagerAdapter = new BaseAdapter()
			{
				@Override
				public View getView(final int position, View convertView,ViewGroup parent)
				{
					// A new row view is inflated for every call; convertView is not reused.
					View v = inflater.inflate(R.layout.homework_item, null);
					HashMap<String, String> data = pagerData.get(position);
					ImageView homework_image = (ImageView) v.findViewById(R.id.homework_image);
					TextView homework_subject = (TextView) v.findViewById(R.id.homework_subject);
					TextView homework_time = (TextView) v.findViewById(R.id.homework_time);
					TextView homework_teacher = (TextView) v.findViewById(R.id.homework_teacher);
					TextView homework_count=(TextView) v.findViewById(R.id.homework_count);
					
					homework_subject.setText(data.get("subject"));
					homework_time.setText(new DateUtil().homeworkTimeFormat(FormatUtils.parseDateForHis(data.get("time"))));

					// An empty teacher name is shown as "--".
					if (data.get("teacher").equals(""))
					{
						homework_teacher.setText("--");
					} else
					{
						homework_teacher.setText("" + data.get("teacher"));
					}
					// Shown as done/parent, e.g. "3/10".
					homework_count.setText(data.get("doneCount") + "/"
							+ data.get("parentCount"));
					homework_subject.setCompoundDrawablePadding(25);

					if (data.get("paperType").equals("5"))// 作业本
					{
						homework_subject.setText(data.get("subject"));
						homework_subject.setCompoundDrawables(null, null,
								zuoyeben, null);
					} else if (data.get("paperType").equals("6"))// 练习
					{
						homework_subject.setText(data.get("subject"));
						homework_subject.setCompoundDrawables(null, null,
								lianxi, null);
					} else if (data.get("paperType").equals("7"))// 课后作业
					{
						homework_subject.setText(data.get("subject"));
						homework_subject.setCompoundDrawables(null, null,
								kehouzuoye, null);
					} else if (data.get("paperType").equals("8"))// 二维码试卷
					{
						// Type "8" replaces the subject text with a fixed label.
						homework_subject.setText("公共试卷");
						homework_subject.setCompoundDrawables(null, null,
								erweima, null);
					} else
					{
						homework_subject.setText(data.get("subject"));
						homework_subject.setCompoundDrawables(null, null,
								null, null);
					}

					return v;
				}

				@Override
				public long getItemId(int arg0)
				{
					return arg0;
				}

				@Override
				public Object getItem(int arg0)
				{
					return pagerData.get(arg0);
				}

				@Override
				public int getCount()
				{
					return pagerData.size();
				}
			};
			lv.setAdapter(pagerAdapter);
		} else
		{
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row binding for JsonPaper items, used by getLocalHomeworkPaper; it follows the same
	 * create-once, then-notify pattern as the map version.
	 */
	private void setHomeworkAdatperNew()
	{
		if (inflater == null)
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// An empty list flips to child 1; a non-empty one does not flip back.
		if (homeworkPapers.size() == 0)// 无课程作业视图
			mHomeViewFlipper.setDisplayedChild(1);

		if (pagerAdapter == null)
		{
			pagerAdapter = new BaseAdapter()
			{
				@Override
				public View getView(final int position, View convertView,ViewGroup parent)
				{
					View v = inflater.inflate(R.layout.homework_item, null);
					JsonPaper data = homeworkPapers.get(position);
					int type = data.getExamType();
					String subjectNameStr = data.getSubjectName();
					ImageView homework_image = (ImageView) v.findViewById(R.id.homework_image);
					TextView homework_subject = (TextView) v.findViewById(R.id.homework_subject);
					TextView homework_time = (TextView) v.findViewById(R.id.homework_time);
					TextView homework_teacher = (TextView) v.findViewById(R.id.homework_teacher);
					homework_subject.setText(subjectNameStr);
					TextView homework_count = (TextView) v.findViewById(R.id.homework_count);
					// With isComplete, e.g. 3 done of 10 shows "3/10"; otherwise 7 right of 10
					// questions gives 0.7, formatted by FormatUtils.parseFloat.
					if (isComplete)
					{
						homework_count.setText(data.getDoneCount() + "/" + data.getTotalCount());
					}else{
						// The cast to float comes before the division, so 7/10 gives 0.7 rather
						// than integer 0; a zero question count yields Infinity or NaN instead of
						// an exception.
						float rightRate=(float)data.getRightCount() * 1 / data.getAllQuestionCount();
						String rate=FormatUtils.parseFloat(rightRate);
						homework_count.setText(rate);
					}
					homework_time.setText(new DateUtil().homeworkTimeFormat(FormatUtils.parseDateForHis(data.getPaperCreateTime())));
					// With an empty creator name the teacher view keeps its layout text; types 8
					// and 9 below overwrite this line with a fixed label anyway.
					if (data.getCreateUserName().equals(""))
					{
						homework_teacher.setVisibility(View.VISIBLE);
					} else
					{
						homework_teacher.setText("" + data.getCreateUserName());
					}
					homework_subject.setCompoundDrawablePadding(25);
					
					// Exam types 5 to 9 each get their own icon; any other type clears the icon.
					if (type == 5)// 作业本
					{
						homework_subject.setText(subjectNameStr);
						homework_subject.setCompoundDrawables(null, null,zuoyeben, null);
					} else if (type == 6)// 练习
					{
						homework_subject.setText(subjectNameStr);
						homework_subject.setCompoundDrawables(null, null,lianxi, null);
					} else if (type == 7)// 课后作业
					{
						homework_subject.setText(subjectNameStr);
						homework_subject.setCompoundDrawables(null, null,kehouzuoye, null);
					} else if (type == 8)// 二维码试卷
					{
						homework_subject.setText(subjectNameStr);
						homework_subject.setCompoundDrawables(null, null,erweima, null);
						homework_teacher.setText("公共试卷");
					} else if (type== 9)// 高考真题
					{
						homework_subject.setText(subjectNameStr);
						homework_subject.setCompoundDrawables(null, null,gaokaozhenti, null);
						homework_teacher.setText("高考真题");
					} else{
						homework_subject.setText(subjectNameStr);
						homework_subject.setCompoundDrawables(null, null,null, null);
					}
					LG.log("XD", data.getSubjectID()+"科目id"+"科目名称"+subjectNameStr);
					int subjectImageResourceId = SubjectInfo.getSubjectImageResourceId(data.getSubjectID());
					// -1 means the subject has no image, so the layout's background stays.
					if(subjectImageResourceId != -1){
						homework_image.setBackgroundResource(subjectImageResourceId);
					}
					return v;
				}

				@Override
				public long getItemId(int arg0)
				{
					return arg0;
				}

				@Override
				public Object getItem(int arg0)
				{
					return homeworkPapers.get(arg0);
				}

				@Override
				public int getCount()
				{
					return homeworkPapers.size();
				}
			};
			lv.setAdapter(pagerAdapter);
		} else
		{
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取作业
	 */
	@Override
	public void initUnCompletePaper(ViewFlipper mUnCompleteViewFlipper,	ListView mUnComplete, Context c, int position)
	{
		this.c = c;
		UnCompleteList = mUnComplete;
		this.mUnCompleteViewFlipper = mUnCompleteViewFlipper;// 未完成作业ViewFlipper子视图
		getLocalUnComplete();
		synchHomeworkData();
		submitHomeworkPaper();
		getOnlineHomework();
	}

	/**
	 * Shared by the adapter, the click handler and the long-click handler; a row position is used
	 * directly as an index into it.
	 */
	private List<JsonPaper> uncompoletePapers;
	/**
	 * Runs after each unfinished-paper load, and each call replaces the previous click and
	 * long-click listeners.
	 */
	private void setExpandListener(final Context cc)
	{
		 
		UnCompleteList.setOnItemLongClickListener(new OnItemLongClick());

		UnCompleteList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				JsonPaper paper = uncompoletePapers.get(position);
				// Questions are fetched on the UI thread and attached to the paper before it is
				// serialized into the intent under "paper".
				List<JsonQuestion> questions = xuedb.getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 0);
				paper.setQuestions(questions);
				Intent intent = new Intent(c, ExamPaperActivityNew.class);
				Bundle b = new Bundle();
				b.putSerializable("paper", paper);
				intent.putExtras(b);
				c.startActivity(intent);
			}
		});
	}

	/**
	 * Same flow as the unfinished-paper click, indexing into homeworkPapers.
	 */
	private void setHomeworkListener(final Context cc)
	{

		lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				JsonPaper paper = homeworkPapers.get(position);
				List<JsonQuestion> questions = xuedb.getQuestionByIDs(paper.getID(), paper.getQuestionIDs(), 0);
				paper.setQuestions(questions);
				Intent intent = new Intent(c, ExamPaperActivityNew.class);
				Bundle b = new Bundle();
				b.putSerializable("paper", paper);
				intent.putExtras(b);
				c.startActivity(intent);
			}
		});
	}

	private void getOnlineHomework()
	{

	}

	private void submitHomeworkPaper()
	{

	}

	private void synchHomeworkData()
	{

	}

	private void getLocalUnComplete()
	{
		new AsyncTask<Object, Integer, Object>()
		{

			@Override
			protected Object doInBackground(Object... params)
			{

				// Reads papers for the current XueApplication.gradeID with list status 1 through a
				// fresh XueDB, then filters them.
				uncompoletePapers=FilterData.getUncompoletePapers(new XueDB(c).getPaperList(XueApplication.gradeID, 1));
				return uncompoletePapers;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				// The result is the list returned above, which is also stored in
				// uncompoletePapers.
				List<JsonPaper> papers = (List<JsonPaper>) result;
				setUnCompleteAdapterNew(papers);
				setExpandListener(c);
				super.onPostExecute(result);
			}

		}.execute(null, null);
	}

	private UnCompleteAdapter unCompleteAdapter;
	/**
	 * The adapter keeps the list it was created with; later calls only notify it, so changes show
	 * only when that same list is changed, as the long-click delete does.
	 */
	protected void setUnCompleteAdapterNew(List<JsonPaper> result)
	{
		// An empty result switches to the empty view (child 1).
		if (result.size() == 0)// 无课程作业视图[默认第二个视图] 待完成作业为空
			mUnCompleteViewFlipper.setDisplayedChild(1);
		
		if (unCompleteAdapter == null)
		{
			unCompleteAdapter = new UnCompleteAdapter(c, R.layout.uncomplete_item, result);
			UnCompleteList.setAdapter(unCompleteAdapter);
		}else{
			unCompleteAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Group keys pair by index with the view ids in hwgroupvalue.
	 */
	private String[] hwgroupkey ={"subject","count"};
	private int[] hwgroupvalue ={R.id.subject,R.id.count};
	private ArrayList<HashMap<String, String>> hwGroupData = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Child keys pair by index with hwchildvalue; getUnCompleteListDate also reads a "paperID" key
	 * from each child map.
	 */
	private String[] hwchildkey ={"time","someTotal"};
	private int[] hwchildvalue ={R.id.time,R.id.some_total};
	private ArrayList<ArrayList<HashMap<String, String>>> hwChildData = new ArrayList<ArrayList<HashMap<String,String>>>();
	/**
	 * 将分组数据整理为未完作业列表
	 */
	private void getUnCompleteListDate()
	{
		// Group i supplies the subject for every child row in hwChildData i, so hwGroupData needs
		// at least as many entries as hwChildData.
		for (int i = 0; i < hwChildData.size(); i++)
		{// 父列表
			String subjectName = hwGroupData.get(i).get("subject");
			ArrayList<HashMap<String, String>> hwChildData2 = hwChildData.get(i);

			for (int j = 0; j < hwChildData2.size(); j++)
			{// 子列表
				UnComplete UC = new UnComplete();
				UC.setSomeTotal(hwChildData2.get(j).get("someTotal"));
				UC.setSubject(subjectName);
				UC.setTime(hwChildData2.get(j).get("time"));
				UC.setPaperID(hwChildData2.get(j).get("paperID"));
				// Entries are appended without clearing, so calling this again adds the rows a
				// second time.
				UnCompletes.add(UC);
			}
		}
	}
	
	private List<UnComplete> UnCompletes = new ArrayList<UnComplete>();
	
	@Deprecated
	private void setUnCompleteAdapter()
	{
		
		// The empty check uses hwGroupData, while the adapter is built from uncompoletePapers.
		if (hwGroupData.size() == 0)// 无课程作业视图[默认第二个视图] 待完成作业为空
			mUnCompleteViewFlipper.setDisplayedChild(1);
		
		if (unCompleteAdapter == null)
		{
			unCompleteAdapter = new UnCompleteAdapter(c,R.layout.uncomplete_item, uncompoletePapers);
			UnCompleteList.setAdapter(unCompleteAdapter);
		}
		else{
			unCompleteAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Long press opens a confirmation dialog; returning true consumes the press so the item click
	 * does not also fire.
	 */
	class OnItemLongClick implements AdapterView.OnItemLongClickListener
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int position, long arg3)
		{
			new DialogUntil(c, R.layout.exam_paper_close_noti_layout, "",new DialogUntil.DisplayDialogListener()
					{

						@Override
						public void onClick(final Dialog dialog_loading, View v_loading)
						{
							Button yes=(Button) v_loading.findViewById(R.id.btn_ok);
							yes.setTypeface(TextType.getinstance().getTextType(c));
							Button cancle=(Button) v_loading.findViewById(R.id.btn_cancle);
							cancle.setTypeface(TextType.getinstance().getTextType(c));
							TextView tv_content=(TextView) v_loading.findViewById(R.id.tv_content);
							tv_content.setTypeface(TextType.getinstance().getTextType(c));
							
							// The labels are swapped against the ids: btn_ok reads as cancel and
							// only dismisses, while btn_cancle reads as confirm and deletes.
							yes.setText("取消");
							cancle.setText("确认");
							tv_content.setText("确认删除选中项吗？");
							yes.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									dialog_loading.dismiss();
								}
							});
							cancle.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// position was captured when the long press happened; the
									// paper is marked deleted by ID, removed from the shared list
									// and the adapter refreshed, which shows the empty view when
									// the last paper goes.
									JsonPaper paper = uncompoletePapers.get(position);
							    	new DeletePaperTask(c).markPaperDelete(paper.getID());//标记删除
							    	uncompoletePapers.remove(position);
							    	setUnCompleteAdapterNew(uncompoletePapers);
							    	dialog_loading.dismiss();
								}
							});
						}
					});
			return true;
		}

	}


}
