/*
 * Shows a list of model exam papers from a web service, chosen by the user's grade, province and
 * city, and opens a paper when an entry is tapped. onCreate shows a loading dialog and binds the
 * views. loadData then checks connectivity and runs an AsyncTask that downloads JSON with
 * HttpClientHelper and parses it with Gson into MokaoEntity rows. onPostExecute fills the list,
 * attaches the item listener and dismisses the dialog. A tap sends a Base64 JSON payload through
 * NetWorkImpAction and ZXingSuccessTask; the returned paper is completed from XueDB and shown in
 * ExamPaperActivityNew, and returning from that screen closes this one.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.MokaoAdapter;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.db.MokaoEntity;
import xd.lormerio.app.listener.SwitchListener;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.operation.ZXingSuccessTask;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.XueDialog;

@SuppressLint("NewApi")
public class MokaoActivity extends BaseActivity implements View.OnClickListener {

    private ListView newlessonlist;
    MokaoActivity mContext;
    Dialog dialog;
    private SwitchListener switchListener;
    /**
     * Its child 1 is displayed when the downloaded list is null or empty.
     */
    private ViewFlipper flipper_uncomplete;
    private String gaokaoTitle = "2014年普通高等学校招生全国统一考试";
    private HttpClientHelper client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_lesson_mark_activity);
        mContext = this;
        // The dialog is created before loadData runs, because both the offline branch and
        // onPostExecute dismiss it.
        dialog = new XueDialog(mContext).showPageAnim("正在加载...");
        client = new HttpClientHelper();
        findView();
        loadData();
    }

    private void findView() {
        // The same threshold of 10 also picks the request URL and the id sent on a tap, so title,
        // data and paper lookup stay consistent.
        if (XueApplication.gradeID < 10) {
            setTitleBarText(R.string.newlessontitle);
        } else {
            setTitleBarText(R.string.gaokao_title);
        }
        getLeftBtn().setVisibility(View.VISIBLE);

        flipper_uncomplete = (ViewFlipper) findViewById(R.id.flipper_uncomplete);

        newlessonlist = (ListView) findViewById(R.id.newlessonlist);
    }

    MokaoAdapter newLessonAdapter;

    /**
     * A non-empty list gets a fresh MokaoAdapter; null or empty leaves the list without an adapter
     * and flips to the second child instead.
     */
    private void setAdapter(List<MokaoEntity> result) {
        if (null != result && result.size() > 0) {
            newLessonAdapter = new MokaoAdapter(mContext, R.layout.new_lesson_mark_item, result);
            newlessonlist.setAdapter(newLessonAdapter);
        } else {
            flipper_uncomplete.setDisplayedChild(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the one triggered from onActivityResult, so all exits
        // use the same slide animation.
        overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached on each resume rather than in onCreate.
        title_bar_left.setOnClickListener(this);
    }


    private void loadData() {
        NetWorkUtil netWorkUtil = new NetWorkUtil();
        boolean result = netWorkUtil.isNetworkAvailable(this);
        // With no network, nothing is requested: the dialog is closed and a toast is shown,
        // leaving an empty screen.
        if (!result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            String province = XueApplication.user.getProvince();
            // A missing or "0" province falls back to "1"; for example, province "0" becomes "1".
            // City gets the same fallback below.
            if (null == province || "0".equals(province))
                province = "1";
            String city = XueApplication.user.getCity();
            if (null == city || "0".equals(city))
                city = "1";
            // Copied into finals so the anonymous AsyncTask can capture them.
            final String provinceId = province;
            final String cityId = city;
            new AsyncTask<String, Integer, List<MokaoEntity>>() {
                // The high-school request always sends cityid 0 and papertype 2, so the resolved
                // cityId is not used here.
                String urlGaokao = "https://open.exam-service.example/question/getsetpaperforbuildsubjects" + "?provinceid=" + provinceId
                        + "&cityid=" + 0 + "&papertype=" + 2 + "&accessToken="
                        + XueApplication.getToken();
                // The middle-school request sends cityId, an empty zoneid, a fixed percent-encoded
                // type, the user's wenli value and the access token.
                String urlZhongkao = "https://open.exam-service.example/question/modelpaperlist" + "?provinceid=" + provinceId
                        + "&cityid=" + cityId + "&zoneid=" + "&type=" + "%E5%AD%A6%E5%A4%A7%E6%A8%A1%E6%8B%9F%EF%BC%88%E4%B8%AD%E8%80%83%EF%BC%89"
                        + "&wenli=" + XueApplication.user.getWenliType() + "&zonetype=1&doonlyone=0"
                        + "&accessToken=" + XueApplication.getToken();
                // These field initialisers run when the task object is constructed on the UI
                // thread, so gradeID and the token are read there, not in doInBackground.
                String url = XueApplication.gradeID < 10 ? urlZhongkao : urlGaokao;

                protected List<MokaoEntity> doInBackground(String... params) {
                    // Starts as an empty list, so any exception during download or parsing still
                    // returns an empty list, and the screen shows the empty state.
                    List<MokaoEntity> datas = new ArrayList<MokaoEntity>();
                    try {
                        String result = client.getStringByGet(url, "utf-8");
                        Gson gson = new Gson();
                        datas = gson.fromJson(result, new TypeToken<List<MokaoEntity>>() {
                        }.getType());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return datas;
                }

                protected void onPostExecute(final List<MokaoEntity> result) {
                    super.onPostExecute(result);

                    // A null result skips the list setup, but the dialog is still dismissed below.
                    if (null != result) {
                        LG.log("XD", result.size() + "");
                        setAdapter(result);
                        setListListener(result);
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                };
            }.execute(null, null);
        }
    }

    /**
     * gradeID 10 and above switches to SetPaperID with type 1. Grades below 10 send ID with
     * type 0.
     */
    private void setListListener(final List<MokaoEntity> datas) {
        newlessonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tapped row supplies its ID by default; the grade check below swaps in
                    // SetPaperID.
                    int mId = datas.get(position).getID();
                    int type = 0;
                    if (XueApplication.gradeID >= 10) {
                        mId = datas.get(position).getSetPaperID();
                        type = 1;
                    }

                    // The payload carries the chosen id under "ID" and empty "t" and "mokao" keys.
                    // It is Base64-encoded with DEFAULT flags, which add line wrapping and a
                    // trailing newline.
                    JSONObject json = new JSONObject();
                    json.put("t", "");
                    json.put("ID", mId);
                    json.put("mokao", "");
                    String result = json.toString();
                    result = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
                    // The ZXingSuccessTask receives the encoded payload and the 0/1 type, and
                    // doWork then starts it with this activity as context.
                    NetWorkImpAction action = new NetWorkImpAction(null);
                    action.setNetWorkAction(new ZXingSuccessTask(MokaoActivity.this.mContext, new ZXingSuccessTask.OnZXingSuccess() {

                        @Override
                        public void onSuccess(JsonPaper pp) {
                            // A null paper is ignored, so the tap has no visible effect.
                            if (null != pp) {
                                XueDB xuedb = new XueDB(MokaoActivity.this.mContext);
                                // Questions are loaded locally by paper ID and question IDs and
                                // set on the paper before it is serialised into the bundle under
                                // "paper".
                                List<JsonQuestion> questionByIDs = xuedb.getQuestionByIDs(pp.getID(),
                                        pp.getQuestionIDs(), 1);
                                pp.setQuestions(questionByIDs);
                                Intent intent = new Intent(MokaoActivity.this.mContext, ExamPaperActivityNew.class);
                                Bundle b = new Bundle();
                                b.putSerializable("paper", pp);
                                intent.putExtras(b);
                                // Request code 0; onActivityResult does not check it.
                                MokaoActivity.this.mContext.startActivityForResult(intent, 0);
                            }
                        }
                    }, result, type));
                    action.doWork(MokaoActivity.this.mContext, true, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a started activity, whatever its request or result code, closes this
        // list.
        finish();
    }

}
