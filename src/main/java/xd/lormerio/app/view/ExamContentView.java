/*
 * Shows an exam question as two stacked WebViews: an upper father page, and a child page inside a
 * layout that can be dragged by a touch handle. The eight-argument constructor stores the page
 * names, answer, vote counts and question type. It then derives margins from the screen height
 * before initView builds the layout and loads both pages. One SriptAction is exposed to both pages
 * under the name "xd", so page events reach the OnJSExecute callback through it. Calls from Java
 * into the child page are sent as javascript: URLs. Dragging the handle changes the child layout's
 * top margin, and the father page's height follows it so it fills the space above.
 */
package xd.lormerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import xd.lormerio.app.R;
import xd.lormerio.app.utils.StringToFile;
import xd.lormerio.app.utils.XueToast;

@SuppressLint("NewApi")
public class ExamContentView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {
	private WebView father;
	private WebView child;
	private ImageView touch;
	private RelativeLayout childLayout;
	private RelativeLayout.LayoutParams childLayoutLP;
	private RelativeLayout.LayoutParams parentWVLP;
	private RelativeLayout.LayoutParams childWVLP;
	private WebSettings childWebSet;
	private WebSettings parentWebSet;
	private Context context;
	private int bottomHeight = 0;
	private int height = 0;
	/**
	 * The same instance is given to both WebViews, so calls from either page reach one object.
	 */
	private SriptAction action = new SriptAction();
	private int ANIMATION_TIME = 500;
	/**
	 * Separates one question's entry from the next in a complex answer, e.g. "1#;#x#:#2#;#y".
	 */
	private String questionCut = "#:#";
	/**
	 * Separates a question index from its content inside one entry.
	 */
	private String partCut = "#;#";
	private String fp;
	private int questiontype;
	/**
	 * Set only by the eight-argument constructor.
	 */
	private OnJSExecute js;
	private String cp;
	private String answer;
	private int good,bad;
	/**
	 * Computed only in the eight-argument constructor; the other constructors leave both at 0.
	 */
	private int topMargin,bottomMargin;
	public interface OnJSExecute{
		public void onUserSelected(String[] select);
		public void onDingSelected();
		public void onCaiSelected();
		public void playVideo(String url);
		public void showPic(String url);
		public void onModifyErrorRequest();
		public void complexClick(int index);
	}
	public ExamContentView(Context context) {
		super(context);
		initView(context);
	}

