/*
 * Shows the result of a finished exam paper passed in the intent as "paper". The screen has a dial
 * pointer, a picture of the score, a grid of per-question marks, a mood line and a sound. onCreate
 * finds the views, wires the listeners and reads the paper, then init runs calculate on the main
 * thread. calculate builds the grid and fills rightCount, and the score derived from it drives
 * startPointerAnim, which in turn calls refreshEmotionText and showcase. The share button renders
 * share_content plus a QR code into an image file and hands its path to showShare through
 * str_filePath.
 */
package xd.lormerio.app.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import java.util.List;
import java.util.Random;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.usercenter.ShareZXingActivity;
import xd.lormerio.app.usercenter.Tools;
import xd.lormerio.app.usercenter.share.OnekeyShare;
import xd.lormerio.app.usercenter.share.ShareContentCustomizeDemo;
import xd.lormerio.utils.SoundPoolSingleton;

/**
 * 测评结果
 */
@SuppressLint("ResourceAsColor")
public class ExamReportActivity extends BaseActivity {
	private String titleStr = "测评结果";
	private ImageView percent;
	private ImageView pointer;
	private LinearLayout grid_layout;
	/**
	 * Total number of answerable questions, counting each sub-question rather than its parent;
	 * seeded from the paper and recounted by calculate only when that gives 0.
	 */
	private int childLength;
	private TextView question_right_total;
	private TextView exam_report_subject;
	private Drawable wrong;
	private Drawable right;
	private Drawable eye;
	/**
	 * Incremented by evaluate for each question whose status is 1, so it is only valid after
	 * calculate has run once.
	 */
	private int rightCount = 0;
	private RelativeLayout goon_test, review_paper;
	private TextView emotion_text;
	/**
	 * Number of cells per grid row; calculate starts a new row every time the running cell index
	 * is a multiple of this.
	 */
	private int sum = 4;
	private LinearLayout share_content;

	public static String SHOW_SHARE_CONTENT = "我正在e课堂-个性化学习app做题，随时随地学习，更有效利用零散时间，下载"
			+ ShareZXingActivity.info;
	/**
	 * Set by the share click handler just before showShare reads it as both the image and the file
	 * to share.
	 */
	private String str_filePath = "";// 最后分享的图片路径

