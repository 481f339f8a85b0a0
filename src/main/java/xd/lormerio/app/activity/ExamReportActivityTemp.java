/*
 * Shows the result screen for an answered exam paper: a grid of numbered cells marked right, wrong
 * or unanswered, a gauge pointer and digit images for the percentage right, a mood line, and a
 * share action. onCreate binds views and listeners, reads the JsonPaper extra, then init starts an
 * empty AsyncTask whose onPostExecute runs calculate. calculate builds the grid and counts right
 * answers into rightCount; the rate is then derived and passed to startPointerAnim, which in turn
 * drives refreshEmotionText and showcase. The share button turns the report view and a QR code
 * into an image file whose path showShare hands to OnekeyShare, and the other buttons close the
 * screen with a result code.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import java.util.List;
import java.util.Random;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.operation.OnekeyShare;
import xd.lormerio.app.operation.ShareContentCustomizeDemo;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.Tools;

/**
 * Suppresses the lint check for passing a color resource id where a color value is expected, as
 * findViews does for the title bar's right button.
 */
@SuppressLint("ResourceAsColor")
public class ExamReportActivityTemp extends BaseActivity {

	private String titleStr = "测评结果";
	private JsonPaper paper;
	private LinearLayout grid_layout;
	/**
	 * Number of answerable cells; starts as the paper's own count and is only counted up by
	 * calculate when that count is zero.
	 */
	private int childLength;
	private ImageView pointer;
	/**
	 * Incremented by evaluate for every question whose status is 1, so calculate must run exactly
	 * once before the rate is derived.
	 */
	private int rightCount = 0;

	/**
	 * Cells per grid row; calculate starts a new row whenever the running cell index is a multiple
	 * of this.
	 */
	private int sum = 4;
	private Drawable eye;
	private Drawable right;
	private Drawable wrong;
	private ImageView percent;
	private TextView question_right_total;
	private LinearLayout share_content;
	/**
	 * Set by the share click to the generated image path and read by showShare as both image and
	 * file path.
	 */
	private String str_filePath = "";
	private RelativeLayout goon_test;
	private RelativeLayout review_paper;
	private TextView exam_report_subject;
	private TextView emotion_text;
	
	/**
	 * Indexed by digit in startPointerAnim, so slot 0 supplies the zero digit even though its
	 * resource is named img_number_ten.
	 */
	private int[] numbers = new int[] { R.drawable.img_number_ten,
			R.drawable.img_number_one, R.drawable.img_number_two,
			R.drawable.img_number_three, R.drawable.img_number_four,
			R.drawable.img_number_five, R.drawable.img_number_six,
			R.drawable.img_number_seven, R.drawable.img_number_eight,
			R.drawable.img_number_nine };

