/*
 * Runs an exam paper as a paged quiz: each standalone question, and each child of a composite
 * question, gets one ExamContentView page in a ViewPager, and later pages are revealed one at a
 * time through showCount as questions are answered or analysed. As shown, onCreate only forwards
 * the incoming "paper" extra to ExamPaperActivityNew and finishes. The paging code maps a flat
 * page position to the parentIndex/childIndex pair in qs and back, and the answer, analyse and
 * next actions update the current Question. Those actions write the Question to PaperDB, mostly on
 * worker threads, and hand the whole list to UploadQuestionService. The fields parentIndex,
 * childIndex, positionP, question and examContentView must describe the same page, because
 * initBottomView picks the bottom bar from them. The class also covers rating, error reports,
 * picture answers from camera or gallery, a 30-minute reading reminder and streak sounds.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.ExamTitleProgressLogic;
import xd.lormerio.app.operation.LightModeChangeLogic;
import xd.lormerio.app.operation.MakeNewPaperTask;
import xd.lormerio.app.operation.UploadErrorModifyTask;
import xd.lormerio.app.operation.UploadGoodBadTask;
import xd.lormerio.app.service.UploadQuestionService;
import xd.lormerio.app.utils.DateFormat;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.DialogUntil.DisplayDialogListener;
import xd.lormerio.app.utils.ExMediaPlayer;
import xd.lormerio.app.utils.FileUtil;
import xd.lormerio.app.utils.SoundPoolSingleton;
import xd.lormerio.app.utils.StringToFile;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.UserPicUtil;
import xd.lormerio.app.utils.XueDialog;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.ExamContentView;
import xd.lormerio.app.view.ExamPaperTitleView;
import xd.lormerio.app.view.ExamResultReportView;

/**
 * Lint warnings for hard-coded SD card paths and enabled JavaScript are silenced for the whole
 * class.
 */
@SuppressLint({ "SdCardPath", "SetJavaScriptEnabled" })
public class ExamPaperActivity extends BaseActivity {

    // Bottom-bar buttons. The lianyilian views are the practice-paper actions placed on the later
    // children of the ViewFlipper.
    private TextView next, submit, analyze, commit, exam_progress_text, lianyilian, lianyilianSubmit, lianyilianSubmitLian,
            lianyilianNext;
    private ImageView frameCenterSun, frameCenterMoon, pageUp, exam_top_back;
    private ImageView exam_setting;
    private RelativeLayout frame, exam_setting_layout;


    // Bottom bar whose children 0 to 4 are chosen in initBottomView according to the answer state
    // and the page.
    private ViewFlipper vf;
    // Pager holding the entries of views. Its current item is mirrored in positionP by
    // onPageSelected.
    private ViewPager vp;
    private WebView webContent;

    private ExamPaperActivity context;
    // Network runner shared by the rating and error-report uploads. Each use sets a new action
    // before calling doWork.
    private NetWorkImpAction work;