	private JsonPaper paper;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_report_activity);
		findViews();
		setListener();
		paper = (JsonPaper) getIntent().getSerializableExtra("paper");
		// Must be read before init, because calculate tests it for 0 to decide whether to count
		// questions itself.
		childLength = paper.getAllQuestionCount();
		init();
	}

	private void init() {
		// The background step does no work, so onPostExecute simply runs the report-building code
		// on the main thread once the task is scheduled.
		new AsyncTask<String, Integer, String>() {
			protected String doInBackground(String... params) {
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// calculate() adds the grid's views, so it runs here on the main thread; it fills
				// rightCount and childLength, read below.
				calculate();
				ShareSDK.initSDK(ExamReportActivity.this);
				// Fraction of questions answered right; for example, 6 right out of 8 gives 0.75,
				// which parseFloatTwo turns into the integer rate passed on.
				float rightRate = rightCount * 1.0f / childLength;
				int rate = FormatUtils.parseFloatTwo(rightRate);
				startPointerAnim(rate);
				question_right_total.setText( "共"
						+ childLength + "题，答对"+rightCount+"题" );
				exam_report_subject.setText(paper.getSubjectName());
				// For papers with status 1 both follow-up buttons are hidden, leaving only the
				// title bar's back and share actions.
				if(paper.getStatus() == 1){
					goon_test.setVisibility(View.GONE);
					review_paper.setVisibility(View.GONE);
				}
			}
		}.execute(null, null);
	}

	private void showcase(int rate) {
		SharedPreferences sp = getSharedPreferences("xd_xplan",
				Context.MODE_PRIVATE);
		// The flag is 0 until the user has dismissed the share hint once; the touch listener below
		// writes 1, so the hint appears at most until it is first touched.
		int status = sp.getInt("showcase_noti_share", 0);
		if (status == 0) {
			SoundPoolSingleton.getInstance(this).palySound(19);
			final ImageView img = (ImageView) findViewById(R.id.noti_share);
			img.setVisibility(View.VISIBLE);
			img.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					img.setVisibility(View.GONE);
					sp.edit().putInt("showcase_noti_share", 1).commit();
					// Returning false leaves the touch event unconsumed, so it still reaches other
					// handlers.
					return false;
				}
			});
		} else {
			// Below 60 the two sounds each have half the chance; otherwise sound 38 gets half, and
			// 37 and 7 get a quarter each through the second coin toss.
			boolean bool = new Random().nextBoolean();
			if (rate < 60) {
				if (bool) {
					SoundPoolSingleton.getInstance(this).palySound(34);
				} else {
					SoundPoolSingleton.getInstance(this).palySound(35);
				}
			} else {
				if (bool) {
					SoundPoolSingleton.getInstance(this).palySound(38);
				} else {
					if (new Random().nextInt(2) == 0) {
						SoundPoolSingleton.getInstance(this).palySound(37);
					} else {
						SoundPoolSingleton.getInstance(this).palySound(7);
					}
				}
			}
		}

	}

	public void findViews() {
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_mid.setText(titleStr);
		title_bar_right.setVisibility(View.VISIBLE);
		// The background resource set on the next line replaces this colour, so the share icon is
		// what shows.
		title_bar_right.setBackgroundColor(R.color.transparent);
		title_bar_right.setBackgroundResource(R.drawable.share);
		grid_layout = (LinearLayout) findViewById(R.id.grid_layout);

		pointer = (ImageView) findViewById(R.id.pointer);

		// Bounds are set on each drawable because setCompoundDrawables, used by initTextView,
		// draws a drawable only at the bounds it already has.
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

	public void setListener() {
		// Any failure while rendering or writing the image is printed and swallowed, so no share
		// sheet opens in that case.
		title_bar_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Bitmap share_bitmap = Tools.getViewBitmap(share_content);
					// The QR content is the share info's bytes in the platform default charset,
					// re-read as ISO-8859-1 so each byte maps to one char.
					Bitmap qr_bitmap = ShareZXingActivity.createBitmap(
							ExamReportActivity.this,
							new String(ShareZXingActivity.info.getBytes(),
									"ISO-8859-1"));
					String path = Tools.createShareImage(
							ExamReportActivity.this, share_bitmap,
							share_bitmap, qr_bitmap);
					str_filePath = path;
					showShare(false, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		goon_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 tells the caller to continue testing; review and the back arrow
				// both return 0.
				viewClose(1);
			}
		});

		review_paper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewClose(0);
			}
		});

		title_bar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewClose(0);
			}
		});
	}

	/**
	 * Copies a view's drawing cache into a new bitmap. Caching is forced on and the cache
	 * background set to transparent, and a cache built with another background colour is discarded
	 * first. The cache is destroyed after copying and the view's original settings restored.
	 * Returns null when no cache could be built.
	 */
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);
		return bitmap;
	}

	/**
	 * 选项
	 * 
	 * @param linear
	 * @param text
	 * @param status
	 */
	@SuppressWarnings("deprecation")
	public void initTextView(LinearLayout linear, String text, int status) {
		// Status 1 shows a tick, 0 a cross, and any other value below 2 (evaluate yields -1 for an
		// empty answer) an eye. Status 2 or more makes an invisible filler cell that still takes
		// up its share of the row.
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
			tv.setVisibility(View.INVISIBLE);
		}
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 with equal margins makes the cells in a row share its width evenly.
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

	// 计算
	private void calculate() {
		// Fills grid_layout with rows of sum cells, one cell per sub-question or per question
		// without sub-questions, and counts right answers through evaluate.
		List<JsonQuestion> qs = paper.getQuestions();
		// This first row is never attached; it is replaced at index 0 before any cell is added,
		// and stays unused only when there are no questions.
		LinearLayout ll = new LinearLayout(this);
		// Each new row reuses the grid's own layout params.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) grid_layout
				.getLayoutParams();
		ll.setOrientation(LinearLayout.HORIZONTAL);
		int index = 0, parentIndex = 1;
		boolean loadChildLength = false;
		// childLength is incremented only when it arrived as 0, so a nonzero total from the paper
		// is never doubled.
		if (childLength == 0) {//判断是否需要计算题目总数
			loadChildLength = true;
		}
		for (JsonQuestion q : qs) {
			List<JsonQuestion> childs = q.getLstQuestion();
			int isRight;
			if (childs != null && childs.size() > 0) {
				int childIndex = 0;
				for (JsonQuestion qq : childs) {
					if (loadChildLength) {
						childLength++;
					}
					isRight = evaluate(qq.getAnswer(), qq.getUserAnswer(), qq);
					if (index % sum == 0) {
						ll = new LinearLayout(this);
						grid_layout.addView(ll, llp);
					}

					// Sub-questions are labelled parent number / child number, for example "2/1"
					// and "2/2" for both children of the second question.
					initTextView(ll, parentIndex + "/" + (childIndex + 1),
							isRight);
					index++;
					childIndex++;
				}
			} else {
				if (loadChildLength) {
					childLength++;
				}
				isRight = evaluate(q.getAnswer(), q.getUserAnswer(), q);
				if (index % sum == 0) {
					ll = new LinearLayout(this);
					grid_layout.addView(ll, llp);
				}

				// Standalone questions are labelled with the running cell number, so after a
				// question with two children the next plain question reads "4", not "3".
				initTextView(ll, index + 1 + "", isRight);
				index++;
			}
			parentIndex++;
		}

		// 补缺
		if (childLength % sum != 0) {
			// Pads the last row with invisible cells so its cells keep the same width as full
			// rows; for 6 questions and 4 per row, 2 fillers are added.
			int add = sum - (childLength % sum);
			for (int i = 0; i < add; i++) {
				initTextView(ll, childLength + i + 1 + "", 2);
			}
		}
	}

	/**
	 * 评估题目是否正确
	 * 
	 * @param answer
	 * @param userAnswer
	 * @param q
	 * @return
	 */
	private int evaluate(String answer, String userAnswer, JsonQuestion q) {
		// Correctness comes from the stored status, not from comparing the answer strings.
		int status = q.getStatus();
		if (status == 1) {
			rightCount++;
		} else {// 错误
			// An empty user answer turns a non-right status into -1, which initTextView shows with
			// the eye icon; a null answer keeps the original status.
			if (userAnswer != null && userAnswer.equals("")) {
				status = -1;
			}
		}
		return status;
	}

	// 开始动画
	private void startPointerAnim(int rate) {
		// Maps the 0–100 rate onto a 270-degree sweep around the pointer's centre; a rate of 75
		// gives (int) 202.5 = 202 degrees. FillAfter keeps the pointer at its final angle.
		RotateAnimation rotate = new RotateAnimation(0, (int) (rate / 100.0 * 270), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1500);
		rotate.setFillAfter(true);
		rotate.setFillBefore(true);
		pointer.startAnimation(rotate);

		Bitmap bitmap = null;
		// 生成正确率图片
		Paint paint = new Paint();
		// Builds the score picture from per-digit images, where numbers[d] is the image for digit
		// d laid out left to right. 57 draws the image for 5 and then the one for 7; 100 draws 1,
		// 0, 0 in a bitmap three digits wide.
		if (rate < 10) {
			Bitmap bit = BitmapFactory.decodeResource(getResources(), numbers[rate % 10]);
			bitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bit, 0, 0, paint);
		} else if (rate < 100) {
			Bitmap zero = BitmapFactory.decodeResource(getResources(), numbers[rate % 10]);
			Bitmap one = BitmapFactory.decodeResource(getResources(), numbers[rate / 10]);
			bitmap = Bitmap
					.createBitmap(zero.getWidth() + one.getWidth(), zero.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(one, 0, 0, paint);
			canvas.drawBitmap(zero, one.getWidth(), 0, paint);
		} else if (rate == 100) {
			Bitmap zero = BitmapFactory.decodeResource(getResources(), numbers[0]);
			Bitmap one = BitmapFactory.decodeResource(getResources(), numbers[1]);
			bitmap = Bitmap.createBitmap(zero.getWidth() * 2 + one.getWidth(), zero.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(one, 0, 0, paint);
			canvas.drawBitmap(zero, one.getWidth(), 0, paint);
			canvas.drawBitmap(zero, one.getWidth() + zero.getWidth(), 0, paint);
		}
		percent.setImageBitmap(bitmap);
		ScaleAnimation scale = new ScaleAnimation(0.5f, 1f, 0.5f, 1f);
		scale.setDuration(1500);
		percent.startAnimation(scale);
		refreshEmotionText(rate);
	}

	private void refreshEmotionText(int rate) {
		String text = "请努力";
		Drawable emotionDrawable = null;
		// Plays the hint or score sound before the mood line is set; showcase also uses the rate.
		showcase(rate);
		// Three bands: below 60, 60 to 79, and 80 to 100.
		if (rate < 60) {
			text = "衰神附体的节奏";
			emotionDrawable = getResources().getDrawable(R.drawable.emotion_cry);
		} else {
			if (rate < 80) {
				text = "今天天气不错，风和日丽的";
				emotionDrawable = getResources().getDrawable(R.drawable.emotion_normal);
			} else {
				if (rate <= 100) {
					text = "鲜花，掌声，我是学霸我骄傲";
					emotionDrawable = getResources().getDrawable(R.drawable.emotion_smile);
				}
			}
		}

		// setCompoundDrawables needs explicit bounds, so they are set to the drawable's minimum
		// size.
		emotionDrawable.setBounds(0, 0, emotionDrawable.getMinimumWidth(), emotionDrawable.getMinimumHeight());
		emotion_text.setText(text);
		emotion_text.setCompoundDrawables(emotionDrawable, null, null, null);
	}

	private void viewClose(int code) {
		// The result code is read by whoever started this screen for a result.
		setResult(code);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds and shows the share sheet using the image file saved in str_filePath. Silent and a
	 * non-null platform are passed straight to OnekeyShare; the share click always passes false
	 * and null, so no platform is preset.
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();

		oks.setNotification(R.drawable.xd_logo, getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle(getString(R.string.evenote_title));
		oks.setTitleUrl("http://download.app-host.example/app/share.html");
		oks.setText(SHOW_SHARE_CONTENT);
		oks.setImagePath(str_filePath);
		oks.setUrl("http://download.app-host.example/app/share.html");
		oks.setFilePath(str_filePath);
		oks.setSite(getString(R.string.app_name));
		oks.setVenueName(getString(R.string.app_name));
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 去自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(this);
	}
	 /**
	  * Digit images indexed by digit value, used by startPointerAnim to draw the score.
	  */
	 private int[] numbers = {
			 R.drawable.img_number_ten,
			 R.drawable.img_number_one,
			 R.drawable.img_number_two,
			 R.drawable.img_number_three,
			 R.drawable.img_number_four,
			 R.drawable.img_number_five,
			 R.drawable.img_number_six,
			 R.drawable.img_number_seven,
			 R.drawable.img_number_eight,
			 R.drawable.img_number_nine
			};
}
