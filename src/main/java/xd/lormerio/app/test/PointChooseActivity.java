/*
 * Lets the user pick knowledge points of one outline and set up a practice paper from them.
 * initData loads the points for the outline passed in the intent and the current grade, and taps
 * on rows or on the select-all area update the selection map held statically by
 * OutLinePointPopuAdapter together with choosePointCount. The two seek bars and the four
 * question-type boxes feed UsedPercent, Count and the template ids. The two action buttons show a
 * summary dialog, join the selected ids into PointIDs and, when the network is up, open a loading
 * dialog whose bar is driven by handler_newPaper and updateThread before asyncGetNewPager builds
 * the request parameters. findViewById must run before initData, which needs mContext, and before
 * setListener.
 */
package xd.lormerio.app.test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.OutLineInfoItem;
import xd.lormerio.app.db.PointInfoDB;
import xd.lormerio.app.db.PointInfoItem;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.dialog.DialogUntil.DisplayDialogListener;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.exam.ExamPaperActivityNew;
import xd.lormerio.app.exam.Paper;
import xd.lormerio.app.main.MainActivity;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.test.subjectadapter.OutLinePointPopuAdapter;
import xd.lormerio.app.test.subjectadapter.OutLinePointPopuAdapter.OutLinePointHolder;
import xd.lormerio.app.view.MarqueeTextView;

public class PointChooseActivity extends BaseActivity{
	
	private CheckBox check_allpoint_choosed,check_new_danxuan,check_new_duoxuan,check_new_panduan,check_new_fuhe;
	private TextView text_point_choosecount,text_point_allcount,text_point_pr,text_point_pointpercent,text_point_questionnum;
	private MarqueeTextView text_point_title=null;
	private ListView listview_point;
	private SeekBar seek_choose_percent,seek_choose_count;
	private LinearLayout layout_pointshow_left,layout_choose_questioncount;
	private ImageButton btn_point_left;
	private Button btn_getnewPaper,btn_ErrorProblem;
	
	private ArrayList<PointInfoItem> list_outPoint;
	private OutLineInfoItem mOutLineInfoItem=null;
	
	private TextView text_newpaper_subject,text_new_questioncount,text_newpaper_bizhong,text_point_choose;
	
	private Button btn_start_test,btn_wait_test;
	
