/*
 * Shows per-outline analysis rows for one subject and lets the user generate a practice paper for
 * a chosen outline. Each resume starts a background thread that runs NiuzhiCalculate for the grade
 * and the subjectId from the launching Intent. The resulting list comes back through the event
 * bus, where onEvent stores it in data and binds a new adapter on the UI thread. A row click
 * arrives through dagangclick and opens either a no-network dialog or a count dialog. The count
 * dialog's seek bars write the shared fields paramCount and TempleIDs, which getLoadAllPaperParams
 * reads when the start button launches CreatePaperTask.
 */
package xd.lormerio.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.common.eventbus.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.FenxiDetailAdapter;
import xd.lormerio.app.component.NiuzhiCalculate;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.NiuzhiEventBus;
import xd.lormerio.app.core.task.CreatePaperTask;
import xd.lormerio.app.entity.NiuzhiEntity;
import xd.lormerio.app.interfaces.FenxiClickListener;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * 课程细节分析界面
 */
public class FenXiDetailActivity extends BaseActivity implements FenxiClickListener {

    /**
     * Always this activity; used as the Context for the adapter and the title views.
     */
    private Context context;
    private FenxiDetailAdapter adapter;
    private ListView fenxi_detail_lv;
    /**
     * Set by onEvent and indexed by row position in setDaGangClick; null until the first event
     * arrives.
     */
    private List<NiuzhiEntity> data;
    /**
     * Read from the Intent extra "subjectId" and passed to NiuzhiCalculate.createBySubject.
     */
    private int subjectId;
    /**
     * Sent as SubjectID in the paper request, independently of subjectId from the Intent.
     */
    private String subjectID = "302";
    /**
     * Sent as PointIDs in the paper request; reset to empty when the count dialog is cancelled.
     */
    private String PointIDs = "";
    // 大纲编号
    public String OutlineIDs = "";
    // 模板编号
    private String TempleIDs = "1,2,3";

    // 出题数量
    private int paramCount = -1;

    private int ExamPaperID = 0;
    // 出题时最小预测难度
    private String MinPr = "0.0";
    // 出题时最大预测难度
    private String MaxPr = "1.0";
    // 已使用过的题目的百分比
    private String UsedPercent = "0";

    // 题型
    private String QuestionTypes = "";

