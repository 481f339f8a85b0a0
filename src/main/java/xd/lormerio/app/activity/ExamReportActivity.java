/*
 * Shows the result of a finished test paper passed in the launching Intent. It builds a grid of
 * per-item cells styled by status, counts right, wrong and unanswered items, and turns the right
 * count into a percentage shown on a RoundProgressBar with a rating word. onCreate reads the
 * extras and then runs findViews, setListener and init in that order. init's callback fills the
 * counters that initkeDu_View and the labels then read. A report button uploads answers, waits if
 * needed, fetches data through GetNiuZhiTask and opens XueKeBaoGaoActivity, while the share button
 * renders part of the screen to an image and offers platforms in a popup.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.SharePlatformUtil;
import com.lormerio.core.library.util.WeiXinShare;

import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.ShareAdapter;
import xd.lormerio.app.adapter.ZuoDaJieGuoAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.GetNiuZhiTask;
import xd.lormerio.app.core.task.UploadAnswersWhenPaperPR;
import xd.lormerio.app.entity.NiuZhiData;
import xd.lormerio.app.entity.OutlinePrBean;
import xd.lormerio.app.listener.NiuZhiListener;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.utils.CalculateQuesitonDoneCount;
import xd.lormerio.app.utils.FormatUtils;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.JiaZaiDialog;
import xd.lormerio.app.view.RoundProgressBar;

@SuppressLint("ResourceAsColor")
public class ExamReportActivity extends BaseActivity {

	private ZuoDaJieGuoAdapter zuodaAdapter;
	private GridView gv_dati;
	private RelativeLayout goon_test;
	private RelativeLayout review_paper;
	private JsonPaper paper;
	/**
	 * Number of answerable leaf items, used as the denominator of the rate. It starts from
	 * paper.getAllQuestionCount(), and calculate recounts it only when that value is 0.
	 */
	private int childLength;
	private Drawable right;
	private Drawable wrong;
	private Drawable eye;
	/**
	 * Incremented only by evaluate, and calculate calls evaluate once per leaf item, so after init
	 * this holds the paper's total of right items.
	 */
	private int rightCount = 0;
	private int weidaCount = 0;
	private String outlineName;
	private TextView xueke_baogao;
	private WeiXinShare weiXinShare;
	private LinearLayout grid_layout;
	private RelativeLayout rl_bg;
	private Context context;
	private RoundProgressBar kedu_view;
	private TextView baifenbi;
	private TextView pingjia;
	/**
	 * Percentage produced by FormatUtils.parseFloatTwo; initkeDu_View chooses its rating band from
	 * this value.
	 */
	private int rate_zhi;
	private TextView exam_report_subject;
	private TextView jibai;
	private TextView zhengquelv;
	private RelativeLayout top;
	private TextView right_tv;
	private TextView wrong_tv;
	private TextView weida;
	/**
	 * Loading dialog created by the report button's click. Every success and failure path of the
	 * upload/fetch chain dismisses it.
	 */
	private Dialog showDialog;
	public static String description = "我正在e学大-个性化学习app做题，随时随地学习，更有效利用零散时间，下载"+ ShareZXingActivity.info;
	private String titleStr = "测评结果";
	private LinearLayout share_content;
	private ImageView pointer;
	/**
	 * Cells per grid row: calculate starts a new row every sum cells and pads the last row up to a
	 * multiple of it.
	 */
	private int sum = 4;
	/**
	 * Filled by the share button's click before the popup opens, because showShare passes it to
	 * SharePlatformUtil as the image to share.
	 */
	private String str_filePath = "";
	/**
	 * Read from the paper_result extra; used as the share link and forwarded to the report screen.
	 */
	private String url = "";
	private TextView question_right_total;
	private TextView emotion_text;
	private String title = "分享";
	private String subjectName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_report_activity_xin);
		context = this;
        weiXinShare = new WeiXinShare(context,"YOUR_WEIXIN_APP_ID");
		url = getIntent().getStringExtra(IntentKey.paper_result);
		outlineName = getIntent().getStringExtra("outlineName");
		// The launching Intent must carry a JsonPaper under "paper", because it is dereferenced at
		// once here and again in findViews.
		paper = (JsonPaper) getIntent().getSerializableExtra("paper");
		childLength = paper.getAllQuestionCount();
		// findViews needs paper for the subject title, setListener needs the views it finds, and
		// init fills the grid and labels, so this order matters.
		findViews();
		setListener();
		init();
	}

	private void initTask() {
		// Each branch below dismisses showDialog, which the report click created. Only a first
		// element with a non-empty outline list leads to the report screen; anything else shows
		// the retry toast.
		GetNiuZhiTask task = new GetNiuZhiTask(mContext, new NiuZhiListener() {
			@Override
			public void onSuccess(List<NiuZhiData> data) {
				if (data != null && data.size() > 0) {
					NiuZhiData niuZhiData = data.get(0);
					List<OutlinePrBean> outlinePr = niuZhiData.getOutlinePr();
					if (outlinePr != null && outlinePr.size() > 0) {
						showDialog.dismiss();
						startActivity(niuZhiData);
					}else {
						showDialog.dismiss();
						XueToast.showToast(context, "暂时没有数据，请重试");
					}
				} else {
					showDialog.dismiss();
					XueToast.showToast(context, "暂时没有数据，请重试");
				}
			}

			@Override
			public void onFailed(String error) {
				showDialog.dismiss();
				XueToast.showToast(context, "暂时没有数据，请重试");
			}
		});
		task.start(paper.getID(), XueApplication.getToken());
	}

	private void initkeDu_View() {
		// Bands: 60 to 79 is the middle rating, 0 to 59 the low one, 80 to 100 the top one; e.g.
		// 75 takes this first branch. A value outside 0 to 100 matches none and leaves the text
		// and pointer unchanged.
		if (rate_zhi >= 60 && rate_zhi < 80) {
			pingjia.setText("一般");
			kedu_view.setJinduyuan_color(context.getResources().getColor( R.color.less80));
			kedu_view.setDrawable_id(R.drawable.cpjg_zhizhen1);
		} else if (rate_zhi < 60 && rate_zhi >= 0) {
			pingjia.setText("较弱");
			kedu_view.setJinduyuan_color(context.getResources().getColor( R.color.less60));
			kedu_view.setDrawable_id(R.drawable.cpjg_zhizhen0);
		} else if (rate_zhi <= 100 && rate_zhi >= 80) {
			pingjia.setText("优秀");
			kedu_view.setJinduyuan_color(context.getResources().getColor( R.color.neiyuan_color));
			kedu_view.setDrawable_id(R.drawable.cpjg_zhizhen);
		}
		// The backgrounds and the rest of the styling below are the same for every band; only the
		// rating text, ring colour and pointer drawable differ.
		top.setBackgroundResource(R.color.more80_bg);
		rl_bg.setBackgroundColor(getResources().getColor(R.color.more80_bg));
		kedu_view.setProgress(rate_zhi);
		baifenbi.setText(rate_zhi + "");
		kedu_view.setTextkedu_Size(30);
		kedu_view.setPingjia_size(50);
		kedu_view.setBaifenbi(140);
		kedu_view.setKeDuColor(context.getResources().getColor(R.color.more80_jindu_bg));
		kedu_view.setDakedu_color(context.getResources().getColor(R.color.dakedu));
	}

	private void init() {
		// The background step returns null, so all the work runs in onPostExecute on the main
		// thread, where adding views is allowed.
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
                ShareSDK.initSDK(ExamReportActivity.this);
				// calculate must run first, because it fills rightCount and may recount
				// childLength. For example, 7 right out of 10 gives 0.7 before formatting.
				float rightRate = (float) rightCount * 1f / childLength;
				rate_zhi = FormatUtils.parseFloatTwo(rightRate);
				initkeDu_View();
				// Wrong is whatever is neither right nor unanswered. For example, 10 items with 2
				// unanswered and 7 right give 1 wrong.
				int wrong1 = childLength - weidaCount - rightCount;
				right_tv.setText("正确(" + rightCount + ")");
				wrong_tv.setText("错误(" + wrong1 + ")");
				weida.setText("未答(" + weidaCount + ")");
				// Completed count from the launcher, defaulting to 0, is turned into the number
				// shown in the "defeated" text.
				int doneCountNow = getIntent().getIntExtra("doneCountNow", 0);
				int examReportPassCount = new CalculateQuesitonDoneCount(
						ExamReportActivity.this)
						.examReportPassCount(doneCountNow);
				jibai.setText("完成" + childLength + "题,击败" + examReportPassCount
						+ "人");
			}
		}.execute(null, null);
	}

	@Override
	public void findViews() {
		title_bar_left.setVisibility(View.VISIBLE);
		int subjectID = paper.getSubjectID();
		subjectName = SubjectInfo.getSubjectName(subjectID);
		title_bar_mid.setText(subjectName);
		title_bar_right.setVisibility(View.VISIBLE);
		title_bar_right.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		title_bar_right.setBackgroundResource(R.drawable.share);
		goon_test = (RelativeLayout) findViewById(R.id.goon_test);
		review_paper = (RelativeLayout) findViewById(R.id.review_paper);

		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		top = (RelativeLayout) findViewById(R.id.top);

		kedu_view = (RoundProgressBar) findViewById(R.id.kedu_view);

		grid_layout = (LinearLayout) findViewById(R.id.grid_layout);
		share_content = (LinearLayout) findViewById(R.id.share_content);
		jibai = (TextView) findViewById(R.id.jibai);
		right_tv = (TextView) findViewById(R.id.right_tv);
		wrong_tv = (TextView) findViewById(R.id.wrong_tv);
		weida = (TextView) findViewById(R.id.weida);
		xueke_baogao = (TextView) findViewById(R.id.xueke_baogao);
		gv_dati = (GridView) findViewById(R.id.gv_dati);
		zhengquelv = (TextView) findViewById(R.id.zhengquelv);
		pingjia = (TextView) findViewById(R.id.pingjia);
		baifenbi = (TextView) findViewById(R.id.baifenbi);
		// Needs network first. It then shows the loading dialog and continues only when
		// childLength is 5 or more; with 4 or fewer it closes the dialog at once and shows a
		// toast.
		xueke_baogao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (new NetWorkUtil().isNetworkAvailable(context)) {
					showDialog = new JiaZaiDialog(context).show();
					if (childLength >= 5) {
						initActivity();
					} else {
						showDialog.dismiss();
						XueToast.showToast(context, "您目前题量不能统计,请大于5道题!");
					}
				} else {
					XueToast.showToast(context, "请检查网络后重试");
				}

			}
		});
	}

	private void initActivity() {
		// Answers are uploaded before any report data is requested; a failed upload ends the flow
		// with the retry toast.
		UploadAnswersWhenPaperPR load = new UploadAnswersWhenPaperPR(context,new UploadAnswersWhenPaperPR.UploadSuccess() {
					@Override
					public void yes() {
						CoreSPUtil sp = CoreSPUtil.getInstance(context);
						// The stored preference is compared with the key plus this paper's id. For
						// example, with id 123 a stored "xuekebaogao_123" fetches at once, and any
						// other value fetches after the delay.
						String paperId = sp.getString("xuekebaogao_");
						if (paperId.equals("xuekebaogao_" + paper.getID())) {
							initTask();
						} else {
							initDelayTask();
						}
					}

					@Override
					public void no() {
						showDialog.dismiss();
						XueToast.showToast(context, "暂时没有数据，请重试");
					}
				});
		load.start(paper.getID());
	}

	private void initDelayTask() {
		// The Handler binds to the thread that calls this, and initTask runs 2000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initTask();
			}
		}, 2000);
	}

	private void startActivity(NiuZhiData niuZhiData) {
		Intent intent = new Intent(mContext, XueKeBaoGaoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(IntentKey.kaochazhishidian, niuZhiData);
		intent.putExtras(bundle);
		intent.putExtra(IntentKey.paper_id, paper.getID());
		intent.putExtra(IntentKey.subject_id, paper.getSubjectID());
		intent.putExtra(IntentKey.paper_result, url);
		intent.putExtra("outlineName", outlineName);
		// Request code 89 is never checked; onActivityResult reacts only to the result code the
		// report screen sets.
		startActivityForResult(intent, 89);
	}

	// 分享
	private void showPopWindow(Context context, View parent) {
		// Inflates a full-screen, focusable popup anchored at the bottom of the given parent view.
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vPopWindow = factory.inflate(R.layout.share_popwindow, null,
				false);
		final PopupWindow popWindow = new PopupWindow(vPopWindow,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		TextView TV_share_cancel = (TextView) vPopWindow
				.findViewById(R.id.TV_share_cancel);
		GridView GV_share_pop = (GridView) vPopWindow
				.findViewById(R.id.GV_share_pop);
		ShareAdapter shareAdapter = new ShareAdapter(context);
		GV_share_pop.setAdapter(shareAdapter);
		GV_share_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 4 must match ShareAdapter's item order: two WeiXinShare calls,
				// QQ, QZone, and then the in-app friend screen. Only position 4 dismisses the
				// popup itself.
				if (position == 0) {
                    weiXinShare.shareFriend(url, title, description, R.drawable.xd_lo);

				} else if (position == 1) {
                    weiXinShare.shareFriendQuan(url, title,  R.drawable.xd_lo);
                } else if (position == 2) {
					showShare(false, QQ.NAME);
                } else if (position == 3) {
					showShare(false, QZone.NAME);
                } else if (position == 4) {//好友
					Intent intent = new Intent(mContext, MyFriendShareActivity.class);
					intent.putExtra(IntentKey.share_shijuan, "shijuan");
					intent.putExtra(IntentKey.subject_id, paper.getSubjectID());
					intent.putExtra(IntentKey.paper_id, paper.getID());
					startActivity(intent);
					popWindow.dismiss();
				}
			}

		});

		TV_share_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Set after the popup is already shown.
		popWindow.setOutsideTouchable(true);
	}

	@Override
	public void setListener() {
		title_bar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Snapshots share_content, builds a QR bitmap from ShareZXingActivity.info, and
				// composes the share image. The info bytes from the default charset are decoded as
				// ISO-8859-1, so each byte becomes one char. Any exception is only printed, and
				// the popup then does not open.
				try {
                    Bitmap share_bitmap = Tools.getViewBitmap(share_content);
					Bitmap qr_bitmap = ShareZXingActivity.createBitmap(
							ExamReportActivity.this, new String(
									ShareZXingActivity.info.getBytes(),
									"ISO-8859-1"));
                    String path = Tools.createShareImage(ExamReportActivity.this, share_bitmap,
                            share_bitmap, qr_bitmap);
					str_filePath = path;
					showPopWindow(context, title_bar_mid);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Continue sets result 1 and review sets result 0 before closing; the left title button
		// closes without setting a result.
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
				finish();
			}
		});
	}

	/**
	 * Temporarily enables the drawing cache with a transparent background. The cached bitmap is
	 * copied so it survives destroyDrawingCache, and then the view's original cache flag and
	 * colour are restored.
	 */
	private Bitmap getViewBitmap(View addViewContent) {
		addViewContent.clearFocus();
		addViewContent.setPressed(false);

		boolean willNotCache = addViewContent.willNotCacheDrawing();
		addViewContent.setWillNotCacheDrawing(false);

		int color = addViewContent.getDrawingCacheBackgroundColor();
		addViewContent.setDrawingCacheBackgroundColor(0);

		// A non-zero previous cache colour means an old cache may hold that colour, so it is
		// discarded and rebuilt against 0.
		if (color != 0) {
			addViewContent.destroyDrawingCache();
		}
		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		addViewContent.destroyDrawingCache();
		addViewContent.setWillNotCacheDrawing(willNotCache);
		addViewContent.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	/**
	 * 创建题目编号
	 * 
	 * @param linear
	 * @param text
	 * @param status
	 *            1:正确 ; 0:错误 ; 其余不大于2的值:未答 ; 大于2:空白占位
	 */
	public void initTextView(LinearLayout linear, String text, int status) {
		// 最外层的rl用来包裹iv和tv
		RelativeLayout rl = new RelativeLayout(this);
		// 设置rl的宽高、权重和边距
		LinearLayout.LayoutParams rl_parm = new LinearLayout.LayoutParams(220,
				140);
		// Fixed 220 by 140 size with weight 1, so the cells of a row share the row's width.
		rl_parm.weight = 1;
		rl_parm.gravity = Gravity.CENTER;
		rl_parm.leftMargin = 15;
		rl_parm.rightMargin = 15;
		rl_parm.topMargin = 10;
		rl_parm.bottomMargin = 10;
		linear.addView(rl, rl_parm);
		ImageView iv = new ImageView(this);
		RelativeLayout.LayoutParams iv_parm = new RelativeLayout.LayoutParams(
				40, 40);
		iv_parm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		iv_parm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iv_parm.rightMargin = 10;
		iv_parm.bottomMargin = 10;
		iv_parm.topMargin = 10;
		rl.addView(iv, iv_parm);

		TextView tv = new TextView(this);
		RelativeLayout.LayoutParams tv_parm = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_parm.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		rl.addView(tv, tv_parm);
		// evaluate maps unanswered items to -1, which falls into the inner else branch. Any status
		// above 2, such as the 20 calculate passes for padding, leaves the cell without a
		// background or icon and hides its text.
		if (status <= 2) {
			tv.setText(text);
			if (status == 1) {
				rl.setBackgroundResource(R.drawable.jieguo1_bg);
				iv.setImageResource(R.drawable.white_yes);
			} else if (status == 0) {
				rl.setBackgroundResource(R.drawable.jieguo2_bg);
				iv.setImageResource(R.drawable.white_no);
			} else {
				rl.setBackgroundResource(R.drawable.jieguo3_bg);
				iv.setImageResource(R.drawable.white_eye);
			}
		} else {
			tv.setVisibility(View.INVISIBLE);
		}

	}

	private void calculate() {
		List<JsonQuestion> qs = paper.getQuestions();
		LinearLayout ll = new LinearLayout(this);
		// Every new row reuses grid_layout's own layout params.
		LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) grid_layout
				.getLayoutParams();
		ll.setOrientation(LinearLayout.HORIZONTAL);
		int index = 0;
		int parentIndex = 1;
		boolean loadChildLength = false;
		// Recounting only when the paper reported 0 keeps the count from being doubled.
		if (childLength == 0) {
			loadChildLength = true;
		}
		for (JsonQuestion q : qs) {
			List<JsonQuestion> childs = q.getLstQuestion();
			if (childs != null && childs.size() > 0) {
				int childIndex = 0;
				for (JsonQuestion qq : childs) {
					if (loadChildLength)
						childLength++;
					int evaluate = evaluate(qq.getAnswer(),
							qq.getUserAnswer(), qq);
					if (index % sum == 0) {
						ll = new LinearLayout(this);
						grid_layout.addView(ll, llp);
					}
					// Sub-questions are labelled parent/child and standalone items by running
					// index. For example, a standalone item followed by a two-part item gives "1",
					// "2/1", "2/2", because parentIndex advances for every top-level item.
					initTextView(ll, parentIndex + "/" + (childIndex + 1) + "",
							evaluate);
					index++;
					childIndex++;
				}
			} else {
				if (loadChildLength)
					childLength++;
				int evaluate = evaluate(q.getAnswer(), q.getUserAnswer(), q);
				if (index % sum == 0) {
					ll = new LinearLayout(this);
					grid_layout.addView(ll, llp);
				}
				initTextView(ll, index + 1 + "", evaluate);
				index++;
			}
			parentIndex++;
		}
		// 最后一行不满时用空白格补齐
		if (childLength % sum != 0) {
			// For example, childLength 10 with sum 4 leaves remainder 2, so two hidden cells
			// labelled 11 and 12 complete the last row.
			int add = sum - childLength % sum;
			for (int i = 0; i < add; i++) {
				initTextView(ll, (childLength + i + 1) + "", 20);
			}
		}

	}

	private int evaluate(String answer, String userAnswer, JsonQuestion q) {
		// Status 1 counts as right even when the user answer is empty, because it is checked
		// first. An empty answer or status 2 becomes -1 and counts as unanswered. Any other status
		// is returned unchanged and ends up in the wrong count.
		int status = q.getStatus();
		if (status == 1) {
			rightCount++;
		} else if ((userAnswer != null && userAnswer.equals(""))
				|| status == 2) {
			status = -1;
			weidaCount++;
		}
		return status;
	}

	/**
	 * 关闭activity
	 * 
	 * @param code
	 */
	private void viewClose(int code) {
		// The result must be set before finish so the caller receives it.
		setResult(code);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 分享
	 * 
	 * @param silent
	 * @param platform
	 *            分享平台
	 */
	private void showShare(boolean silent, String platform) {
		try {
            // silent is always false from the popup. str_filePath comes from the last share click,
            // and failures are only printed.
            SharePlatformUtil util = new SharePlatformUtil(context);
            util.share(title, url, description, silent, platform, str_filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code only: 80 from the report screen closes this screen with 1
		// and 90 closes it with 0, passing that choice on to this screen's caller.
		switch (resultCode) {
		case 80:
			viewClose(1);
			break;
		case 90:
			viewClose(0);
			break;
		default:
			break;
		}

	}

}
