/*
 * Runs a quiz over one paper taken from the intent, treating its questions as a two-level list:
 * each parent question may hold child questions, and parentIndex and childIndex point at the
 * current one. Navigation methods only move these indexes; getCurrentQuestion then reloads
 * parentQuestion and childQuestion, and setCurrentWebView draws them in ExamContentViewNew and
 * picks the bottom ViewFlipper panel. Answers come back from the page through JsAction, are stored
 * on the question objects and, while the paper status is at most 0, saved through XueDB, which
 * then recomputes the paper's attributes. A negative question status counts as unanswered, 0 as
 * wrong or given up, and 1 as right.
 */
package xd.lormerio.app.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.task.UploadQuestionAttrTask;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.exam.ExamContentViewNew.OnJsAction;
import xd.lormerio.app.exam.ExamTitleMore.OnTitleClick;
import xd.lormerio.app.usercenter.Tools;
import xd.lormerio.utils.ExMediaPlayer;

/**
 * 试卷测试
 * <p>
 * 底部ViewFlipper: 0:提交 1:上一题/下一题 2:完成 3:判断对错
 */
public class ExamPaperActivityNew extends BaseActivity implements ExamPaperController {

    private XueDB xuedb;
    private JsonPaper paper;
    private int paperID;
    /**
     * Top-level questions of the paper; initActivity replaces this empty list with the paper's own
     * list.
     */
    private List<JsonQuestion> qs = new ArrayList<JsonQuestion>();

    /**
     * Index into qs of the current parent question.
     */
    private int parentIndex = 0;
    /**
     * Index into the current parent's child list; it stays 0 while moving between parents without
     * children.
     */
    private int childIndex = 0;
    /**
     * Number of parent questions; it stays 0 when the paper has none, which tells onCreate to stop
     * early.
     */
    private int parentCount = 0;

    private JsonQuestion parentQuestion;
    /**
     * Null when the current parent has no children, in which case the parent itself is the
     * question being answered and saved.
     */
    private JsonQuestion childQuestion;
    private ExamPaperActivityNew context;
    /**
     * Request code for the report screen; onActivityResult ignores it and looks only at the result
     * code.
     */
    private int requestCode = 0;

    /**
     * Read from the intent; the values 2 and 7 make done() close the screen instead of opening the
     * report.
     */
    private int comefrom;

    private Handler handler;
    private ViewFlipper vf;
    private RelativeLayout exam_main;
    /**
     * 提交
     */
    private TextView submit;


    /**
     * 不会
     */
    private TextView icant;
    /**
     * 上一题
     */
    private TextView previous;
    /**
     * 下一题
     */
    private TextView next;
    /**
     * 完成
     */
    private TextView bottom_done;
    /**
     * 已经完成时点击上一题
     */
    private TextView bottom_previous_done;
    /**
     * 已经完成时,判断做对
     */
    private TextView bottom_do_right;
    /**
     * 已经完成时,判断做错
     */
    private TextView bottom_do_wrong;
    /**
     * Created on the first tap of the right title button and reused after that.
     */
    private ExamTitleMore more;
    // 更多项
    private LinearLayout exam_title_more_layout;


    private ExamContentViewNew webView;
    private ExamPaperUtil examUtil;