    // 试卷类型
    private int ExamType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribing here, before onResume calls initData, means the computed list cannot be
        // posted before this activity is listening.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_xi_detail);
        context = this;
        EventBus.getDefault().register(this);
        findId();
        getIntentdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes on every resume, so the list is rebuilt each time the user returns to this
        // screen.
        initData();
    }

    /**************************************** 数据逻辑操作*********************************************************************/

    /**
     * 点击大纲后的事件
     *
     * @param position
     */
    private void setDaGangClick(int position) {
        // The position comes from the adapter, which was built from the same list that onEvent
        // stored in data, so the indices match.
        final NiuzhiEntity niuzhiEntity = data.get(position);
        // Assigned before the network check, so an offline click still changes the outline later
        // sent as OutlineIDs.
        OutlineIDs = "" + niuzhiEntity.getOutlineID();
        boolean netState = new NetWorkUtil().isNetworkAvailable(mContext);
        if (!netState) {
            // Offline branch: both buttons only dismiss the dialog and no request is made.
            new DialogUntil(mContext, R.layout.dialog_net_note, "", new DialogUntil.DisplayDialogListener() {
                @Override
                public void onClick(final Dialog dialog_loading, View v_loading) {
                    Button btn_close = (Button) v_loading.findViewById(R.id.btn_close);
                    Button btn_ok = (Button) v_loading.findViewById(R.id.btn_ok);

                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog_loading.dismiss();
                        }
                    });
                    btn_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog_loading.dismiss();
                        }
                    });
                }
            });
        } else {
            new DialogUntil(mContext, R.layout.outline_dialog, "", new DialogUntil.DisplayDialogListener() {
                @Override
                public void onClick(final Dialog dialog, View view_dialog) {
                    // 选中数量进度条
                    final MiaoWuTextView text_xuanze = (MiaoWuTextView) view_dialog
                            .findViewById(R.id.text_xuanze_nnum);
                    final MiaoWuTextView text_nnum = (MiaoWuTextView) view_dialog.findViewById(R.id.text_nnum);
                    MiaoWuTextView text_newpaper_subject = (MiaoWuTextView) view_dialog
                            .findViewById(R.id.text_newpaper_subject);

                    final SeekBar xuanze_count_seekbar = (SeekBar) view_dialog.findViewById(R.id.xuanze_count_seekbar);
                    final SeekBar fuhe_count_seekbar = (SeekBar) view_dialog.findViewById(R.id.fuhe_count_seekbar);

                    // Progress is saved per outline ID, so each outline reopens with its own last
                    // counts.
                    int XuanProgress = SaveData.getspInstance(getApplicationContext())
                            .getOutLineXuanzeData(niuzhiEntity.getOutlineID());
                    int FuProgress = SaveData.getspInstance(getApplicationContext())
                            .getOutLineFuheData(niuzhiEntity.getOutlineID());
                    // These setProgress calls run before the listeners are attached below, so they
                    // do not trigger the cross-reset logic.
                    xuanze_count_seekbar.setProgress(XuanProgress);
                    fuhe_count_seekbar.setProgress(FuProgress);
                    // If both saved values are positive, the fuhe check runs second and wins. For
                    // example, Xuan 5 and Fu 3 leave paramCount 3 with "4,5,6". If both are 0 and
                    // no bar moves, paramCount keeps its previous value, which is -1 on first use.
                    if (XuanProgress > 0) {
                        paramCount = XuanProgress;
                        TempleIDs = "1,2,3";
                    }

                    if (FuProgress > 0) {
                        paramCount = FuProgress;
                        TempleIDs = "4,5,6";
                    }
                    text_newpaper_subject.setText(niuzhiEntity.getOutlineName());

                    text_xuanze.setText(XuanProgress + "");
                    text_nnum.setText(FuProgress + "");
                    xuanze_count_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekbar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekbar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                            // The bars are exclusive. Moving this bar above 0 clears the fuhe bar,
                            // whose listener then sees progress 0 with fromUser false and only
                            // updates its text.
                            if (progress > 0) {
                                fuhe_count_seekbar.setProgress(0);
                                paramCount = progress;
                                TempleIDs = "1,2,3";
                            } else if (fromUser) {
                                // When the user drags this bar to 0, fuhe becomes 1. The fuhe
                                // listener then runs with progress 1 and sets paramCount to 1 and
                                // TempleIDs to "4,5,6".
                                fuhe_count_seekbar.setProgress(1);
                                TempleIDs = "4,5,6";
                            }
                            text_xuanze.setText(progress + "");
                        }
                    });

                    fuhe_count_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekbar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekbar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                            text_nnum.setText(progress + "");
                            // A positive fuhe count clears the choice bar and switches the
                            // template set to "4,5,6".
                            if (progress > 0) {
                                xuanze_count_seekbar.setProgress(0);
                                paramCount = progress;
                                text_xuanze.setText("0");
                                TempleIDs = "4,5,6";
                            } else if (fromUser) {
                                // When the user drags fuhe to 0, the choice bar is set to 10. Its
                                // listener then sets paramCount to 10 and TempleIDs to "1,2,3".
                                xuanze_count_seekbar.setProgress(10);
                                text_xuanze.setText("10");
                                TempleIDs = "1,2,3";
                            }

                        }
                    });

                    Button btn_start_test = (Button) view_dialog.findViewById(R.id.btn_start_test);
                    btn_start_test.setTypeface(TextType.getinstance().getTextType(mContext));
                    Button btn_wait_test = (Button) view_dialog.findViewById(R.id.btn_wait_test);
                    btn_wait_test.setTypeface(TextType.getinstance().getTextType(mContext));
                    btn_start_test.setText("开始");
                    btn_wait_test.setText("取消");
                    btn_start_test.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Both bar positions are persisted before the request, so the next
                            // dialog for this outline starts from them.
                            SaveData.getspInstance(getApplicationContext()).insertOutLineXuanzeData(
                                    niuzhiEntity.getOutlineID(), xuanze_count_seekbar.getProgress());
                            SaveData.getspInstance(getApplicationContext()).insertOutLineFuheData(
                                    niuzhiEntity.getOutlineID(), fuhe_count_seekbar.getProgress());
                            // Sends 0.0f as UsedPercent rather than the UsedPercent field, and
                            // uses the paramCount and TempleIDs left by the listeners above.
                            new CreatePaperTask(mContext, null, 1).startTask(
                                    XueApplication.gradeID,
                                    getLoadAllPaperParams(subjectID, OutlineIDs, paramCount, 0.0f, TempleIDs));
                            dialog.dismiss();
                        }
                    });
                    btn_wait_test.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            // Cancel only clears PointIDs; the changes to paramCount and TempleIDs
                            // remain for the next dialog.
                            PointIDs = "";
                        }
                    });
                }
            });
        }
    }

    /**
     * 加载数据参数
     *
     * @param temp_subject
     * @param temp_outline
     * @param Count
     * @param questionPercent
     * @param TempleIDs
     * @return
     */
    private JSONObject getLoadAllPaperParams(String temp_subject, String temp_outline, int Count,
                                             Float questionPercent, String TempleIDs) {
        // Combines the arguments with the fields QuestionTypes, PointIDs, ExamType, MinPr and
        // MaxPr. ExamPaperID is always written as 0. If a put throws JSONException, the stack
        // trace is printed and the partly filled object is still returned.
        JSONObject j = new JSONObject();
        try {
            j.put("SubjectID", temp_subject);
            j.put("OutlineIDs", temp_outline);
            j.put("QuestionTypes", QuestionTypes);
            j.put("PointIDs", PointIDs);
            j.put("TemplateIDs", TempleIDs);
            j.put("UsedPercent", questionPercent);
            j.put("ExamType", ExamType);
            j.put("ExamPaperID", 0);
            j.put("PaperName", "");
            j.put("Count", Count);
            j.put("Description", "");
            j.put("MinPr", MinPr);
            j.put("MaxPr", MaxPr);
            j.put("accessToken", XueApplication.getToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the whole request under the tag "XD", including the access token.
        LG.log("XD", j.toString());
        return j;
    }

    private void getIntentdata() {
        Intent intent = getIntent();
        // The launching Intent must carry extras; a missing "subjectId" key yields 0.
        subjectId = intent.getExtras().getInt("subjectId");
    }

    @Subscribe
    public void onEvent(NiuzhiEventBus event) {
        // data is replaced at once, but the adapter rebuild is posted to the UI thread because the
        // event may be delivered on the calculating thread.
        final List<NiuzhiEntity> list = event.getData();
        data = list;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initView(list);
            }
        });
    }

    /**************************************** 数据逻辑操作END*********************************************************************/

    /*******************************************************************
     * 设置生命周期
     *******************************************************************/

    private void initData() {
        // A new plain thread per resume keeps the calculation off the UI thread; it holds a
        // reference to this activity until it finishes.
        new Thread() {
            @Override
            public void run() {
                super.run();
                NiuzhiCalculate cal = new NiuzhiCalculate(FenXiDetailActivity.this, XueApplication.studentID);
                cal.createBySubject(XueApplication.gradeID, subjectId);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate, so no further events reach this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /*******************************************************************
     * 设置生命周期end
     *******************************************************************/

    /*******************************************************************
     * 工具方法
     *******************************************************************/

    private void initView(List<NiuzhiEntity> list) {
        // A fresh adapter is built for each event, with this activity as the click listener so
        // that row clicks reach dagangclick.
        adapter = new FenxiDetailAdapter(context, list);
        adapter.setFenxiClickListener(this);
        fenxi_detail_lv.setAdapter(adapter);
    }

    private List<NiuzhiEntity> getData() {
        // Builds ten identical entries with fixed field values, inserting each at index i.
        List<NiuzhiEntity> list = new ArrayList<NiuzhiEntity>();
        for (int i = 0; i < 10; i++) {
            NiuzhiEntity niuzhiEntity = new NiuzhiEntity();
            niuzhiEntity.setNiuzhi(6);
            niuzhiEntity.setOutlineName("yuwaksdjf");
            niuzhiEntity.setType(2);
            niuzhiEntity.setLianxiliang(29);
            niuzhiEntity.setGuihuakeshi(5);
            niuzhiEntity.setQuanzhong(9);
            niuzhiEntity.setTiejinduType(100);
            niuzhiEntity.setXuezhi(45);
            niuzhiEntity.setYishangkeshi(78);
            list.add(i, niuzhiEntity);
        }
        return list;
    }

    /*******************************************************************
     * 工具方法end
     *******************************************************************/

    /*******************************************************************
     * 界面UI设置：控件和控件事件
     *******************************************************************/
    private void findId() {
        fenxi_detail_lv = (ListView) findViewById(R.id.fenxi_detail_lv);
        initTitle();
    }

    private void initTitle() {
        // findTitleViews fills title_bar_left and title_bar_mid, so it must run before the two
        // lines that use them.
        findTitleViews(context);
        title_bar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_bar_mid.setText("数学课程分析详情");
    }

    /*******************************************************************
     * 控件UIEND
     *******************************************************************/

    /*******************************************************************
     * 控件事件
     *******************************************************************/
    @Override
    public void dagangclick(int position) {
        // Adapter callback; the position indexes into data.
        setDaGangClick(position);
    }

    /*******************************************************************
     * 控件事件END
     *******************************************************************/
}
