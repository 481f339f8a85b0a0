/*
 * Loads one homework item by id and maps it onto a JsonPaper for the caller. start formats the
 * request URL with the id and the current token and fetches it through the inherited get. It then
 * passes the body to jiexi, which deserializes a WeiKeZuoYeItem with Gson and copies the relevant
 * fields. Any failure in fetching or parsing makes start return null.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.WeiKeZuoYeItem;
import xd.lormerio.app.listener.WeiKeZuoYeListener;
import xd.lormerio.app.net.BaseTask;

/**
 * @Description 获取微课作业item
 */
public class WeiKeZuoYeItemTask extends BaseTask {

    private Context context;
    private WeiKeZuoYeListener listener;
    private OkHttpClient client = new OkHttpClient();
    private List<JsonPaper> homeworkPapers;
    private List<WeiKeZuoYeItem> weiKe_shipin;


    public WeiKeZuoYeItemTask(Context context) {

        super(context);
    }

    /**
     * Returns null when get throws, when the body is empty, or when parsing fails; otherwise it
     * returns the paper built by jiexi.
     */
    public JsonPaper start(int id) {

        String url = String.format("http://open.studyapp.example/exam/GetMaterialHomeWorkInfo?id=%1$s&accessToken=%2$s", id, XueApplication.getToken());

        System.out.println("===============2222===微课程视频item==id==" + id);


        JsonPaper paper = null;
        String s;
        try {
            s = get(url);
            paper = jiexi(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paper;
    }


    private JsonPaper jiexi(String response) {
        if (!TextUtils.isEmpty(response)) {

            try {

                WeiKeZuoYeItem weiKeZuoYeItem = new Gson().fromJson(response, WeiKeZuoYeItem.class);

                int status = weiKeZuoYeItem.getStatus();
                String createTime = weiKeZuoYeItem.getCreateTime();

                List<WeiKeZuoYeItem.MaterialHomeWorkItemsBean> materialHomeWorkItems = weiKeZuoYeItem.getMaterialHomeWorkItems();

                homeworkPapers = new ArrayList<>();
                // A single JsonPaper is reused across the loop, so with several material items the
                // subject, title and video of the last one win. Status and create time always come
                // from the top-level item. With an empty item list, the returned paper carries
                // none of these values.
                JsonPaper paper = new JsonPaper();

                for (WeiKeZuoYeItem.MaterialHomeWorkItemsBean material : materialHomeWorkItems) {
                    WeiKeZuoYeItem.MaterialHomeWorkItemsBean.MaterialBean material1 = material.getMaterial();
                    //视频路径
                    String video = material1.getVideo();
                    //知识点标题
                    String title = material1.getTitle();
                    int subjectid = material1.getSubjectid();

                    paper.setSubjectID(subjectid);

                    paper.setPaperName(title);

                    paper.setVideo(video);

                    paper.setExamType(1001);
                    paper.setStatus(status);
                    paper.setPaperCreateTime(createTime);

                }

                return paper;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
