/*
 * Shows a subject report after a paper: a circular gauge of the overall score from
 * NiuZhiData.getPr and a list of knowledge points grouped by mastery, plus a share menu. onCreate
 * reads the paper id, subject id, result URL, NiuZhiData and outline name from the intent and
 * binds the views in findId. It then runs MyAsyncTask, which groups and sorts the outline entries
 * off the UI thread before initStudyView fills the list and the gauge. The static description used
 * as share text is rebuilt from the rounded score. The "continue test" and "review paper" buttons
 * finish with result codes 80 and 90 for the caller.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.SharePlatformUtil;
import com.lormerio.core.library.util.WeiXinShare;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.KaoChaDianAdapter;
import xd.lormerio.app.adapter.ShareAdapter;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.entity.NiuZhiData;
import xd.lormerio.app.entity.OutlinePrBean;
import xd.lormerio.app.utils.ListSort;
import xd.lormerio.app.utils.NiuZhiPingjia;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.view.CustomCircleProgressViewNew_;

public class XueKeBaoGaoActivity extends BaseActivity implements
        View.OnClickListener {

    private KaoChaDianAdapter kaoChaDianAdapter;
    private RelativeLayout review_paper, goon_test;
    private CustomCircleProgressViewNew_ study_view;
    private TextView pingjia_text, zhishidian_num;
    private ListView kaochadian_lv;
    private ImageButton titlebar_right;
    private RelativeLayout rl_bg, top;
    /**
     * str_filePath holds the path of the share image that showShare builds.
     */
    private String outlineName, str_filePath;
    private int paper_id;//本套试卷的id
    private int subjectId;
    /**
     * Rounded score that picks the gauge colour and rating text; 0 until initStudyView runs.
     */
    private int process = 0;
    private NiuZhiData niuZhiData;
    private String url = "";
    private String title = "知行课堂-移动学习利器";
    private String subjectName = "学科报告";
    private WeiXinShare weiXinShare;

    /**
     * Static, so it is shared by all instances; onCreate overwrites it whenever NiuZhiData is
     * present.
     */
    public static String description = "我在知行课堂做了一套试卷，快来超越我吧！"+ ShareZXingActivity.info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xue_ke_bao_gao);
        weiXinShare = new WeiXinShare(mContext, "YOUR_WECHAT_APP_ID");
        Bundle b = getIntent().getExtras();
        // Starts as an empty object, but getSerializable returns null when the extra is missing,
        // and then neither the report task nor the description update runs.
        niuZhiData = new NiuZhiData();
        if (b != null) {
            paper_id = getIntent().getIntExtra(IntentKey.paper_id, 0);
            subjectId = getIntent().getIntExtra(IntentKey.subject_id, 0);
            url = getIntent().getStringExtra(IntentKey.paper_result);
            niuZhiData = (NiuZhiData) b.getSerializable(IntentKey.kaochazhishidian);
            outlineName = getIntent().getStringExtra("outlineName");
        }

        // Stores the value "xuekebaogao_" plus the paper id under the key "xuekebaogao_": for
        // example, paper 12 gives "xuekebaogao_12".
        CoreSPUtil.getInstance(mContext).putString("xuekebaogao_", "xuekebaogao_" + paper_id);

        // Runs after the extras are read, because it picks the title from outlineName or
        // subjectId.
        findId();

        if (niuZhiData != null) {
            new MyAsyncTask().execute();
        }

        String ss1 = "我在知行课堂做了一套试卷牛值";
        String ss2 = "分，快来超越我吧！";
        if (niuZhiData != null) {
            double pr = niuZhiData.getPr();
            // Math.rint rounds half to even, so a pr of 72.5 gives 72 and 73.5 gives 74 in the
            // share text.
            int rint = (int) Math.rint(pr);
            description = ss1 + rint + ss2;
        }
    }

    private void findId() {
        // An outline name wins as the title; otherwise the subject name is looked up from
        // subjectId, which is 0 if the extra was absent.
        if (!TextUtils.isEmpty(outlineName)) {
            subjectName = outlineName;
        } else {
            subjectName = SubjectInfo.getSubjectName(subjectId);
        }
        title_bar_mid.setText(subjectName);
        title_bar_left.setOnClickListener(this);

        titlebar_right = (ImageButton) findViewById(R.id.titlebar_right);
        titlebar_right.setOnClickListener(this);


        study_view = (CustomCircleProgressViewNew_) findViewById(R.id.study_view);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        top = (RelativeLayout) findViewById(R.id.top);

        kaochadian_lv = (ListView) findViewById(R.id.kaochadian_lv);
        zhishidian_num = (TextView) findViewById(R.id.zhishidian_num);
        pingjia_text = (TextView) findViewById(R.id.pingjia_text);
        goon_test = (RelativeLayout) findViewById(R.id.goon_test);
        review_paper = (RelativeLayout) findViewById(R.id.review_paper);
        goon_test.setOnClickListener(this);
        review_paper.setOnClickListener(this);
    }

    private void initStudyView(List<OutlinePrBean> outlinePr) {
        zhishidian_num.setText("知识点掌握情况(" + outlinePr.size() + "项)");
        kaoChaDianAdapter = new KaoChaDianAdapter(mContext, outlinePr);
        kaochadian_lv.setAdapter(kaoChaDianAdapter);
        process = (int) Math.rint(niuZhiData.getPr());
        // Bands: 0–49 is poor (rating index 2), 50–79 is medium (index 1), 80–100 is excellent
        // (index 0). For example, 79.6 rounds to 80 and is excellent. A value outside 0..100
        // leaves the arc colour and rating unset.
        if ((process >= 50) && (process < 80)) {
            study_view.setArcColor(getResources().getColor(R.color.zhong));
            pingjia_text.setText(Html.fromHtml(NiuZhiPingjia.pingjia(1)));
            study_view.setPiangjia("中等");
        } else if (process < 50 && process >= 0) {
            study_view.setArcColor(getResources().getColor(R.color.cha));
            pingjia_text.setText(Html.fromHtml(NiuZhiPingjia.pingjia(2)));
            study_view.setPiangjia("较差");
        } else if (process <= 100 && process >= 80) {
            study_view.setArcColor(getResources().getColor(R.color.you));
            pingjia_text.setText(Html.fromHtml(NiuZhiPingjia.pingjia(0)));
            study_view.setPiangjia("优秀");
        }
        // This background styling is applied whatever the band.
        study_view.setCircleBackGroundColor(getResources().getColor(R.color.dakedu));
        top.setBackgroundColor(getResources().getColor(R.color.more80_bg));
        rl_bg.setBackgroundResource(R.color.more80_bg);

        study_view.setOuterDiameter(480);
        study_view.setCircleWidth(61);
        study_view.setNumTextColor(getResources().getColor(R.color.white));
        study_view.setNumTextSize(160);
        study_view.setSpeed(50);
        study_view.setMaxProgress(100);
        double pr = niuZhiData.getPr();
        double rint = Math.rint(pr);
        // The gauge maximum is 100 and it is set to the rounded score, so the number shown matches
        // the band chosen above.
        study_view.setProcess(rint);

    }

    /**
     * Splits entries into bands with cut-offs different from the overall gauge: 0–38, 39–62 and
     * 63–100 after rounding. For example, 38.5 rounds to 38 (low) and 62.6 to 63 (high). Entries
     * outside 0..100 are dropped. Each band is sorted by getPr through ListSort, and the bands are
     * concatenated from low to high.
     */
    private List<OutlinePrBean> initlist(List<OutlinePrBean> stringList) {
        List<OutlinePrBean> list_all = new ArrayList<OutlinePrBean>();
        List<OutlinePrBean> list_cha = new ArrayList<OutlinePrBean>();
        List<OutlinePrBean> list_zhong = new ArrayList<OutlinePrBean>();
        List<OutlinePrBean> list_you = new ArrayList<OutlinePrBean>();
        for (OutlinePrBean out : stringList) {
            int rint = getRint(out);
            if (rint < 39 && rint >= 0) {
                list_cha.add(out);
            } else if (rint < 63 && rint >= 39) {
                list_zhong.add(out);
            } else if (rint <= 100 && rint >= 63) {
                list_you.add(out);
            }
        }
        ListSort<OutlinePrBean> tt = new ListSort<OutlinePrBean>();
        tt.Sort(list_cha, "getPr", "");
        tt.Sort(list_zhong, "getPr", "");
        tt.Sort(list_you, "getPr", "");
        if (list_cha != null && list_cha.size() > 0) {
            // Only the first entry of each non-empty band is flagged as top, marking where that
            // band starts in the combined list.
            list_cha.get(0).setIsTop(true);
        }
        if (list_zhong != null && list_zhong.size() > 0) {
            list_zhong.get(0).setIsTop(true);
        }
        if (list_you != null && list_you.size() > 0) {
            list_you.get(0).setIsTop(true);
        }
        list_all.addAll(list_cha);
        list_all.addAll(list_zhong);
        list_all.addAll(list_you);

        Log.d("KaoChaDianAdapter", "======list_cha=======" + list_cha.size() + "===========list_zhong======" + list_zhong
                .size() + "==========list_you==========" + list_you.size() + "=======stringList======" + stringList.size());

        return list_all;
    }

    // 四舍五入
    private int getRint(OutlinePrBean out) {
        double pr = out.getPr();
        return (int) Math.rint(pr);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.titlebar_right:
                // The share popup uses the left title button only as its anchor and is shown at
                // the bottom of the screen.
                showPopWindow(mContext, title_bar_left);
                break;
            case R.id.goon_test:
                // Result codes 80 and 90 tell the calling activity which button closed the report.
                setResult(80);
                finish();
                break;
            case R.id.review_paper:
                setResult(90);
                finish();
                break;
        }
    }

    /**
     * Opens a full-screen, focusable popup with a grid of share targets. Positions 0 and 1 share
     * through WeiXinShare, 2 and 3 call showShare for QQ and QZone, and 4 opens
     * MyFriendShareActivity with the paper and subject ids. Only position 4 and the cancel text
     * dismiss the popup.
     */
    private void showPopWindow(Context context, View parent) {
        LayoutInflater lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vPopWindow = lay.inflate(R.layout.share_popwindow, null, false);
        final PopupWindow popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView TV_share_cancel = (TextView) vPopWindow.findViewById(R.id.TV_share_cancel);
        GridView GV_share_pop = (GridView) vPopWindow.findViewById(R.id.GV_share_pop);
        ShareAdapter shareAdapter = new ShareAdapter(context);
        GV_share_pop.setAdapter(shareAdapter);
        GV_share_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    weiXinShare.shareFriend(url,title,description,R.drawable.xd_lo);
                }else if(position == 1){
                    weiXinShare.shareFriendQuan(url,title, R.drawable.xd_lo);
                }else if(position == 2){
                    showShare(false, QQ.NAME);
                }else if(position == 3){
                    showShare(false, QZone.NAME);
                }else if(position == 4){
                    Intent intent_ShiJuan_share = new Intent(mContext, MyFriendShareActivity.class);
                    intent_ShiJuan_share.putExtra(IntentKey.share_shijuan, "shijuan");
                    intent_ShiJuan_share.putExtra(IntentKey.subject_id, subjectId);
                    intent_ShiJuan_share.putExtra(IntentKey.paper_id, paper_id);
                    startActivity(intent_ShiJuan_share);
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
        // Outside touches are enabled only after the popup is shown.
        popWindow.setOutsideTouchable(true);
    }



    /**
     * Builds a share image from a view bitmap and a QR code of a download URL carrying the student
     * id, saves it with Tools.createShareImage, then passes the title, URL, description and image
     * path to SharePlatformUtil. The URL's bytes are reread as ISO-8859-1 before QR encoding; if
     * that encoding fails, the stack trace is printed and nothing is shared.
     */
    private void showShare(boolean silent, String platform) {
        Bitmap share_bitmap = Tools.getViewBitmap(null);
        String shareUrl = "http://download.example/app/share.html?userid=" + XueApplication.studentID;
        try {
            Bitmap qr_bitmap = ShareZXingActivity.createBitmap(this, new String(shareUrl.getBytes(), "ISO-8859-1"));
            str_filePath = Tools.createShareImage(this, share_bitmap, share_bitmap, qr_bitmap);
            SharePlatformUtil mSharePlatformUtil = new SharePlatformUtil(mContext);
            mSharePlatformUtil.share(title, url, description, silent, platform, str_filePath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Grouping and sorting run in doInBackground and touch no views; the list and gauge are filled
     * in onPostExecute on the UI thread.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, List<OutlinePrBean>> {

        @Override
        protected List<OutlinePrBean> doInBackground(Void... params) {
            List<OutlinePrBean> outlinePr = niuZhiData.getOutlinePr();
            List<OutlinePrBean> initlist = initlist(outlinePr);
            return initlist;
        }

        @Override
        protected void onPostExecute(List<OutlinePrBean> list_all) {
            super.onPostExecute(list_all);
            initStudyView(list_all);
        }
    }
}
