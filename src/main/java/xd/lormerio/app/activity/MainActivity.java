/*
 * Hosts the main screen, where five bottom tab images each switch one shared content frame to a
 * fragment. setChioceItem is the only switch point: it resets every tab image to its unselected
 * drawable and hides every fragment already created. Then, in one transaction, it adds the chosen
 * fragment on first use or shows and refreshes it. onCreate selects tab 0, starts CoreService,
 * checks for an app update, runs at most one automatic login per calendar day, and starts three
 * background data tasks on a separate thread. Public static fields hold loading flags and
 * last-upgrade values that other classes can read.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;
import com.lormerio.core.library.util.UpdateAppControl;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.CoreService;
import xd.lormerio.app.core.task.AddQuestionDifficultTask;
import xd.lormerio.app.core.task.OutlineAttachInfoTask;
import xd.lormerio.app.core.task.UserKeshiNumberTask;
import xd.lormerio.app.fragment.MainHappyFragment;
import xd.lormerio.app.fragment.MainMineFragment;
import xd.lormerio.app.fragment.MainReportFragment;
import xd.lormerio.app.fragment.MainSoutiFragment;
import xd.lormerio.app.fragment.MainTaskFragment;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.operation.LoginTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are public string keys for other classes; none of them is read inside this class.
     */
    public static final String LOADING = "xd.main.show.loading";
    /**
     * 显示主界面
     */
    public static final String CONTENTSHOW = "xd.main.show.content";
    public static final String ONLINESTATUS = "xd.main.show.online.status";
    private Context mContext;
    /**
     * 5个底部栏
     */
    private ImageView tasy_image, report_image, mine_image, shark_image, souti_image;
    /**
     * 试卷获取，答题卡设置，错题本加载状态
     */
    public static boolean wrongLoading = false;
    /**
     * These flags are static, so every MainActivity instance and every other class see the same
     * values. All three start false.
     */
    public static boolean paperLoading = false;
    public static boolean questionUploadLoading = false;

    /**
     * fManager is assigned in onCreate, and setChioceItem needs it before the first tab selection.
     */
    private FragmentManager fManager;
    /**
     * Each fragment field stays null until its tab is first chosen. Null means the fragment has
     * not been added to content_frame, which both hideFragments and setChioceItem test.
     */
    private MainTaskFragment mainTaskFragment;
    private MainReportFragment mainReportFragment;
    private MainMineFragment mainMineFragment;
    private MainHappyFragment mainHappyFragment;
    private MainSoutiFragment mainSoutiFragment;
    /**
     * 上次升级的时间
     */
    public static String lastUpTime = "";
    /**
     * 上次升级的年级
     */
    public static int lastGrade = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // fManager must be set before performClick below, because that click runs setChioceItem
        // immediately.
        fManager = getSupportFragmentManager();
        findWedgets();
        setClickListener();

        // performClick calls onClick for tasy_image, which selects tab 0 so the task fragment is
        // added before the user touches anything.
        tasy_image.performClick();

        startService(new Intent(this, CoreService.class));

        new UpdateAppControl(this).checkUpdate(null, "https://app.vendor.example/mobile/android/app.html");

        checkLogin();
        testPR();
    }

    private void testPR() {
        // The three tasks run one after another on a plain new thread, off the UI thread. Each
        // reads the current token from XueApplication when it starts, and the first two receive
        // the same literal 302.
        new Thread(){
            @Override
            public void run() {
                super.run();
                new OutlineAttachInfoTask(mContext).start(XueApplication.getToken(), 302);
                new UserKeshiNumberTask(mContext).start(XueApplication.getToken(), 302);
                new AddQuestionDifficultTask(mContext).start(XueApplication.getToken());
            }
        }.start();
    }
    //每天自动登录一次
    private void checkLogin(){
        // The last automatic login time is stored under this key in CoreSPUtil. An empty value, as
        // on first launch, or a value from an earlier day starts a new login. For example, a time
        // stored yesterday at 23:59 and a launch today at 00:01 give a second login.
        String key = "login_time";
        CoreSPUtil sp = CoreSPUtil.getInstance(this);
        String time = sp.getString(key);
        if(TextUtils.isEmpty(time) || !new CoreTimeUtil().isSameDayAsToday(time)){
            time = CoreTimeUtil.getCurrentTime();
            // LoginTask is built with nulls and run through NetWorkImpAction. The new time is
            // written right after doWork is called, and this method never inspects the login
            // outcome.
            NetWorkImpAction netWorkImpAction = new NetWorkImpAction(null);
            netWorkImpAction.setNetWorkAction(new LoginTask(MainActivity.this, null, null, null));
            netWorkImpAction.doWork(MainActivity.this, false, "");
            sp.putString(key, time);
        }
    }

    private void findWedgets() {
        tasy_image = (ImageView) findViewById(R.id.tasy_image);
        report_image = (ImageView) findViewById(R.id.report_image);
        mine_image = (ImageView) findViewById(R.id.mine_image);
        shark_image = (ImageView) findViewById(R.id.shark_image);
        souti_image = (ImageView) findViewById(R.id.souti_image);
    }

    private void setClickListener() {
        tasy_image.setOnClickListener(this);
        report_image.setOnClickListener(this);
        mine_image.setOnClickListener(this);
        shark_image.setOnClickListener(this);
        souti_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tab indices do not follow the image order: mine is 2, shark is 3 and souti is 4.
        // setChioceItem uses the same numbering.
        switch (view.getId()) {
            case R.id.tasy_image:
                setChioceItem(0);
                break;
            case R.id.report_image:
                setChioceItem(1);
                break;
            case R.id.souti_image:
                setChioceItem(4);
                break;
            case R.id.shark_image:
                setChioceItem(3);
                break;
            case R.id.mine_image:
                setChioceItem(2);
                break;
        }
    }

    public void setChioceItem(int index) {
        // Any exception while building or committing the transaction is caught and only printed,
        // so a failed tab switch does not end the activity.
        try {
            // 开启一个Fragment事务
            FragmentTransaction transaction = fManager.beginTransaction();
            // 重置选项+隐藏所有Fragment
            clearChioce();
            // clearChioce runs first so that only the chosen tab gets its selected drawable below.
            // Hiding every created fragment leaves at most one visible after the commit.
            hideFragments(transaction);
            switch (index) {
                case 0:
                    tasy_image.setBackgroundResource(R.drawable.tab_task_s);
                    // The first selection adds the fragment to content_frame with no refresh call.
                    // Later selections show it and call getTaskDateAsyn to reload its data.
                    if (mainTaskFragment == null) {
                        mainTaskFragment = new MainTaskFragment();
                        transaction.add(R.id.content_frame,mainTaskFragment);
                    } else {
                        // 将mainTaskFragment显示出来
                        transaction.show(mainTaskFragment);
                        mainTaskFragment.getTaskDateAsyn();
                    }

                    break;
                case 1:
                    report_image.setBackgroundResource(R.drawable.tab_report_s);
                    if (mainReportFragment == null) {
                        mainReportFragment = new MainReportFragment();
                        transaction.add(R.id.content_frame, mainReportFragment);
                    } else {
                        transaction.show(mainReportFragment);
                        // The report tab calls initViewAndData each time it is shown again, but
                        // not when it is first added.
                        mainReportFragment.initViewAndData();
                    }
                    break;
                case 2:
                    mine_image.setBackgroundResource(R.drawable.tab_me_s);
                    if (mainMineFragment == null) {
                        mainMineFragment = new MainMineFragment();
                        transaction.add(R.id.content_frame, mainMineFragment);
                    } else {
                        // The mine tab has no refresh call; it is simply shown again.
                        transaction.show(mainMineFragment);
                    }
                    break;
                case 3:
                    shark_image.setBackgroundResource(R.drawable.tab_shake_s);
                    if (mainHappyFragment == null) {
                        mainHappyFragment = new MainHappyFragment();
                        transaction.add(R.id.content_frame, mainHappyFragment);
                    } else {
                        // The happy and souti fragments call onlineStatus before being shown
                        // again, while the task and report fragments are shown first and refreshed
                        // after.
                        mainHappyFragment.onlineStatus();
                        transaction.show(mainHappyFragment);
                    }
                    break;
                case 4:
                    souti_image.setBackgroundResource(R.drawable.tab_souti_s);
                    if (mainSoutiFragment == null) {
                        mainSoutiFragment = new MainSoutiFragment();
                        transaction.add(R.id.content_frame, mainSoutiFragment);
                    } else {
                        mainSoutiFragment.onlineStatus();
                        transaction.show(mainSoutiFragment);
                    }

                    break;
            }
            // One commit applies all the hides together with the add or show.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将所有的Fragment都置为隐藏状态。
    private void hideFragments(FragmentTransaction transaction) {
        // Each null check skips a tab that has never been opened, because only fragments already
        // created were ever added to content_frame.
        if (mainTaskFragment != null) {
            transaction.hide(mainTaskFragment);
        }
        if (mainReportFragment != null) {
            transaction.hide(mainReportFragment);
        }
        if (mainMineFragment != null) {
            transaction.hide(mainMineFragment);
        }
        if (mainHappyFragment != null) {
            transaction.hide(mainHappyFragment);
        }
        if (mainSoutiFragment != null) {
            transaction.hide(mainSoutiFragment);
        }
    }

    /**
     * Resets all five tabs to their unselected drawables. The shake tab uses nav_shake_n, while
     * the others use tab_*_n names.
     */
    private void clearChioce() {
        tasy_image.setBackgroundResource(R.drawable.tab_task_n);
        report_image.setBackgroundResource(R.drawable.tab_report_n);
        mine_image.setBackgroundResource(R.drawable.tab_me_n);
        shark_image.setBackgroundResource(R.drawable.nav_shake_n);
        souti_image.setBackgroundResource(R.drawable.tab_souti_n);
    }
}
