/*
 * Logs in a visitor account on an AsyncTask and reports the result through a LoginSuccess
 * callback. Online it uses the visitor login request; offline it reads from the local user
 * database. startLogin can show a loading dialog, runs the work in doInBackground, and closes the
 * dialog in onPostExecute. On success the user entity is filled, saved through UserDB, and
 * published as XueApplication.user and studentID. The callbacks are called from doInBackground, so
 * they run on the background thread and must not touch views directly.
 */
package xd.lormerio.app.operation;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.request.Domain;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.parse.UserCenterParser;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueDialog;

public class VisitorLoginTask
{
    private Dialog dialog;
    private Context c;
    private HttpClientHelper client = new HttpClientHelper();
    private UserCenterParser parse = new UserCenterParser();
    private UserEntity user;
    private LoginSuccess success;
    private UserDB db;
    /**
     * Stays false once startLoginWithOutDialog has run, so later startLogin calls on the same
     * instance also skip the dialog.
     */
    private boolean needDialog = true;

    public VisitorLoginTask(Context c, UserEntity user, LoginSuccess success)
    {
        this.c = c;
        this.user = user;
        this.success = success;
        this.db = new UserDB(c);
    }

    public void startLoginWithOutDialog()
    {
        needDialog = false;
        startLogin();
    }

    public void startLogin()
    {
        if (needDialog)
            dialog = new XueDialog(c).showPageAnim(c.getString(R.string.loading_data_load));
        new AsyncTask<String, Integer, String>()
        {

            @Override
            protected String doInBackground(String... params)
            {
                try
                {
                    // 获取网络状态
                    if (new NetWorkUtil().isNetworkAvailable(c))
                    {
                        // Without a passed user, the grade, region and wenli fields are copied
                        // from XueApplication.user, which must already be set. Otherwise the
                        // NullPointerException is caught and ends in onLoginFail with an empty
                        // reason.
                        if (user == null)
                        {
                            user = new UserEntity();
                            user.setGradeID(XueApplication.user.getGradeID());
                            user.setProvince(XueApplication.user.getProvince());
                            user.setCity(XueApplication.user.getCity());
                            user.setGradeType(XueApplication.user.getGradeType());
                            user.setWenliType(XueApplication.user.getWenliType());
                        }

                        // 参数
                        int gradeID = user.getGradeID();
                        String provinceID = user.getProvince();
                        String cityID = user.getCity();
                        int gradeType = user.getGradeType();
                        int wenliType = user.getWenliType();
                        String deviceID = Tools.getDeviceID(c);
                        // The arguments are consumed in this fixed order by the placeholders of
                        // Domain.login_visitor: gradeID, province, city, device id, wenliType,
                        // gradeType.
                        String getParams = String
                                .format(Domain.login_visitor, gradeID, provinceID, cityID, deviceID,
                                        wenliType, gradeType);

                        // 登陆
                        String result = client.getStringByGet(getParams, "utf-8");
                        // The literal error reply is checked before any JSON parsing. A reply
                        // without openId makes getString throw, which also ends in onLoginFail
                        // with an empty reason.
                        if (result.equals("error"))
                        {
                            if (success != null)
                                success.onLoginFail(result);
                        }
                        else
                        {

                            JSONObject jo = new JSONObject(result);
                            String openID = jo.getString("openId");
                            // 登陆失败
                            if ("".equals(openID))
                            {
                                if (success != null)
                                    success.onLoginFail(result);
                            }
                            else
                            {
                                // 解析-保存数据库-初始化本地对象-拉取网络数据
                                parse.login(user, result);
                                // parse.login fills the entity from the reply before
                                // insertBaseUser stores it. The detail request runs only when that
                                // parse produced a non-empty token, and after insertDetailUser the
                                // user is re-read with getUserDetail.
                                db.insertBaseUser(user);
                                String token = user.getToken();
                                if (token != null && token.length() > 0)
                                {
                                    // 提交token等参数拉取用户完整信息
                                    String params1 = "http://open.service.example/user/getinfo?accessToken="
                                            + user.getToken();
                                    String result1 = client.getStringByGet(params1, "utf-8");
                                    // 解析,刷新user
                                    parse.userDetail(c, user, result1);
                                    db.insertDetailUser(user);
                                    db.getUserDetail(user);
                                }

                                XueApplication.user = user;
                                XueApplication.studentID = user.getUserID();
                                XueApplication.getToken();
                                user.getToken();
                                XueApplication.user = user;
                                if (success != null)
                                    success.onLoginSuccess();
                            }
                        }
                    }
                    else
                    {
                        // 从本地数据库data中查询,若有数据则登陆成功
                        db.queryUserBaseVisittor(user);
                        // Offline, the stored visitor row has just been loaded into user. A
                        // non-empty token counts as a successful login without any network call.
                        if (!TextUtils.isEmpty(user.getToken()))
                        {
                            XueApplication.user = user;
                            XueApplication.studentID = user.getUserID();
                            XueApplication.getToken();
                            user.getToken();
                            XueApplication.user = user;
                            if (success != null)
                                success.onLoginSuccess();
                        }
                        // 如果从本地获取不到数据则提示连接网络
                        else
                        {
                            // publishProgress hands the toast to onProgressUpdate on the UI
                            // thread. In this case neither callback is called, so the caller only
                            // sees the dialog close.
                            publishProgress(0);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception reports failure with an empty reason. doInBackground always
                    // returns null, so onPostExecute only closes the dialog.
                    if (success != null)
                        success.onLoginFail("");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result)
            {
                super.onPostExecute(result);
                closeDialog();
            }

            @Override
            protected void onProgressUpdate(Integer... values)
            {
                super.onProgressUpdate(values);
                // 0 is the only progress value published, and it means there is no network and no
                // stored token.
                if (values[0] == 0)
                    Toast.makeText(c, "请连接网络", Toast.LENGTH_SHORT).show();
            }

        }.execute(new String[]
                {
                        null, null
                });
    }

    private void closeDialog()
    {
        // dialog is still null when the dialog was skipped, so the dismiss call is guarded.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 回调接口
     */
    public interface LoginSuccess
    {
        public void onLoginSuccess();

        public void onLoginFail(String failReason);
    }

}