    // Callbacks raised by the page content for rating, answering, error reports, media and
    // composite answers. They act on qs.get(parentIndex) or on the question field, so both must
    // already point at the page being shown.
    private ExamContentView.OnJSExecute js = new ExamContentView.OnJSExecute() {

        // A question can be rated only once, because isGoodBad == 1 blocks both ding and cai. The
        // count is raised in memory, both counts are saved on a worker thread, the vote is sent to
        // the server, and the page is refreshed through the handler.
        @Override
        public void onDingSelected() {
            SoundPoolSingleton.getInstance(context).palySound(21);
            final Question question = qs.get(parentIndex);
            if (question.getIsGoodBad() == 1) {
                XueToast.showToast(context, "您已经评价过");
            } else {
                question.setIsGoodBad(1);
                question.setGoodCount(question.getGoodCount() + 1);
                // The question reference is final, so the worker thread saves the counts as they
                // stand after the increment above.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        db.updateQuestionSetDingCai(question.getQuestionID(), paper.getPaperID(),
                                question.getGoodCount(), question.getBadCount());
                    }
                }.start();
                // "1" is the ding vote; onCaiSelected sends "0" through the same task type.
                UploadGoodBadTask task = new UploadGoodBadTask(context, question.getQuestionID() + "", "1", null);
                work.setNetWorkAction(task);
                work.doWork(context, false, "");
                // The view update goes through handler, which setListener creates, so it runs on
                // that handler's thread and not inside this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        examContentView.doDing(question.getGoodCount());
                    }
                });
            }
        }

        // Mirrors onDingSelected but raises the bad count. It shares the same isGoodBad flag, so
        // after either vote both are refused.
        @Override
        public void onCaiSelected() {
            SoundPoolSingleton.getInstance(context).palySound(21);
            final Question question = qs.get(parentIndex);
            if (question.getIsGoodBad() == 1) {
                XueToast.showToast(context, "您已经评价过");
            } else {
                question.setIsGoodBad(1);
                question.setBadCount(question.getBadCount() + 1);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        db.updateQuestionSetDingCai(question.getQuestionID(), paper.getPaperID(),
                                question.getGoodCount(), question.getBadCount());
                    }
                }.start();
                UploadGoodBadTask task = new UploadGoodBadTask(context, question.getQuestionID() + "", "0", null);
                work.setNetWorkAction(task);
                work.doWork(context, false, "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        examContentView.doCai(question.getBadCount());
                    }
                });
            }
        }

        // For question types up to 3, turns the selected option numbers into the format of
        // Question.getAnswer. Type 3 maps "1" to Y and anything else to N; other types map n to
        // the character n + 64. The items are joined with commas, so {"1","3"} becomes "A,C". The
        // result picks the right or wrong sound, is stored as the user answer and is then
        // persisted by submitAction. Types above 3 are answered elsewhere, so here they only get a
        // prompt while the answer is empty.
        @Override
        public void onUserSelected(String[] select) {
            if (question.getQuestionType() <= 3) {
                // An empty selection only shows a prompt; nothing is stored or submitted.
                if (select != null && select.length <= 0) {
                    XueToast.showToast(context, "请选择");
                } else {
                    StringBuffer sb = new StringBuffer();
                    int index = 1;
                    int length = select.length;
                    if (length > 0) {
                        for (String result : select) {
                            // True/false answers become Y/N, choice numbers become letters (1 -> A)
                            if (question.getQuestionType() == 3) {
                                if (result.equals("1")) {
                                    result = "Y";
                                } else {
                                    result = "N";
                                }
                            } else {
                                // Worked example: "2" gives 2 + 64 = 66, which is 'B'. A
                                // non-numeric item makes parseInt throw.
                                char charResult = (char) (Integer.parseInt(result) + 64);
                                result = "" + charResult;
                            }
                            sb.append("" + result);
                            // The comma goes between items only, never after the last one.
                            if (index != length) {
                                sb.append(",");
                            }
                            index++;
                        }
                        // This is a whole-string comparison that ignores case only, so order
                        // matters: "C,A" does not match "A,C".
                        if (question.getAnswer().equalsIgnoreCase(sb.toString())) {
                            playSound(1);
                        } else {
                            playSound(2);
                        }
                        question.setUserAnswer(sb.toString());
                        // submitAction snapshots the question field, so that field must be the
                        // question whose answer was just set.
                        submitAction();
                        return;
                    }
                }
            } else if (question.getUserAnswer().equals("")) {
                XueToast.showToast(context, "请作答");
            }
        }

        // Opens an error-report dialog. Text that is empty after trimming is refused. Otherwise
        // the report is uploaded with the ID of qs.get(parentIndex), which is the parent question
        // even when a child page is shown.
        @Override
        public void onModifyErrorRequest() {
            new DialogUntil(context, R.layout.dialog_fix_error, "纠错提示", new DisplayDialogListener() {
                @Override
                public void onClick(final Dialog d, View v) {
                    Button submit = (Button) v.findViewById(R.id.submit);
                    Button cancel = (Button) v.findViewById(R.id.cancel);
                    final EditText four = (EditText) v.findViewById(R.id.four);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String msg = four.getText().toString();
                            // Trimming first means a message made only of spaces counts as empty.
                            msg = msg.trim();
                            if (msg != null && !msg.equals("")) {
                                UploadErrorModifyTask task = new UploadErrorModifyTask(context,
                                        qs.get(parentIndex).getQuestionID() + "", msg);
                                work.setNetWorkAction(task);
                                work.doWork(context, false, "");
                                d.dismiss();
                                SoundPoolSingleton.getInstance(context).palySound(20);
                            } else {
                                XueToast.showToast(context, "请输入非空的文字");
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void playVideo(String url) {
            // Only URLs containing ".mp4" anywhere in the string are passed on to the video
            // screen.
            if (!url.contains(".mp4")) {
                XueToast.showToast(context, "错误的url");
            } else {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }

        @Override
        public void showPic(String url) {
            // Pictures are looked up under the app's files directory in papers/<paperID>/. The
            // folder and the url go to PhotoScaleActivity as separate extras.
            String picPath = context.getFilesDir().getPath() + File.separator + "papers" + File.separator
                    + paper.getPaperID() + File.separator;
            Intent intent = new Intent(context, PhotoScaleActivity.class);
            intent.putExtra("path", picPath);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void complexClick(int index) {
            // A click on a composite answer slot opens the choice between typed text, a photo or a
            // gallery image for that slot index.
            showUserPicDialog(index);
        }
    };

    // Index into qs of the question on the current page.
    private int parentIndex;
    // Index into the children of qs.get(parentIndex), or -1 when that question has no children.
    private int childIndex;

    private LightModeChangeLogic lightMoon;

    private NetWorkImpAction action;

    private ExamPaperTitleView mExamPaperTitleView;
    private GestureDetector mGestureDetector;

    private GestureLibrary gLibrary;
    private GestureOverlayView gestureView;

    private ExamTitleProgressLogic titleProgress;

    // Pager index of the current page, 0-based, set in onPageSelected and analyzePosition.
    private int positionP;

    private ExamPaperAdapter adapter;

    private PaperDB db;
    private TranslateAnimation translate;
    private TranslateAnimation animUp;
    private TranslateAnimation animDown;

    private int totalParent;
    // Number of pages, that is views.size(), recorded by initViewPager.
    private int totalCount;


    // Number of pages the adapter exposes. changeShowPagerSize raises it by one, so pages after
    // the first unanswered one stay out of reach until it is answered or analysed.
    private int showCount = 1;

    private ExamContentView examContentView;

    // One page per leaf question, in paper order: the children of a composite question, or the
    // question itself when it has none.
    private ArrayList<ExamContentView> views = new ArrayList<ExamContentView>();
    private Handler handler;
    // For question types 4 and 5, analyzeAction stores this single space as the user answer. Being
    // non-empty, it makes initBottomView show the answered bar.
    public final static String write_non_donw = " ";

    // Status of a composite question the user has not graded yet. Next and commit ask for a
    // self-grade first, which sets the status to 1 or 0.
    private int complextUnDone = -2;

    private Paper paper;
    private ArrayList<Question> qs = new ArrayList<Question>();
    private Question question;
    private int paperID = 0;

    // Request code for the report screen. Coming back from it resets the pager to page 0 in
    // onActivityResult.
    private int requestCode = 100;
    // When this is "rock", the commit button only closes the screen.
    private String comeFrom = null;

    private SharedPreferences sp;

    boolean canJump = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle icicle) {
        // Set before super.onCreate so that BaseActivity sees it while it runs its own setup.
        requestLoadTitle = true;
        super.onCreate(icicle);

        setContentView(R.layout.exam_paper_activity);

        // Hands the paper over to the newer exam screen and closes this one
        Intent intent = new Intent(this, ExamPaperActivityNew.class);
        // This requires extras that hold a JsonPaper under "paper". It is passed straight to the
        // newer screen, and the overridden finish adds the slide transition.
        JsonPaper jsonPaper = (JsonPaper) getIntent().getExtras().getSerializable("paper");
        intent.putExtra("paper", jsonPaper);
        startActivity(intent);
        finish();
    }

    // Inflates the hint overlay from its ViewStub when the stored flag equals 1. Touching the
    // overlay image hides it and writes the flag back.
    private void noti_tijiao() {
        if (sp.getInt("showcase_noti_share_noti_tijiao", 0) == 1) {
            final ViewStub noti_tijiao = (ViewStub) findViewById(R.id.noti_tijiao);
            noti_tijiao.inflate();
            ImageView img = (ImageView) findViewById(R.id.image);
            img.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    noti_tijiao.setVisibility(View.GONE);
                    sp.edit().putInt("showcase_noti_share_noti_tijiao", 1).commit();

                    return false;
                }
            });
        }
    }

    // Adds or removes FLAG_FULLSCREEN through the window attributes. LAYOUT_NO_LIMITS is toggled
    // with it so the content can extend under the system bars in full screen.
    private void changeFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (!fullScreen) {

            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // Shows a loading dialog and, after 2000 ms, sets up the pager. analyzePosition must run
    // before initBottomView because it sets question and positionP. The progress label is set
    // another 200 ms later: history papers show 1, others parentIndex + 1.
    private void postInitView() {

        final Dialog dialog = new XueDialog(context).showPageAnim(getString(R.string.exam_loading));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                analyzePosition();
                setAdapter();
                uploadQuestion();
                initBottomView();

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (paper.getIsHistory() == 0) {
                            titleProgress.setProgress(parentIndex + 1);
                        } else {
                            titleProgress.setProgress(1);
                        }
                    }
                }, 200);
                dialog.dismiss();
            }
        }, 2000);

    }



    @Override
    protected void onResume() {
        // Session time is measured from curDate. Time from earlier sessions is kept in
        // XueApplication.ExamTime, which onPause updates.
        curDate = System.currentTimeMillis();
        if (timer == null) {
            // A daemon timer, so it does not keep the process alive.
            timer = new Timer(true);
        }
        if (task == null) {
            // Every 5 seconds, checks whether 30 minutes of exam time have passed and shows the eye-protection reminder
            task = new TimerTask() {
                @Override
                public void run() {
                    endDate = System.currentTimeMillis();
                    long diff = endDate - curDate;
                    if (diff + XueApplication.ExamTime >= 30 * 60 * 1000) {
                        ExMediaPlayer.getInstance().play(getApplicationContext(), 9, null);
                        XueApplication.ExamTime = 0;
                        curDate = System.currentTimeMillis();
                        // The task runs on the timer thread, so the toast is handed to handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                toastEyeProtect();
                            }
                        });
                    }
                }
            };
        }
        if (timer != null && timer != null)
            timer.schedule(task, 0, 5 * 1000);
        super.onResume();
    }

    long curDate, endDate;
    Timer timer;
    TimerTask task;

    // Passes this session's elapsed time to XueApplication. A cancelled Timer cannot schedule
    // again and a cancelled TimerTask cannot be rescheduled, so both are dropped and onResume
    // builds new ones.
    @Override
    protected void onPause() {
        super.onPause();
        endDate = System.currentTimeMillis();
        long diff = endDate - curDate;
        XueApplication.setExamTime(diff);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    // The first call creates and attaches the adapter. Later calls notify it, so getCount reads
    // the current showCount again.
    private void setAdapter() {
        if (adapter == null) {
            adapter = new ExamPaperAdapter();
            vp.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // Builds the page list and finds the resume point, which is the first leaf with an empty user
    // answer. parentIndex moves past fully answered questions, and childIndex counts children up
    // to and including the first unanswered one. Example: with qs = [A answered, B with children
    // b0 answered and b1 empty], parentIndex becomes 1 after A, then childIndex becomes 0 and then
    // 1 in B, giving (1, 1).
    private void initViewPager(int sum) {
        this.parentIndex = 0;
        this.childIndex = -1;
        boolean stop = false;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        for (Question q : qs) {
            ArrayList<Question> childs = q.getChilds();
            int fqID = q.getQuestionID();

            if (childs.size() > 0) {
                for (Question qChild : childs) {

                    // Child pages receive the parent's good and bad counts, so every child of a
                    // composite question shows the parent's rating.
                    views.add(new ExamContentView(this, paperID + "/" + fqID,
                            paperID + "/" + qChild.getQuestionID(), qChild.getUserAnswer(), js, q
                                    .getGoodCount(), q.getBadCount(), qChild.getQuestionType()));
                    if (stop == false) {
                        childIndex++;
                    }
                    if (qChild.getUserAnswer().equals("")) {
                        stop = true;
                    }
                }
            } else {
                views.add(new ExamContentView(this, paperID + "/" + fqID,
                        paperID + "/" + fqID, q.getUserAnswer(), js, q.getGoodCount(), q
                                .getBadCount(), q.getQuestionType()));
                if (q.getUserAnswer().equals("")) {
                    stop = true;
                }
            }
            if (stop == false) {
                childIndex = -1;
                parentIndex++;
            }
        }
        this.totalCount = views.size();
        // When every question is answered, parentIndex runs off the end. It is moved to the last
        // question's last child, and size() - 1 gives -1 when that question has no children.
        if (parentIndex == qs.size()) {
            parentIndex--;
            childIndex = qs.get(parentIndex).getChilds().size() - 1;
        }
        // History papers always reopen at the first leaf.
        if (paper.getIsHistory() == 1) {
            parentIndex = 0;
            if (qs.get(parentIndex).getChilds().size() == 0) {
                childIndex = -1;
            } else {
                childIndex = 0;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void findViews() {
        vp = (ViewPager) findViewById(R.id.web_content);
        mExamPaperTitleView = (ExamPaperTitleView) findViewById(R.id.exam_title);
        frame = (RelativeLayout) findViewById(R.id.frame_cover);
        frameCenterSun = (ImageView) findViewById(R.id.frame_center_sun);

        frameCenterMoon = (ImageView) findViewById(R.id.frame_center_moon);
        next = (TextView) findViewById(R.id.next);
        submit = (TextView) findViewById(R.id.submit);
        analyze = (TextView) findViewById(R.id.analyze);
        vf = (ViewFlipper) findViewById(R.id.vp);
        exam_progress_text = (TextView) findViewById(R.id.exam_progress_text);
        titleProgress = new ExamTitleProgressLogic(exam_progress_text, qs.size());
        commit = (TextView) findViewById(R.id.commit);
        lianyilian = (TextView) findViewById(R.id.lian_yi_lian);
        lianyilianNext = (TextView) findViewById(R.id.Lian_yi_lian_next);
        lianyilianSubmitLian = (TextView) findViewById(R.id.lian_yi_lian_);
        lianyilianSubmit = (TextView) findViewById(R.id.Lian_yi_lian_submit);
        pageUp = (ImageView) findViewById(R.id.exam_page_up);
        exam_top_back = (ImageView) findViewById(R.id.exam_top_back);

        exam_setting_layout = (RelativeLayout) findViewById(R.id.exam_setting_layout);
        exam_setting = (ImageView) findViewById(R.id.exam_setting);



    }

    @Override
    public void setListener() {
        exam_setting_layout.setOnClickListener(new SettingListener());

        exam_top_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExitExam();
            }

        });

        pageUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page the pager stays at item 0.
                vp.setCurrentItem(vp.getCurrentItem() == 0 ? 0 : vp.getCurrentItem() - 1);
                hideSettingLayer();
            }
        });
        handler = new Handler();
        vp.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Order matters here: showLogicCurrentIndex turns the 1-based position into
            // parentIndex and childIndex before showCurrentQuestion and the progress label read
            // them.
            @Override
            public void onPageSelected(int position) {
                positionP = position;
                showLogicCurrentIndex(position + 1);
                showCurrentQuestion();
                titleProgress.setProgress(parentIndex + 1);
            }

        });

        mExamPaperTitleView.setOnTitleClickListener(new ExamTitleClick());
        next.setOnClickListener(new NextClick());
        submit.setOnClickListener(new SubmitClick());
        analyze.setOnClickListener(new AnalyzeClick());

        title_bar_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isExitExam();

            }
        });
        // For unfinished papers, a composite question (type above 3) still at status -2 must be
        // self-graded before the report. Yes sets status 1 with the right sound; cancel sets 0
        // with the wrong sound. Both then open the report.
        commit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (comeFrom != null && comeFrom.equals("rock")) {
                    ExamPaperActivity.this.finish();
                } else if (paper.getIsHistory() != 1 && question.getQuestionStatus() == complextUnDone
                        && question.getQuestionType() > 3) {

                    new DialogUntil(context, R.layout.exam_complex_conform, "",
                            new DisplayDialogListener() {
                                @Override
                                public void onClick(final Dialog d, View v) {
                                    final Button yes = (Button) v.findViewById(R.id.btn_ok);
                                    Button cancel = (Button) v.findViewById(R.id.btn_cancle);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            d.dismiss();
                                            playSound(1);

                                            question.setQuestionStatus(1);
                                            showResultDialog();
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            d.dismiss();
                                            playSound(2);
                                            question.setQuestionStatus(0);
                                            showResultDialog();
                                        }
                                    });
                                }
                            });

                } else {
                    showResultDialog();
                }
            }
        });

        lianyilian.setOnClickListener(new lianyilianClick());
        lianyilianNext.setOnClickListener(new NextClick());
        // Opens the result right away, which already uploads, and starts the upload service once
        // more 500 ms later.
        lianyilianSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        uploadQuestion();
                    }
                }, 500);
                showResultDialog();

            }
        });
        lianyilianSubmitLian.setOnClickListener(new lianyilianClick());
    }

    // Uploads, then writes the current question's answer and status on the calling thread. Paper
    // ID -100 gets an in-place ExamResultReportView, built once and reused. Any other paper opens
    // ExamReportActivity for a result with requestCode. That path goes through
    // startActivityForResult, which is not overridden, so the transition is set here by hand.
    public void showResultDialog() {
        uploadQuestion();




        db.updateQuestionAnswer(question.getQuestionID() + "", paper.getPaperID() + "",
                question.getUserAnswer(), question.getQuestionStatus());

        if (paper.getPaperID() == -100) {
            if (dialog == null) {
                dialog = new ExamResultReportView(context, paper);
                dialog.showDialog();
            } else
                dialog.showDialog();

        } else {
            Intent intent = new Intent(this, ExamReportActivity.class);
            intent.putExtra("paper", paper);
            this.startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);            
        }
    }

    // Report view for paper ID -100, created on first use.
    ExamResultReportView dialog;

    // Maps a 1-based page position to parentIndex and childIndex by adding up leaf counts: 1 for a
    // plain question, the child count for a composite one. Example with child counts [0, 3, 0] and
    // position 3: the total becomes 1 (below 3, so gID becomes 1), then 4. tempDiff is 1, so
    // childIndex is 3 - 1 - 1 = 1 and parentIndex is 1. A position beyond the last leaf leaves
    // both fields unchanged.
    private void showLogicCurrentIndex(int position) {
        int gID = 0;
        int totalIndex = 0;
        for (Question question : qs) {
            ArrayList<Question> tempQS = question.getChilds();
            int tempSize = tempQS.size();
            if (tempSize == 0) {
                totalIndex += 1;
            } else {
                totalIndex += tempSize;
            }
            if (totalIndex < position) {
                gID++;
                continue;
            } else if (totalIndex >= position) {
                int tempDiff = totalIndex - position;
                this.childIndex = tempSize - tempDiff - 1;
                this.parentIndex = gID;
                if (tempSize == 0)
                    this.childIndex = -1;
                break;
            }
        }
    }

    // Same mapping as showLogicCurrentIndex, but it uses locals and returns the leaf Question, so
    // the adapter can look up any page without moving the current position.
    private Question showLogicCurrentIndexTemp(int position) {
        int gID = 0;
        int childIndex = 0;
        int parentIndex = 0;
        int totalIndex = 0;
        for (Question question : qs) {
            ArrayList<Question> tempQS = question.getChilds();
            int tempSize = tempQS.size();
            if (tempSize == 0) {
                totalIndex += 1;
            } else {
                totalIndex += tempSize;
            }
            if (totalIndex < position) {
                gID++;
                continue;
            } else if (totalIndex >= position) {
                int tempDiff = totalIndex - position;
                childIndex = tempSize - tempDiff - 1;
                parentIndex = gID;
                if (tempSize == 0) {
                    childIndex = -1;
                }
                break;
            }
        }
        if (childIndex >= 0) {
            return qs.get(parentIndex).getChilds().get(childIndex);
        } else {
            return qs.get(parentIndex);
        }
    }

    // The inverse mapping: adds the leaf counts of the questions before parentIndex, then
    // childIndex, to get the 0-based page. With child counts [0, 3, 0], parent 1 and child 2, this
    // gives 1 + 2 = 3.
    private void analyzePosition() {
        int pID = 0;
        int index = 0;
        for (Question q : qs) {
            if (pID != this.parentIndex) {
                int childSize = q.getChilds().size();
                if (childSize == 0)
                    index++;
                else
                    index += childSize;
                pID++;
            } else {
                if (childIndex >= 0)
                    index += childIndex;
                positionP = index;
                break;
            }
        }
        if (paper.getIsHistory() == 1) {
            positionP = 0;
        }
        // showCount starts at the current page. An already answered leaf adds 2, which also
        // exposes the next page. An unanswered leaf adds 1, which exposes pages up to the current
        // one. History papers expose every page.
        this.showCount = positionP;
        ArrayList<Question> childssss = qs.get(parentIndex).getChilds();

        if (childssss.size() > 0) {
            question = childssss.get(childIndex);
        } else {
            question = qs.get(parentIndex);
        }
        if (!question.getUserAnswer().equals("")) {
            showCount++;
            showCount++;
        } else if (positionP == showCount) {
            showCount++;
        }
        if (paper.getIsHistory() == 1) {
            showCount = totalCount + 1;
        }
        setAdapter();
        if (paper.getIsHistory() == 0) {
            // ViewPager clamps an item past the adapter's count to its last page, so positionP is
            // set to min(showCount, views.size()) - 1 to match.
            positionP = Math.min(showCount, views.size()) - 1;
            vp.setCurrentItem(showCount);
        } else {
            vp.setCurrentItem(0);
            positionP = 0;
        }
        // Both branches of the ternary yield positionP.
        examContentView = views.get(positionP == 0 ? 0 : positionP);
        // Rating counts always come from the parent question.
        examContentView.doCai(qs.get(parentIndex).getBadCount());
        examContentView.doDing(qs.get(parentIndex).getGoodCount());
    }

    // Called after parentIndex and childIndex have been recomputed. It points examContentView and
    // question at the leaf on page positionP and refreshes the bottom bar.
    private void showCurrentQuestion() {
        examContentView = views.get(positionP);
        examContentView.doCai(qs.get(parentIndex).getBadCount());
        examContentView.doDing(qs.get(parentIndex).getGoodCount());
        if (childIndex >= 0)
        {
            question = qs.get(parentIndex).getChilds().get(childIndex);
        } else {
            question = qs.get(parentIndex);
        }
        initBottomView();

    }

    // Skips the rest of the current composite question. The first time for a student, a dialog
    // asks for confirmation; accepting stores the flag and runs analyse plus next once. After
    // that, the loop analyses unanswered leaves and presses Next until parentIndex changes, the
    // last question is reached, or the pager does not move.
    private void jumpToNext() {
        hideSettingLayer();
        // On the last page this only shows a toast and carries on.
        if (positionP == views.size() - 1) {
            XueToast.showToast(context, "该题已经是最后一题");
        }
        // The loop compares against this starting value to detect that Next has reached another
        // question.
        int tempParentIndex = parentIndex;

        boolean isJumped = sp.getBoolean(XueApplication.studentID + "jump", false);
        if (!isJumped) {
            new DialogUntil(context, R.layout.dialog_jump_layout, "提示", new DisplayDialogListener() {
                @Override
                public void onClick(final Dialog d, View v) {
                    Button submit = (Button) v.findViewById(R.id.submit);
                    Button cancel = (Button) v.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            sp.edit().putBoolean(XueApplication.studentID + "jump", true).commit();
                            sp.edit().putBoolean(XueApplication.studentID + "show_1analyze_again", false)
                                    .commit();
                            analyze.performClick();
                            next.performClick();
                        }
                    });

                }
            });
        } else {
            while (tempParentIndex == parentIndex && parentIndex != qs.size() - 1) {
                int itemBefore = vp.getCurrentItem();
                if (question.getUserAnswer().equals("")) {
                    analyze.performClick();
                }
                next.performClick();
                // A page that does not change, for example while a self-grade dialog is open, ends
                // the loop instead of repeating it.
                if (vp.getCurrentItem() == itemBefore) {
                    break;
                }
            }

        }
    }

    // Exposes one more page; getCount caps the result at views.size().
    private void changeShowPagerSize() {
        showCount++;
        setAdapter();

    }

    // Reveals the answer without answering. The status becomes -1, composite types 4 and 5 show
    // their own result and store write_non_donw, and other types store what showResult returns.
    // The next page is revealed, the state is saved, the upload service starts, and the wrong
    // sound counts toward the wrong streak.
    private void analyzeAction() {
        question.setQuestionStatus(-1);

        String showResult = ExamPaperActivity.write_non_donw;
        if (question.getQuestionType() == 4 || question.getQuestionType() == 5) {
            showComplexResult();
        } else {
            showResult = examContentView.showResult(null);
        }
        changeShowPagerSize();
        setCurrrentViewStutas(showResult);
        // Snapshots of the fields, because a page change can update them before the worker thread
        // runs.
        final Question savedQuestion = question;
        final int savedParentIndex = parentIndex;
        final int savedChildIndex = childIndex;
        new Thread() {
            public void run() {
                super.run();
                db.updateQuestionAnswer(savedQuestion.getQuestionID() + "", paper.getPaperID() + "",
                        savedQuestion.getUserAnswer(), savedQuestion.getQuestionStatus());
                db.updateContinueIndexForPaper(paper.getPaperID(), savedParentIndex, savedChildIndex);
            };
        }.start();
        uploadQuestion();
        playSound(2);
    }

    // Asks the page to show the composite result and returns the answer stored on question.
    public String showComplexResult() {
        examContentView.showComplexResult();

        return question.getUserAnswer();
    }

    // Only unfinished papers are uploaded. Each call sends the whole qs list and the paper ID, as
    // a string, to the service.
    private void uploadQuestion() {
        if (this.paper.getIsHistory() == 0) {
            Intent intent = new Intent(this, UploadQuestionService.class);
            intent.putExtra("data", qs);
            intent.putExtra("paperID", this.paper.getPaperID() + "");
            startService(intent);
        }
    }

    // Stores the answer. For choice types the bar refreshes only when the answer is non-empty; for
    // composite types it always refreshes.
    private void setCurrrentViewStutas(String userAnswer) {
        question.setUserAnswer(userAnswer);
        if (question.getQuestionType() <= 3) {
            if (!userAnswer.equals("")) {
                initBottomView();
            }
        } else {
            initBottomView();
        }
    }

    // Picks the bottom bar: child 0 when unanswered, 1 when answered, 2 when answered on the last
    // page. For a history paper with ID -100, child 3 replaces 1 and child 4 replaces 2; the paper
    // also reveals a page and uploads. An answered last page also marks the paper as history in
    // the database.
    private void initBottomView() {
        changeBottomPageUpBtn();
        if (question.getUserAnswer().equals("")) {
            vf.setDisplayedChild(0);
        } else {
            vf.setDisplayedChild(1);
            if (paper.getIsHistory() == 1 && paper.getPaperID() == -100) {
                changeShowPagerSize();
                uploadQuestion();
                vf.setDisplayedChild(3);
            }

            if (positionP == views.size() - 1) {
                vf.setDisplayedChild(2);
                if (paper.getIsHistory() == 1 && paper.getPaperID() == -100) {
                    vf.setDisplayedChild(4);
                }

                finallyQuestionLogic();

            }
        }
    }

    // Greys out the page-up button on the first page.
    private void changeBottomPageUpBtn() {
        if (vp.getCurrentItem() == 0) {
            pageUp.setBackgroundResource(R.drawable.exam_page_up_up_gray);
        } else {
            pageUp.setBackgroundResource(R.drawable.exam_page_up);
        }
    }

    // Loads both animations on first use and plays the up animation on v1.
    private void changeBottomAnim(View v1, View v2) {
        if (animUp == null) {
            animUp = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.animation_up);
            animDown = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.animation_down);
        }
        v1.startAnimation(animUp);
    }

    private void showComplexResultTrueOrFalse() {
    }

    // Saves the answer and continue index on a worker thread from snapshots and starts the upload.
    // Revealing the next page and refreshing the bar are posted to handler; that refresh reads the
    // question field at the time it runs.
    protected void submitAction() {
        final Question savedQuestion = question;
        final int savedParentIndex = parentIndex;
        final int savedChildIndex = childIndex;
        new Thread() {
            @Override
            public void run() {
                super.run();
                db.updateQuestionAnswer(savedQuestion.getQuestionID() + "", paper.getPaperID() + "",
                        savedQuestion.getUserAnswer(), savedQuestion.getQuestionStatus());
                db.updateContinueIndexForPaper(paper.getPaperID(), savedParentIndex, savedChildIndex);
            }
        }.start();
        uploadQuestion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeShowPagerSize();
                setCurrrentViewStutas(question.getUserAnswer());
            }
        });
    }

    // Marks the paper as history off the UI thread. initBottomView calls this each time an
    // answered last page is shown.
    private void finallyQuestionLogic() {
        new Thread() {
            public void run() {
                super.run();
                db.updatePaperSetHistory(paper.getPaperID());
            };
        }.start();
    }

    // Text answer for a composite slot. Text that is empty after trimming is refused. Otherwise
    // the answer is stored on question and the text is inserted into slot index through handler.
    private void showInputDialog(final int index) {
        new DialogUntil(context, R.layout.dialog_complex_text, "请作答", new DisplayDialogListener() {
            @Override
            public void onClick(final Dialog d, View v) {
                Button submit = (Button) v.findViewById(R.id.submit);
                submit.setText("完成");
                Button cancel = (Button) v.findViewById(R.id.cancel);
                final EditText four = (EditText) v.findViewById(R.id.four);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String msg = four.getText().toString().trim();
                        if (msg == null || msg.equals("")) {
                            XueToast.showToast(context, "请输入非空的文字");
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    question.setUserAnswer(msg);
                                    examContentView.insertComplexContent(index, msg);
                                }
                            });
                            d.dismiss();
                        }
                    }
                });
            }
        });
    }

    // Unfinished papers ask for confirmation before closing; history papers close at once. The
    // back key and both back buttons come here.
    private void isExitExam() {
        if (paper.getIsHistory() == 0) {
            new DialogUntil(context, R.layout.dialog_exampaper, "提示", new DisplayDialogListener() {

                @Override
                public void onClick(final Dialog dialog_show, View view_show) {
                    final Button btn_close = (Button) view_show.findViewById(R.id.btn_close);
                    final TextView txt_all_info = (TextView) view_show.findViewById(R.id.txt_all_info);
                    final Button btn_ok = (Button) view_show.findViewById(R.id.btn_ok);
                    Button btn_cancle = (Button) view_show.findViewById(R.id.btn_cancle);

                    btn_close.setVisibility(View.GONE);
                    txt_all_info.setText("确认退出测评？");
                    btn_ok.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog_show.dismiss();
                            finish();
                        }
                    });

                    btn_cancle.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog_show.dismiss();
                        }
                    });

                }
            });
        } else {
            finish();
        }
    }

    // Both buttons run analyzeAction. Cancel also stores "show_analyze_again" as false, so
    // AnalyzeClick skips this dialog from then on.
    private void isShouAnalyzeDialog() {
        new DialogUntil(context, R.layout.dialog_show_analyze, "提示", new DisplayDialogListener() {

            @Override
            public void onClick(final Dialog dialog_show, View view_show) {
                final Button btn_close = (Button) view_show.findViewById(R.id.btn_close);
                final TextView view = (TextView) view_show.findViewById(R.id.txt_all_info);
                final Button btn_ok = (Button) view_show.findViewById(R.id.btn_ok);
                Button btn_cancle = (Button) view_show.findViewById(R.id.btn_cancle);

                btn_close.setVisibility(View.GONE);
                btn_ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        analyzeAction();
                        dialog_show.dismiss();
                    }
                });

                btn_cancle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        analyzeAction();
                        sp.edit().putBoolean(XueApplication.studentID + "show_analyze_again", false).commit();
                        dialog_show.dismiss();
                    }
                });

            }
        });
    }


    // Streak counter: positive for consecutive right answers, negative for consecutive wrong ones.
    private int doneStstus = 0;

    // what 1 is a right answer and 2 a wrong one. A right answer extends a positive streak or
    // restarts it at 1. The third in a row plays sound 7, and the fifth plays sound 8 and resets
    // the counter to 0. Other steps pick sound 5 or 6 at random. Wrong answers mirror this with a
    // shake: -3 plays sound 3, -5 plays sound 4 and resets, and other steps pick 1 or 2. Example:
    // right, right, right gives 1, 2, 3, so sound 7; a following wrong gives -1.
    private void playSound(int what) {
        switch (what) {
        case 1:
            if (doneStstus >= 0) {
                doneStstus++;
            } else {
                doneStstus = 1;
            }
            switch (doneStstus) {
            case 3:
                SoundPoolSingleton.getInstance(context).palySound(7);
                break;
            case 5:
                doneStstus = 0;
                SoundPoolSingleton.getInstance(context).palySound(8);
                break;

            default:
                if (new Random().nextInt(2) == 0) {
                    SoundPoolSingleton.getInstance(context).palySound(5);
                } else {
                    SoundPoolSingleton.getInstance(context).palySound(6);
                }
                break;
            }
            break;
        case 2:

            Tools.shake(context);
            if (doneStstus <= 0) {
                doneStstus--;
            } else {
                doneStstus = -1;
            }
            switch (doneStstus) {
            case -5:
                doneStstus = 0;
                SoundPoolSingleton.getInstance(context).palySound(4);
                break;
            case -3:
                SoundPoolSingleton.getInstance(context).palySound(3);
                break;

            default:
                if (new Random().nextInt(2) == 0) {
                    SoundPoolSingleton.getInstance(context).palySound(1);
                } else {
                    SoundPoolSingleton.getInstance(context).palySound(2);
                }
                break;
            }
            break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            isExitExam();
            break;
        case KeyEvent.KEYCODE_MENU:
            mExamPaperTitleView.time = System.currentTimeMillis();
            mExamPaperTitleView.animationLayout();
            break;
        default:
            break;
        }
        return true;
    }

    // Toggles the title panel and swaps the settings icon to match.
    class SettingListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mExamPaperTitleView.isShown()) {
                mExamPaperTitleView.getTranslateDown();
                exam_setting.setBackgroundResource(R.drawable.exam_setting_up);
            } else {
                mExamPaperTitleView.getTranslateUp();
                exam_setting.setBackgroundResource(R.drawable.exam_setting_down);
            }
        }
    }

    // Choice types advance one page directly. A composite question at status -2 is self-graded
    // first, saved by submitAction and only then advanced. The pager stops at the last page the
    // adapter exposes.
    class NextClick implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (question.getQuestionType() <= 3) {
                vp.setCurrentItem(vp.getCurrentItem() + 1, true);
                hideSettingLayer();
            } else {
                if (question.getQuestionStatus() == complextUnDone) {
                    new DialogUntil(context, R.layout.exam_complex_conform, "",
                            new DisplayDialogListener() {
                                @Override
                                public void onClick(final Dialog d, View v) {
                                    Button yes = (Button) v.findViewById(R.id.btn_ok);
                                    Button cancel = (Button) v.findViewById(R.id.btn_cancle);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            d.dismiss();
                                            playSound(1);
                                            question.setQuestionStatus(1);
                                            submitAction();
                                            vp.setCurrentItem(vp.getCurrentItem() + 1, true);
                                            hideSettingLayer();
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            d.dismiss();
                                            playSound(2);
                                            question.setQuestionStatus(0);
                                            submitAction();
                                            vp.setCurrentItem(vp.getCurrentItem() + 1, true);
                                            hideSettingLayer();
                                        }
                                    });
                                }
                            });
                } else {
                    vp.setCurrentItem(vp.getCurrentItem() + 1, true);
                    hideSettingLayer();
                }

            }
        }
    }

    // Choice types ask the page for its selection and save the continue index. Composite types
    // refuse an empty answer; otherwise they show the result, reveal a page, store the answer and
    // write it to the database on the UI thread.
    class SubmitClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (examContentView != null) {

                if (question.getQuestionType() <= 3) {
                    examContentView.getUserSelected();
                    db.updateContinueIndexForPaper(paper.getPaperID(), parentIndex, childIndex);
                } else {


                    if (question.getUserAnswer() != null && question.getUserAnswer().equals("")) {
                        XueToast.showToast(context, "请作答");
                    } else {
                        String result = showComplexResult();
                        changeShowPagerSize();
                        setCurrrentViewStutas(result);
                        db.updateQuestionAnswer(question.getQuestionID() + "",
                                paper.getPaperID() + "", question.getUserAnswer(),
                                question.getQuestionStatus());
                        db.updateContinueIndexForPaper(paper.getPaperID(), parentIndex, childIndex);
                    }
                }
            }
        }
    }

    // Shows the analyse confirmation until the user has turned it off, then analyses directly.
    class AnalyzeClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (sp.getBoolean(XueApplication.studentID + "show_analyze_again", true)) {
                isShouAnalyzeDialog();
            } else {
                analyzeAction();
            }
        }
    }

    // Serves the shared page views. The visible count is min(showCount, views.size()): with 10
    // views, showCount 3 gives 3 and 12 gives 10. A showCount of 0 is raised to 1.
    class ExamPaperAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int i = 0;
            if (showCount <= views.size()) {
                if (showCount == 0) {
                    showCount++;
                    i = 1;
                } else {
                    i = showCount;
                }
            } else {
                i = views.size();
            }
            return i;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. views keeps it, so its state survives until the page is
            // added again.
            container.removeView(views.get(position));
        }

        /**
         * position + 1 because the index mapping is 1-based. Before the view is attached, the
         * answered state is restored: for choice types when the answer is non-empty, for composite
         * types when the status is no longer -2.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ExamContentView v = views.get(position);
            Question question = showLogicCurrentIndexTemp(position + 1);
            if (question.getQuestionType() <= 3) {
                if (question != null && !question.getUserAnswer().equals("")) {
                    v.setCurrentViewAnswered(question.getUserAnswer());
                }
            } else {
                if (question.getQuestionStatus() != complextUnDone) {
                    v.setCurrentViewAnswered(question.getUserAnswer());
                }
            }
            container.addView(v);
            return v;

        }
    }

    class ExamTitleClick implements ExamPaperTitleView.OnTitleOnClickListener {
        private int bigSize = 8;
        private int smallSize = -8;
        private boolean isSun = false;

        @Override
        public void onBack() {
            if (context != null) {
                context.finish();
            }
        }

        @Override
        public void onTextSizeBig() {
            // Text size steps by one on the current page only.
            examContentView.setTextSize(1);
        }

        @Override
        public void onTextSizeSmall() {
            examContentView.setTextSize(-1);
        }

        @Override
        public void onLightModeChange(boolean isSunshine) {
            // isSun is the inverse of the flag passed in.
            isSun = !isSunshine;
            lightMoon.showSun();
            if (isSun) {
                lightMoon.showSun();
            } else {
                lightMoon.showMoon();
            }
        }

        @Override
        public void onJump() {
            jumpToNext();
        }

        @Override
        public void onFullScreen(boolean isFullScreen) {
            changeFullScreen(isFullScreen);

        }
    }

    private final class MyOnGesturePerformedListener implements OnGesturePerformedListener {
        @Override
        public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
            ArrayList<Prediction> predictions = gLibrary.recognize(gesture);

            if (!predictions.isEmpty()) {
                Prediction prediction = predictions.get(0);

                if (prediction.score > 5.0 && !"dbck".equals(prediction.name)) {
                    "double_click".equals(prediction.name);
                }
            }
        }
    }

    // When a second pointer lifts 50 px or more to the right of the first, the rest of the
    // question is skipped. It returns false, so the touch still reaches the view.
    class TwoFingerTouch implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getX(1) - event.getX(0) > 50) {
                    jumpToNext();
                }
            }
            return false;
        }
    }

    // Shows a summary of a new practice paper: this paper's subject, a fixed 5 questions and 0%
    // review share, and the point names one per line, with commas turned into line breaks and null
    // shown as empty.
    class lianyilianClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            new DialogUntil(context, R.layout.dialog_newpager, "", new DisplayDialogListener() {
                @Override
                public void onClick(final Dialog dialog, View view_dialog) {
                    TextView text_newpaper_subject = (TextView) view_dialog
                            .findViewById(R.id.text_newpaper_subject);
                    TextView text_new_questioncount = (TextView) view_dialog
                            .findViewById(R.id.text_new_questioncount);
                    TextView text_newpaper_bizhong = (TextView) view_dialog
                            .findViewById(R.id.text_newpaper_bizhong);
                    TextView text_point_choose = (TextView) view_dialog.findViewById(R.id.text_point_choose);
                    Button btn_start_test = (Button) view_dialog.findViewById(R.id.btn_start_test);
                    Button btn_wait_test = (Button) view_dialog.findViewById(R.id.btn_wait_test);

                    text_newpaper_subject.setText("科目： " + paper.getSubjectName());
                    text_new_questioncount.setText("题量： 5题");
                    text_newpaper_bizhong.setText("复习比重： 0%");
                    String pointNames = paper.getPointName();
                    if (pointNames != null) {
                        if (pointNames.contains(",")) {
                            pointNames = pointNames.replace(",", "\n");
                        }
                    } else {
                        pointNames = "";
                    }
                    text_point_choose.setText(pointNames);

                    btn_start_test.setOnClickListener(new lianyilianCreatePaper(dialog));
                    btn_wait_test.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    // Builds the new-paper request JSON by string concatenation for the current subject and runs
    // MakeNewPaperTask with a progress indicator.
    class lianyilianCreatePaper implements OnClickListener {
        private Dialog dialog;

        public lianyilianCreatePaper(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            NetWorkImpAction action = new NetWorkImpAction(null);
            int max = 22;

            int[] subjectIds = new int[22];

            subjectIds[0] = 101;
            subjectIds[1] = 102;
            subjectIds[2] = 103;
            subjectIds[3] = 105;
            subjectIds[4] = 201;
            subjectIds[5] = 202;
            subjectIds[6] = 203;
            subjectIds[7] = 204;
            subjectIds[8] = 205;
            subjectIds[9] = 206;
            subjectIds[10] = 207;
            subjectIds[11] = 208;
            subjectIds[12] = 209;
            subjectIds[13] = 301;
            subjectIds[14] = 302;
            subjectIds[15] = 303;
            subjectIds[16] = 304;
            subjectIds[17] = 305;
            subjectIds[18] = 306;
            subjectIds[19] = 307;
            subjectIds[20] = 308;
            subjectIds[21] = 309;

            int nextInt = new Random().nextInt(max - 1);

            String str_currentSubjectId = paper.getSubjectID() + "";
            String OutlineIDs = "";
            String QuestionTypes = "";
            String PointIDs = "";
            String TemplateIDs = "1,2,3,6";
            String UsedPercent = "0";
            String ExamType = "0";
            String ExamPaperID = "0";
            String Count = "5";

            String MinPr = "0.0";
            String MaxPr = "1.0";

            // For subject 101 the text begins {"SubjectID":101,"OutlineIDs":"",...} and carries
            // Count 5, TemplateIDs "1,2,3,6", MinPr 0.0, MaxPr 1.0 and the access token.
            String list_pager = "{\"SubjectID\":" + str_currentSubjectId + ",\"OutlineIDs\":\""
                    + OutlineIDs + "\",\"QuestionTypes\":\"" + QuestionTypes + "\",\"PointIDs\":\""
                    + PointIDs + "\",\"TemplateIDs\":\"" + TemplateIDs + "\",\"UsedPercent\":"
                    + UsedPercent + "," + "\"ExamType\":" + ExamType + ",\"ExamPaperID\":" + ExamPaperID
                    + ",\"PaperName\":\"\",\"Count\":" + Count + ",\"Description\":\"\",\"MinPr\":" + MinPr
                    + ",\"MaxPr\":" + MaxPr + ",\"accessToken\":\"" + XueApplication.getToken() + "\"}";

            action.setNetWorkAction(new MakeNewPaperTask(context, new mGetNewPaperSuccess(), list_pager,
                    "0", OutlineIDs, "", 1));
            action.doWork(context, true, "");
        }
    };

    // A new paper opens in ExamPaperActivityNew; a failure returns null and does nothing else.
    class mGetNewPaperSuccess implements MakeNewPaperTask.GetNewPaperSuccess {

        @Override
        public void getNewPagerSuccess(final Paper pp) {
            Intent intent = new Intent(context, ExamPaperActivityNew.class);
            Bundle b = new Bundle();
            b.putSerializable("paper", pp);
            intent.putExtras(b);
            startActivity(intent);
        }

        @Override
        public String getNewPaperFail(String result) {
            return null;
        }

    }

    // Hides the title panel if it is shown. Every page move calls this.
    public void hideSettingLayer() {
        if (mExamPaperTitleView.isShown()) {
            mExamPaperTitleView.getTranslateDown();
            exam_setting.setBackgroundResource(R.drawable.exam_setting_up);
        }
    }

    // Reads the file path from the MediaStore DATA column for the returned URI. managedQuery
    // leaves the cursor to the Activity, and any exception yields null.
    public String getFilePath(Intent data) {
        String s = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            s = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    // A return from the report screen resets the pager to page 0. Codes 1 and 2 are the camera and
    // the gallery. The camera path takes the bitmap from the "data" extra and saves it under a
    // time-and-student name. The gallery path decodes the chosen file through
    // getCompressImageFromFile with 800 and 480 and saves it under the original file name. Both
    // then start ModifyUserInfo with the bitmap's size; any failure shows a toast.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            vp.setCurrentItem(0);
        }
        if ((resultCode == RESULT_OK) && ((requestCode == 1) || (requestCode == 2))) {
            try {
                if (requestCode == 1) {
                    userPicPath = getFilePath(data);
                    Bitmap compressImage = null;
                    if (compressImage == null) {
                        compressImage = (Bitmap) data.getExtras().getParcelable("data");
                        userPicPath = Environment.getExternalStorageDirectory().getPath() + File.separator
                                + System.currentTimeMillis() + XueApplication.studentID + ".jpg";
                    }

                    if (compressImage == null) {
                        compressImage = UserPicUtil.getInstance().getCompressImageFromFile(userPicPath, 800,
                                480);
                    }

                    if (compressImage == null) {
                        XueToast.showToast(this, "头像上传失败");
                    } else {
                        try {
                            userPicPath = UserPicUtil.getInstance().saveImage(
                                    compressImage,
                                    (System.currentTimeMillis() + XueApplication.studentID) + ".jpg");
                            UserPicUtil.getInstance().saveLastPic(compressImage, XueApplication.user.getUserID());
                        } catch (Exception e) {
                            XueToast.showToast(this, "头像上传失败");
                            return;
                        }
                        ModifyUserInfo(this.modifyType[1], compressImage.getWidth(), compressImage.getHeight());
                    }

                } else {
                    userPicPath = ExamPaperActivity.this.getFilePath(requestCode, data);
                    Bitmap compressImage = UserPicUtil.getInstance().getCompressImageFromFile(userPicPath,
                            800, 480);

                    if (compressImage == null) {
                        XueToast.showToast(this, "头像上传失败");
                    } else {
                        try {
                            userPicPath = UserPicUtil.getInstance().saveImage(
                                    compressImage,
                                    userPicPath.split("/")[userPicPath.split("/").length - 1].trim());
                            UserPicUtil.getInstance().saveLastPic(compressImage, XueApplication.user.getUserID());
                        } catch (Exception e) {
                            XueToast.showToast(this, "头像上传失败");
                            return;
                        }

                        ModifyUserInfo(this.modifyType[1], compressImage.getWidth(), compressImage.getHeight());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = new Toast(this);
                toast.makeText(this, "头像上传失败,请稍后再试！", 200).show();
            }
        }
    }

    // Offers three ways to answer a composite slot: typing for slot index, a photo (request 1) or
    // a gallery image (request 2). Both picture options cancel any UserPicUtil download first.
    private DialogUntil showUserPicDialog(final int index) {
        return new DialogUntil(this, R.layout.dialog_exam_input, getString(R.string.modify_user_pic),
                new DisplayDialogListener() {

                    @Override
                    public void onClick(final Dialog d, View v) {
                        v.findViewById(R.id.btnInput).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showInputDialog(index);
                                d.dismiss();
                            }
                        });
                        v.findViewById(R.id.btnPhotograph).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UserPicUtil.getInstance().cancelDownload();
                                d.dismiss();

                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, 1);
                            }
                        });
                        v.findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                UserPicUtil.getInstance().cancelDownload();

                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, 2);
                                d.dismiss();

                            }
                        });
                        v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                    }
                });
    }

    // Request 1 writes the camera bitmap as JPEG at quality 50 into the images folder under a
    // timestamp name; request 2 reads the MediaStore path. Any exception is swallowed and "" is
    // returned.
    private String getFilePath(int requestCode, Intent data) {
        String path = "";
        try {
            if (requestCode == 1) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                String picName = new DateFormat().formatCustom(new Date(), "yyyyMMddhhmmss") + ".jpg";

                String picPath = new StringToFile().getSDPath("images") + File.separator + picName;
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picPath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                path = picPath;
            } else if (requestCode == 2) {
                String[] pojo = { MediaStore.Images.Media.DATA };

                Cursor cursor = managedQuery(data.getData(), pojo, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    cursor.moveToFirst();

                    path = cursor.getString(column_index);
                }
            }
        } catch (Exception e) {
        }
        return path;
    }




    // ModifyUserInfo acts only when type equals the entry at index 1.
    String modifyType[] = { "ModifyUserGender", "ModifyUserPic", "ModifyUserBirthday" };
    String userPicPath = "";
    private String str_imageName = "";

    // The background step copies the picture into files/papers and uploads it. It sets question's
    // answer to an img tag with the server file name and the bitmap's width and height, copies the
    // file again under a timestamp name and returns that name. The foreground step wraps this
    // local name in an img tag with a "../" prefix and inserts it into slot 1. A null result skips
    // the insert. Both validation hooks return true.
    private void ModifyUserInfo(final String type, final int width, final int height) {
        action = new NetWorkImpAction(null);
        action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {

            @Override
            public boolean requestValidateNet() {
                return true;
            }

            @Override
            public boolean requestValedateUser() {
                return true;
            }

            @Override
            public void doNothing() {
            }

            @Override
            public void doForeground(Object o) {
                if (null != o) {
                    String localPath = (String) o;
                     localPath = "<img width=" + width + "  height=" + height
                     + " src='../" + localPath + "'/>";
                    examContentView.insertComplexContent(1, localPath);
                }
            }

            @Override
            public Object doBackgroud() {
                Object o = null;
                try {
                    if (type.equals(modifyType[1])) {
                        String copyFilePath = context.getFilesDir().getPath() + File.separator + "papers/"
                                + System.currentTimeMillis() + XueApplication.studentID + ".jpg";
                        FileUtil.copyFile(userPicPath, copyFilePath);
                        userPicPath = copyFilePath;

                        String result_updateImage = FileUtil.uploadImage(
                                "http://res.exam-app.example/saveimages.ashx", new File(userPicPath));

                        // The file name sits between the "< file>" and "< /file>" markers. If they
                        // are missing, substring throws, and the catch turns this into a null
                        // result.
                        if (!result_updateImage.equals("") && !result_updateImage.contains("error")) {
                            str_imageName = result_updateImage.substring(result_updateImage.indexOf("< file>") + "< file>".length(),
                                    result_updateImage.indexOf("< /file>"));
                            String uploadImageUrl = "http://resupload.exam-app.example/" + str_imageName;
                             uploadImageUrl = "<img width=" + width + "  height=" + height
                             + " src='../" + uploadImageUrl + "'/>";
                            question.setUserAnswer(uploadImageUrl);
                            // Keeps only the part after the last '/'.
                            str_imageName = str_imageName.substring(str_imageName.lastIndexOf("/") + 1);
                            String fileName = (System.currentTimeMillis() + ".jpg");
                            FileUtil.copyFile(userPicPath, getFilesDir().getPath() + File.separator
                                    + "papers" + File.separator + fileName);
                            o = fileName;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return o;
            }
        });
        action.doWork(ExamPaperActivity.this, true, "");
    }

    // Long, centred toast that shows only the eye-protection image.
    private void toastEyeProtect() {
        Toast toast = new Toast(context);
        ImageView image = new ImageView(context);
        image.setBackgroundResource(R.drawable.eye_protect);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(image);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
