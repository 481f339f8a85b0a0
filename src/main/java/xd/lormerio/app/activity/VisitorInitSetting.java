/*
 * Runs the visitor setup screen. It collects region, grade, school system and arts/science choices
 * on the shared XueApplication.user object, using one picker activity per choice, and redraws the
 * labels in onResume each time a picker closes. onCreate resets the school system to 0 (6-3) and
 * the arts/science type to 3 (全部) before the first render. The submit button checks that no label
 * still shows a placeholder, then builds a new UserEntity and runs VisitorLoginTask. On success
 * the screen broadcasts a close action, opens MainActivity and finishes; both back paths lead to
 * LoginSelectActivity.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.operation.VisitorLoginTask;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueToast;

public class VisitorInitSetting extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout splash_layoutArea;//地址选择
    private RelativeLayout splash_layoutGrade;//年级选择
    private RelativeLayout splash_layoutSchoolLength;
    private RelativeLayout splash_layoutWenLi;
    private TextView splash_txtAreaName;
    private TextView splash_txtUserGrade;
    private TextView splash_txtUserSchoolLength;
    private TextView splash_txtUserWenliType;
    private Button visitor_login_button;
    /**
     * Refreshed from the shared user in initUserInfo; only the two ids are passed to visitorLogin.
     */
    private String currentProvinceName = "";
    private String currentCityName = "";
    private String currentProvinceId;
    private String currentCityId;
    /**
     * This is the same object as XueApplication.user, so values the picker activities write to it
     * show up here on the next onResume.
     */
    UserEntity user = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_to_setting);
        mContext = this;
        findTitleViews(mContext);
        findViews();
        setListener();
        user = XueApplication.user;
        // The reset runs on each creation of this screen, before onResume renders it, so earlier
        // choices for these two fields are replaced by the defaults.
        user.setGradeType(0);
        user.setWenliType(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after each picker activity finishes, which is how new choices reach
        // the labels.
        initUserInfo();
    }

    @Override
    public void findViews() {
        super.findViews();
        splash_layoutArea = (RelativeLayout) findViewById(R.id.splash_layoutArea);
        splash_layoutGrade = (RelativeLayout) findViewById(R.id.splash_layoutGrade);
        splash_layoutSchoolLength = (RelativeLayout) findViewById(R.id.splash_layoutSchoolLength);
        splash_layoutWenLi = (RelativeLayout) findViewById(R.id.splash_layoutWenLi);

        splash_txtAreaName = (TextView) findViewById(R.id.splash_txtAreaName);
        splash_txtUserGrade = (TextView) findViewById(R.id.splash_txtUserGrade);
        splash_txtUserSchoolLength = (TextView) findViewById(R.id.splash_txtUserSchoolLength);
        splash_txtUserWenliType = (TextView) findViewById(R.id.splash_txtUserWenliType);
        visitor_login_button = (Button) findViewById(R.id.visitor_login_button);
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_mid.setText("请选择");
    }

    @Override
    public void setListener() {
        super.setListener();
        splash_layoutArea.setOnClickListener(this);
        splash_layoutGrade.setOnClickListener(this);
        splash_layoutSchoolLength.setOnClickListener(this);
        splash_layoutWenLi.setOnClickListener(this);
        visitor_login_button.setOnClickListener(this);
        title_bar_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each picker row opens its own activity and does not finish this one, so onResume
        // re-reads the shared user when the picker returns.
        switch (v.getId()) {
            case R.id.titlebar_left:
                startActivity(new Intent(mContext, LoginSelectActivity.class));
                this.finish();
                break;
            case R.id.splash_layoutArea:
                startActivity(new Intent(mContext, VisitorModifyUserProvinceActivity.class));
                break;
            case R.id.splash_layoutGrade:
                startActivity(new Intent(mContext, VisitorModifyUserGradeActivity.class));
                break;
            case R.id.splash_layoutSchoolLength:
                startActivity(new Intent(mContext, VisitorXuezhiActivity.class));
                break;
            case R.id.splash_layoutWenLi:
                startActivity(new Intent(mContext, VisitorWenLiActivity.class));
                break;
            case R.id.visitor_login_button:
                checkVisitorData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends up in the same place as the title bar's left button: LoginSelectActivity.
        super.onBackPressed();
        startActivity(new Intent(mContext, LoginSelectActivity.class));
        this.finish();
    }

    /**
     * Validation reads the label text, not the data. Any label still holding text that contains
     * "选择" counts as unset. The first missing field, checked in the order area, grade, school
     * system, arts/science, shows its toast and nothing is submitted.
     */
    private void checkVisitorData() {
        if (splash_txtAreaName.getText().toString().contains("选择"))
            XueToast.showToast(mContext, "请选择地区");
        else if (splash_txtUserGrade.getText().toString().contains("选择"))
            XueToast.showToast(mContext, "请选择年级");
        else if (splash_txtUserSchoolLength.getText().toString().contains("选择"))
            XueToast.showToast(mContext, "请选择学制");
        else if (splash_txtUserWenliType.getText().toString().contains("选择"))
            XueToast.showToast(mContext, "请选择文理");
        else {
            // The grade comes from XueApplication.gradeID, which the grade picker sets. The region
            // ids come from the fields refreshed on resume, and both types are read fresh from the
            // shared user.
            visitorLogin(XueApplication.gradeID
                    , currentProvinceId
                    , currentCityId
                    , XueApplication.user.getGradeType()
                    , XueApplication.user.getWenliType());
        }
    }

    private void initUserInfo() {
        if (user != null) {
            currentProvinceName = user.getProvinceName();
            currentCityName = user.getCityName();
            currentProvinceId = user.getProvince();
            currentCityId = user.getCity();
            // While both names are null the area label keeps its layout text, so the area check in
            // checkVisitorData still fails.
            if (currentProvinceName != null || currentCityName != null) {
                splash_txtAreaName.setText(currentProvinceName + "-" + currentCityName);
            }
            // 根据用户学制显示年级
            if (user.getGradeType() == 1) {// 5-4学制
                if (XueApplication.gradeID == 6) {//初一
                    splash_txtUserGrade.setText("初中一年级");
                } else if (XueApplication.gradeID == 7) {//初二
                    splash_txtUserGrade.setText("初中二年级");
                } else if (XueApplication.gradeID == 8) {//初三
                    splash_txtUserGrade.setText("初中三年级");
                } else if (XueApplication.gradeID == 9) {//初四
                    splash_txtUserGrade.setText("初中四年级");
                } else {
                    splash_txtUserGrade.setText(user.getGradeName() == null ? "请选择年级" : user.getGradeName());
                }
            } else {// 6-3学制
                if (XueApplication.gradeID == 6) {//六年级
                    splash_txtUserGrade.setText("小学六年级");
                } else if (XueApplication.gradeID == 7) {//初一
                    splash_txtUserGrade.setText("初中一年级");
                } else if (XueApplication.gradeID == 8) {//初二
                    splash_txtUserGrade.setText("初中二年级");
                } else if (XueApplication.gradeID == 9) {//初三
                    splash_txtUserGrade.setText("初中三年级");
                } else {
                    splash_txtUserGrade.setText(user.getGradeName() == null ? "请选择年级" : user.getGradeName());
                }
            }
            LG.log("XD", "user.getGradeType()" + user.getGradeType());
            // Any type other than 0 is shown as 5-4.
            if (user.getGradeType() == 0)
                splash_txtUserSchoolLength.setText("6-3学制");
            else
                splash_txtUserSchoolLength.setText("5-4学制");

            // Types 3, 1 and 2 are shown as all, arts and science. Any other value leaves the
            // label unchanged.
            if (user.getWenliType() == 3)
                splash_txtUserWenliType.setText("全部");
            else if (user.getWenliType() == 1)
                splash_txtUserWenliType.setText("文科");
            else if (user.getWenliType() == 2)
                splash_txtUserWenliType.setText("理科");
        }
    }

    /**
     * Builds a new UserEntity rather than changing the shared one; this local user hides the field
     * of the same name. The device ID becomes the user name.
     */
    private void visitorLogin(int gradeID, final String provinceID, final String cityID, int SchoolLength, int WenliType) {
        String deviceID = Tools.getDeviceID(VisitorInitSetting.this);
        UserEntity user = new UserEntity();
        user.setUserName(deviceID);
        user.setPassword("111111");
        // The empty-string concatenation stores the ids as text.
        user.setProvince("" + provinceID);
        user.setCity("" + cityID);
        user.setGradeID(gradeID);
        user.setGradeType(SchoolLength);
        user.setWenliType(WenliType);
        // startLogin runs the request; the task reports back only through the two callbacks below.
        new VisitorLoginTask(VisitorInitSetting.this, user, new VisitorLoginTask.LoginSuccess() {
            @Override
            public void onLoginSuccess() {
                // The close broadcast goes out before MainActivity starts, so other screens
                // listening for that action can finish. This screen then finishes, and
                // activity_close_unbind is called last.
                Intent intent1 = new Intent("www.lormerio.com.activity_close");
                sendBroadcast(intent1);
                Intent intent = new Intent(VisitorInitSetting.this, MainActivity.class);
                startActivity(intent);
                VisitorInitSetting.this.finish();
                activity_close_unbind();
            }

            @Override
            public void onLoginFail(String result) {
                // On failure the screen stays open so the user can submit again; the result text
                // is not shown. The task calls this from its background thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        XueToast.showToast(mContext, "提交失败");
                    }
                });
            }
        }).startLogin();
    }
}
