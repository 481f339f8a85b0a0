/*
 * Shows the report for a finished test paper passed in as the "paper" intent extra. onCreate binds
 * views and listeners, then init defers to onPostExecute on the main thread. There, calculate
 * walks the questions, builds a five-per-row grid of numbered cells coloured by each question's
 * status, and counts the right ones into rightCount. That count over childLength becomes the rate
 * that picks the colour band and fills the header texts. The share button snapshots share_content
 * into an image file, keeps its path in str_filePath and opens a popup that shares through
 * WeiXinShare or SharePlatformUtil.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.lormerio.core.library.util.SharePlatformUtil;
import com.lormerio.core.library.util.WeiXinShare;

import java.util.List;
import java.util.Random;

import xd.lormerio.app.R;
import xd.lormerio.app.adapter.ShareAdapter;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.utils.CalculateQuesitonDoneCount;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.view.CustomCircleProgressViewNew;
import xd.lormerio.app.view.MiaoWuTextView;

@SuppressLint("ResourceAsColor")
public class ExamReportActivityOld extends BaseActivity{
	private RelativeLayout review_paper,goon_test;
	private Context context;
	private CustomCircleProgressViewNew ccp_view;
	private String titleStr = "测评结果";
	private RelativeLayout RL_;
	/**
	 * Path of the composed share image; the share button sets it before the popup opens and
	 * showShare passes it on, so the QQ and QZone entries depend on that order.
	 */
	private String str_filePath="";
	private LinearLayout LL_;
	private WeiXinShare weiXinShare;
	/**
	 * Incremented by evaluate for each question whose status is 1 and never reset, so calculate
	 * must run only once per activity or the count doubles.
	 */
	private int rightCount = 0;
	/**
	 * Question total from the paper; calculate recounts it cell by cell only when the paper
	 * reports 0, and it is both the denominator of the rate and the basis for padding the last
	 * grid row.
	 */
	private int childLength;
	private LinearLayout grid_layout;
	private JsonPaper paper;
	private Drawable eye;
	private Drawable right;
	private Drawable wrong;
	/**
	 * Cells per grid row; calculate opens a new row whenever the running cell index is a multiple
	 * of it.
	 */
	private int sum=5;
	private MiaoWuTextView question_right_total;
	private RelativeLayout RL_exam_report;
	private Bitmap share_bitmap;
	private LinearLayout share_content;
	private MiaoWuTextView exam_report_zuoti_num;
	private MiaoWuTextView exam_report_jibai_num;
	private ImageView pointer;
	
	
	/**
	 * Indexed by digit value in startPointerAnim: entry i is the drawable drawn for digit i, and
	 * entry 0 is img_number_ten.
	 */
	private int[] numbers={R.drawable.img_number_ten,R.drawable.img_number_one,R.drawable.img_number_two,
			R.drawable.img_number_three,R.drawable.img_number_four,
			R.drawable.img_number_five,R.drawable.img_number_six,
			R.drawable.img_number_seven,R.drawable.img_number_eight,
			R.drawable.img_number_nine};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_report_activity_new);
		findViews();
		context = this;
		weiXinShare = new WeiXinShare(context, "YOUR_WEIXIN_APP_ID");
		setListener();
		// The extra must be present and be a JsonPaper; getAllQuestionCount is read before init so
		// calculate can tell whether it must count the questions itself.
		paper = (JsonPaper) (getIntent()
				.getSerializableExtra("paper"));
		childLength = paper.getAllQuestionCount();
		init();
	}
	
	private void init_ccp_view(int rate) {
		ccp_view = (CustomCircleProgressViewNew) findViewById(R.id.ccp_view);
		ccp_view.setOuterDiameter(560);
		ccp_view.setCircleWidth(100);
		// The ring's maximum progress is the rate itself.
		ccp_view.setMaxProgress(rate);
		ccp_view.setSpeed(60);
		// Rates 0 to 59 get the less60 colours, 60 to 79 less80 and 80 to 100 more80, each applied
		// to the three report containers with a matching ring colour; a rate outside 0..100 leaves
		// the backgrounds unchanged.
		if (rate >= 60 && rate < 80) {
			int normal = getResources().getColor(R.color.less80);
			RL_exam_report.setBackgroundColor(normal);
			RL_.setBackgroundColor(normal);
			LL_.setBackgroundColor(normal);
			ccp_view.setCircleBackGroundColor(getResources().getColor(
					R.color.less80_cirl));
		} else if (rate >= 0 && rate < 60) {
			int low = getResources().getColor(R.color.less60);
			RL_exam_report.setBackgroundColor(low);
			RL_.setBackgroundColor(low);
			LL_.setBackgroundColor(low);
			ccp_view.setCircleBackGroundColor(getResources().getColor(
					R.color.less60_cirl));
		} else if (rate >= 80 && rate <= 100) {
			int high = getResources().getColor(R.color.more80);
			RL_exam_report.setBackgroundColor(high);
			RL_.setBackgroundColor(high);
			LL_.setBackgroundColor(high);
			ccp_view.setCircleBackGroundColor(getResources().getColor(
					R.color.more80_cirl));
		}
	}
	
	private void init() {
		// doInBackground does no work, so the task only posts the report building to onPostExecute
		// on the main thread after onCreate has returned.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// calculate adds the grid's views, so it runs here on the main thread, before the
				// rightCount and childLength it sets are read below
				calculate();
				ShareSDK.initSDK(ExamReportActivityOld.this);
				// Float division keeps the fraction, e.g. 7 right out of 10 gives 0.7 before
				// FormatUtils turns it into the int rate used for the colour bands.
				float rightRate=(rightCount*1.0f)/childLength;
				int rate = FormatUtils.parseFloatTwo(rightRate);
				init_ccp_view(rate);
				question_right_total.setText("共"+childLength+"题，答对"+rightCount+"题");
				exam_report_zuoti_num.setText(childLength+"");
				// doneCountNow falls back to 0 when the caller did not supply it;
				// examReportPassCount turns it into the number shown in exam_report_jibai_num.
				int doneCountNow=getIntent().getIntExtra("doneCountNow", 0);
				int jibaiCount=new CalculateQuesitonDoneCount(ExamReportActivityOld.this).examReportPassCount(doneCountNow);
				exam_report_jibai_num.setText(jibaiCount+"");
				if(paper.getStatus()==1){
					
				}
			}
		}.execute(null, null);
	}
	
	private void showcase(int rate){
		// The showcase_noti_share flag in the xd_xplan preferences keeps the share hint showing
		// only until the user first touches it.
		final SharedPreferences sp=getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		int showcaseNotiShare=sp.getInt("showcase_noti_share", 0);
		
		if(showcaseNotiShare==0){
			final ImageView img=(ImageView) findViewById(R.id.noti_share);
			img.setVisibility(View.VISIBLE);
			img.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					img.setVisibility(View.GONE);
					// commit writes the flag synchronously, and returning false does not consume
					// the touch.
					sp.edit().putInt("showcase_noti_share", 1).commit();
					return false;
				}
			});
		}else{
			Random rand=new Random();
			boolean nextBoolean=rand.nextBoolean();
			if(rate>=60){
				if(nextBoolean){
				}else{
					Random rand2=new Random();
					int nextInt=rand2.nextInt(2);
					if(nextInt==0){
						
					}else{
					}
				}
			}else{//低于60
			}
		}
	}
	
	@Override
	public void findViews() {
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_mid.setText(titleStr);
		

		title_bar_right.setVisibility(View.VISIBLE);
		title_bar_right.setBackgroundColor(R.color.transparent);
		title_bar_right.setBackgroundResource(R.drawable.share);
		
		
		grid_layout=(LinearLayout) findViewById(R.id.grid_layout);
		
		// Bounds are set to each drawable's minimum size because initTextView attaches them with
		// setCompoundDrawables, which draws with the bounds already on the drawable.
		eye=getResources().getDrawable(R.drawable.icon_eye);
		eye.setBounds(0,0, eye.getMinimumWidth(), eye.getMinimumHeight());
		
		right=getResources().getDrawable(R.drawable.icon_right);
		right.setBounds(0,0, right.getMinimumWidth(), right.getMinimumHeight());
		
		wrong=getResources().getDrawable(R.drawable.icon_wrong);
		wrong.setBounds(0,0, wrong.getMinimumWidth(), wrong.getMinimumHeight());
		
		question_right_total=(MiaoWuTextView) findViewById(R.id.question_right_total);
		
		share_content=(LinearLayout) findViewById(R.id.share_content);
		
		goon_test=(RelativeLayout) findViewById(R.id.goon_test);
		
		review_paper=(RelativeLayout) findViewById(R.id.review_paper);
		
		RL_exam_report=(RelativeLayout) findViewById(R.id.RL_exam_report);
		
		RL_=(RelativeLayout) findViewById(R.id.RL_);
		
		LL_=(LinearLayout) findViewById(R.id.LL_);
		
		
		
		exam_report_zuoti_num=(MiaoWuTextView) findViewById(R.id.exam_report_zuoti_num);
		exam_report_jibai_num=(MiaoWuTextView) findViewById(R.id.exam_report_jibai_num);
	}
	
	private String url = "http://download.app.example/app/index.html";
	private String title = "分享";
	public static String SHOW_SHARE_CONTENT = "我"
			+ "正在"
			+ "e课堂" + "-个性化学习" + "app做题，随时随地学习，更有效利用零散时间，" + "下载" + (ShareZXingActivity.info);
	/**
	 * description is sent both by the first popup entry and by showShare; both strings end with
	 * ShareZXingActivity.info as read when this class is initialised.
	 */
	public static String description = "我"
			+ "正在"
			+ "e课堂" + "-个性化学习" + "app做题，随时随地学习，更有效利用零散时间，" + "下载" + (ShareZXingActivity.info);
	
	private void showPopWindow(Context context, View parent) {
		View vPopWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.share_popwindow, null, false);
		// The popup fills the screen and is focusable, so it takes touch and back-key input until
		// it is dismissed.
		final PopupWindow popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		TextView TV_share_cancel=(TextView) vPopWindow.findViewById(R.id.TV_share_cancel);
		GridView GV_share_pop=(GridView) vPopWindow.findViewById(R.id.GV_share_pop);
		ShareAdapter shareAdapter = new ShareAdapter(context);
		GV_share_pop.setAdapter(shareAdapter);
		GV_share_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 1 go through WeiXinShare, and only 0 carries description;
				// positions 2 and 3 go through showShare with QQ and QZone, and any other position
				// does nothing.
				if (position == 0) {
					weiXinShare.shareFriend(url, title, description, R.drawable.xd_lo);
				} else if (position == 1) {
					weiXinShare.shareFriendQuan(url, title, R.drawable.xd_lo);
				} else if (position == 2) {
					showShare(false,QQ.NAME);
				}else if (position == 3) {
					showShare(false,QZone.NAME);
				}
			}
		});
		
		TV_share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popWindow.setOutsideTouchable(true);
	}

	
	@Override
	public void setListener() {
		title_bar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Tools.createShareImage combines the snapshot and the bitmap built from
					// ShareZXingActivity.info into a file. The popup opens only after its path is
					// stored, and any failure on the way is printed and leaves the popup closed.
					Bitmap my_share_bitmap=Tools.getViewBitmap(share_content);
					// The bytes of info in the platform default charset are re-read as ISO-8859-1,
					// one char per byte, before createBitmap receives them.
					Bitmap createBitmap = ShareZXingActivity.createBitmap(ExamReportActivityOld.this,new String(ShareZXingActivity.info.getBytes(),"ISO-8859-1"));
					String path=Tools.createShareImage(ExamReportActivityOld.this, my_share_bitmap,my_share_bitmap,createBitmap);
					str_filePath=path;
					showPopWindow(context, title_bar_mid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Continue returns result 1; review and the back arrow return 0. That equals
		// RESULT_CANCELED, the code a plain back press leaves, so the caller cannot tell those
		// cases apart.
		goon_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewClose(1);
			}
		});
		
		review_paper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewClose(0);
			}
		});
		
		title_bar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewClose(0);
			}
		});
	}
	
	 /**
	  * Copies a view's drawing cache into a standalone bitmap, temporarily forcing caching on with
	  * a transparent cache background and restoring both settings afterwards; returns null when no
	  * cache is produced.
	  */
	 private Bitmap getViewBitmap(View addViewContent) {  
         
         // Clearing focus and pressed state keeps highlight states out of the snapshot.
         addViewContent.clearFocus();  
         addViewContent.setPressed(false);  
 
         boolean willNotCache = addViewContent.willNotCacheDrawing();  
         addViewContent.setWillNotCacheDrawing(false);  
 
         int color = addViewContent.getDrawingCacheBackgroundColor();  
         addViewContent.setDrawingCacheBackgroundColor(0);  
 
         // A cache built with a non-zero background colour is discarded so the rebuild uses the
         // transparent one.
         if (color != 0) {  
             addViewContent.destroyDrawingCache();  
         }  
         addViewContent.buildDrawingCache();  
         Bitmap cacheBitmap = addViewContent.getDrawingCache();  
         if (cacheBitmap == null) {  
             return null;  
         }  

         // The copy is needed because destroyDrawingCache below releases the cached bitmap.
         Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);  

         addViewContent.destroyDrawingCache();  
         addViewContent.setWillNotCacheDrawing(willNotCache);  
         addViewContent.setDrawingCacheBackgroundColor(color);  

         return bitmap;  
         } 
	
	/**
	 * Adds one grid cell to linear. Statuses 1 and 0 get their own colours with white text. Any
	 * other status below 2, such as -1 from evaluate for an unanswered question, gets the buhui
	 * colour and the eye icon. Status 2 or more makes an invisible filler that still takes its
	 * slot.
	 */
	public void initTextView(LinearLayout linear,String text,int status){
		TextView tv=new TextView(this);
		tv.setTextSize(24);
		tv.setTypeface(TextType.getinstance().getTextType(this));
		if(status<2){
			// This drawable is replaced by the colour set in each branch below.
			tv.setBackgroundResource(R.drawable.exam_report_question_item);
			tv.setText(text);
			tv.setTextColor(getResources().getColor(R.color.White));
			if(status==1){
				tv.setBackgroundResource(R.color.status1);
			}else if(status==0){
				tv.setBackgroundResource(R.color.status0);
			}else{
				tv.setCompoundDrawables(null, null, eye, null);
				tv.setBackgroundResource(R.color.buhui);
			}
		}else{
			tv.setBackgroundResource(R.drawable.exam_report_question_item);
			tv.setCompoundDrawables(null, null, right, null);
			tv.setVisibility(View.INVISIBLE);
		}
		
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Each cell starts at an eighth of the screen width with weight 1, so cells in a row split
		// the leftover space equally; rows keep equal cell widths only because every row holds the
		// same number of cells.
		LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(width/8, 100);
		ll.weight=1;
		tv.setGravity(Gravity.CENTER);
		ll.gravity=Gravity.CENTER;
		ll.leftMargin=2;
		ll.rightMargin=2;
		ll.topMargin=2;
		ll.bottomMargin=2;
		tv.setPadding(0, 10, 10, 10);
		linear.addView(tv, ll);
	}
	
	/**
	 * Appends views to grid_layout and adds to rightCount through evaluate, so it must run once
	 * per activity.
	 */
	private void calculate() {
		List<JsonQuestion> qs = paper.getQuestions();
		// index counts cells across the whole paper, while parentIndex counts top-level questions
		// from 1.
		int index = 0;
		int parentIndex=1;
		LinearLayout ll=new LinearLayout(this);
		LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) grid_layout.getLayoutParams();
		ll.setOrientation(LinearLayout.HORIZONTAL);
		boolean loadChildLength=false;
		if(childLength==0){
			loadChildLength=true;
		}
		// A question with children gives one cell per child labelled parent/child; e.g. a first
		// question with two children gives 1/1 and 1/2. A plain question is labelled by its cell
		// position, so a plain question after that reads 3, not 2.
		for (JsonQuestion q : qs) {
			List<JsonQuestion> childs = q.getLstQuestion();
			if (childs != null && childs.size() > 0) {
				int childIndex=0;
				for (JsonQuestion qq : childs) {
					if(loadChildLength){
						childLength++;
					}
					int isRight = evaluate(qq.getAnswer(), qq.getUserAnswer(), qq);
					// Index 0 always opens a row, so the row made before the loop is never added;
					// each new row reuses grid_layout's own layout params.
					if(index%sum==0){
						ll=new LinearLayout(this);
						grid_layout.addView(ll, llp);
					}
					initTextView(ll, parentIndex+"/"+(childIndex+1)+"", isRight);
					index++;
					childIndex++;
				}
			} else {
				if(loadChildLength){
					childLength++;
				}
				int isRight = evaluate(q.getAnswer(), q.getUserAnswer(), q);
				if(index%sum==0){
					ll=new LinearLayout(this);
					grid_layout.addView(ll, llp);
				}
				initTextView(ll, (index + 1) + "", isRight);
				index++;
			}
			parentIndex++;
		}
		// Pads the last row to five cells, e.g. childLength 12 leaves 12%5 = 2 cells, so 3
		// invisible fillers labelled 13 to 15 are added. The padding lines up only when
		// childLength equals the number of cells created above.
		if(childLength%sum!=0){
			int add=sum-childLength%sum;
			for (int i = 0; i < add; i++) {
				initTextView(ll, (childLength+i + 1) + "", 2);
			}
		}
	}

	/**
	 * Returns the question's own status and counts status 1 as right. A question that is not right
	 * and whose userAnswer is the empty string becomes -1, while a null userAnswer keeps its
	 * status.
	 */
	private int evaluate(String answer, String userAnswer,JsonQuestion question) {
		int status = question.getStatus();
		if (status == 1) {
			rightCount++;
		}else if (userAnswer != null && userAnswer.equals("")) {
			// 未做答
			status = -1;
		}
		return status;
	}
	
	private void startPointerAnim(int rate) {
		// Rotates from 0 to rate/100 of 270 degrees around the view's centre, e.g. 50 gives 135
		// degrees, over 1500 ms, and holds the end.
		RotateAnimation rotate  = new RotateAnimation(0f,(int)((rate / 100.0) * 270),Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f );
		rotate.setDuration(1500);
		rotate.setFillAfter(true);
		rotate.setFillBefore(true);
		Paint mBitmapPaint = new Paint();
		Bitmap bitmap=null;
		// The rate's digits are drawn side by side from numbers: 73 draws numbers[7] then
		// numbers[3], and 100 draws numbers[1] then numbers[0] twice, which is why its width
		// counts the units digit twice.
		if(rate<10){
			//一位数
			Bitmap numbersBit=BitmapFactory.decodeResource(getResources(), numbers[(rate%10)]);
			bitmap=Bitmap.createBitmap(numbersBit.getWidth(), numbersBit.getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawBitmap(numbersBit, 0, 0, mBitmapPaint);
		}else if(rate<100){
			//二位数
			Bitmap numbersFirst=BitmapFactory.decodeResource(getResources(), numbers[(rate%10)]);
			Bitmap numbersSecond=BitmapFactory.decodeResource(getResources(), numbers[(rate/10)]);
			bitmap=Bitmap.createBitmap(numbersFirst.getWidth()+numbersSecond.getWidth(), numbersFirst.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(numbersSecond, 0, 0, mBitmapPaint);
			canvas.drawBitmap(numbersFirst, numbersSecond.getWidth(), 0, mBitmapPaint);
		}else if(rate==100){
			//三位数
			Bitmap numbersFirst=BitmapFactory.decodeResource(getResources(), numbers[(rate%10)]);
			Bitmap numbersTen=BitmapFactory.decodeResource(getResources(), numbers[(rate/100)]);
			bitmap=Bitmap.createBitmap(numbersFirst.getWidth()*2+numbersTen.getWidth(), numbersFirst.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(numbersTen, 0, 0, mBitmapPaint);
			canvas.drawBitmap(numbersFirst, numbersTen.getWidth(), 0, mBitmapPaint);
			canvas.drawBitmap(numbersFirst, numbersTen.getWidth()+numbersFirst.getWidth(), 0, mBitmapPaint);
		}
		ScaleAnimation sca = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f);
		sca.setDuration(1500);
		refreshEmotionText(rate);
		
	}
	
	private void refreshEmotionText(int rate) {
		Drawable emotionDrawable=null;
		showcase(rate);
		// After showcase, rates below 60, from 60 to 79 and from 80 to 100 pick the cry, normal
		// and smile drawables, each then sized to its minimum size.
		if (rate < 60) {
			emotionDrawable = getResources().getDrawable(R.drawable.emotion_cry);
		}else if (rate < 80 && rate >= 60) {
			emotionDrawable = getResources().getDrawable(R.drawable.emotion_normal);
		}else if (rate <= 100 && rate >= 80) {
			emotionDrawable = getResources().getDrawable(R.drawable.emotion_smile);
		}
		emotionDrawable.setBounds(0, 0, emotionDrawable.getMinimumWidth(), emotionDrawable.getMinimumHeight());
	}
	
	
	private void viewClose(int code){
		// The result must be set before finish for the caller to receive it.
		setResult(code);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Passes str_filePath, so the image from the last share-button press is the one handed over;
	 * exceptions are printed and the share is dropped.
	 */
	private void showShare(boolean silent, String platform) {
 		try {
 			SharePlatformUtil bankCardShare=new SharePlatformUtil(context);
 			bankCardShare.share(title, url,
 					description, silent, platform,str_filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
