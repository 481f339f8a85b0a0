package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.SharePlatformUtil;
import com.lormerio.core.library.util.WeiXinShare;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.ShareAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.RemarkEntity;
import xd.lormerio.app.core.task.UploadQuestionAttrTask;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.interfaces.ExamPaperController;
import xd.lormerio.app.operation.ExamPaperUtil;
import xd.lormerio.app.operation.ExamTitleMore;
import xd.lormerio.app.utils.SoundPoolSingleton;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.ExamContentViewNew;

/**
 * 试题界面
 * 
 */
public class ExamPaperActivityNew extends BaseActivity implements ExamPaperController
{
    private JsonPaper paper;

    private List<JsonQuestion> qs = new ArrayList<JsonQuestion>();
    private JsonQuestion parentQuestion, childQuestion;
    /**
     * Indices into qs and into the current parent's child list. After changing them, call
     * getCurrentQuestion() before reading parentQuestion or childQuestion.
     */
    private int parentIndex = 0, childIndex = 0;
    private int parentCount = 0, paperID;

    public static final String write_non_donw = " ";
    private ExamTitleMore more;
    private ExamPaperUtil examUtil;
    private TextView submit, icant, previous, next, bottom_done, bottom_previous_done, bottom_do_right, bottom_do_wrong;
    private ExamContentViewNew webView;
    private ViewFlipper vf;
    private RelativeLayout exam_main;
    private Handler handler;

    private int doneCountNow = 0;
    private int requestCode = 0;
    private int doneStstus;
    private boolean isHomework;
    private int examType = -1;

    private String outlineName;
    private TextView titlebar_totol_count;

    private XueDB xuedb;
    private ExamPaperActivityNew context;

    private LinearLayout exam_title_more_layout;
    boolean tiaozhuan = false;
    /**
     * The subjective option index starts at 1. Request code 2 identifies the subjective editor's
     * result.
     */
    private int subjectiveOptionIndex = 1, subjective_activity_request_code = 2;

    private ImageView iv_share, iv_collect, iv_zhankai, iv_beizhu;
    private RemarkEntity remark;
    private int comefrom;
    private boolean isOpen = true;