	/**
	 * Built once when the class loads, from the current value of ShareZXingActivity.info.
	 */
	public static String SHOW_SHARE_CONTENT = "我正在乐知-个性化学习app做题，随时随地学习，更有效利用零散时间，下载"
			+ ShareZXingActivity.info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_report_activity);

		findViews();
		
		setListener();
		
		// The paper must be loaded before init(), whose task reads it.
		paper = (JsonPaper) getIntent().getSerializableExtra("paper");
		
		childLength = paper.getAllQuestionCount();

		init();
		
	}

	private void init() {
		// doInBackground does nothing, so the task only serves to run onPostExecute later on the
		// main thread, after onCreate has returned.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// calculate adds the grid's views, so it runs here on the main thread
				calculate();
				ShareSDK.initSDK(ExamReportActivityTemp.this);
				// childLength is final only after calculate() has run, so the rate is computed
				// after it.
				float rightRate = rightCount * 1.00f / childLength;
				// The result is treated as a whole percentage by startPointerAnim, e.g. 75 turns
				// the pointer 202 degrees.
				int rate = FormatUtils.parseFloatTwo(rightRate);
				startPointerAnim(rate);
				question_right_total.setText("共"+ childLength + "题，答对" + rightCount + "题");
				
				exam_report_subject.setText(paper.getSubjectName());
				// A paper with status 1 hides both the continue and the review buttons.
				if(paper.getStatus() == 1) {
					goon_test.setVisibility(View.GONE);
					review_paper.setVisibility(View.GONE);
				}
			}

		}.execute(new String[] { null, null });

	}
	
	private void showcase(final int rate) {
		// The flag is stored in private preferences, so the hint image is shown until the first
		// touch and never again after that.
		final SharedPreferences sp = this.getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		int status = sp.getInt("showcase_noti_share", 0);
		if(status == 0) {
			final ImageView img = (ImageView) findViewById(R.id.noti_share);
			img.setVisibility(View.VISIBLE);
			img.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					img.setVisibility(View.GONE);
					sp.edit().putInt("showcase_noti_share", 1).commit();
					// Returning false leaves the touch unconsumed, so it still reaches whatever is
					// under the hint.
					return false;
				}
			});
		} else {
			boolean randomFlag = new Random().nextBoolean();
			if(rate >= 60 && !randomFlag) {
				boolean isShowShare = new Random().nextInt(2) == 0 ? true : false;
				if(isShowShare) {
				}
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

		grid_layout = (LinearLayout) findViewById(R.id.grid_layout);
		pointer = (ImageView) findViewById(R.id.pointer);

		// Bounds are set here because setCompoundDrawables draws with a drawable's existing bounds
		// rather than its intrinsic size.
		eye = getResources().getDrawable(R.drawable.icon_eye);
		eye.setBounds(0, 0, eye.getMinimumWidth(), eye.getMinimumHeight());

		right = getResources().getDrawable(R.drawable.icon_right);
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());

		wrong = getResources().getDrawable(R.drawable.icon_wrong);
		wrong.setBounds(0, 0, wrong.getMinimumWidth(), wrong.getMinimumHeight());

		percent = (ImageView) findViewById(R.id.percent);
		question_right_total = (TextView) findViewById(R.id.question_right_total);
		share_content = (LinearLayout) findViewById(R.id.share_content);
		goon_test = (RelativeLayout) findViewById(R.id.goon_test);
		review_paper = (RelativeLayout) findViewById(R.id.review_paper);
		exam_report_subject = (TextView) findViewById(R.id.exam_report_subject);
		emotion_text = (TextView) findViewById(R.id.emotion_text);
	}

	@Override
	public void setListener() {
		title_bar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Any failure while building the images is only printed, and no share dialog
					// opens.
					Bitmap share_bitmap = Tools.getViewBitmap(share_content);

					Bitmap qr_bitmap = ShareZXingActivity.createBitmap(ExamReportActivityTemp.this, 
							new String(ShareZXingActivity.info.getBytes(),"ISO-8859-1"));
					String path = Tools.createShareImage(ExamReportActivityTemp.this, share_bitmap,
							share_bitmap, qr_bitmap);
					str_filePath = path;
					// Not silent and no fixed platform, so the user picks the target in the share
					// dialog.
					showShare(false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		goon_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 1 lets the caller tell "continue" apart; code 0 also equals
				// Activity.RESULT_CANCELED, the code a plain back press returns.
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
	 * Renders a view into a new bitmap through its drawing cache, with a transparent cache
	 * background, and returns null if the cache cannot be built.
	 */
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		// A cache built with a nonzero background color is stale for the transparent render, so it
		// is dropped first.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}
		// The cache bitmap is copied because destroyDrawingCache below releases the original.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}
	
	/**
	 * @param linear 所在的行
	 * @param text 题号
	 * @param status 1 答对, 0 答错, 其他小于2的值为未作答, 大于等于2为不可见的占位
	 */
	public void initTextView(LinearLayout linear, String text, int status) {
		TextView tv = new TextView(this);
		if (status < 2) {

			tv.setBackgroundResource(R.drawable.exam_report_question_item);
			tv.setText(text);
			
			if (status == 1) {
				tv.setCompoundDrawables(null, null, right, null);
			} else if (status == 0) {
				tv.setCompoundDrawables(null, null, wrong, null);
			} else {
				tv.setCompoundDrawables(null, null, eye, null);
			}
		} else {
			tv.setBackgroundResource(R.drawable.exam_report_question_item);
			tv.setCompoundDrawables(null, null, right, null);
			// INVISIBLE keeps the cell's space, and the same background and icon give it the same
			// size as real cells, so a short last row lines up with full rows.
			tv.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Width MATCH_PARENT with weight 1 splits each row equally among its cells.
		ll.weight = 1;
		tv.setGravity(Gravity.CENTER);
		ll.gravity = Gravity.CENTER;
		ll.leftMargin = 2;
		ll.rightMargin = 2;
		ll.topMargin = 2;
		ll.bottomMargin = 2;
		tv.setPadding(0, 10, 10, 10);
		linear.addView(tv, ll);
	}

	/**
	 * Fills grid_layout with rows of sum cells, one per answerable question, and tallies right
	 * answers through evaluate.
	 */
	private void calculate() {
		List<JsonQuestion> qs = paper.getQuestions();
		LinearLayout ll = new LinearLayout(this);
		// Each row is added with the grid's own layout params.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) grid_layout
				.getLayoutParams();
		ll.setOrientation(LinearLayout.HORIZONTAL);
		int index = 0;
		int parentIndex = 1;
		boolean loadChildLength = false;
		if (childLength == 0) loadChildLength = true;
		for (JsonQuestion q : qs) {
			List<JsonQuestion> childs = q.getLstQuestion();
			// A question with children gets one cell per child labelled parent/child, e.g. "2/1";
			// a plain question is labelled with its running cell number, so [single, two-child
			// group, single] yields "1", "2/1", "2/2", "4".
			if (childs != null && childs.size() > 0) {
				int childIndex = 0;
				for (JsonQuestion qq : childs) {
					if (loadChildLength) childLength++;// 如果是重做的话, 不需要加
					int isRight = evaluate(qq.getAnswer(), qq.getUserAnswer(), qq);
					if (index % sum == 0) {
						ll = new LinearLayout(ExamReportActivityTemp.this);
						grid_layout.addView(ll, llp);
					}
					initTextView(ll, parentIndex + "/" + (childIndex + 1) + "", isRight);
					index++;
					childIndex++;
				}
			} else {
				if (loadChildLength) childLength++;
				int isRight = evaluate(q.getAnswer(), q.getUserAnswer(), q);
				if (index % sum == 0) {
					ll = new LinearLayout(ExamReportActivityTemp.this);
					grid_layout.addView(ll, llp);
				}
				initTextView(ll, (index + 1) + "", isRight);
				index++;
			}
			parentIndex++;
		}

		// Pads the last row with invisible cells, e.g. childLength 6 gives 6 % 4 = 2 and adds two
		// cells labelled "7" and "8"; this fills the row only when childLength equals the number
		// of cells added above.
		if (childLength % sum != 0) {
			int add = sum - childLength % sum;
			for (int i = 0; i < add; i++) {
				initTextView(ll, childLength +  i + 1 + "", 2);
			}
		}
	}
	
	/**
	 * The answer argument is not used; the result comes from the question's own status.
	 */
	private int evaluate(String answer, String userAnswer, JsonQuestion q) {
		int status = q.getStatus();
		if (status == 1) {
			rightCount++;
		} else { // 作答为空视为未做
			// An empty user answer becomes -1, which initTextView shows with the eye icon; a null
			// answer keeps the stored status.
			if (userAnswer != null && userAnswer.equals("")) {
				status = -1;
			}
		}
		return status;
	}

	private void startPointerAnim(int rate) {
		// Sweeps the pointer from 0 to rate percent of 270 degrees about its centre, and
		// setFillAfter keeps it at the final angle.
		RotateAnimation rotate = new RotateAnimation(0,
				(int) ((rate / 100.0) * 270), RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1500);
		rotate.setFillAfter(true);
		rotate.setFillBefore(true);
		pointer.startAnimation(rotate);

		Bitmap bitmap = null;
		Paint paint = new Paint();
		// One digit image for 0 to 9; for 10 to 99 the tens digit is drawn left of the units
		// digit, e.g. 75 draws numbers[7] then numbers[5]; 100 draws a one and two zeros.
		if (rate < 10) {
			Bitmap bit = BitmapFactory.decodeResource(getResources(), numbers[rate % 10]);
			bitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bit, 0, 0, paint);
		} else if (rate < 100) {
			Bitmap zero = BitmapFactory.decodeResource(getResources(),
					numbers[rate % 10]);
			Bitmap one = BitmapFactory.decodeResource(getResources(),
					numbers[rate / 10]);
			// The height comes from the units digit, so the digit images are taken to be the same
			// height.
			bitmap = Bitmap.createBitmap(zero.getWidth() + one.getWidth(),
					zero.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(one, 0, 0, paint);
			canvas.drawBitmap(zero, one.getWidth(), 0, paint);
		} else if (rate == 100) {
			Bitmap zero = BitmapFactory.decodeResource(getResources(),
					numbers[0]);
			Bitmap one = BitmapFactory.decodeResource(getResources(),
					numbers[1]);
			bitmap = Bitmap.createBitmap(zero.getWidth() * 2 + one.getWidth(),
					zero.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(one, 0, 0, paint);
			canvas.drawBitmap(zero, one.getWidth(), 0, paint);
			canvas.drawBitmap(zero, one.getWidth() + zero.getWidth(), 0, paint);
		}

		percent.setImageBitmap(bitmap);
		// Grows the percentage image from half to full size over the same 1500 ms as the pointer
		// sweep.
		ScaleAnimation scale = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f);
		scale.setDuration(1500);
		percent.startAnimation(scale);
		
		refreshEmotionText(rate);
	}

	private void refreshEmotionText(int rate) {
		String text = "请努力";
		Drawable emotionDrawable = null;
		showcase(rate);
		// Below 60 cries, 60 to 79 is neutral, and 80 to 100 smiles.
		if(rate < 60) {
			text = "衰神附体的节奏";
			emotionDrawable = getResources().getDrawable(R.drawable.emotion_cry);
		} else if (rate < 80){
			text = "今天天气不错，风和日丽的";
			emotionDrawable = getResources().getDrawable(R.drawable.emotion_normal);
		} else if (rate <= 100){
			text = "鲜花，掌声，我是学霸我骄傲";
			emotionDrawable = getResources().getDrawable(R.drawable.emotion_smile);
		}
		emotionDrawable.setBounds(0, 0, emotionDrawable.getMinimumWidth(), emotionDrawable.getMinimumHeight());
		emotion_text.setText(text);
		emotion_text.setCompoundDrawables(emotionDrawable, null, null, null);
	}

	private void viewClose(int code) {
		// The caller reads this code after finish to decide what to do next.
		setResult(code);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}

	/**
	 * 一键分享
	 * 
	 * @param silent 是否直接分享
	 * @param platform 指定的平台, 为null时不指定
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 通知栏
		oks.setNotification(R.drawable.xd_logo,
				ExamReportActivityTemp.this.getString(R.string.app_name));
		oks.setAddress("12345678901");

		oks.setTitle(getString(R.string.evenote_title));
		oks.setTitleUrl("http://download.example/app/download.html");
		oks.setText(SHOW_SHARE_CONTENT);
		// Relies on str_filePath having been set by the share click before this call.
		oks.setImagePath(str_filePath);
		oks.setUrl("http://download.example/app/download.html");
		oks.setFilePath(str_filePath);
		oks.setSite(getString(R.string.app_name));
		oks.setVenueName(getString(R.string.app_name));
		oks.setVenueDescription("This is a beautiful place!");
		// 是否直接分享（true则直接分享）
		oks.setSilent(silent);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		// Lets ShareContentCustomizeDemo adjust the content per platform before the dialog is
		// shown.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(ExamReportActivityTemp.this);
	}

}