    private TextView titlebar_totol_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity must run first, because it loads the paper and sets parentCount, which the
        // early return below depends on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_paper_activity_new);
        initActivity();
        // 试卷没有题目时已关闭界面
        if (parentCount == 0) {
            return;
        }
        // Views must exist before locationQuestion, because jumpToFirtUnCompletePaper calls
        // next(), which touches submit and vf.
        findViews();
        setListener();
        locationQuestion();
        // When the paper status is 1 or more, jumpToFirtUnCompletePaper draws nothing, so this
        // call is the only one that shows the first question.
        setCurrentWebView();
        guide();
    }


    /**
     * 引导
     */
    private void guide() {
        examUtil.showExamGuideSlide(exam_main, paper.getStatus());
    }

    /**
     * 准备第一题
     */
    private void locationQuestion() {
        // parentIndex is still 0 here, so this selects the first parent and, if it has any, its
        // first child.
        parentQuestion = qs.get(parentIndex);
        List<JsonQuestion> childQuestions = parentQuestion.getLstQuestion();
        int childC = 0;
        if (childQuestions != null)
            childC = childQuestions.size();
        if (childC > 0) {
            childQuestion = parentQuestion.getLstQuestion().get(0);
        } else {
            childQuestion = null;
        }
        jumpToFirtUnCompletePaper();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the report screen closes this screen as well.
        if (resultCode == 1) {
            finish();
        }
    }

    /**
     * 显示数据
     */
    private void setCurrentWebView() {
        if (childQuestion == null) {
            webView.initData(this, parentQuestion, null);
        } else {
            webView.initData(this, parentQuestion, childQuestion);
        }
        // Picking the bottom panel must follow initData, so that it matches the question now
        // shown.
        initBottomView();
    }

    private void initTitleProgress() {
        // Only the parent position is shown, 1-based; moving between children leaves it unchanged.
        // For example, parentIndex 2 of 5 parents shows "3" and "5".
        title_bar_mid.setText(parentIndex + 1 + "");
        titlebar_totol_count.setText(parentCount + "");
    }

    /**
     * 作答==>显示
     * <p>
     * 完成状态显示
     */
    private void initBottomView() {
        // A child's status decides when one is present. A status of 0 or more shows previous/next
        // (or done on the last question), and a negative status shows submit.
        if (childQuestion != null) {
            if (childQuestion.getStatus() >= 0) {
                setBottomNextPrevious();
            } else {
                setBottomSubmit();
            }
        } else {
            if (parentQuestion.getStatus() >= 0) {
                setBottomNextPrevious();
            } else {
                setBottomSubmit();
            }
        }
        initTitleProgress();
    }

    /**
     * Runs when the page reports a result. Answered questions show their stored answer. Unanswered
     * questions of type 4 or 5 are first marked 0 and saved, and then get the right/wrong panel so
     * the user can grade themselves. Unanswered questions of any other type are left as they are.
     */
    private void initCurrentViewDoneStatus() {
        String userAnswer = "";
        boolean done = false;
        int qtype = 0;
        if (childQuestion == null) {
            done = parentQuestion.getStatus() >= 0;
            qtype = parentQuestion.getQuestionTypeID();
            if (done)
                userAnswer = parentQuestion.getUserAnswer();
        } else {
            done = childQuestion.getStatus() >= 0;
            qtype = childQuestion.getQuestionTypeID();
            if (done)
                userAnswer = childQuestion.getUserAnswer();
        }
        // The answer is read only for answered questions; otherwise it stays "", which is what
        // showInputResult receives for an unanswered type 4 question.
        if (done) {
            // 如果是已做完
            if (qtype == 4) {
                // 如果是填空题,在web里显示所有输入的文字
                webView.showInputResult(-1, userAnswer);
            } else {
                // 如果不是填空题,显示自己写的结果
                if (userAnswer.length() > 0)
                    webView.showResult(userAnswer);
                else
                    webView.showResultIcant();
            }
        } else {
            // 如果是未做完成进入
            if (qtype == 4) {
                // 如果是填空题,在web里显示所有输入的文字
                if (childQuestion == null) {
                    // Status 0 with confirm 0 records the question as answered but wrong until
                    // bottom_do_right changes it to 1.
                    parentQuestion.setStatus(0);
                    parentQuestion.setConfirm(0);
                } else {
                    childQuestion.setStatus(0);
                    childQuestion.setConfirm(0);
                }
                saveOrUpdateQuestion();

                webView.showInputResult(-1, userAnswer);
                setBottomToTrueOrFalse();
            } else if (qtype == 5) {
                if (childQuestion == null) {
                    parentQuestion.setStatus(0);
                    parentQuestion.setConfirm(0);
                } else {
                    childQuestion.setStatus(0);
                    childQuestion.setConfirm(0);
                }
                saveOrUpdateQuestion();
                webView.showResultIcant();
                setBottomToTrueOrFalse();
            }
        }
    }

    /**
     * 显示判断对错按钮 bottom_do_right bottom_do_wrong bottom_previous_done
     */
    private void setBottomToTrueOrFalse() {

        // Child 3 is the right/wrong panel. On the last question, checkIsEnd then switches the
        // flipper to panel 2 instead.
        vf.setDisplayedChild(3);
        checkIsEnd();
    }


    /**
     * 由 完成 变为 上一题 下一题
     */
    private void setBottomNextPrevious() {
        // On the last question, checkIsEnd has already shown the done panel, so panel 1 is
        // skipped.
        if (!checkIsEnd()) {
            vf.setDisplayedChild(1);
        }
    }

    /**
     * 由上一题 下一题 变为 提交
     */
    private void setBottomSubmit() {
        // Only the look is reset here; whichever click listener submit already has stays in place.
        setSubmitTextToNormal();
        vf.setDisplayedChild(0);
    }

    /**
     * 由 上一题 下一题 变为 完成
     */
    private void setBottomDone() {
        vf.setDisplayedChild(2);
    }


    private void initActivity() {
        context = this;
        handler = new Handler();
        examUtil = new ExamPaperUtil(context, this);
        sp = getSharedPreferences("xd_xplan", MODE_PRIVATE);
        xuedb = new XueDB(this);
        // Assumes the intent carries extras with a serializable "paper"; without them this line
        // throws.
        paper = (JsonPaper) getIntent().getExtras().getSerializable("paper");
        paperID = paper.getID();
        qs = paper.getQuestions();
        // For a null or empty list, finish() is requested but the method returns normally with
        // parentCount still 0, and onCreate checks that before touching the views.
        if (qs == null) {
            ToastUtil.toast(context, R.string.paper_no_question);
            finish();
        } else if (qs.size() == 0) {
            ToastUtil.toast(context, R.string.paper_no_question);
            finish();
        } else {
            if (getIntent().hasExtra("comefrom")) {
                comefrom = getIntent().getIntExtra("comefrom", 0);
            }
            parentCount = qs.size();

        }
    }

    @Override
    public void findViews() {
        super.findViews();
        exam_main = (RelativeLayout) findViewById(R.id.exam_main);
        vf = (ViewFlipper) findViewById(R.id.exam_bottom_view_flipper);
        submit = (TextView) findViewById(R.id.bottom_submit);
        icant = (TextView) findViewById(R.id.bottom_cannot);

        previous = (TextView) findViewById(R.id.bottom_previous);
        next = (TextView) findViewById(R.id.bottom_next);

        bottom_done = (TextView) findViewById(R.id.bottom_done);

        bottom_previous_done = (TextView) findViewById(R.id.bottom_previous_done);
        bottom_do_right = (TextView) findViewById(R.id.bottom_do_right);
        bottom_do_wrong = (TextView) findViewById(R.id.bottom_do_wrong);

        webView = (ExamContentViewNew) findViewById(R.id.web_view);
        // Page events reach this activity through JsAction, which posts most of them onto handler.
        webView.setOnJsAction(this, new JsAction(), examUtil);
        titlebar_totol_count = (TextView) findViewById(R.id.titlebar_totol_count);
        // 顶部
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_right.setBackgroundResource(R.drawable.exam_more_new);
        title_bar_right.setVisibility(View.VISIBLE);
        // 下拉更多
        exam_title_more_layout = (LinearLayout) findViewById(R.id.exam_title_more_layout);
    }

    @Override
    public void setListener() {
        icant.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // icant() runs before play() so that play() reads the status 0 that icant() just
                // set.
                icant();
                play();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // next() only moves the indexes; the next two calls load and draw the question at
                // the new position.
                next();
                getCurrentQuestion();
                setCurrentWebView();
            }
        });
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // previous() reloads and redraws by itself.
                previous();
            }
        });

        bottom_done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                done();
            }
        });

        // 点击返回
        title_bar_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 更多
        title_bar_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (more == null) {
                    more = new ExamTitleMore(context, exam_main, exam_title_more_layout, new TitleClick());
                }
                more.operate();
            }
        });
        bottom_previous_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                previous();
            }
        });
        // Marks the current question right (status and confirm 1) and saves it. initBottomView
        // then sees status 0 or more and shows previous/next, or done on the last question.
        bottom_do_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 修改状态
                if (childQuestion == null) {
                    parentQuestion.setStatus(1);
                    parentQuestion.setConfirm(1);
                } else {
                    childQuestion.setStatus(1);
                    childQuestion.setConfirm(1);
                }
                saveOrUpdateQuestion();
                initBottomView();
            }
        });
        // Marks the current question wrong with status and confirm 0, saves it, and refreshes the
        // bottom panel the same way.
        bottom_do_wrong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 修改状态
                if (childQuestion == null) {
                    parentQuestion.setStatus(0);
                    parentQuestion.setConfirm(0);
                } else {
                    childQuestion.setStatus(0);
                    childQuestion.setConfirm(0);
                }
                saveOrUpdateQuestion();
                initBottomView();
            }
        });

        // This replaces the listener assigned to title_bar_left above, so the back button opens
        // the close dialog rather than finishing directly.
        title_bar_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeActivity();
            }
        });

    }

    /**
     * 完成
     */
    protected void done() {
        // For the comefrom values 2 and 7 the screen just closes. For any other value the report
        // screen is opened, and a result of 1 from it closes this screen through onActivityResult.
        if (comefrom == 2 || comefrom == 7) {
            finish();
        } else {
            Intent intent = new Intent(this, ExamReportActivity.class);
            intent.putExtra("paper", paper);
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
        }
    }

    /**
     * 提交答案
     */
    protected void submit() {
        // The answer stored on the question is shown, then passed through setQuestionAnswer, which
        // normalizes it with calculateSelectAnswer. A non-null answer also makes submit clickable
        // and highlighted again.
        examUtil.setQuestionDone(parentQuestion, childQuestion);
        if (childQuestion == null) {
            webView.showResult(parentQuestion.getUserAnswer());
        } else {
            webView.showResult(childQuestion.getUserAnswer());
        }
        if (childQuestion == null) {
            setQuestionAnswer(parentQuestion.getUserAnswer());
        } else {
            setQuestionAnswer(childQuestion.getUserAnswer());
        }

        saveOrUpdateQuestion();
        // On the last question, checkIsEnd has already switched to the done panel.
        if (!checkIsEnd()) {
            setBottomNextPrevious();
        }
    }

    /**
     * 不会
     */
    protected void icant() {
        // Giving up clears the answer and records status 0, the same status a wrong answer gets,
        // before saving.
        webView.showResultIcant();
        if (childQuestion == null) {
            parentQuestion.setStatus(0);
            parentQuestion.setUserAnswer("");
        } else {
            childQuestion.setStatus(0);
            childQuestion.setUserAnswer("");
        }
        saveOrUpdateQuestion();
        if (!checkIsEnd()) {
            setBottomNextPrevious();
        }

    }

    public boolean next() {
        // Each move first makes submit inert and dim, so a new question cannot be submitted until
        // the page reports a selection.
        setSubmitClickAble(false);

        boolean have = false;
        // At the end the indexes stay unchanged and false is returned; checkIsEnd has already
        // shown the done panel. Otherwise, for a parent with 3 children, childIndex 1 becomes 2,
        // and childIndex 2 moves on to parentIndex + 1 with childIndex 0.
        if (!checkIsEnd()) {
            have = true;
            List<JsonQuestion> childs = parentQuestion.getLstQuestion();
            if (childs != null) {
                int childCount = childs.size();
                if (childCount == 0) {
                    parentIndex++;
                    childIndex = 0;
                } else {
                    if (childIndex + 1 < childCount) {
                        childIndex++;
                    } else {
                        parentIndex++;
                        childIndex = 0;
                    }
                }
            } else {
                parentIndex++;
                childIndex = 0;
            }
        }

        // The return value tells whether the indexes moved. Callers still have to call
        // getCurrentQuestion themselves.
        return have;
    }

    public void previous() {
        if (!checkIsFirst()) {
            // On the first parent only the child index can step back; the parent index stays 0.
            if (parentIndex == 0) {
                if (childQuestion != null) {
                    if (childIndex >= 1) {
                        childIndex--;
                    }
                }
            } else {
                if (childQuestion == null) {
                    // childIndex is left as it is, normally 0.
                    parentIndex--;
                } else {
                    if (childIndex == 0) {
                        parentIndex--;
                        // 跳到上一个主问题的最后一个子问题
                        List<JsonQuestion> previousChilds = qs.get(parentIndex).getLstQuestion();
                        // For example, if the previous parent has 4 children, childIndex becomes
                        // 3; if it has none, childIndex becomes 0.
                        childIndex = previousChilds != null && previousChilds.size() > 0 ? previousChilds.size() - 1 : 0;
                    } else {
                        childIndex--;
                    }
                }
            }

            getCurrentQuestion();
            setCurrentWebView();
        }
    }

    /**
     * The current question counts as first when it is the first parent and that parent either has
     * no children or is on child 0.
     */
    private boolean checkIsFirst() {
        boolean is = false;
        if (parentIndex == 0) {
            if (childQuestion == null) {
                is = true;
            } else {
                if (childIndex == 0) {
                    is = true;
                }
            }
        }
        if (is) {
            toast("已经是第一题了");
        }
        return is;
    }

    private void getCurrentQuestion() {
        // childIndex must be inside the new parent's child list, or get() throws
        // IndexOutOfBoundsException.
        parentQuestion = qs.get(parentIndex);
        List<JsonQuestion> childs = parentQuestion.getLstQuestion();
        if (childs != null && childs.size() > 0) {
            childQuestion = childs.get(childIndex);
        } else {
            childQuestion = null;
        }
    }

    /**
     * The current question counts as last when it is the last parent and that parent either has no
     * children or childIndex is on or past its last child. For example, with parentCount 3,
     * parentIndex 2 and 4 children, childIndex 3 gives true. As a side effect, a true result
     * switches the flipper to the done panel.
     */
    private boolean checkIsEnd() {
        boolean end = false;
        if (parentIndex >= parentCount) {
            end = true;
        } else {
            if (parentIndex + 1 == parentCount) {
                int childCount = 0;
                // This reads the parentQuestion field, not qs.get(parentIndex), so the field must
                // match parentIndex.
                List<JsonQuestion> childs = parentQuestion.getLstQuestion();
                if (childs != null)
                    childCount = childs.size();
                if (childCount > 0) {
                    if (childIndex >= childCount) {
                        end = true;
                    } else if (childIndex + 1 == childCount) {
                        end = true;
                    }
                } else {
                    end = true;
                }
            }
        }
        if (end) {
            toast("已经是最后一题了");
            setBottomDone();
        }
        return end;
    }

    private void setSubmitClickAble(boolean can) {
        if (can) {
            // A fresh listener is installed on every call. The clickable state submits the answer
            // and plays feedback, and the disabled state keeps a listener that does nothing.
            submit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    submit();
                    play();
                }
            });
            setSubmitTextToYellow();
        } else {
            setSubmitTextToNormal();
            submit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 更新单个问题答案
     */
    public void saveOrUpdateQuestion() {
        // Writes happen only while the paper status is 0 or below. Whichever question
        // childQuestion or parentQuestion points at is what gets saved, so those fields must be
        // current.
        if (paper.getStatus() <= 0) {
            if (childQuestion == null) {
                xuedb.updateQuestion(parentQuestion);
            } else {
                xuedb.updateQuestion(childQuestion);
            }
            calculatePaper();
        }
    }

    /**
     * 重新计算试卷中一些参数
     */
    private void calculatePaper() {
        if (paper.getStatus() <= 0) {
            // Recomputes the paper's stored attributes from all of its question IDs.
            xuedb.calculatePaperAttr(paperID, paper.getQuestionIDs());
        }
    }

    private void setQuestionAnswer(String answer) {
        // Called both when the page reports a selection and from submit(). A null answer marks the
        // question unanswered (status -1), storing "" on a parent but "-1" on a child, and leaves
        // submit inert.
        if (answer != null && answer.length() >= 0) {
            setSubmitClickAble(true);
            String lastAnswer = examUtil.calculateSelectAnswer(answer);
            if (childQuestion == null) {
                parentQuestion.setUserAnswer(lastAnswer);
            } else {
                childQuestion.setUserAnswer(lastAnswer);
            }
        } else {
            if (childQuestion == null) {
                parentQuestion.setUserAnswer("");
                parentQuestion.setStatus(-1);
            } else {
                childQuestion.setUserAnswer("-1");
                childQuestion.setStatus(-1);
            }
            setSubmitClickAble(false);
        }
    }

    private void toast(String text) {
    }

    private void setSubmitTextToNormal() {
        submit.setBackgroundResource(R.drawable.exam_submit_new);
    }

    private void setSubmitTextToYellow() {
        submit.setBackgroundResource(R.drawable.exam_submit_light_new);
    }


    class TitleClick implements OnTitleClick {

        @Override
        public void onTextBig() {
            // 1 is passed for larger text and 0 for smaller.
            webView.setTextSize(1);
        }

        @Override
        public void onTextSmall() {
            webView.setTextSize(0);
        }

        @Override
        public void onJump() {
            jump();

        }
    }


    /**
     * An unanswered single question is recorded as "can't do". For a question with children, the
     * current and all remaining children still unanswered are cleared to status 0. The following
     * next() then leaves the parent.
     */
    private void jump() {
        // A parent without children is changed only when its status is negative; answered parents
        // keep their status.
        if (childQuestion == null) {
            if (parentQuestion.getStatus() < 0) {
                icant();
            }
        } else {
            setCurrentChildQuestionDone();
        }
        // If the current question is already the last one, next() stays in place and the done
        // panel is shown.
        next();
        getCurrentQuestion();
        setCurrentWebView();
    }

    /**
     * 设置当前子节点全部为完成状态
     */
    private void setCurrentChildQuestionDone() {
        List<JsonQuestion> childs = parentQuestion.getLstQuestion();
        if (childs != null && childs.size() > 0) {
            int childCount = childs.size();
            // Gives up the current and later children that are still unanswered, as jump() does for
            // a parent without children. childQuestion is reassigned each pass because
            // saveOrUpdateQuestion saves whatever childQuestion holds.
            for (int i = childIndex; i < childCount; i++) {
                childQuestion = childs.get(i);
                if (childQuestion.getStatus() >= 0) {
                    continue;
                }
                childQuestion.setUserAnswer("");
                childQuestion.setStatus(0);
                saveOrUpdateQuestion();
            }
            // After the loop, childIndex and childQuestion both point at the last child.
            childIndex = childCount - 1;
        }
    }

    @Override
    protected void onStop() {
        // Every time the screen stops, the paper attributes are recomputed and an upload task is
        // started.
        super.onStop();
        calculatePaper();
        // 上传题目属性
        new UploadQuestionAttrTask(context).startTask();
    }

    /**
     * Streak counter: positive values count consecutive right answers and negative values count
     * consecutive non-right ones.
     */
    private int doneStstus;

    /**
     * 根据题目完成情况,播放语音
     */
    private void play() {
        int tempStatus = 0;
        if (childQuestion == null) {
            tempStatus = parentQuestion.getStatus();
        } else {
            tempStatus = childQuestion.getStatus();
        }
        // Every status other than 1 is handled as 0, including a negative one.
        if (tempStatus != 1)
            tempStatus = 0;
        switch (tempStatus) {
            case 1:
                // A right answer after non-right ones restarts the streak at 1. For example, three
                // right answers in a row give 1, 2 and 3, and the third one plays 7. The fifth
                // right answer plays 8 and resets the counter to 0.
                if (doneStstus >= 0) {
                    doneStstus++;
                } else {
                    doneStstus = 1;
                }
                switch (doneStstus) {
                    case 3:
                        playSound(7);
                        break;

                    case 5:
                        doneStstus = 0;
                        playSound(8);
                        break;
                    default:
                        // 夸
                        if (new Random().nextInt(2) == 0) {
                            playSound(5);
                        } else {
                            playSound(6);
                        }
                        break;
                }

                break;
            case 0:
                // A non-right answer also vibrates through Tools.shake and counts down the same
                // way: -3 plays 3, and -5 plays 4 and resets the counter to 0.
                Tools.shake(context);
                if (doneStstus <= 0) {
                    doneStstus--;
                } else {
                    doneStstus = -1;
                }

                switch (doneStstus) {
                    case -3:
                        playSound(3);
                        break;
                    case -5:
                        doneStstus = 0;
                        playSound(4);
                        break;
                    default:
                        if (new Random().nextInt(2) == 0) {
                            playSound(1);
                        } else {
                            playSound(2);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void playSound(int raw) {
        // The number is handed to the shared ExMediaPlayer instance as it is.
        ExMediaPlayer.getInstance().play(context, raw, null);
    }

    /**
     * 从第一个未完成的题开始
     */
    private void jumpToFirtUnCompletePaper() {
        // Runs only while the paper status is below 1. It keeps advancing and recursing while the
        // current question has status 0 or more, and draws once it reaches one with a negative
        // status or the end. The recursion gets one level deeper for each answered question it
        // skips.
        if (paper.getStatus() < 1) {
            boolean isNotCompleted = false;
            if (childQuestion == null) {
                isNotCompleted = parentQuestion.getStatus() >= 0;
            } else {
                isNotCompleted = childQuestion.getStatus() >= 0;
            }
            if (isNotCompleted) {
                boolean hasNext = next();
                // When the end is reached, next() returns false and this reloads the same question
                // before it is drawn.
                getCurrentQuestion();
                if (hasNext) {
                    jumpToFirtUnCompletePaper();
                } else {
                    setCurrentWebView();
                }
            } else {
                setCurrentWebView();
            }

        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * 退出界面
     */
    private void closeActivity() {
        // The dialog receives the paper status; the back key and the left title button both end up
        // here.
        examUtil.closeExamPaperDialog(paper.getStatus());
    }

    @Override
    public void moveToNext() {
        boolean iscomplete = true;
        int temp = 0;
        if (childQuestion == null) {
            temp = parentQuestion.getStatus();
        } else {
            temp = childQuestion.getStatus();
        }

        // Only a question with status 0 or more advances; an unanswered one keeps the screen where
        // it is.
        iscomplete = temp >= 0;
        if (iscomplete) {
            next();
            // 显示新数据
            getCurrentQuestion();
            setCurrentWebView();
        }
    }


    class JsAction implements OnJsAction {

        public void showSelectAction(final String flag) {
            // Posting to handler, which was created on the main thread in initActivity, makes the
            // question and view updates run on that thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    setQuestionAnswer(flag);
                }
            });
        }

        @Override
        public void showResult() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initCurrentViewDoneStatus();
                }
            });
        }

        @Override
        public void saveQuestion() {
            // Unlike the other callbacks, this one saves directly on the calling thread without
            // going through handler.
            saveOrUpdateQuestion();
        }

    }

}
