/*
 * Application subclass that keeps process-wide session state in static fields and prepares
 * storage, screen size, the network layer and the stored user at startup. onCreate runs these
 * steps in order. initUser copies the stored user's id and grade into studentID and gradeID, which
 * getUserType reads. Other classes, such as UpdateAppControl, read update and user directly.
 */
package xd.lormerio.app;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.dranetra.application.YGTApplication;

import org.apache.log4j.Logger;

import xd.lormerio.app.constant.AppID;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.utils.FileUtil;
import xd.lormerio.app.utils.Tools;

/**
 * @描述: 提供一些全局接口
 */
public class XueApplication extends YGTApplication {
	public static final int LOGIN_STATE_FALSE = 0;
	public static final int LOGIN_STATE_TRUE = 1;

	// 版本升级信息，全局生效
	public static Tools.UpGrade update;
	// 用户凭证
	public static String token = "";
	// 用户id
	public static int studentID = -1;
	public static int gradeID = 1;
	/*学生姓名*/
	public static String studentName = "";
	/*用户所在省份名字*/
	public static String str_provinceName = "";
	/*用户所在城市名字*/
	public static String str_cityName = "";
	/*当前科目id*/
	public static String str_currentSubjectId = "102";
	/*当前科目名称*/
	public static String str_currentSubjectName = "";
	public static int studentScore = 0;

	public static UserEntity user = new UserEntity();
	public static long ExamTime = 0;
	/**
	 * Defaults used until initScreen, called from onCreate, replaces them with the display's pixel
	 * size.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	private UserDB db;
	private SharedPreferences sp;
	private NetWorkImpAction action;
	/**
	 * @描述： 获取当前用户登录状态
	 * @返回：0表示未登录，1表示已经登录
	 */
	public static int getLoginState() {
		// Always returns LOGIN_STATE_FALSE, whatever the token or user.
		return LOGIN_STATE_FALSE;
	}

	/**
	 * @描述： 设置考试时间
	 */
	public static void setExamTime(long examTime) {
		// Adds to the running total rather than replacing it: calling with 300 and then 200 leaves
		// ExamTime at 500.
		AddExamTime(examTime);
	}

	/**
	 * @描述： 累计考试时间
	 */
	static void AddExamTime(long time) {
		ExamTime = ExamTime + time;
	}

	public static final int USER_TYPE_SRUDENT = 2;
	public static final int USER_TYPE_FREE = 3;

	/**
	 * @描述： 判断是否是免费用户或者学生用户 学生=2 免费用户=3
	 */
	public static int getUserType() {
		// A positive studentID with a non-null token gives type 2. Because token starts as an
		// empty string, in practice studentID decides, and initUser sets it from the stored user.
		if (studentID > 0 && token != null) {
			return USER_TYPE_SRUDENT;
		}
		return USER_TYPE_FREE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new XueOrmliteHelper(this).queryTemp();
		AppID.initClientIDAndSercert(10);
		initScreen();
		// The same preferences file that UpdateAppControl uses for its guest prompt flags.
		sp = getSharedPreferences("xd_xplan", MODE_PRIVATE);
		new FileUtil(this).testWebViewTempDatAlive(getApplicationContext());
		copyFile();
		initParam();
		initUser();

		Logger.getLogger(XueApplication.class);
		
		initStetho();
	}

	private void initStetho() {
	}

	private void initUser() {
		// queryUserBase fills the shared user object. studentID and gradeID stay at -1 and 1
		// unless the stored user id is positive.
		new UserDB(getApplicationContext()).queryUserBase(user);
		if (user != null && user.getUserID() > 0) {
			studentID = user.getUserID();
			gradeID = user.getGradeID();
		}
	}

	public static String getToken() {
		// user is created when the class loads, so this returns the user's token, which is the
		// stored one once initUser has run.
		if (user != null) {
			return user.getToken();
		}
		return "";
	}

	private void copyFile() {
		FileUtil util = new FileUtil(this);
		util.copyWebViewDataTempNew(this);
	}

	private void initScreen() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		XueApplication.screenHeight = displayMetrics.heightPixels;
		XueApplication.screenWidth = displayMetrics.widthPixels;
	}

	private void initParam() {
		// 初始化网络层
		action = new NetWorkImpAction(null);
	}
}
