/*
 * Shows a study report for the paper ID passed in the intent extras. onCreate starts three
 * requests with that ID: PreprTask fetches the progress percentage, and two outline tasks fill the
 * good and bad knowledge-point rows. A positive progress value colors the circle view and the
 * background and picks the situation text from one of three bands: below 60, 60 to below 80, and
 * 80 to 100.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.adapter.PointAdapter;
import xd.lormerio.app.adapter.PointBadAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.entity.OutLinePrepr;
import xd.lormerio.app.core.task.OutLinePreprTask;
import xd.lormerio.app.core.task.OutLinePreprbadTask;
import xd.lormerio.app.core.task.PreprTask;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.CustomCircleProgressViewNew_;
import xd.lormerio.app.view.MiaoWuTextView;
import xd.lormerio.app.view.XueHorizontalListview;

public class StudyReportActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Progress from PreprTask on a 0 to 100 scale, matching setMaxProgress(100). It stays 0 until
	 * a positive result arrives.
	 */
	private double process = 0;
    private int study_process = 0;
    private String study_Str_zhi;
    private CustomCircleProgressViewNew_ ccp_study_view;
    private XueHorizontalListview good_horizont_list;
    private XueHorizontalListview bad_horizont_list;
    private PointAdapter pointAdapter;
    private Context context;
    private RelativeLayout LL_study_report;
    private PointBadAdapter badAdapter;
    private int paper_id;
    private MiaoWuTextView TV_study_report_situation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_study_report);
    	context = this;
    	Bundle bundle = this.getIntent().getExtras();
    	 // The launching intent must carry extras. A missing paper_id reads as 0 from the Bundle.
    	 paper_id = bundle.getInt(IntentKey.paper_id);
    	findId();
    	initProcess_zhi(study_process);
        initOutLineTask();
        initOutLineBadTask();
    }

    /**
     * 获取进度
     * @param study_process
     */
    private void initProcess_zhi(int study_process) {
        // The argument is ignored; the progress comes only from the request result.
        initPrTask();
    }
    //初始化好的知识点
    private void initOutLineTask(){
		OutLinePreprTask  outLinePreprTask= new OutLinePreprTask(mContext, new OutLinePreprTask.OutLinePreprListener() {
			
			@Override
			public void onSuccess(List<OutLinePrepr> parse) {
				
				// A null or empty list leaves the row without an adapter. A failure leaves it
				// empty the same way, since onFailure does nothing.
				if(parse !=null&&parse.size()>0){
					pointAdapter = new PointAdapter(context, parse);
	                good_horizont_list.setAdapter(pointAdapter);
				}
				
				
			}
			
			@Override
			public void onFailure(String msg) {
				
				
			}
		});
		outLinePreprTask.start(paper_id);
    }

    private void initOutLineBadTask(){
		OutLinePreprbadTask  outLinePreprbadTask= new OutLinePreprbadTask(mContext, new OutLinePreprbadTask.OutLinePreprBadListener() {
			
			@Override
			public void onSuccess(List<OutLinePrepr> parse) {
				if(parse !=null&&parse.size()>0){
					badAdapter = new PointBadAdapter(context, parse);
                    bad_horizont_list.setAdapter(badAdapter);
				}
				}
			
			@Override
			public void onFailure(String msg) {
				
				
			}
		});
		outLinePreprbadTask.start(paper_id);
    }
    /**
     * 【获取学习进度】
     * 
     */
	private void initPrTask(){
		PreprTask prTask = new  PreprTask(mContext, new PreprTask.PreprListener() {
			
			@Override
			public void onSuccess(Double msg) {
				// Zero or negative progress is ignored, so the circle view keeps its defaults. For
				// example, 72.5 falls in the 60 to 80 band and gets the less80 colors and text.
				if(msg>0){
					process = msg;
					XueToast.showToast(mContext, "process======"+process);
					initCp_view();
					initSituationText();
				}
				
			}
			
			@Override
			public void onFailure(String msg) {
				XueToast.showToast(mContext, msg);
				
			}
		});
		prTask.start(paper_id);
	}

    /**
     * 设置现状的文字
     */
	private void initSituationText() {
		// These bands mirror initCp_view. A value above 100 matches none of them and leaves the
		// text unchanged.
		if(process>=60&&process<80){
			TV_study_report_situation.setText("大于60小于80");
		}else if(process<60&&process>=0){
			TV_study_report_situation.setText("大于0小于60");
		}else if(process<=100&&process>=80){
			TV_study_report_situation.setText("大于80小于100");
		}
		
	}

	private void initCp_view() {
		ccp_study_view.setProcess(process);
		// Above 100 no color band applies, and only the progress and the drawing settings below
		// are set.
		if(process>=60&&process<80){
            ccp_study_view.setCircleBackGroundColor(getResources().getColor(R.color.less80_cirl));
            LL_study_report.setBackgroundResource(R.color.less80);
        }else if(process<60&&process>=0){
            ccp_study_view.setCircleBackGroundColor(getResources().getColor(R.color.less60_cirl));
            LL_study_report.setBackgroundResource(R.color.less60);
        }else if(process<=100&&process>=80){
            ccp_study_view.setCircleBackGroundColor(getResources().getColor(R.color.more80_cirl));
            LL_study_report.setBackgroundResource(R.color.more80);
        }
		// The fixed drawing settings are applied on every positive result, and the maximum of 100
		// is the scale the bands assume.
		ccp_study_view.setOuterDiameter(450);
		ccp_study_view.setCircleWidth(30);
		ccp_study_view.setArcColor(getResources().getColor(R.color.white));
		ccp_study_view.setNumTextColor(getResources().getColor(R.color.white));
		ccp_study_view.setNumTextSize(140);
		ccp_study_view.setSpeed(50);
		ccp_study_view.setMaxProgress(100);
	}

    /**
     * 查找各个控件
     */
    private void findId() {
    	// BaseActivity's findViews runs before the title bar fields are used.
    	findViews();
    	title_bar_mid.setText("学习报告");
    	title_bar_left.setOnClickListener(this);
        ccp_study_view = (CustomCircleProgressViewNew_) findViewById(R.id.ccp_study_view);
        good_horizont_list = (XueHorizontalListview) findViewById(R.id.good_horizont_list);
        bad_horizont_list = (XueHorizontalListview) findViewById(R.id.bad_horizont_list);
        LL_study_report = (RelativeLayout) findViewById(R.id.LL_study_report);
        TV_study_report_situation = (MiaoWuTextView) findViewById(R.id.TV_study_report_situation);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left title button is registered with this listener, and it finishes the screen
		// when its ID is titlebar_left.
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}
}