	/**
	 * requestLoadTitle is assigned before super.onCreate, so it is already set while the base
	 * class's onCreate runs. setListener comes last, so every setProgress call made earlier fires
	 * no listener.
	 */
	@Override  
	  public void onCreate(Bundle savedInstanceState) {
	    requestLoadTitle = true;
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_pointchoose);
	    findViewById();
	    initData();
	    setListener();
	}
	
	/**
	 * 查找ID
	 */
	@SuppressWarnings("deprecation")
	private void findViewById(){
		text_point_title=(MarqueeTextView) findViewById(R.id.text_point_title);
		check_allpoint_choosed=(CheckBox) findViewById(R.id.check_allpoint_choosed);
		// The box only mirrors state; clicks go to layout_pointshow_left, whose listener toggles
		// it.
		check_allpoint_choosed.setClickable(false);
		check_allpoint_choosed.setChecked(true);
		text_point_choosecount=(TextView) findViewById(R.id.text_point_choosecount);
		text_point_allcount=(TextView) findViewById(R.id.text_point_allcount);
		layout_pointshow_left=(LinearLayout) findViewById(R.id.layout_pointshow_left);
		btn_point_left=(ImageButton) findViewById(R.id.btn_point_left);
		text_point_title.setSingleLine(true);
		text_point_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text_point_title.setMarqueeRepeatLimit(-1);
		text_point_title.setGravity(Gravity.CENTER_HORIZONTAL);
		text_point_title.setFocusableInTouchMode(true);
		text_point_pr=(TextView) findViewById(R.id.text_point_pr);
		text_point_pr.setVisibility(View.INVISIBLE);
		listview_point=(ListView) findViewById(R.id.listview_point);
		seek_choose_percent=(SeekBar) findViewById(R.id.seek_choose_percent);
		seek_choose_count=(SeekBar) findViewById(R.id.seek_choose_count);
		text_point_pointpercent=(TextView) findViewById(R.id.text_point_pointpercent);
		text_point_questionnum=(TextView) findViewById(R.id.text_point_questionnum);
		layout_choose_questioncount=(LinearLayout) findViewById(R.id.layout_choose_questioncount);
		check_new_danxuan=(CheckBox) findViewById(R.id.check_new_danxuan);
		check_new_duoxuan=(CheckBox) findViewById(R.id.check_new_duoxuan);
		check_new_panduan=(CheckBox) findViewById(R.id.check_new_panduan);
		check_new_fuhe=(CheckBox) findViewById(R.id.check_new_fuhe);
		btn_getnewPaper=(Button) findViewById(R.id.btn_getnewPaper);
		btn_ErrorProblem=(Button)findViewById(R.id.btn_ErrorProblem);
		
		/**默认复习比重*/
		seek_choose_percent.setProgress(num_percent);
		// Holds the plain integer as text, "0" here; once the percent bar moves, its listener
		// replaces it with a fraction such as "0.35".
		UsedPercent = String.valueOf(num_percent);
		/**默认题量*/
		num_count=10;
		// No seek bar listener is attached yet, so these setProgress calls do not update
		// text_point_pointpercent or text_point_questionnum, and Count is set by hand instead.
		seek_choose_count.setProgress(num_count);
		Count=num_count;
		// Assigned here rather than in initData because the PointInfoDB and adapter built there
		// take mContext.
		mContext=this;
		Bitmap pr_up_bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pr_up);
		Drawable pr_up_drawable=new BitmapDrawable(pr_up_bmp);
		
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the bitmap's own
		// size is used.
		pr_up_drawable.setBounds(0, 0, pr_up_bmp.getWidth(), pr_up_bmp.getHeight());
		text_point_pr.setCompoundDrawables(null,null, pr_up_drawable, null);
		// Created in onCreate with no looper argument, so it handles messages on the UI thread.
		// Each message schedules the next updateThread tick after 10 ms while progress_index is at
		// most 98; past that the loop stops and the bar rests at 99.
		handler_newPaper=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(progress_index<=98){
					handler_newPaper.postDelayed(updateThread, 10);
				}else{
					progress_index=99;
				}
				// Dot pattern from the tick number: 12 gives ".", 13 gives "..", 14 gives "...",
				// and 78, a multiple of both 6 and 13, gives "." because the 6 test comes first.
				if(progress_index%6==0){
					loading_state.setText(".");
				}else if(progress_index%13==0){
					loading_state.setText("..");
				}else{
					loading_state.setText("...");
				}
				super.handleMessage(msg);
			}
		};
		// One tick posted through handler_newPaper: advance the bar, pause, then send a message so
		// handleMessage decides whether to schedule the next tick. The pauses make the bar slow in
		// the middle: 30 ticks of 70 ms, 20 of 120 ms, 20 of 80 ms and 29 of 50 ms, about 7.5 s of
		// sleep plus 10 ms per repost to reach 99.
		updateThread=new Runnable(){
			@Override
			public void run() {
				progress_index++;
				// progress_newPaper is assigned inside a loading dialog callback, which sets it
				// before posting this runnable.
				progress_newPaper.setProgress(progress_index);
				try {
					if(progress_index<=30){
						Thread.sleep(70);
					}else if(progress_index<=50){
						Thread.sleep(120);
					}else if(progress_index<=70){
						Thread.sleep(80);
					}else{
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler_newPaper.obtainMessage();
				handler_newPaper.sendMessage(msg);
			}
		};
	}
	
	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unused")
	private void initData(){
		//获取上级传递过来的列表数据
		mOutLineInfoItem=(OutLineInfoItem) getIntent().getExtras().get("OutLineInfoItem");
		// Requires the starting intent to carry an OutLineInfoItem extra.
		text_point_title.setText(mOutLineInfoItem.getOutlineName());
		
		PointInfoDB point_db=new PointInfoDB(mContext);
		// Points of this outline for the app's current grade.
		list_outPoint=point_db.queryPointDataList(mOutLineInfoItem, XueApplication.gradeID);
		Out.out(list_outPoint.size()+"");
		// With no points no adapter is set and OutlineIDs stays empty; the error-question button
		// then shows its no-data toast.
		if (list_outPoint != null && list_outPoint.size() > 0) 
		{
			mOutLinePointPopuAdapter = new OutLinePointPopuAdapter(mContext, list_outPoint);
			listview_point.setAdapter(mOutLinePointPopuAdapter);
			OutlineIDs = mOutLineInfoItem.getOutlineId();
		}
		text_point_allcount.setText(list_outPoint.size()+"个");
		// The count starts at the full list size, matching the select-all box checked in
		// findViewById.
		choosePointCount=list_outPoint.size();
		text_point_choosecount.setText(list_outPoint.size()+"");
	}

	@Override
	public void setListener() {
		// Select-all toggle. A point counts as selected only while its id is a key in the
		// adapter's static map, so clearing removes keys instead of storing false; the map's key
		// set is what later becomes PointIDs.
		layout_pointshow_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check_allpoint_choosed.isChecked()) {
					check_allpoint_choosed.setChecked(false);
					choosePointCount=0;
					for (int i = 0; i < list_outPoint.size(); i++)
					{
						mPointInfoItem = new PointInfoItem();
						mPointInfoItem = list_outPoint.get(i);
						OutLinePointPopuAdapter.getIsSelected().remove(mPointInfoItem.getPointid());
					}
				} else{
					check_allpoint_choosed.setChecked(true);
					for (int i = 0; i < list_outPoint.size(); i++)
					{
						mPointInfoItem = new PointInfoItem();
						mPointInfoItem = list_outPoint.get(i);
						OutLinePointPopuAdapter.getIsSelected().put(mPointInfoItem.getPointid(), true);
					}
					choosePointCount=list_outPoint.size();
				}
				text_point_choosecount.setText(choosePointCount+"");
				if (mOutLinePointPopuAdapter != null) {
					// Redraws the rows so each row's checkbox reflects the updated map.
					mOutLinePointPopuAdapter.notifyDataSetChanged();
				}
			}
		});
		
		listview_point.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long arg3) 
			{
				PointInfoItem mPointInfoItem = (PointInfoItem) listview_point.getAdapter().getItem(position);
				// The row's tag is the adapter's holder; its checkbox is toggled directly and the
				// map and count follow the new state.
				OutLinePointHolder outLinePointHolder = (OutLinePointHolder) view.getTag();
				outLinePointHolder.check_point_btn.toggle();
				if (outLinePointHolder.check_point_btn.isChecked()) 
				{
					OutLinePointPopuAdapter.getIsSelected().put(mPointInfoItem.getPointid(), true);
					choosePointCount++;
				}else
				{
					OutLinePointPopuAdapter.getIsSelected().remove(mPointInfoItem.getPointid());
					choosePointCount--;
				}
				text_point_choosecount.setText(choosePointCount+"");
				// Re-derives the select-all box from the label: with 5 rows, deselecting one gives
				// 4 < 5 and unchecks it, selecting it again gives 5 and checks it.
				if(Integer.parseInt(text_point_choosecount.getText().toString())<listview_point.getCount()){
				    check_allpoint_choosed.setChecked(false);
				}else{
					check_allpoint_choosed.setChecked(true);
				}
				mOutLinePointPopuAdapter.notifyDataSetChanged();
			}
		});
		
		btn_point_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() returns at once, so the resets below still run on this instance.
				closeActivity();
				// 恢复比重为默认值
				num_percent = 0;
				// 恢复题量为默认值
				num_count = 10;
				OutlineIDs = "";
				PointIDs = "";
				progress_index=0;
			}
		});

		seek_choose_percent.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				text_point_pointpercent.setText( progress+"");
				// Progress is divided by 100: progress 35 gives questionPercent 0.35 and
				// UsedPercent "0.35", which asyncGetNewPager inserts unquoted into the JSON text.
				questionPercent=(float)progress/100;
				UsedPercent = String.valueOf(questionPercent);
			}
		});

		seek_choose_count.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				text_point_questionnum.setText( progress + "");
				Count = progress;
				// Keeps at least one question: dragging to 0 sets the bar to 1, which calls this
				// listener again with progress 1 and leaves Count at 1.
				if (Count == 0) {
					Count=1;
					seek_choose_count.setProgress(1);
					text_point_questionnum.setText("1");
					
				}
			}
		});

		// Error-question practice. Percent and count are parsed back from the labels written by
		// the seek bar listeners, so the labels must hold plain integers.
		btn_ErrorProblem.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// 错题强化
				num_percent = Integer.parseInt(text_point_pointpercent.getText().toString());
				num_count = Integer.parseInt(text_point_questionnum.getText().toString());
				if(listview_point.getAdapter()!=null){
					int cuonumber = listview_point.getAdapter().getCount();
					for(int i=0;i<cuonumber;i++){
						// Builds the newline-separated list of selected point names; a name
						// already found as a substring of the list is skipped. The list is cleared
						// by the dialog's buttons, not before this loop.
						if(OutLinePointPopuAdapter.getIsSelected().get(((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointid())!=null&&OutLinePointPopuAdapter.getIsSelected().get(((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointid())==true){
							if(str_point_name.indexOf(((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointname())==-1){
								str_point_name+=((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointname()+"\n";
							}
						}
					}
					new  DialogUntil(mContext,R.layout.dialog_wrongquestion_get,"", new DisplayDialogListener() { 
						@Override
						public void onClick(final Dialog dialog,View view) {
							text_newpaper_subject=(TextView) view.findViewById(R.id.text_newpaper_subject);
							text_new_questioncount=(TextView) view.findViewById(R.id.text_new_questioncount);
							text_newpaper_bizhong=(TextView) view.findViewById(R.id.text_newpaper_bizhong);
							text_point_choose=(TextView) view.findViewById(R.id.text_point_choose);
							btn_start_test=(Button) view.findViewById(R.id.btn_start_test);
							btn_wait_test=(Button) view.findViewById(R.id.btn_wait_test);
							text_newpaper_subject.setText("科目： " + XueApplication.str_currentSubjectName);
							text_new_questioncount.setText("题量： " + num_count + "题");
							text_newpaper_bizhong.setText("复习比重： " + num_percent + "%");
							text_point_choose.setText(str_point_name);
							btn_start_test.setText("错题强化");
							btn_wait_test.setText("稍候再说");
							HashMap<String, Boolean> list_point=new HashMap<String,Boolean>();
							list_point = OutLinePointPopuAdapter.getIsSelected();
							ArrayList<String> list_points=new ArrayList<String>();
							Set<String> keySet = list_point.keySet();
							Iterator<String> iter = keySet.iterator();
							while (iter.hasNext())
							{
								String key = iter.next();
								list_points.add(key);
								// Every selected id is appended with a comma: keys "12" and "15"
								// give "12,15," or "15,12,", since HashMap iteration order is
								// unspecified.
								PointIDs+=key+",";
							}
							btn_start_test.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									if (new NetWorkUtil().isNetworkAvailable(mContext)) {
										// Clears the names and rebuilds PointIDs from empty, so
										// the ids appended when the dialog opened are not doubled.
										str_point_name="";
										PointIDs="";
										HashMap<String, Boolean> list_point=new HashMap<String,Boolean>();
										list_point = OutLinePointPopuAdapter.getIsSelected();
										ArrayList<String> list_points=new ArrayList<String>();
										Set<String> keySet = list_point.keySet();
										Iterator<String> iter = keySet.iterator();
										while (iter.hasNext())
										{
											String key = iter.next();
											list_points.add(key);
											PointIDs+=key+",";
										}
										// mDialogUntil must hold this loading dialog, because the
										// success and failure callbacks in asyncGetNewPager
										// dismiss mDialogUntil.rs_dialog.
										mDialogUntil = new  DialogUntil(mContext,R.layout.dialog_examstart_loading,"", new DisplayDialogListener() { 
											@Override
											public void onClick(Dialog dialog_loading,View v_loading) {
												progress_newPaper=(ProgressBar) v_loading.findViewById(R.id.progress_newPaper);
												loading_state=(TextView) v_loading.findViewById(R.id.loading_state);
												// The views are assigned and progress_index reset
												// before posting, because updateThread writes to
												// progress_newPaper; post() only queues the first
												// tick.
												progress_index=0;
												handler_newPaper.post(updateThread);
												asyncGetNewPager();
											}
										});
									}else{
										// Offline: both buttons of the notice only close it and no
										// parameters are built.
										mDialogUntil = new  DialogUntil(mContext,R.layout.dialog_net_note,"", new DisplayDialogListener() { 
											@Override
											public void onClick(final Dialog dialog_loading,View v_loading) {
												Button btn_close,btn_ok;
												btn_close=(Button)v_loading.findViewById(R.id.btn_close);
												btn_ok=(Button)v_loading.findViewById(R.id.btn_ok);
												btn_close.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View arg0) {
														dialog_loading.dismiss();
													}
												});
												btn_ok.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View arg0) {
														dialog_loading.dismiss();
													}
												});
												
											}
										});
									}
								}
							});
							// Cancel clears the names and ids gathered for this dialog so the next
							// attempt starts empty.
							btn_wait_test.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									str_point_name="";
									PointIDs="";
								}
							});
						}
					});
				}else{
					// Reached when initData found no points and set no adapter.
					if(mContext!=null){
					ToastUtil.toast(mContext, "没有错题数据");
					}
				}
			}
			
		});
		
		btn_getnewPaper.setOnClickListener( new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//知识点获得新卷
				str_point_name="";
				// Unlike the error-question path, names and ids are cleared before building, and
				// PointIDs is filled only when the start button is pressed.
				PointIDs="";
				num_percent = Integer.parseInt(text_point_pointpercent .getText().toString());
				num_count = Integer.parseInt(text_point_questionnum.getText() .toString());
				// Without an adapter ListView.getCount() is 0, so the loop is skipped.
				int cuonumber = listview_point.getCount();
				for(int i=0;i<cuonumber;i++){
					if(OutLinePointPopuAdapter.getIsSelected().get(((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointid())!=null&&OutLinePointPopuAdapter.getIsSelected().get(((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointid())==true){
						if(str_point_name.indexOf(((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointname())==-1){
							str_point_name+=((PointInfoItem) listview_point.getAdapter().getItem(i)).getPointname()+"\n";
						}
					}
				}
				
				HashMap<String, Boolean> list_point=new HashMap<String,Boolean>();
				// An empty map means nothing is selected, since deselection removes keys.
				if(OutLinePointPopuAdapter.getIsSelected().size()==0){
					ToastUtil.toast(mContext, "请选择知识点");
				}else{
						// Same flow as the error-question dialog, with another layout, other
						// button texts and an extra btn_colse that only dismisses.
						new  DialogUntil(mContext,R.layout.newdialog_wrongquestion_get,"", new DisplayDialogListener() { 
							@Override
							public void onClick(final Dialog dialog,View view) {
								btn_colse=(Button) view.findViewById(R.id.btn_colse);
								text_newpaper_subject=(TextView) view.findViewById(R.id.text_newpaper_subject);
								text_new_questioncount=(TextView) view.findViewById(R.id.text_new_questioncount);
								text_newpaper_bizhong=(TextView) view.findViewById(R.id.text_newpaper_bizhong);
								text_point_choose=(TextView) view.findViewById(R.id.text_point_choose);
								btn_start_test=(Button) view.findViewById(R.id.btn_start_test);
								btn_wait_test=(Button) view.findViewById(R.id.btn_wait_test);
								text_newpaper_subject.setText("科目： " + XueApplication.str_currentSubjectName);
								text_new_questioncount.setText("题量： " + num_count + "题");
								text_newpaper_bizhong.setText("复习比重： " + num_percent + "%");
								text_point_choose.setText(str_point_name);
								btn_start_test.setText("开始测评");
								btn_wait_test.setText("取消测评");
								btn_start_test.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
										if (new NetWorkUtil().isNetworkAvailable(mContext)) {
											str_point_name="";
											PointIDs="";
											HashMap<String, Boolean> list_point=new HashMap<String,Boolean>();
											list_point = OutLinePointPopuAdapter.getIsSelected();
											ArrayList<String> list_points=new ArrayList<String>();
											Set<String> keySet = list_point.keySet();
											Iterator<String> iter = keySet.iterator();
											while (iter.hasNext())
											{
												String key = iter.next();
												list_points.add(key);
												PointIDs+=key+",";
											}
											mDialogUntil = new  DialogUntil(mContext,R.layout.dialog_examstart_loading,"", new DisplayDialogListener() { 
												@Override
												public void onClick(Dialog dialog_loading,View v_loading) {
													progress_newPaper=(ProgressBar) v_loading.findViewById(R.id.progress_newPaper);
													pages_text=(TextView) v_loading.findViewById(R.id.pages_text);
													loading_state=(TextView) v_loading.findViewById(R.id.loading_state);
													progress_index=0;
													handler_newPaper.post(updateThread);
													asyncGetNewPager();
												}
											});
										}else{
											mDialogUntil = new  DialogUntil(mContext,R.layout.dialog_net_note,"", new DisplayDialogListener() { 
												@Override
												public void onClick(final Dialog dialog_loading,View v_loading) {
													Button btn_close,btn_ok;
													btn_close=(Button)v_loading.findViewById(R.id.btn_close);
													btn_ok=(Button)v_loading.findViewById(R.id.btn_ok);
													btn_close.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View arg0) {
															dialog_loading.dismiss();
														}
													});
													btn_ok.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View arg0) {
															dialog_loading.dismiss();
														}
													});
													
												}
											});
										}
									}
								});
								btn_wait_test.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
										str_point_name="";
										PointIDs="";
									}
								});
								btn_colse.setOnClickListener(new OnClickListener() {
							            @Override
							            public void onClick(View arg0) {
								      		dialog.dismiss();
								      	}
								});
							}
						});
				}
				
				
				
			}
		});
		//checkbox监听
		
		check_new_danxuan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// check_new_danxuan, check_new_duoxuan and check_new_panduan act as one group opposite
			// check_new_fuhe: checking any of them checks all three, unchecks check_new_fuhe and
			// reopens the count bar at 10; unchecking any clears all three, checks check_new_fuhe
			// and fixes Count at 1. setChecked runs another box's listener only when its state
			// changes, so one tap cascades through the group and settles.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					check_new_duoxuan.setChecked(true);
					check_new_danxuan.setChecked(true);
					check_new_panduan.setChecked(true);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					check_new_fuhe.setChecked(false);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					seek_choose_count.setProgress(10);
					// setProgress(10) runs the count bar's listener when the value changes, which
					// writes "10" into the label, so Count is read back from it.
					Count = Integer.parseInt(text_point_questionnum.getText() .toString());
					// Returning false lets the bar take touches; the other branch installs a
					// listener returning true, which consumes every touch so the bar stays at 1.
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
		
				}else{
					check_new_duoxuan.setChecked(false);
					check_new_danxuan.setChecked(false);
					check_new_panduan.setChecked(false);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					Count=1;
					check_new_fuhe.setChecked(true);
					seek_choose_count.setProgress(1);
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
				
				// If the cascade left no box checked, the tapped box is checked again, keeping
				// getTempleIDString's input non-empty.
				getLeastOneChecked(check_new_danxuan);
			}
		});
		
		// Same rules as the check_new_danxuan listener.
		check_new_duoxuan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					check_new_duoxuan.setChecked(true);
					check_new_danxuan.setChecked(true);
					check_new_panduan.setChecked(true);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					check_new_fuhe.setChecked(false);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					seek_choose_count.setProgress(10);
					Count = Integer.parseInt(text_point_questionnum.getText() .toString());
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}else{
					check_new_duoxuan.setChecked(false);
					check_new_danxuan.setChecked(false);
					check_new_panduan.setChecked(false);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					Count=1;
					check_new_fuhe.setChecked(true);
					seek_choose_count.setProgress(1);
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
				getLeastOneChecked(check_new_duoxuan);
			}
		});
		
		// Same rules as the check_new_danxuan listener.
		check_new_panduan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					check_new_duoxuan.setChecked(true);
					check_new_danxuan.setChecked(true);
					check_new_panduan.setChecked(true);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					check_new_fuhe.setChecked(false);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					seek_choose_count.setProgress(10);
					Count = Integer.parseInt(text_point_questionnum.getText() .toString());
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}else{
					check_new_duoxuan.setChecked(false);
					check_new_danxuan.setChecked(false);
					check_new_panduan.setChecked(false);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					Count=1;
					check_new_fuhe.setChecked(true);
					seek_choose_count.setProgress(1);
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
				getLeastOneChecked(check_new_panduan);
			}
		});
		
		// Mirror image of the group above: checking check_new_fuhe clears the three and locks the
		// count at 1, unchecking it restores all three and the count bar at 10.
		check_new_fuhe.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					check_new_duoxuan.setChecked(false);
					check_new_danxuan.setChecked(false);
					check_new_panduan.setChecked(false);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					Count=1;
					check_new_fuhe.setChecked(true);
					seek_choose_count.setProgress(1);
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}else{
					check_new_duoxuan.setChecked(true);
					check_new_danxuan.setChecked(true);
					check_new_panduan.setChecked(true);
					check_new_duoxuan.setClickable(true);
					check_new_danxuan.setClickable(true);
					check_new_panduan.setClickable(true);
					layout_choose_questioncount.setVisibility(View.VISIBLE);
					seek_choose_count.setProgress(10);
					Count = Integer.parseInt(text_point_questionnum.getText() .toString());
					seek_choose_count.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return false;
						}
					});
				}
				getLeastOneChecked(check_new_fuhe);
			}
		});
	}
	
	/**
	 * Joins the template ids of the checked types: all three group boxes give "1,2,3" and
	 * check_new_fuhe gives "6". At least one box must be checked: with none the result is empty,
	 * lastIndexOf returns -1 and substring(0, -1) throws, which getLeastOneChecked prevents.
	 */
	private String getTempleIDString() {
		String result = "";
		if (check_new_danxuan.isChecked()) {
			result += "1,";
		}
		if (check_new_duoxuan.isChecked()) {
			result += "2,";
		}
		if (check_new_panduan.isChecked()) {
			result += "3,";
		}
		if (check_new_fuhe.isChecked()) {
			// Plain assignment, not +=, so check_new_fuhe replaces any ids collected above.
			result = "6,";
		}

		// Drops the trailing comma: "1,2,3," becomes "1,2,3".
		return result.substring(0, result.lastIndexOf(","));
	}

	/**
	 * Newline-separated names of the selected points shown in the summary dialogs; cleared by the
	 * dialog buttons and by the paper callbacks.
	 */
	private String str_point_name="";
	/**
	 * 保证至少选中一个题型
	 */
	private void getLeastOneChecked(CheckBox cb) {
		if (!check_new_danxuan.isChecked() && !check_new_duoxuan.isChecked()
				&& !check_new_fuhe.isChecked()
				&& !check_new_panduan.isChecked()) {
			cb.setChecked(true);
		}
	}
	/**
	 * Reads the shared fields at call time, so PointIDs must already hold the ids joined by a
	 * start button.
	 */
	private void asyncGetNewPager() 
	{
		String temp_subject = XueApplication.str_currentSubjectId;
		String temp_outline = OutlineIDs;
		String temp_point = PointIDs;
		
		// Hand-built JSON text: SubjectID, UsedPercent, ExamType, ExamPaperID, Count, MinPr and
		// MaxPr go in unquoted as numbers, the rest quoted. With subject id "3", OutlineIDs "7",
		// PointIDs "12,15," and the three group boxes checked it begins
		// {"SubjectID":3,"OutlineIDs":"7","QuestionTypes":"","PointIDs":"12,15,","TemplateIDs":"1,2,3","UsedPercent":0.
		String param = "{\"SubjectID\":"+temp_subject+",\"OutlineIDs\":\""+temp_outline+"\",\"QuestionTypes\":\""+QuestionTypes+"\",\"PointIDs\":\""+temp_point+"\",\"TemplateIDs\":\""+getTempleIDString()+"\",\"UsedPercent\":"+UsedPercent+",\"ExamType\":"+ExamType+",\"ExamPaperID\":"+ExamPaperID+",\"PaperName\":\"\",\"Count\":"+Count+",\"Description\":\"\",\"MinPr\":"+MinPr+",\"MaxPr\":"+MaxPr+",\"accessToken\":\""+XueApplication.token+"\"}";
		// Callback pair for a paper request: success opens the exam screen, failure reports the
		// outcome, and both first clear names and ids and dismiss the loading dialog held in
		// mDialogUntil.
		new MakeNewPaperTask.GetNewPaperSuccess() 
		{
			@Override
			public void getNewPagerSuccess(Paper pp) 
			{
				str_point_name="";
				PointIDs="";
				mDialogUntil.rs_dialog.dismiss();
				Intent intent = new Intent(mContext, ExamPaperActivityNew.class);
				Bundle b=new Bundle();
				// The paper travels as a Serializable extra under "paper"; MainActivity.lastGrade
				// records the grade it was made for, and finish() closes this picker.
				b.putSerializable("paper", pp);
				intent.putExtras(b);
				mContext.startActivity(intent);
				MainActivity.lastGrade=XueApplication.gradeID;
				finish();
			}

			//0 没有找到试题
			
			@Override
			public String getNewPaperFail(String result) {
				str_point_name="";
				PointIDs="";
				mDialogUntil.rs_dialog.dismiss();
				// "0" and "error" each open a notice with only the OK button visible; any other
				// value just closes the loading dialog.
				if("0".equals(result)){
					new  DialogUntil(mContext,R.layout.dialog_net_note,"", new DisplayDialogListener() { 
						@Override
						public void onClick(final Dialog dialog,View view) {
							Button btn_close,btn_ok;
							TextView txt_all_info;
							btn_close=(Button)view.findViewById(R.id.btn_close);
							txt_all_info=(TextView)view.findViewById(R.id.txt_all_info);
							btn_ok=(Button)view.findViewById(R.id.btn_ok);
							txt_all_info.setText("o(︶︿︶)o  没有找到试题\n请尝试选择其他题型");
						    btn_close.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						    btn_close.setVisibility(View.INVISIBLE);
						    btn_ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});
				}else if("error".equals(result)){
					new  DialogUntil(mContext,R.layout.dialog_net_note,"", new DisplayDialogListener() { 
						@Override
						public void onClick(final Dialog dialog,View view) {
							Button btn_close,btn_ok;
							TextView txt_all_info;
							btn_close=(Button)view.findViewById(R.id.btn_close);
							txt_all_info=(TextView)view.findViewById(R.id.txt_all_info);
							btn_ok=(Button)view.findViewById(R.id.btn_ok);
							txt_all_info.setText("网络连接超时!");
						    btn_close.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						    btn_close.setVisibility(View.INVISIBLE);
						    btn_ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					});
				}
				// The result string is returned unchanged.
				return result;
			}
		};
	}
	
	/**
	 * JSONObject form of the same parameters. Unlike the text in asyncGetNewPager, SubjectID and
	 * UsedPercent are put as strings and so serialize quoted, and ExamPaperID is always 0.
	 */
	private JSONObject getLoadAllPaperParams(String temp_subject, String temp_outline, String temp_point) 
	{
		JSONObject j = new JSONObject();

		try {
			j.put("SubjectID", temp_subject);
			j.put("OutlineIDs", temp_outline);
			j.put("QuestionTypes", QuestionTypes);
			j.put("PointIDs", temp_point);
			j.put("TemplateIDs", getTempleIDString());
			j.put("UsedPercent", UsedPercent);
			j.put("ExamType", ExamType);
			j.put("ExamPaperID", 0);
			j.put("PaperName", "");
			j.put("Count", Count);
			j.put("Description", "");
			j.put("MinPr", MinPr);
			j.put("MaxPr", MaxPr);
			j.put("accessToken", XueApplication.token);

		} catch (JSONException e) {
			// A JSONException is only printed; the partly filled object is still returned.
			e.printStackTrace();
		}

		return j;
	}

	
	private void closeActivity() {
		finish();
		// overridePendingTransition must follow finish() directly to replace the default closing
		// animation with these slides.
		overridePendingTransition(R.anim.push_point_right_in,R.anim.push_point_right_out);
	}

	/** 按返回键时，处理动画效果 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back gets the same slide-out as the left button but without its field resets; the method
		// returns false for every key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return false;
	}
	
	private OutLinePointPopuAdapter mOutLinePointPopuAdapter;
	private PointInfoItem mPointInfoItem;
	private NetWorkImpAction netWorkImpAction;
	/**
	 * Number of selected points shown in text_point_choosecount; kept in step with the adapter's
	 * map by the row and select-all listeners.
	 */
	private int choosePointCount = 0;
	
	/**
	 * Review share as text for the parameters: "0" at start, then progress/100 such as "0.35".
	 */
	private String UsedPercent = "0";
	/**
	 * Number of questions requested; findViewById sets 10, the count bar keeps it at least 1, and
	 * it is 1 whenever check_new_fuhe is checked.
	 */
	private int Count = 0;
	
	/**
	 * Integer value of the percent label, shown in the summary dialogs with a % sign.
	 */
	private int num_percent = 0;
	//默认显示题量
	private int num_count = 10;
	
	private float questionPercent= 0;
	
	private Context mContext=null;
	
	/**
	 * Outline id sent as OutlineIDs; set in initData only when the outline has points.
	 */
	public String OutlineIDs = "" ;
	
	// 题型
	private String QuestionTypes = "";
	// 模板
	private String TemplateIDs = "1,2,3,"; // 试卷类型

	/**
	 * Selected point ids, each followed by a comma; emptied before every rebuild and after each
	 * request result.
	 */
	private String PointIDs = "";

	private int ExamType = 0;
	// 试卷ID
	private int ExamPaperID = 0;
	// 最小pr
	private String MinPr = "0.0";
	// 最大pr
	private String MaxPr = "1.0";
	private TextView pages_text;
	private ProgressBar progress_newPaper;
	private Handler handler_newPaper;
	/**
	 * Tick counter shared by updateThread and handler_newPaper, from 0 to 99; reset to 0 before
	 * each loading dialog starts the loop.
	 */
	private int progress_index=0;
	private TextView loading_state;
	
	/**
	 * Latest loading or offline-notice dialog; the paper callbacks dismiss its rs_dialog.
	 */
	private DialogUntil mDialogUntil=null;
	Button btn_colse;
	
	/**
	 * Built in findViewById; reposted by handler_newPaper after each tick until progress_index
	 * passes 98.
	 */
	private Runnable updateThread=null;
}
