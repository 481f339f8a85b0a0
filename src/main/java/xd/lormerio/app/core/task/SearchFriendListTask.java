/*
 * Searches the user directory for one phone number or email address and hands the matching people
 * to a SearchFriendListener. start builds a CoreRequest whose callback parses the JSON reply into
 * FriendEntry objects. It then picks the query parameter by whether the input contains "@", issues
 * the GET and logs the URL with the token masked. Results and failures reach the caller only
 * through the listener given to the constructor.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.FriendEntry;

public class SearchFriendListTask {

    private Context context;
    private SearchFriendListener searchFriendListener;

    public SearchFriendListTask(Context ctx, SearchFriendListener friendListener) {
        context = ctx;
        this.searchFriendListener = friendListener;
    }

    /**
     * phone must not be null, because phone.contains below throws NullPointerException on null.
     */
    public void start(final String phone) {
        final CoreRequest req = new CoreRequest(context, new OnRequestListener() {
            @Override
            public void onResponse(String response) {
                // An empty or null reply returns without calling either listener method, so the
                // caller gets no signal in that case.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    List<FriendEntry> fList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws JSONException if DataList is missing or is not an array.
                    // Like any other parse error it is only printed, and neither onSuccess nor
                    // onFailure runs.
                    JSONArray jsonArray = jsonObject.getJSONArray("DataList");
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        FriendEntry friendEntry = new FriendEntry();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        // optString and optLong yield an empty string and 0 for absent fields, so
                        // an incomplete entry is still added rather than skipped.
                        friendEntry.setGradeName(jsonObject2.optString("GradeName"));
                        friendEntry.setPicture(jsonObject2.optString("Picture"));
                        friendEntry.setRealName(jsonObject2.optString("RealName"));
                        friendEntry.setSex(jsonObject2.optString("Sex"));
                        friendEntry.setID(jsonObject2.optLong("ID"));
                        fList.add(friendEntry);
                    }
                    // onSuccess is called once with the whole list, which is empty when DataList
                    // has no items.
                    searchFriendListener.onSuccess(fList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                searchFriendListener.onFailure(error);
            }
        });

        String url;
        if(phone.contains("@")){
            // Both branches request page 1 with a page size of 100, so at most 100 matches come
            // back. Every other position is filled the same way in both branches.
            url =String.format("https://open.school.example/user/searchusers?accessToken=%1$s&realName=%2$s&phoneNumber=%3$s&email=%4$s&schoolName=%5$s&gradeId=%6$s&provinceid=%7$s&cityid=%8$s&pageIndex=%9$s&pageSize=%10$s",
                    XueApplication.getToken(), "", "", phone, "", 0, 0, -1, 1, 100);
        } else {
            url  =String.format("https://open.school.example/user/searchusers?accessToken=%1$s&realName=%2$s&phoneNumber=%3$s&email=%4$s&schoolName=%5$s&gradeId=%6$s&provinceid=%7$s&cityid=%8$s&pageIndex=%9$s&pageSize=%10$s",
                    XueApplication.getToken(), "", phone, "", "", 0, 0, -1, 1, 100);
        }
        req.startForGet(url);


        Logger logger = Logger.getLogger(XueApplication.class);
        // the access token is masked in the log
        logger.info("搜索好友列表接口get====="+url.replace("accessToken=" + XueApplication.getToken(), "accessToken=***"));
    }


    public interface SearchFriendListener {
        void onSuccess(List<FriendEntry> list);

        void onFailure(String error);
    }

}
