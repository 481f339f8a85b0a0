/*
 * Shows an exam question in a RelativeLayout with two WebViews: an upper pane (father) for a
 * parent question's shared body, and a lower pane (child, inside childLayout) for the current
 * question, split by a draggable handle. setOnJsAction must run first: it sets the context the
 * inflater needs, builds the views and loads both HTML pages; initData then picks the question for
 * each item. Question fields go to the pages as string literals in "javascript:" URLs. Page
 * scripts call back through one SriptAction registered as "xd" in both WebViews. Those callbacks
 * post UI work to the shared handler, and they read and update question, parentQuestion and
 * childQuestion.
 */
package xd.lormerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.ErrorCorrectActivity;
import xd.lormerio.app.activity.PhotoScaleActivity;
import xd.lormerio.app.activity.PlayVideoActivity;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.UploadGoodBadTask;

/**
 * Acts as its own touch listener for the drag handle; onClick does nothing.
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class ExamContentViewNew extends RelativeLayout implements
        View.OnTouchListener, View.OnClickListener {
    private Context context;
    // The last raw Y of the drag and the step from it, updated on every ACTION_MOVE.
    int oldY = 0;
    int deltaY = 0;
    // These start at 0 and are filled on the first touch, once the view has been measured.
    private int bottomHeight = 0;
    private int height = 0;
    private WebView father;
    private WebView child;
    private RelativeLayout childLayout;
    private RelativeLayout.LayoutParams parentWVLP;
    private RelativeLayout.LayoutParams childLayoutLP;
    private ImageView touch;
    // The same instance is bound to both WebViews, so either page can call any of its methods.
    private SriptAction action = new SriptAction();
    private ParentSriptAction parentAction = new ParentSriptAction();
    // Default split offset (a quarter of screen height) and lowest allowed offset (two thirds),
    // set in initWebView.
    private int topMargin;
    private int bottomMargin;
    private int windowHeight;
    // Created on the thread that builds the view; JavascriptInterface calls arrive on a WebView
    // background thread and are posted here before touching views.
    private Handler handler = new Handler();
    private NetWorkImpAction work;
    private OnJsAction jsAction;
    // The question rendered in the child pane: childQuestion when one exists, otherwise
    // parentQuestion.
    private JsonQuestion question;
    private JsonQuestion parentQuestion;
    private JsonQuestion childQuestion;
    private boolean isHomework;
    // ID of the parent whose body was last pushed to the upper pane; setParentView compares
    // against it so a repeat of the same parent keeps the user's split.
    private int parentTempID = 0;

    private WebSettings parentWebSet;
    private WebSettings childWebSet;
    private boolean firstInit = true;

    // Read by homeworkIsright and getscore; it changes status and score only for question types
    // above 3.
    public void setExamType(boolean isHomework) {
        this.isHomework = isHomework;
    }

    // Must be called before initData, since initData uses the views and layout params created
    // here; the three init calls run in order because the inflater needs the context set first.
    public void setOnJsAction(Context context, OnJsAction jsActionm, OnTouchListener touchLisner) {
        this.context = context;
        this.jsAction = jsActionm;
        work = new NetWorkImpAction(null);
        initWebView(touchLisner);
        initParentView();
        initChildView();
    }

    // The context is replaced again here; intents and the database helper use whichever context
    // was set last.
    public void initData(Context context, JsonQuestion parentQuestion, JsonQuestion childQuestion) {
        this.context = context;
        this.parentQuestion = parentQuestion;
        this.childQuestion = childQuestion;


        // With no child, the parent question is rendered alone in the lower pane: the upper pane
        // is hidden and the split collapses to 0.
        if (childQuestion == null) {
            this.question = parentQuestion;
            father.setVisibility(View.GONE);
            closeParentView();
        } else {
            //显示父题区域
            setParentView();
            this.question = childQuestion;
        }
        // Only posts a render; the page contents change on a later handler turn.
        setWebView();
    }

    private void initWebView(OnTouchListener touchLisner) {
        DisplayMetrics dm = new DisplayMetrics();
        windowHeight = getResources().getDisplayMetrics().heightPixels;
        // Integer arithmetic on screen pixels: for 1920 px height, topMargin = 480 and
        // bottomMargin = 7680 / 6 = 1280.
        topMargin = windowHeight * 1 / 4;
        bottomMargin = windowHeight * 4 / 6;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.exam_content_view, this);
        father = (WebView) view.findViewById(R.id.father);
        child = (WebView) view.findViewById(R.id.child);
        touch = (ImageView) view.findViewById(R.id.touch);
        childLayout = (RelativeLayout) view.findViewById(R.id.child_layout);

        childLayoutLP = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
        parentWVLP = (RelativeLayout.LayoutParams) father.getLayoutParams();
        // The parent pane's height is kept equal to the child layout's top margin so the two panes
        // meet with no gap; moveDown keeps the two equal.
        childLayoutLP.topMargin = topMargin;
        childLayout.setLayoutParams(childLayoutLP);
        parentWVLP.height = childLayoutLP.topMargin;
        father.setLayoutParams(parentWVLP);
        parentWebSet = father.getSettings();
        parentWebSet.setJavaScriptEnabled(true);
        parentWebSet.setSupportZoom(true);
        father.addJavascriptInterface(action, "xd");
        childWebSet = child.getSettings();
        childWebSet.setJavaScriptEnabled(true);
        childWebSet.setSupportZoom(true);
        child.addJavascriptInterface(action, "xd");
        setWebviewOntouchListener(touchLisner);

        initChildChromeClient();

    }

    private void setWebviewOntouchListener(OnTouchListener touchLisner) {
        child.setOnTouchListener(touchLisner);
        father.setOnTouchListener(touchLisner);
    }


    // Sets a WebViewClient on the child WebView only; the upper pane's load is not observed.
    private void initChildChromeClient() {
        WebViewClient webViewClient = new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load the question is pushed twice, once at once and once 500 ms
                // later; each push goes through action.init and calls question_core again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setWebView();
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setWebView();
                    }
                }, 500);
            }

        };
        child.setWebViewClient(webViewClient);
    }

    /**
     * 主要内容设置
     */
    private void setWebView() {
        action.init();
    }


    // Runs only when the parent differs from the one last shown. It registers this view as the
    // handle's touch listener, shows the upper pane and handle, and restores the default split. A
    // parent with an ID of 0 matches the initial parentTempID and is skipped.
    private void setParentView() {
        if (parentQuestion != null && parentQuestion.getQuestionID() != parentTempID) {
            touch.setOnTouchListener(this);
            father.setVisibility(View.VISIBLE);
            childLayoutLP.topMargin = topMargin;
            childLayout.setLayoutParams(childLayoutLP);
            touch.setVisibility(View.VISIBLE);
        }
    }

    // Called after every child render; it records the parent ID so that later initData calls with
    // the same parent leave the layout as it is.
    private void setParentViewContent() {
        if (parentQuestion != null) {
            parentAction.setContent(parentQuestion.getQuestionBody());
        }
        parentTempID = parentQuestion.getQuestionID();
    }

    // Only the child's margin is reset; parentWVLP.height keeps its old value, and the caller
    // hides father.
    private void closeParentView() {
        childLayoutLP.topMargin = 0;
        childLayout.setLayoutParams(childLayoutLP);

        touch.setVisibility(View.INVISIBLE);
    }


    // Both pages load from absolute file URLs under the app's files/papers directory, the same
    // directory showPic passes as the image base path.
    private void initChildView() {
        child.loadUrl("file:///data/data/xd.lormerio.app/files/papers/index.html");
    }

    private void initParentView() {
        father.loadUrl("file:///data/data/xd.lormerio.app/files/papers/parent_index.html");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // These constructors leave context unset; setOnJsAction supplies it before any view work.
    public ExamContentViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamContentViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExamContentViewNew(Context context) {
        super(context);
    }

    // Sends the parent body to the upper page's question_core as one double-quoted argument,
    // without passing it through escapeJs.
    class ParentSriptAction {
        public void setContent(String context) {
            father.loadUrl("javascript:question_core(" + "\"" + context
                    + "\")");
        }
    }

    // The page scripts reach these @JavascriptInterface methods under the name "xd". The private
    // helpers are called only from Java.
    class SriptAction {

        /**
         * Builds the papers directory path and opens PhotoScaleActivity with it and the
         * page-supplied url as separate extras.
         */
        @JavascriptInterface
        public void showPic(String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String picPath = context.getFilesDir()
                            .getPath() + File.separator + "papers" + File.separator;
                    Intent intent = new Intent(context, PhotoScaleActivity.class);
                    intent.putExtra("path", picPath);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });

        }


        /**
         * status is mapped by homeworkIsright and sent as a bare number; the answer is sent as a
         * double-quoted string.
         */
        @JavascriptInterface
        public void showInputResult(int status, String answer) {
            status = homeworkIsright(status);
            String balance = "\"" + status + "\"";
            String param_shouldShow = "\"" + answer + "\"";
            child.loadUrl("javascript:showInputResult(" + status + ","
                    + param_shouldShow + ")");
        }

        /**
         * Returns -200 unless this is homework, the type ID is above 3 and the status is above -1.
         * In that case it returns the score, or -100 when the score is negative. For example,
         * score 85 gives 85 and score -1 gives -100.
         */
        private int getscore() {
            int status = -200;
            int questionTypeID = question.getQuestionTypeID();

            if (isHomework
                    &&
                    questionTypeID > 3 &&
                    question.getStatus() > -1) {
                int score = question.getScore();
                if (score > -1) {
                    status = score;
                } else {
                    status = -100;
                }
                return status;
            } else {
                return status;
            }
        }

        private void showpingfen() {
            // Runs 300 ms after the render so that pingfenshow is called after question_core has
            // been sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int getscore = getscore();
                    String param = "\"" + getscore + "\"";
                    child.loadUrl("javascript:pingfenshow(" + getscore + ")");
                }
            },300);

        }

        /**
         * Builds the 12 positional arguments of the child page's question_core, then reports to
         * the listener, refreshes the parent pane and schedules the score display. Body, options
         * and comment pass through escapeJs; the other values are quoted as they are.
         */
        private void setWebView() {
            String type_name = "";
            int difficultyType = question.getmTidifficultType();

            // difficultyType 0 and 1 get their own labels; every other value, including negatives,
            // gets the third label.
            if (difficultyType == 0) {
                type_name = "\""
                        + question.getQuestionTypeName()
                        + "<font >[" + "易" + "]" + "</font>" + "\"";
            } else if (difficultyType == 1) {
                type_name = "\""
                        + question.getQuestionTypeName()
                        + "<font  >[" + "中" + "]" + "</font>" + "\"";
            } else {
                type_name = "\""
                        + question.getQuestionTypeName()
                        + "<font  >[" + "难" + "]" + "</font>" + "\"";
            }
            String question_title = "\"" + escapeJs(question.getQuestionBody())
                    + "\"";
            String question_select = "\""
                    + escapeJs(question.getQuestionOptionStr()) + "\"";
            String question_right = "\"" + question.getAnswer()
                    + "\"";
            String question_analyze = "\""
                    + escapeJs(question.getComment()) + "\"";
            String ding = "\"" + question.getGoodCount() + "\"";
            String cai = "\"" + question.getBadCount() + "\"";
            String video = "\"" + question.getVideoStr() + "\"";
            String question_type = "\"" + question.getQuestionTypeID() + "\"";
            String question_status = "\"" + question.getStatus() + "\"";

            String beizhuText = "";
            if (!TextUtils.isEmpty(question.getLongAnswer())) {
                beizhuText = question.getLongAnswer();
            }
            String beizhu = "\"" + beizhuText + "\"";

            String pizhuText = "";
            if (!TextUtils.isEmpty(question.getPizhu())) {
                pizhuText = question.getPizhu();
            }
            String pizhu = "\"" + pizhuText + "\"";
            // The order here is the argument order question_core receives, so adding a field means
            // changing both sides in the same position.
            String params = type_name + "," + question_title + ","
                    + question_select + "," + question_right + ","
                    + question_analyze + "," + ding + "," + cai + ","
                    + video + "," + question_type + "," + question_status
                    + "," + beizhu + "," + pizhu;
            child.loadUrl("javascript:question_core(" + params + ")");
            jsAction.showResult();
            setParentViewContent();
            showpingfen();
        }

        /**
         * A delay of 0 still defers the render to the handler, so calls from page script do not
         * touch WebViews on the interface thread.
         */
        @JavascriptInterface
        public void init() {
            int timeDelay = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setWebView();
                }
            }, timeDelay);
        }

        /**
         * Looks up the paper ID for this URL through XueDB and passes it with the current
         * question's subject ID to PlayVideoActivity.
         */
        @JavascriptInterface
        public void playVideo(String url) {
            Intent intent = new Intent(context,
                    PlayVideoActivity.class);
            intent.putExtra("url", url);

            int paperId = new XueDB(getContext()).getVideoIdByUrl(url);
            intent.putExtra(IntentKey.subject_id, question.getSubjectID());
            intent.putExtra(IntentKey.paper_id, paperId);

            context.startActivity(intent);
        }


        /**
         * Passes the page's selection string to the host listener unchanged.
         */
        @JavascriptInterface
        public void showSelectAction(String result) {
            jsAction.showSelectAction(result);

        }

        @JavascriptInterface
        public void showComplexAnswer() {
            // Posted because page script calls this on the interface thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    child.loadUrl("javascript:showComplexContent()");
                }
            });
        }

        @JavascriptInterface
        public void onPicSelectToShow(String url) {

        }

        @JavascriptInterface
        public void errorModify() {

        }

        /**
         * Sends a "0" vote for the displayed question. On success it adds one to the bad count of
         * childQuestion, or of parentQuestion when there is no child. For example, "4" becomes
         * "5". Counts are strings and must parse as integers.
         */
        @JavascriptInterface
        public void cai() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UploadGoodBadTask netAction = new UploadGoodBadTask(context,
                            question.getQuestionID() + "", "0",
                            new UploadGoodBadTask.OnUploadListener() {
                                @Override
                                public void onSuccess() {
                                    int count;
                                    if (childQuestion == null) {
                                        count = Integer.parseInt(parentQuestion.getBadCount());
                                        parentQuestion.setBadCount((count + 1) + "");
                                        // Only the first vote on a question (getIsGoodBad below 0)
                                        // marks it and shows the new count on the page; later
                                        // successes still raise the stored count.
                                        if (parentQuestion.getIsGoodBad() < 0) {
                                            parentQuestion.setIsGoodBad(0);
                                            doCai(count + 1);
                                        }
                                        new XueDB(context)
                                                .updateQuestionBad(count, parentQuestion.getQuestionID());
                                    } else {
                                        count = Integer.parseInt(childQuestion.getBadCount());
                                        childQuestion.setBadCount((count + 1) + "");
                                        if (childQuestion.getIsGoodBad() < 0) {
                                            childQuestion.setIsGoodBad(0);
                                            doCai(count + 1);
                                        }
                                        new XueDB(context)
                                                .updateQuestionBad(count, childQuestion.getQuestionID());
                                    }
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                    // One NetWorkImpAction is reused; each vote replaces the action it runs.
                    work.setNetWorkAction(netAction);
                    work.doWork(context, false, "");
                }
            });
        }

        /**
         * Same flow as cai with vote "1", but the success handling is posted to the handler before
         * it reads and updates the question.
         */
        @JavascriptInterface
        public void ding() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UploadGoodBadTask netAction = new UploadGoodBadTask(context,
                            question.getQuestionID() + "", "1",
                            new UploadGoodBadTask.OnUploadListener() {
                                @Override
                                public void onSuccess() {
                                    handler.post(new Runnable() {
                                        // Set inside run and used only there, so each posted
                                        // runnable has its own count.
                                        int count;

                                        @Override
                                        public void run() {

                                            if (childQuestion == null) {
                                                count = Integer.parseInt(parentQuestion.getGoodCount());
                                                parentQuestion.setGoodCount((count + 1) + "");
                                                if (parentQuestion.getIsGoodBad() < 0) {
                                                    doDing(count + 1);
                                                    parentQuestion.setIsGoodBad(1);
                                                }
                                                new XueDB(context)
                                                        .updateQuestionGood(count, parentQuestion.getQuestionID());
                                            } else {
                                                count = Integer.parseInt(childQuestion.getGoodCount());
                                                childQuestion.setGoodCount("" + (count + 1));
                                                if (childQuestion.getIsGoodBad() < 0) {
                                                    doDing(count + 1);
                                                    childQuestion.setIsGoodBad(1);
                                                }
                                                new XueDB(context)
                                                        .updateQuestionGood(count, childQuestion.getQuestionID());
                                            }
                                        }
                                    });

                                }

                                ;

                                @Override
                                public void onFailure() {
                                }
                            });

                    ;
                    work.setNetWorkAction(netAction);
                    work.doWork(context, false, "");
                }
            });
        }

        @JavascriptInterface
        public void doDing(int count) {
            child.loadUrl("javascript:doDing(" + count + ")");
        }

        @JavascriptInterface
        public void doCai(int count) {
            child.loadUrl("javascript:doCai(" + count + ")");
        }


        /**
         * 检查选择题是否作答完毕
         */
        @JavascriptInterface
        public void checkSelectAnswerDone() {
            // The page's answer comes back through checkSelectAnswerDoneResult.
            child.loadUrl("javascript:checkSelectAnswerDone()");
        }

        /**
         * 选择题作答检查的返回结果
         */
        @JavascriptInterface
        public void checkSelectAnswerDoneResult(String result) {

            int status;

            // A null or empty result shows a short toast, and nothing is stored or graded.
            if (result == null || result.length() == 0) {
                Toast.makeText(context, "请作答", Toast.LENGTH_SHORT).show();
                return;
            }
            // Letters become comma-separated, for example "ABD" becomes "A,B,D", and are then
            // compared exactly with getAnswer: 1 if equal, 0 otherwise.
            result = calculateSelectAnswer(result);

            if (childQuestion == null) {
                parentQuestion.setUserAnswer(result);
                if (parentQuestion.getAnswer().equals(result)) {
                    parentQuestion.setStatus(1);
                } else {
                    parentQuestion.setStatus(0);
                }
                // With no child, question refers to parentQuestion (set in initData), so this
                // reads the status just set.
                status = question.getStatus();
            } else {
                childQuestion.setUserAnswer(result);
                if (childQuestion.getAnswer().equals(result)) {
                    childQuestion.setStatus(1);
                } else {
                    childQuestion.setStatus(0);
                }
                status = childQuestion.getStatus();
            }
            // Copied to a final local so the posted runnable can capture it.
            final int finalStatus = status;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showResult(finalStatus, "");
                }
            });
        }

        @JavascriptInterface
        public void shouResultIcant() {
            child.loadUrl("javascript:showResultIcant()");
        }

        /**
         * The user answer goes inside single quotes. The return value is always null.
         */
        @JavascriptInterface
        public String showResult(int status, String userAnswer) {
            child.loadUrl("javascript:showResult(" + status + ","
                    + "'" + userAnswer + "'" + ")");
            return null;
        }

        @JavascriptInterface
        public void jiucuo() {
            Intent intent = new Intent();
            intent.setClass(context, ErrorCorrectActivity.class);
            intent.putExtra("questionid", question.getQuestionID() + "");
            // FLAG_ACTIVITY_NEW_TASK lets the stored context start the activity even when it is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    // Maps status here, and action.showInputResult maps it again. For homework types above 3 both
    // passes depend only on the score, so the result is the same.
    public void showInputResult(int status, String answer) {
        status = homeworkIsright(status);
        action.showInputResult(status, answer);
    }

    // For homework of type ID above 3, the incoming status is replaced from the score: 100 gives
    // 1, 0 to 99 gives 0, and a negative score gives -100. In every other case the status comes
    // back unchanged.
    private int homeworkIsright(int status) {
        if (isHomework && question.getQuestionTypeID() > 3) {
            int score = question.getScore();
            if (score > -1) {
                if (score == 100) {
                    status = 1;
                } else {
                    status = 0;
                }
            } else {
                status = -100;
            }
        }
        return status;
    }

    @Override
    public void onClick(View v) {

    }

    // Returns true for every event, so the handle consumes the whole gesture.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (height == 0)
            height = getHeight();
        if (bottomHeight == 0)
            bottomHeight = touch.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the handle's own movement does not shift the measured
                // delta.
                oldY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getRawY();
                // For example, oldY 600 and y 640 give deltaY 40, and the split moves 40 px down.
                deltaY = y - oldY;
                moveDown(deltaY);
                oldY = y;
                break;
            default:
                break;
        }
        return true;
    }

    // A step that would leave the range 0 to bottomMargin is dropped entirely, not clamped. With
    // bottomMargin 1280 and the margin at 1270, a step of 20 (giving 1290) is ignored and the
    // margin stays at 1270.
    private void moveDown(int y) {
        int childTopLength = childLayoutLP.topMargin + y;
        if (childTopLength >= 0 && childTopLength <= bottomMargin) {
            childLayoutLP.topMargin = childTopLength;
            childLayout.setLayoutParams(childLayoutLP);

            parentWVLP.height = childLayoutLP.topMargin;
            father.setLayoutParams(parentWVLP);
        }

    }

    // The host gets showResult after each render and showSelectAction when the page reports a
    // selection.
    public interface OnJsAction {
        public void showResult();

        public void saveQuestion();

        public void showSelectAction(String selectAnswer);
    }

    /**
     * 检查选择题是否作答完毕
     */
    public void checkSelectAnswerIsDone() {
        // The result arrives later through SriptAction.checkSelectAnswerDoneResult, not as a
        // return value.
        action.checkSelectAnswerDone();
    }

    /**
     * 将选择题答案拼接为逗号分隔的字符串
     */
    private String calculateSelectAnswer(String result) {
        // The input must be non-empty; the only caller returns early on null or empty. "ABC"
        // builds "A,B,C," and the trailing comma is then cut, leaving "A,B,C". A single character
        // is returned as it is.
        int length = result.length();
        String select = "";
        if (result != null) {
            if (length == 1) {
                select = result;
            } else {
                for (int i = 0; i < length; i++) {
                    select = select + result.charAt(i) + ",";
                }
                select = select.substring(0, select.lastIndexOf(","));
            }
        }

        return select;
    }

    public void showResultIcant() {
        action.shouResultIcant();
    }

    public void showResult(int status, String userAnswer) {
        action.showResult(status, userAnswer);
    }

    // Only the sign matters: any positive size sets both panes to 130% text zoom, and zero or
    // negative sets 100%.
    public void setTextSize(int textSize) {
        if (textSize > 0) {
            childWebSet.setTextZoom(130);
            parentWebSet.setTextZoom(130);
        } else {
            childWebSet.setTextZoom(100);
            parentWebSet.setTextZoom(100);
        }
    }

    public void setQuestionOption(String userStri) {
        // Quoted without escapeJs, unlike setBeizhuText below.
        userStri = "\"" + userStri + "\"";
        child.loadUrl("javascript:questionOption(" + userStri + ")");
    }

    public void setBeizhuText(String userStri) {
        userStri = "\"" + escapeJs(userStri) + "\"";
        child.loadUrl("javascript:setBeizhuText(" + userStri + ")");
    }

    // Backslashes are doubled first, so the backslashes added for quotes and line breaks are not
    // doubled again. A null becomes the text "null" through String.valueOf. For example, a"b
    // becomes a\"b.
    private static String escapeJs(String s) {
        return String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

}