    private WeiXinShare weiXinShare;
    private String description;
    private String title;
    private ArrayList<FriendEntry> queryMyFri;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_paper_activity_new);
        // Must run before findViews, which hands examUtil and a JsAction using handler to the web
        // view.
        initActivity();
        // A paper without questions has already finished the screen in initActivity.
        if (parentCount == 0)
        {
            return;
        }
        findViews();
        webView.setExamType(isHomework);
        webView.setVerticalScrollBarEnabled(false);

        new AsyncQueryFriList().execute();// 查询好友列表

        setListener();
        // Sets parentQuestion and childQuestion, which setCurrentWebView and getShareURL read
        // below.
        locationQuestion();
        setCurrentWebView();
        guide();

        title = "知行试题分享";
        // Built here for the question shown at launch, and again when the share panel opens, for
        // the question on screen then.
        info_url = getShareURL();
        description = "我给你分享了一个知行的试题，快去查看吧" + getShareURL();
        weiXinShare = new WeiXinShare(context, AppId);
    }

    /** 引导 */
    private void guide()
    {
        examUtil.showExamGuideSlide(exam_main, paper.getStatus());
    }

    /** 定位题目 */
    private void locationQuestion()
    {
        parentQuestion = qs.get(parentIndex);
        int childCount = 0;
        List<JsonQuestion> lstQuestion = parentQuestion.getLstQuestion();
        if (lstQuestion != null)
        {
            childCount = lstQuestion.size();
        }
        if (childCount > 0)
        {
            childQuestion = parentQuestion.getLstQuestion().get(0);
        }
        else
        {
            childQuestion = null;
        }
        jumpToFirtUnCompletePaper();
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked before the request code, so result code 1 from any screen started here,
        // including the report opened in done(), closes the exam.
        if (resultCode == 1)
        {
            finish();
        }
        else if (requestCode == subjective_activity_request_code)
        {
            JsonQuestion q;
            if (childQuestion == null)
            {
                q = parentQuestion;
            }
            else
            {
                q = childQuestion;
            }
            examUtil.addSubjectiveItem(q, subjectiveOptionIndex);
            // 把选项显示为html
            examUtil.parseSubjectiveOptionToHtml(q);
            webView.setQuestionOption(q.getQuestionOptionStr());
            setSubmitClickAble(true);
        }
        else if (resultCode == 123)
        {
            RemarkEntity rm = (RemarkEntity) data.getSerializableExtra("remark_entity");

            String parseBeizhuText = examUtil.parseBeizhuText(rm);
            // 1、题目填入备注数据
            if (childQuestion == null)
            {
                parentQuestion.setRemark(rm);
                parentQuestion.setLongAnswer(parseBeizhuText);
                parentQuestion.setLongAnswerIsUpload(0);
                xuedb.updateQuestionBeizhu(parentQuestion);
            }
            else
            {
                childQuestion.setRemark(rm);
                childQuestion.setRemark(rm);
                childQuestion.setLongAnswer(parseBeizhuText);
                childQuestion.setLongAnswerIsUpload(0);
                xuedb.updateQuestionBeizhu(childQuestion);
            }

            webView.setBeizhuText(parseBeizhuText);
        }
    }

    /** 设置题目信息与选项信息 */
    private void setCurrentWebView()
    {
        if (childQuestion == null)
        {
            webView.initData(this, parentQuestion, null);
        }
        else
        {
            webView.initData(this, parentQuestion, childQuestion);
        }
        JsonQuestion q;
        int status, questionTypeID;
        if (childQuestion == null)
        {
            q = parentQuestion;
        }
        else
        {
            q = childQuestion;
        }
        status = q.getStatus();
        questionTypeID = q.getQuestionTypeID();

        // Subjective questions that are already answered have their options rendered as HTML
        // before display.
        if ((questionTypeID == 4 || questionTypeID == 5) && status >= 0)
        {
            examUtil.parseSubjectiveOptionToHtml(q);
        }
        initBottomView();
    }

    /** 标题栏进度 */
    private void initTitleProgress()
    {
        title_bar_mid.setText("" + (parentIndex + 1)); // 标题显示当前是第几题
        titlebar_totol_count.setText("" + parentCount);
    }

    /** 初始化底部状态 */
    private void initBottomView()
    {
        JsonQuestion q;
        if (childQuestion == null)
        {
            q = parentQuestion;
        }
        else
        {
            q = childQuestion;
        }
        int questionTypeID = q.getQuestionTypeID();
        int status = q.getStatus();
        // An unanswered subjective question (type 4 or 5) shows the submit bar in homework and the
        // right/wrong bar otherwise. Flipper children: 0 submit, 1 previous/next, 2 done, 3
        // right/wrong.
        if (status == -1 && (questionTypeID == 4 || questionTypeID == 5))
        {
            if (isHomework)
            {
                setBottomSubmit();
            }
            else
            {
                setBottomToTrueOrFalse();
            }
        }
        else if (status >= 0)
        {
            setBottomNextPrevious();
        }
        else
        {
            setBottomSubmit();
        }
        initTitleProgress();
    }

    /** 显示该题目作答结果 */
    private void initCurrentViewDoneStatus()
    {
        int status;
        String answer = "", rightAnswer;
        int questionType;

        if (childQuestion == null)
        {
            status = parentQuestion.getStatus();
            questionType = parentQuestion.getQuestionTypeID();

            if (status >= 0)
            {
                answer = parentQuestion.getUserAnswer();
            }
            rightAnswer = parentQuestion.getAnswer();
        }
        else
        {
            status = childQuestion.getStatus();
            questionType = childQuestion.getQuestionTypeID();

            if (status >= 0)
            {
                answer = childQuestion.getUserAnswer();
            }
            rightAnswer = childQuestion.getAnswer();
        }
        JsonQuestion q;
        if (childQuestion == null)
        {
            q = parentQuestion;
        }
        else
        {
            q = childQuestion;
        }
        if (status >= 0)
        {
            if (questionType == 4 || questionType == 5)// 如果是解答题
            {
                webView.showInputResult(q.getStatus(), rightAnswer);// 展示正确答案
            }
            else
            {
                // Objective questions show the user's choice. An empty answer shows the "can't do"
                // state.
                if (answer != null)
                {
                    if (answer.length() > 0)
                    {
                        webView.showResult(q.getStatus(), answer);
                    }
                    else
                    {
                        webView.showResultIcant();
                    }
                }
            }
        }
    }

    /** 底部是否显示 对 + 错 */
    private void setBottomToTrueOrFalse()
    {
        vf.setDisplayedChild(3);
    }

    /** 上一题 + 下一题 */
    private void setBottomNextPrevious()
    {
        // On the last question, checkIsEnd switches to the done panel instead.
        if (!checkIsEnd())
        {
            vf.setDisplayedChild(1);
        }
    }

    /** 提交状态 */
    private void setBottomSubmit()
    {
        setSubmitTextToNormal();
        vf.setDisplayedChild(0);
    }

    /** 完成 */
    private void setBottomDone()
    {
        // 答题结束后处理
        vf.setDisplayedChild(2);
        // Only the first arrival at the end opens the report automatically. The done button still
        // calls done() directly.
        if (!tiaozhuan)
        {
            tiaozhuan = true;
            done();
        }
    }

    private void initActivity()
    {
        context = this;
        handler = new Handler();
        examUtil = new ExamPaperUtil(context, this);

        sp = getSharedPreferences("xd_xplan", MODE_PRIVATE);

        xuedb = new XueDB(this);

        paper = (JsonPaper) getIntent().getExtras().getSerializable("paper");
        outlineName = getIntent().getStringExtra("outlineName");
        paperID = paper.getID();
        examType = paper.getExamType();
        // Exam types 6 and above count as homework.
        isHomework = examType >= 6;
        qs = paper.getQuestions();
        if (qs == null)
        {
            XueToast.showToast(context, R.string.paper_no_question);
            finish();
        }
        else if (qs.size() == 0)
        {
            XueToast.showToast(context, R.string.paper_no_question);
            finish();
        }
        else
        {
            if (getIntent().hasExtra("comefrom"))
            {
                comefrom = getIntent().getIntExtra("comefrom", 0);// 区别来源于列表还是作业
            }
            // parentCount stays 0 when the paper has no questions.
            parentCount = qs.size();
        }
    }

    /**
     * 初始化View，以及对View的监听
     */
    public void findViews()
    {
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
        webView.setOnJsAction(this, new JsAction(), examUtil);
        titlebar_totol_count = (TextView) findViewById(R.id.titlebar_totol_count);

        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_right.setBackgroundResource(R.drawable.exam_more_new);
        title_bar_right.setVisibility(View.VISIBLE);

        exam_title_more_layout = (LinearLayout) findViewById(R.id.exam_title_more_layout);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_zhankai = (ImageView) findViewById(R.id.iv_zhankai);
        iv_beizhu = (ImageView) findViewById(R.id.iv_beizhu);
    }

    /**
     * 监听
     */
    public void setListener()
    {
        icant.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 判断是否是作业，如果是作业，根据题型不同，对不同的题目做不同的操作
                if (isHomework && getCurrentQuestionType() > 3)
                {
                    dacuole();
                }
                else
                {
                    icant();
                    play();
                }

                // next() moves only the indices. getCurrentQuestion() then resolves the entities
                // and setCurrentWebView() renders them.
                next();
                getCurrentQuestion();
                setCurrentWebView();// 显示webView
            }
        });

        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                next();
                getCurrentQuestion();
                setCurrentWebView();
            }
        });

        previous.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                previous();
            }
        });

        bottom_done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                done();
            }
        });

        title_bar_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        title_bar_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (more == null)
                {
                    more = new ExamTitleMore(context, exam_main, exam_title_more_layout, new TitleClick());
                }
                more.operate();
            }
        });

        bottom_previous_done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                previous();
            }
        });

        bottom_do_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                daduile();
            }
        });

        bottom_do_wrong.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dacuole();
            }
        });

        // Set after the finish() listener above and replaces it, so the back arrow shows the same
        // close dialog as the back key.
        title_bar_left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                closeActivity();
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                info_url = getShareURL();
                description = "我给你分享了一个知行的试题，快去查看吧" + info_url;
                showPopWindow(context, title_bar_left);
            }
        });

        // 标题栏上展开收起工具（分享，备注）
        iv_zhankai.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // isOpen true means the share and remark tools are currently hidden.
                if (isOpen)
                {
                    iv_share.setVisibility(View.VISIBLE);
                    iv_beizhu.setVisibility(View.VISIBLE);
                    iv_zhankai.setImageDrawable(getResources().getDrawable(R.drawable.list_icon1));
                    isOpen = false;
                }
                else
                {
                    iv_share.setVisibility(View.INVISIBLE);
                    iv_beizhu.setVisibility(View.INVISIBLE);
                    iv_zhankai.setImageDrawable(getResources().getDrawable(R.drawable.list_icon));
                    isOpen = true;
                }
            }
        });

        // 标题栏上工具（备注）
        iv_beizhu.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                String userAnswer;
                if (childQuestion != null)
                {
                    userAnswer = childQuestion.getUserAnswer();
                }
                else
                {
                    userAnswer = parentQuestion.getUserAnswer();
                }
                if (TextUtils.isEmpty(userAnswer))
                {
                    XueToast.showToast(mContext, "不能备注");
                }
                else
                {
                    if (childQuestion != null)
                    {
                        isUpload = childQuestion.getLongAnswerIsUpload();
                        remark = childQuestion.getRemark();
                    }
                    else
                    {
                        isUpload = parentQuestion.getLongAnswerIsUpload();
                        remark = parentQuestion.getRemark();
                    }

                    // A remark opens only for an answered question whose upload flag is not 1.
                    // With flag 0, an existing remark is also required.
                    if (isUpload == 0 && remark == null)
                    {
                        XueToast.showToast(mContext, "不能备注");
                    }
                    else if (isUpload == 1)
                    {
                        XueToast.showToast(mContext, "不能备注");
                    }
                    else
                    {
                        Intent intent = new Intent(mContext, RemarkActivity.class);
                        RemarkEntity entity = new RemarkEntity();
                        if (childQuestion == null)
                        {
                            entity = parentQuestion.getRemark();
                        }
                        else
                        {
                            entity = childQuestion.getRemark();
                        }
                        intent.putExtra("remark_entity", entity);
                        // The result comes back through result code 123 in onActivityResult.
                        startActivityForResult(intent, 123);
                    }
                }
            }
        });

        // 标题栏上工具（收藏）
        iv_collect.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });
    }

    class TitleClick implements ExamTitleMore.OnTitleClick
    {
        @Override
        public void onTextBig()
        {
            webView.setTextSize(1);
        }

        @Override
        public void onTextSmall()
        {
            webView.setTextSize(0);
        }

        @Override
        public void onJump()
        {
            jump();
        }
    };

    /** 答错了 */
    private void dacuole()
    {
        int status;
        if (childQuestion == null)
        {
            parentQuestion.setStatus(2);
            parentQuestion.setConfirm(0);// 做作业时标记对错：做错了0，做对了1
            status = parentQuestion.getStatus();
            // Both marking paths set status 2 and differ in confirm. Only this wrong path
            // re-renders the options.
            examUtil.parseSubjectiveOptionToHtml(parentQuestion);
        }
        else
        {
            childQuestion.setStatus(2);
            childQuestion.setConfirm(0);
            status = childQuestion.getStatus();
            examUtil.parseSubjectiveOptionToHtml(childQuestion);
        }
        saveOrUpdateQuestion();
        webView.showInputResult(status, "");
        initBottomView();
    }

    /** 答对了 */
    private void daduile()
    {
        int status;
        if (childQuestion == null)
        {
            parentQuestion.setStatus(2);
            parentQuestion.setConfirm(1);// 做作业时标记对错：做错了0，做对了1
            status = parentQuestion.getStatus();
        }
        else
        {
            childQuestion.setStatus(2);
            childQuestion.setConfirm(1);
            status = childQuestion.getStatus();
        }
        saveOrUpdateQuestion();
        initBottomView();
        // 显示结果
        webView.showInputResult(status, "");
    }

    PopupWindow popWindow;
    private GridView GV_share_pop;

    private void showPopWindow(Context context, View parent)
    {
        View vPopWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_popwindow,
                null, false);
        // 创建pop窗体
        popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView TV_share_cancel = (TextView) vPopWindow.findViewById(R.id.TV_share_cancel);
        GV_share_pop = (GridView) vPopWindow.findViewById(R.id.GV_share_pop);

        ShareAdapter shareAdapter = new ShareAdapter(context);// 分享平台适配器
        GV_share_pop.setAdapter(shareAdapter);

        GV_share_pop.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Positions follow the ShareAdapter order: WeChat friend, WeChat moments, QQ,
                // QZone, in-app friends. Only the in-app entry dismisses the popup itself.
                if (position == 0)
                {
                    weiXinShare.shareFriend(info_url, title, description, R.drawable.xd_lo);
                }
                else if (position == 1)
                {
                    weiXinShare.shareFriendQuan(info_url, description, R.drawable.xd_lo);
                }
                else if (position == 2)
                {
                    showShare(false, QQ.NAME);
                }
                else if (position == 3)
                {
                    showShare(false, QZone.NAME);
                }
                else if (position == 4)// 好友分享
                {
                    Intent intent = new Intent(mContext, MyFriendShareActivity.class);
                    intent.putExtra(IntentKey.share_shiti, "shiti");
                    // The question ID is sent under the paper_id key.
                    intent.putExtra(IntentKey.paper_id, parentQuestion.getQuestionID());
                    intent.putExtra(IntentKey.subject_id, paper.getSubjectID());
                    startActivity(intent);
                    popWindow.dismiss();
                }
            }
        });

        TV_share_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popWindow.dismiss();

            }
        });
        // 将该布局显示到屏幕底部
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popWindow.setOutsideTouchable(true);
    }

    protected void sharePaper()
    {
        showShare(false, null);
    }

    private void showShare(boolean silent, String platform)
    {
        new SharePlatformUtil(context).share(title, info_url, description, silent, platform, "");
    }

    // 微信
    private String AppId = "YOUR_WECHAT_APP_ID";
    private String info_url;
    private IWXAPI api;
    private int isUpload;

    /** 交卷 */
    protected void done()
    {
        // Sources 2 and 7 close without showing a report.
        if (comefrom == 2 || comefrom == 7)// 来源为2或7时直接关闭
        {
            finish();
        }
        else
        {
            System.out.print("这个个界面被掉几次=======");

            Intent intent = new Intent(this, ExamReportActivity.class);
            intent.putExtra("paper", paper);
            intent.putExtra("doneCountNow", doneCountNow);
            intent.putExtra("outlineName", outlineName);
            intent.putExtra(IntentKey.paper_result, info_url);
            // requestCode is 0. A result code of 1 from the report closes this screen in
            // onActivityResult.
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
        }
    }

    /** 提交 */
    protected void submit()
    {
        // For unanswered type 4 or 5 questions, setQuestionAnswer opens the subjective editor
        // instead of storing an answer.
        examUtil.setQuestionDone(parentQuestion, childQuestion);

        if (childQuestion == null)
        {
            setQuestionAnswer(parentQuestion.getUserAnswer());
        }
        else
        {
            setQuestionAnswer(childQuestion.getUserAnswer());
        }

        saveOrUpdateQuestion();

        if (!checkIsEnd())
        {
            setBottomNextPrevious();
        }
    }

    /** 我做不了 */
    protected void icant()
    {
        if (childQuestion == null)
        {
            // Status 0 with an empty answer means "can't do", and initCurrentViewDoneStatus shows
            // it that way.
            parentQuestion.setStatus(0);
            parentQuestion.setUserAnswer("");
        }
        else
        {
            childQuestion.setStatus(0);
            childQuestion.setUserAnswer("");
        }
        saveOrUpdateQuestion();
        if (!checkIsEnd())
        {
            setBottomNextPrevious();
        }
    }

    /**
     * 下一题 return 是否移到了下一题
     * */
    public boolean next()
    {
        // Only the indices move here. Callers must follow with getCurrentQuestion() and
        // setCurrentWebView(). Returns false when already on the last question, in which case
        // checkIsEnd has already shown the done panel. Submit stays inert until a new answer
        // arrives.
        setSubmitClickAble(false);
        boolean flag = false;
        if (!checkIsEnd())
        {
            List<JsonQuestion> lstQuestion = parentQuestion.getLstQuestion();
            if (lstQuestion != null)
            {
                int childCount = lstQuestion.size();
                if (childCount == 0)
                {// 无子题(有父题、无子题)
                    parentIndex++;
                    childIndex = 0;
                }
                else
                {// 有子题(有父题、有子题)
                    // Example: with three children and childIndex 2, 3 is not below 3, so the next
                    // parent is taken with childIndex 0.
                    if (childIndex + 1 < childCount)
                    {// 子题索引 + 1 小于 总子题数
                        childIndex++;
                    }
                    else
                    {// 子题索引 + 1 大于等于 总子题数，即进入父题索引+1，子题索引归为0
                        parentIndex++;
                        childIndex = 0;
                    }
                }
            }
            else
            {// 无子题
                parentIndex++;
                childIndex = 0;
            }
            flag = true;
        }
        return flag;
    }

    /** 上一题 */
    public void previous()
    {
        if (!checkIsFirst())
        {
            // On the first parent only child steps remain, since checkIsFirst has already excluded
            // child 0.
            if (parentIndex == 0)
            {
                if (childQuestion != null && childIndex >= 1)
                {
                    childIndex--;
                }
            }
            else if (childQuestion == null)
            {
                parentIndex--;
            }
            else if (childIndex == 0)
            {
                parentIndex--;
                // 定位到上一父题的最后一个子题
                List<JsonQuestion> previousChildren = qs.get(parentIndex).getLstQuestion();
                childIndex = (previousChildren == null || previousChildren.isEmpty()) ? 0 : previousChildren.size() - 1;
            }
            else
            {
                childIndex--;
            }

            getCurrentQuestion();
            setCurrentWebView();// 显示webview
        }
    }

    /** 检查是否第1题 */
    private boolean checkIsFirst()
    {
        boolean flag = false;
        if (parentIndex == 0)
        {
            if (childQuestion == null)
            {
                flag = true;
            }
            else if (childIndex == 0)
            {
                flag = true;
            }
        }
        if (flag)
        {
            toast("已经是第一题了");
        }
        return flag;
    }

    /** 获取当前题目实体(如果有子题,获取下面的子题) */
    private JsonQuestion getCurrentQuestion()
    {
        parentQuestion = qs.get(parentIndex);
        List<JsonQuestion> lstQuestion = parentQuestion.getLstQuestion();

        if (lstQuestion != null && lstQuestion.size() > 0)
        {
            // Clamps to the last child. For example, index 5 with three children becomes 2.
            if (childIndex >= lstQuestion.size())
            {
                childIndex = lstQuestion.size() - 1;
            }
            childQuestion = lstQuestion.get(childIndex);
            return childQuestion;
        }
        else
        {
            // A parent without children clears childQuestion. Elsewhere, a null childQuestion
            // means parentQuestion is the current question.
            childQuestion = null;
            return parentQuestion;
        }
    }

    /** 末尾 */
    private boolean checkIsEnd()
    {
        // Not a pure check. When it returns true it also switches the bottom bar to the done
        // panel, and the first time that opens the report. It reads parentQuestion, so the current
        // entities must already match parentIndex. Example: parentCount 10, parentIndex 9, two
        // children and childIndex 1 give true.
        boolean flag = false;
        if (parentIndex >= parentCount)
        {
            flag = true;
        }
        else if (parentIndex + 1 == parentCount)
        {
            int childCount = 0;
            List<JsonQuestion> lstQuestion = parentQuestion.getLstQuestion();
            if (lstQuestion != null)
            {
                childCount = lstQuestion.size();
            }
            if (childCount > 0)
            {
                if (childIndex >= childCount)
                {
                    flag = true;
                }
                else if (childIndex + 1 == childCount)
                {
                    flag = true;
                }
            }
            else
            {
                flag = true;
            }
        }
        if (flag)
        {
            toast("已经是最后一题了");
            setBottomDone();
        }
        return flag;
    }

    /** 设置“提交”是否可点 */
    private void setSubmitClickAble(boolean isClickOrNo)
    {
        if (isClickOrNo)
        {
            // The submit button always keeps a listener. Disabling swaps in an empty one rather
            // than disabling the view.
            submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Open questions in homework (type above 3) are marked right here instead of
                    // going through submit().
                    if (isHomework && getCurrentQuestionType() > 3)
                    {
                        daduile();
                    }
                    else
                    {
                        submit();
                        play();
                    }

                    next();
                    getCurrentQuestion();
                    setCurrentWebView();
                }
            });
            setSubmitTextToYellow();
        }
        else
        {
            setSubmitTextToNormal();
            submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
        }
    }

    /** 判断类型 */
    private int getCurrentQuestionType()
    {
        // getCurrentQuestion() also re-resolves parentQuestion and childQuestion and clamps
        // childIndex.
        int questionTypeID = getCurrentQuestion().getQuestionTypeID();
        // Type 6 takes its effective type from the template ID.
        if (questionTypeID == 6)
        {
            questionTypeID = getCurrentQuestion().getQuestionType().getTemplateID();
        }
        return questionTypeID;
    }

    public void saveOrUpdateQuestion()
    {
        // Writes happen only while the paper status is 0 or below. Each call adds one to the
        // per-student daily counter and to doneCountNow, so giving up several children in jump()
        // counts each of them.
        if (paper.getStatus() <= 0)
        {
            int today_count = CoreSPUtil.getInstance(context).getInteger(SPKey.today_done_question_count_new + XueApplication.studentID);
            CoreSPUtil.getInstance(context).putInteger(SPKey.today_done_question_count_new + XueApplication.studentID, today_count + 1);

            doneCountNow++;
            if (childQuestion == null)
            {
                xuedb.updateQuestion(parentQuestion);
            }
            else
            {
                xuedb.updateQuestion(childQuestion);
            }
            calculatePaper();
        }
    }

    private void calculatePaper()
    {
        if (paper.getStatus() <= 0)
        {
            xuedb.calculatePaperAttr(paperID, paper.getQuestionIDs());
        }
    }

    private void setQuestionAnswer(String answer)
    {
        // length() is never negative, so every non-null answer takes this branch and only null
        // clears the question.
        if (answer != null && answer.length() >= 0)
        {
            JsonQuestion q;
            if (childQuestion == null)
            {
                q = parentQuestion;
            }
            else
            {
                q = childQuestion;
            }

            if (q.getQuestionTypeID() == 4 || q.getQuestionTypeID() == 5)
            {
                if (q.getStatus() < 0)
                {

                    // The question is handed to the subjective screen through a static field, not
                    // through the intent.
                    ExamSubjectiveActivity.question = q;
                    Intent intent = new Intent(context, ExamSubjectiveActivity.class);

                    try
                    {
                        // A non-numeric answer keeps the previous index, which starts at 1.
                        subjectiveOptionIndex = Integer.parseInt(answer);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    intent.putExtra("index", subjectiveOptionIndex);

                    startActivityForResult(intent, subjective_activity_request_code);
                }
            }
            else
            {
                setSubmitClickAble(true);

                String uploadAnswer = examUtil.calculateSelectAnswer(answer);
                // 1、将数据放入内存
                if (childQuestion == null)
                {
                    parentQuestion.setUserAnswer(uploadAnswer);
                }
                else
                {
                    childQuestion.setUserAnswer(uploadAnswer);
                }
            }
        }
        else
        {
            if (childQuestion == null)
            {
                parentQuestion.setUserAnswer("");
                parentQuestion.setStatus(-1);
            }
            else
            {
                // A cleared child stores "-1", while a cleared parent stores an empty string.
                childQuestion.setUserAnswer("-1");
                childQuestion.setStatus(-1);
            }
            setSubmitClickAble(false);
        }
    }

    class JsAction implements ExamContentViewNew.OnJsAction
    {
        @JavascriptInterface
        @Override
        public void showSelectAction(final String answer)
        {
            // JavaScript interface calls arrive on the WebView's bridge thread, so view work is
            // posted to the handler created on the main thread in initActivity.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    setQuestionAnswer(answer);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showResult()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    initCurrentViewDoneStatus();
                }
            });

        }

        @JavascriptInterface
        @Override
        public void saveQuestion()
        {
            // Runs directly on the calling thread, without posting to the handler.
            saveOrUpdateQuestion();
        }
    }

    private void toast(String error)
    {
        XueToast.showToast(context, error);
    }

    private void setSubmitTextToNormal()
    {
        submit.setBackgroundResource(R.drawable.exam_submit_new);
    }

    private void setSubmitTextToYellow()
    {
        submit.setBackgroundResource(R.drawable.exam_submit_light_new);
    }

    private void jump()
    {
        if (childQuestion == null)
        {
            // A parent without children is given up only while still unanswered.
            if (parentQuestion.getStatus() < 0)
            {
                icant();
            }
        }
        else
        {
            setCurrentChildQuestionDone();
        }
        next();
        getCurrentQuestion();
        setCurrentWebView();
    }

    /** 把其余子题全部放弃 */
    private void setCurrentChildQuestionDone()
    {
        List<JsonQuestion> lstQuestion = parentQuestion.getLstQuestion();
        if (lstQuestion != null && lstQuestion.size() > 0)
        {
            int count = lstQuestion.size();
            // Gives up every child from the current one to the last that is still unanswered, as
            // jump() does for a parent without children, and saves each. childQuestion is left on
            // the last child.
            for (int i = childIndex; i < count; i++)
            {
                childQuestion = lstQuestion.get(i);
                if (childQuestion.getStatus() >= 0)
                {
                    continue;
                }
                childQuestion.setUserAnswer("");
                childQuestion.setStatus(0);
                saveOrUpdateQuestion();
            }
            // With the index on the last child, the next() call in jump() moves to the following
            // parent.
            childIndex = count - 1;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Recomputes the paper and uploads question attributes on every stop.
        calculatePaper();
        new UploadQuestionAttrTask(context).startTask();
    }

    /**
     * 连续答对3题、5题，连续答错3题、5题时播放不同音效，答错时震动
     * */
    private void play()
    {
        int status;
        if (childQuestion == null)
        {
            status = parentQuestion.getStatus();
        }
        else
        {
            status = childQuestion.getStatus();
        }

        // Only status 1 counts as correct. Status 0 from "can't do" and every other value take the
        // wrong branch and vibrate.
        if (status == 1)
        {
            status = 1;
        }
        else
        {
            status = 0;
        }

        // success: 1:success 0:error
        switch (status)
        {
            case 1:// 正确时
                // doneStstus holds the streak: positive for consecutive correct answers, negative
                // for consecutive wrong ones. Switching sides restarts it at 1 or -1.
                if (doneStstus >= 0)
                {
                    doneStstus++;
                }
                else
                {
                    doneStstus = 1;
                }

                switch (doneStstus)
                {
                    case 3:
                        playSound(7);
                        break;
                    case 5:
                        playSound(8);
                        // The fifth in a row resets to 0, so with continuous correct answers the
                        // special sounds fall on the 3rd, 5th, 8th and 10th.
                        doneStstus = 0;
                        break;
                    default:
                        if (new Random().nextInt(2) == 0)
                        {
                            playSound(5);
                        }
                        else
                        {
                            playSound(6);
                        }
                        break;
                }
                break;
            case 0:// 错误时
                Tools.shake(context);
                if (doneStstus <= 0)
                {
                    doneStstus--;
                }
                else
                {
                    doneStstus = -1;
                }
                switch (doneStstus)
                {
                    case -3:
                        playSound(3);
                        break;
                    case -5:
                        playSound(4);
                        // Same reset for wrong streaks, so -5 returns the counter to 0.
                        doneStstus = 0;
                        break;
                    default:
                        if (new Random().nextInt(2) == 0)
                        {
                            playSound(1);
                        }
                        else
                        {
                            playSound(2);
                        }
                        break;
                }
                break;
        }
    }

    private void playSound(int rawIndex)
    {
        SoundPoolSingleton.getInstance(context).palySound(rawIndex);
    }

    private void jumpToFirtUnCompletePaper()
    {
        // Runs only for papers with status below 1. It recurses once per already answered question
        // (status 0 or above) until it reaches one with status below 0. It stops on the last
        // question, where next() returns false.
        if (paper.getStatus() < 1)
        {
            int status;
            if (childQuestion == null)
            {
                status = parentQuestion.getStatus();
            }
            else
            {
                status = childQuestion.getStatus();
            }
            if (status >= 0)
            {
                boolean hasNext = next();
                getCurrentQuestion();
                if (hasNext)
                {
                    jumpToFirtUnCompletePaper();
                }
                else
                {
                    setCurrentWebView();
                }
            }
            else
            {
                setCurrentWebView();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        closeActivity();
    }

    private void closeActivity()
    {
        examUtil.closeExamPaperDialog(paper.getStatus());
    }

    @Override
    public void moveToNext()
    {
        int status;
        if (childQuestion == null)
        {
            status = parentQuestion.getStatus();
        }
        else
        {
            status = childQuestion.getStatus();
        }

        // Advances only once the current question has a status of 0 or above.
        if (status >= 0)
        {
            next();
            getCurrentQuestion();
            setCurrentWebView();
        }
    }

    class AsyncQueryFriList extends AsyncTask<String, String, List<FriendEntry>>
    {
        @Override
        protected List<FriendEntry> doInBackground(String... params)
        {
            MyFriendDB myFriendDB = new MyFriendDB(context);
            // The list is stored in the field from the background thread; the task itself returns
            // null.
            queryMyFri = myFriendDB.queryMyFri(XueApplication.studentID);
            return null;
        }
    }

    /* 需要被分享的URL */
    private String getShareURL()
    {
        String uid = XueApplication.studentID + "";
        String sid = ((childQuestion == null ? parentQuestion.getQuestionID() : childQuestion.getQuestionID()) + "");
        String stype = "1";
        // Example: student 42 and question 1001 give .../share/42-1001-1.html.
        String url = "http://www.learnhub.example/share/" + uid + "-" + sid + "-" + stype + ".html";
        return url;
    }

    private String buildTransaction(final String type)
    {
        // Without a type, the transaction is only the current time in milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Built once when the class loads, using the student ID at that moment.
     */
    public static String info = "http://download.learnhub.example/app/index.html?userid=" + XueApplication.studentID;
}
