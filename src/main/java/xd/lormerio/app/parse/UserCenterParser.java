/*
 * Copies fields from user-center JSON responses onto app entities. login sets a token and a
 * numeric user id, userDetail fills the profile fields of a given UserEntity in place, and
 * parseHistoryPaperInfo turns a list of past test results into Paper objects. Both instance
 * methods print and swallow JSONException. A key missing partway therefore leaves the fields set
 * before it in place and the rest unchanged.
 */
package xd.lormerio.app.parse;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.utils.FormatUtils;

/**
 * 解析用户中心用户信息
 */
public class UserCenterParser {

    private Context mContext;


    public UserEntity login(UserEntity user, String json) {
        try {
            JSONObject jo = new JSONObject(json);
            user.setToken(jo.getString("accessToken"));
            // openId is read as text and converted with parseInt, so a non-numeric value throws
            // NumberFormatException out of this method.
            user.setUserID(Integer.parseInt(jo.getString("openId")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public void userDetail(Context mContext, UserEntity user, String detailResult) {
        this.mContext = mContext;
        try {
            JSONObject jo = new JSONObject(detailResult);
            user.setNickName(jo.getString("caption"));

            // Fields come from two levels: caption, province, city, lastLoginTime, score,
            // username, status, domain and tempid are read from the top object, and the rest from
            // the nested Student object. Every read uses a get method, so each key is required.
            JSONObject student = jo.getJSONObject("Student");

            user.setSex(student.getString("Sex"));
            user.setEmail(student.getString("Email"));
            user.setProvince(jo.getString("province"));
            user.setCity(jo.getString("city"));
            user.setBirthday(student.getString("BirthDay"));
            // 相对路径的头像补全为完整地址
            if (!FormatUtils.isNull(student.getString("Picture"))) {
                // A value containing "http" is taken as a full address; anything else is treated
                // as a relative path and prefixed with the upload host.
                if (student.getString("Picture").contains("http")) {
                    user.setImage(student.getString("Picture"));
                } else {
                    user.setImage("http://resupload.example/" + student.getString("Picture"));
                }
            }
            user.setGradeType(student.getInt("GradeType")); // 种类编号（中考或高考）
            user.setWenliType(student.getInt("WenLiType"));// 文理科类型
            user.setLastOnlineLoginTime(jo.getString("lastLoginTime")); // 最后登录时间
            user.setGradeID(student.getInt("GradeID"));// 年级编号
            user.setGradeName(student.getString("GradeName"));// 年级名称
            user.setRealName(student.getString("RealName"));
            user.setScore(jo.getInt("score"));
            user.setUserName(jo.getString("username"));
            user.setStatus(jo.getInt("status"));
            user.setDomain(jo.getString("domain"));
            user.setTempid(jo.getInt("tempid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public static ArrayList<Paper> parseHistoryPaperInfo(String json) {

        ArrayList<Paper> papers = new ArrayList<>();
        // Without the AnswerPaperResultInfos text the method returns an empty list, whereas a
        // JSONException returns null, so callers must tell these two results apart.
        if (json.contains("AnswerPaperResultInfos")) {
            try {
                JSONArray ja = new JSONObject(json).getJSONArray("AnswerPaperResultInfos");
                JSONObject joi;
                Paper paper;
                int length = ja.length();
                for (int i = 0; i < length; i++) {
                    joi = ja.optJSONObject(i);
                    paper = new Paper();
                    paper.setPaperID(joi.getInt("ID")); // 测试id
                    paper.setSubjectID(joi.getInt("SubjectID")); // 科目id
                    paper.setGradeID(joi.getInt("GradeID")); // 学段id
                    paper.setChildCount(joi.getInt("AllQuestionCount")); // 小题总数
                    paper.setParentCount(joi.getInt("TotalCount")); // 大题总数
                    paper.setRightPCount(joi.getInt("RightCount")); // 大题正确数
                    paper.setErrorPCount(joi.getInt("ErrorCount")); // 大题错误数

                    paper.setGradeID(joi.getInt("GradeID"));
                    paper.setCreateTime(FormatUtils.parseDateForHis(joi.getString("PaperCreateTime")));

                    papers.add(paper);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                papers = null;
            }
        }
        return papers;
    }

}