	public ExamContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ExamContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	int oldY = 0;
	private int windowHeight;
	private int duration = 500;
	/**
	 * Fields are assigned before initView because initView and setWebView read the margins, page
	 * names and counts. For example, a 1920-pixel screen gives topMargin 480 and bottomMargin
	 * 1280.
	 */
	public ExamContentView(Context context,String fatherPage,String childPage, String answer,OnJSExecute JS,int good,int bad,int questiontype){
		super(context);
		fp = fatherPage;
		js = JS;
		cp = childPage;
		this.answer = answer;
		this.good = good;
		this.bad = bad;
		this.questiontype = questiontype;
		DisplayMetrics dm = new DisplayMetrics();
		windowHeight = getResources().getDisplayMetrics().heightPixels;
		topMargin = 1 * windowHeight / 4;
		bottomMargin = 4 * windowHeight / 6;
		initView(context);
	}
	/**
	 * Inflates into this view and puts the child layout at topMargin. It sizes the father page to
	 * the same height so the upper page fills exactly the space above the child. initWebView runs
	 * last because it starts loading the pages.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) inflater.inflate(
				R.layout.exam_content_view, this);
		father = (WebView) view.findViewById(R.id.father);
		child = (WebView) view.findViewById(R.id.child);
		touch = (ImageView) view.findViewById(R.id.touch);
		childLayout = (RelativeLayout) view.findViewById(R.id.child_layout);
		this.childLayoutLP = (LayoutParams) childLayout.getLayoutParams();
		this.childWVLP = (LayoutParams) child.getLayoutParams();
		this.parentWVLP = (LayoutParams) father.getLayoutParams();
		childLayoutLP.topMargin = topMargin;
		childLayout.setLayoutParams(childLayoutLP);
		parentWVLP.height = childLayoutLP.topMargin;
		father.setLayoutParams(parentWVLP);
		changeChildViewToTop();
		initWebView();
	}
	
	
	
	public void insertComplexContent(int index ,String content){
		this.action.insertComplexContent(index, content);
	}

	/**
	 * 只显示子网页，不再响应拖动
	 */
	public void justShowChild() {
		// A listener that returns false replaces onTouch, so drags no longer move the layout.
		this.touch.setClickable(false);
		this.touch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	private void changeChildViewToTop() {
	
	}

	/**
	 * 初始化Web :设置允许执行JavaScript,同时分别添加两个网页的java监听
	 */
	
	private void initWebView() {
		parentWebSet = father.getSettings();
		parentWebSet.setJavaScriptEnabled(true);
		parentWebSet.setSupportZoom(true);
		// Page scripts reach the SriptAction methods through the global name xd.
		father.addJavascriptInterface(action, "xd");
		
		childWebSet = child.getSettings();
		childWebSet.setJavaScriptEnabled(true);
		childWebSet.setSupportZoom(true);
		child.addJavascriptInterface(action, "xd");
		setWebView();
		// Applies the answer stored by the constructor once both pages have started loading.
		setCurrentViewAnswered(null);
	}
	

	/**
	 * Types up to 3 take a comma-separated choice answer: "-1" submits an empty selection, "A,C"
	 * submits two choices, and an empty answer does nothing. Other types take a complex answer,
	 * with the upload URL prefix removed before it is parsed. A null argument reuses the stored
	 * answer.
	 */
	public void setCurrentViewAnswered(String ans) {
		if (this.questiontype <= 3) {
			if (ans != null) {
				this.answer = ans;
			} else {
				this.answer = "";
			}
			if (this.answer.equals("-1")) {
				showResult(null);
			} else if (!this.answer.equals("")) {
				this.showResult(answer.split(","));
			}
		} else {
			if(ans == null){
				if(this.answer != null){
					initComplexFinishResult(this.answer.replace("http://resupload.example/upload/photo/", ""));	
				}
			}else{
				initComplexFinishResult(ans.replace("http://resupload.example/upload/photo/", ""));				
			}
		}
	}
	
	/**
	 * URL-decodes the answer, drops one trailing "#" (e.g. "a#" becomes "a") and splits it on the
	 * two separators. "1#;#x#:#2#;#y" inserts "x" at 1 and "y" at 2. Text without partCut goes to
	 * index 1. Parse errors and a null answer both end in the catch block.
	 */
	private void initComplexFinishResult(String answer) {
		try {
			if (answer != null) {
				answer = URLDecoder.decode(answer);
				int index = answer.lastIndexOf("#");
				if (index + 1 == answer.length()) {
					answer = answer.substring(0, index);
				}
			}
			if (answer.contains(partCut)) {
				if (answer.contains(questionCut)) {
					String answers[] = answer.split(questionCut);
					int len = answers.length;
					for (int i = 0; i < len; i++) {
						String s[] = answers[i].split(partCut);
						this.insertComplexContent(Integer.parseInt(s[0]), s[1]);
					}
				} else {
					String s1[] = answer.split(partCut);
					this.insertComplexContent(Integer.parseInt(s1[0]), s1[1]);
				}
				this.showComplexResult();
			} else {
				this.insertComplexContent(1, answer);
				showComplexResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showComplexResult(){
		this.action.showComplexAnswer();
	}

	/**
	 * A null result submits an empty list and returns "-1". An empty array shows a toast and
	 * returns "". Anything else returns the joined string built by SriptAction.showResult.
	 */
	public String showResult(String[] result) {
		String returnStr = "";
		String[] sss = new String[] {};
		if (result == null) {
			action.showResult(sss);
			returnStr = "-1";
		} else if (result.length == 0) {
			XueToast.showToast(context, R.string.please_choice);
		} else {
			returnStr = action.showResult(result);
		}
		return returnStr;
	}
	

	public void getUserSelected(){
		this.action.getSelect();
	}
	
	/**
	 * 设置顶的次数
	 * @param i
	 */
	public void doDing(int i) {
		action.doDing(i);
	}

	/**
	 * 设置踩的次数
	 * @param i
	 */
	public void doCai(int i) {
		action.doCai(i);
	}

	public void setTextSize(int type) {
		this.action.setTextSize(type);
	}

	private void setWebView() {
		// When the two page names differ (compared null-safely), the father page is loaded and
		// dragging is enabled. When they match, the child moves to the top and the handle is
		// hidden, so only the child page shows.
		if (fp == null ? cp != null : !fp.equals(cp)) {
			father.loadUrl("file:///data/data/xd.lormerio.app/files/papers/" + fp);
			touch.setOnTouchListener(this);
		} else {
			childLayoutLP.topMargin = 0;
			childLayout.setLayoutParams(childLayoutLP);
			touch.setVisibility(View.INVISIBLE);
		}
		// The vote counts are pushed only after the child page finishes loading, since the page
		// functions must exist before they are called.
		child.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				action.doDing(good);
				action.doCai(bad);
			}
		});
		child.loadUrl("file:///data/data/xd.lormerio.app/files/papers/" + cp);
	}
	
	/**
	 * Reads the asset index2.html into a string, and returns "" if opening it fails.
	 */
	private String getTempData() {
		InputStream in;
		String temp = "";
		try {
			in = context.getAssets().open("index2.html");
			temp = StringToFile.stringByInputStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Both directions meet here: the pages call these methods, and Java sends calls back to the
	 * child page as javascript: URLs.
	 */
	class SriptAction{
		public void complexIndexClick(int index){
			js.complexClick(index);
		}
		public void insertComplexContent(int index,String content){
			try {
				// Blocks the calling thread for 300 ms before each insertion.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// escape so the content stays inside the JavaScript string literal
			String escaped = content == null ? null : content.replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\r", "\\r").replace("\n", "\\n");
			child.loadUrl("javascript:complexIndexText("+index+",\""+ escaped +"\")");
		}
		public void showComplexAnswer() {
			child.loadUrl("javascript:showComplexContent()");
		}
		public void onPicSelectToShow(String picURL) {
			js.showPic(picURL);
		}
		public void errorModify() {
			js.onModifyErrorRequest();
		}
		public void ttk(String[] answer) {

		}
		public void kkt() {

		}
		public void cai() {
			js.onCaiSelected();
		}
		public void ding() {
			js.onDingSelected();
		}
		public void doDing(int count) {
			child.loadUrl("javascript:doDing(" + count + ")");
		}
		public void doCai(int count) {
			child.loadUrl("javascript:doCai(" + count + ")");
		}
		public void videoplay(String video_url) {
			js.playVideo(video_url);
		}
		
		public void getUserSelect(String[] s) {
			js.onUserSelected(s);
		}
		/**
		 * Turns each answer into a quoted number for the page. For type 3, "y" or "Y" becomes '1'
		 * and anything else '2'. Other types take the uppercase letter's code minus 64, so "a" and
		 * "A" give '1' and "C" gives '3'. ["A","C"] submits ['1','3'] and returns "'1','3'"; an
		 * empty array submits [] and returns "".
		 */
		public String showResult(String[] result) {
			String[] ss = new String[]{"3","4"};
			StringBuffer sb = new StringBuffer();
			int index = 1;
			int size = result.length;
			if (size > 0) {
				for (String s : result) {
					if (questiontype == 3) {
						if (s.equalsIgnoreCase("y")) {
							s = "'1'";
						} else {
							s = "'2'";
						}
					} else {
						s = s.toUpperCase();
						char[] c = s.toCharArray();
						int no = c[0];
						no = no - 64;
						s = "'" + no + "'";
						}
					sb.append(s);
					if (index != size) {
						sb.append(",");
					}
					index++;
					}
				child.loadUrl("javascript:submit(["+sb.toString()+"])");
				}else{
					child.loadUrl("javascript:submit(["+sb.toString()+"])");
				}
				return sb.toString();
			}
			
			public void getSelect(){
				child.loadUrl("javascript:getUserAnswers()");
			}
			public void setTextSize(int type) {
				// A positive type zooms both pages to 130%, otherwise both go back to 100%.
				if (type > 0) {
					childWebSet.setTextZoom(130);
					parentWebSet.setTextZoom(130);
				} else {
					childWebSet.setTextZoom(100);
					parentWebSet.setTextZoom(100);
				}

			}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Sizes are read on the first touch, because they are 0 until layout has run.
		if (height == 0) {
			height = this.getHeight();
		}
		if (bottomHeight == 0) {
			bottomHeight = touch.getHeight();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used so that moving the handle does not shift the
			// reference point.
			oldY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getRawY();
			// Kept in a field so animationLayout can tell the direction of the last movement.
			deltaY = y - oldY;
			moveDown(deltaY);
			oldY = y;
			break;
		default:
			break;
		}
		return true;
	}

	int deltaY = 0;

	/**
	 * A positive last delta snaps the child down, and zero or a negative delta snaps it up.
	 */
	private void animationLayout() {
		if (deltaY > 0) {
			animationLayoutDown();
		} else {
			animationLayoutUp();
		}
				
	}

	/**
	 * The father page grows to bottomMargin at once. The child jumps to bottomMargin and is
	 * animated from its old place: from 480 the translation runs from -800 to 0.
	 */
	private void animationLayoutDown() {
		touch.setBackgroundResource(R.drawable.exam_up);
		parentWVLP.height = bottomMargin;
		father.setLayoutParams(parentWVLP);
		TranslateAnimation t = new TranslateAnimation(0f, 0f,
				this.childLayoutLP.topMargin - bottomMargin, 0);
		this.childLayoutLP.topMargin = bottomMargin;
		childLayout.setLayoutParams(childLayoutLP);
		t.setDuration(ANIMATION_TIME);
		childLayout.startAnimation(t);
	}

	/**
	 * The father page shrinks only when the animation ends, so it stays behind the child while the
	 * child slides up.
	 */
	private void animationLayoutUp() {
		touch.setBackgroundResource(R.drawable.exam_down);
		TranslateAnimation t = new TranslateAnimation(0f, 0f,
				childLayoutLP.topMargin - topMargin, 0);
		t.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				parentWVLP.height = topMargin;
				father.setLayoutParams(parentWVLP);
			}
			
		});

		childLayoutLP.topMargin = topMargin;
		childLayout.setLayoutParams(childLayoutLP);
		t.setDuration(ANIMATION_TIME);
		childLayout.startAnimation(t);
	}
	
	/**
	 * A move is applied only if the new top stays within 0..bottomMargin. From a top of 480, a
	 * delta of 50 gives 530, but a delta of -600 would give -120 and is ignored. The father height
	 * follows each accepted move.
	 */
	private void moveDown(int y) {
		int childTopLength = childLayoutLP.topMargin + y;
		if (childTopLength >= 0 && childTopLength <= bottomMargin) {
			childLayoutLP.topMargin = childTopLength;
			childLayout.setLayoutParams(childLayoutLP);
			parentWVLP.height = childLayoutLP.topMargin;
			father.setLayoutParams(parentWVLP);
		}
	}
	
	@SuppressLint("NewApi")
	public void setForegroundView(int div){
	}
}
