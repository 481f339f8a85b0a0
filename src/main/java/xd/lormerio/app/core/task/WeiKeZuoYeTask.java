/*
 * Fetches the ids of homework entries for a subject. start builds the title-info URL with empty
 * begin and end times, page 1 and page size 10, and calls the inherited get. jiexi then reads the
 * response with Gson and collects the id of every entry in its data list. Unlike the item task,
 * exceptions from get propagate to the caller.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.WeiKeZuoYe;
import xd.lormerio.app.interfaces.IdListener;
import xd.lormerio.app.net.BaseTask;

/**
 * @Description 获取微课作业列表id
 */
public class WeiKeZuoYeTask extends BaseTask {

    private Context context;
    private IdListener listener;
    private OkHttpClient client = new OkHttpClient();

    public WeiKeZuoYeTask(Context context) {

        super(context);
    }

    public List<Integer> start(int subjectid) throws Exception {

        // Only the first page, holding at most 10 entries, is requested, so this method never
        // returns more than the ids on that page.
        String url = String.format("http://open.studyapp.example/exam/GetMyMaterialHomeWorkTitleInfo?subjectid=%1$s&begintime=%2$s&endtime=%3$s&pageindex=%4$s&pagesize=%5$s&accessToken=%6$s", subjectid, "", "",1, 10, XueApplication.getToken());

                System.out.println("===============111=========subjectid==" + subjectid);

        String s = get(url);
        Log.d("WeiKeZuoYeTask", "=========111=====s=====" + s);
        List<Integer> jiexi = jiexi(s);
        Log.d("WeiKeZuoYeTask", "===========jiexi========" + jiexi.size());
        return jiexi;

    }

    /**
     * 将json串换成list
     *
     * @param response
     */
    private List<Integer> jiexi(String response) {
        // An empty body or any parse failure returns an empty list rather than null, so the size
        // call in start and the callers can use the result directly.
        if (!TextUtils.isEmpty(response)) {

            try {

                WeiKeZuoYe weiKeZuoYe = new Gson().fromJson(response, WeiKeZuoYe.class);
                List<WeiKeZuoYe.DataListBean> dataList = weiKeZuoYe.getDataList();
                List<Integer> list = new ArrayList<>();



                for (WeiKeZuoYe.DataListBean data : dataList) {

                    int id = data.getId();
                    System.out.println("=========1111======id======================" + id);
                    list.add(id);
                }

                System.out.println("=========1111======listidTask内======================" + list.size());

                return list;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

}
