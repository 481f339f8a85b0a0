/*
 * Turns a JSON array text of wrong-question subject records into a list of WrongSubjectItem, one
 * item per array element and in array order. Each of the keys PR, SubjectID, SubjectName and
 * WrongCount is copied as a string when present and non-null; otherwise a default value is used.
 */
package xd.lormerio.app.parse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.db.WrongSubjectItem;

/**
 * @Description:科目练习 : 解析错题科目请求数据
 */
public class WrongSubjectParser {

    /**
     * @param str_wrongproblem 错题 科目
     * @return 科目items
     */
    public ArrayList<WrongSubjectItem> parseWrongProblem(final String str_wrongproblem) {
        // The list is created before parsing, so the caller always gets a list and never null;
        // unparseable text yields an empty list.
        ArrayList<WrongSubjectItem> list_wrongs = new ArrayList<WrongSubjectItem>();
        try {
            JSONArray json_array_wrongs = new JSONArray(str_wrongproblem);
            int length_app = json_array_wrongs.length();
            for (int i = 0; i < length_app; i++) {
                WrongSubjectItem mWrongProblemItem = new WrongSubjectItem();
                JSONObject json_obj_wrongs = new JSONObject();
                json_obj_wrongs = json_array_wrongs.getJSONObject(i);
                // isNull is true both for a missing key and for a JSON null, so either case takes
                // the default; getString also renders a number such as 3 as "3".
                if (!json_obj_wrongs.isNull("PR")) {
                    mWrongProblemItem.setPR(json_obj_wrongs.getString("PR"));
                } else {
                    mWrongProblemItem.setPR("");
                }
                if (!json_obj_wrongs.isNull("SubjectID")) {
                    mWrongProblemItem.setSubjectID(json_obj_wrongs.getString("SubjectID"));
                } else {
                    mWrongProblemItem.setSubjectID("");
                }
                if (!json_obj_wrongs.isNull("SubjectName")) {
                    mWrongProblemItem.setSubjectName(json_obj_wrongs.getString("SubjectName"));
                } else {
                    mWrongProblemItem.setSubjectName("");
                }
                if (!json_obj_wrongs.isNull("WrongCount")) {
                    mWrongProblemItem.setWrongCount(json_obj_wrongs.getString("WrongCount"));
                } else {
                    // Unlike the text fields, a missing or null count becomes "0", not an empty
                    // string.
                    mWrongProblemItem.setWrongCount("0");
                }
                list_wrongs.add(mWrongProblemItem);
            }
        } catch (JSONException e) {
            // A malformed array, or an element that is not an object, stops the loop here; items
            // already added are still returned.
            e.printStackTrace();
        }
        return list_wrongs;

    }

}
