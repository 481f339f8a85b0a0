/*
 * Main home screen of the app. onCreate picks a layout by API level: a rotated square of buttons
 * from API 11 up, six plain tiles below it. It loads the stored user, logs in over the network
 * when one is available, registers a receiver for status broadcasts and starts the location and
 * push service. The left title icon shows online, offline or loading state, driven by those
 * broadcasts. While a paper download is flagged, mhandler re-counts unfinished papers and homework
 * from the local database every 3000 ms. After login, a user in grade 11, 12 or 13 with no
 * arts/science type gets a dialog whose choice saveUserWenli posts to the server.
 */
package xd.lormerio.app.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.GuideActivity;
import xd.lormerio.app.Out;
import xd.lormerio.app.R;
import xd.lormerio.app.UpdateAppControl;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.CoreService;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.login.LoginActivity;
import xd.lormerio.app.login.LoginTask;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.receiver.LoginSuccessReceiver;
import xd.lormerio.app.rock.RockMainActivityTemp;
import xd.lormerio.app.service.LocationAndPushService;
import xd.lormerio.app.test.OutLineActivity;
import xd.lormerio.app.test.report.TestReportActivity;
import xd.lormerio.app.usercenter.Tools;
import xd.lormerio.app.usercenter.UserCenterActivity;
import xd.lormerio.app.usercenter.UserEntity;
import xd.lormerio.app.usercenter.UserMyMessage;
import xd.lormerio.app.view.SquareRelativelayout;
import xd.lormerio.app.wrong.WrongSubjectActivity;
import xd.lormerio.utils.ExMediaPlayer;

/**
 * Serves as the click listener for the title-bar right view and the six low-version tiles, and as
 * the Handler.Callback whose message 1 cancels the arts/science dialog.
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseActivity implements OnClickListener,
		Callback
{
	/**
	 * 异步获取历史试卷，记录应做试卷个数的时间间隔
	 */
	public final static int ASYNC_UPDATE_TIME = 10000;
	
	/**
	 * 历史试卷的状态
	 */
	public static final String CONTENTSHOW = "xd.main.show.content";
	
	/**
	 * 在线状态修改
	 */
	public static final String ONLINESTATUS = "xd.main.show.online.status";
	
	/**
	 * 主页title上的动画载入状态
	 */
	public static final String LOADING = "xd.main.show.loading";
	
	/**
	 * 最后上好更新时间
	 */
	public static String lastUpTime = "";
	
	/**
	 * 最后更新的年级
	 */
	public static int lastGrade = 1;
	
	/**
	 * 试卷下载状态
	 */
	public static boolean paperLoading = false;
	
	/**
	 * 问题上传状态
	 */
	public static boolean questionUploadLoading = false;
	
	/**
	 * 错题集加载状态
	 */
	public static boolean wrongLoading = false;
	
	/**
	 * Longest gap in milliseconds between two back presses for the second one to exit the app.
	 */
	private static final int BACK_PRESSED_INTERVAL = 2000;
	
	/**
	 * Found only on the high-version layout, so it stays null when lowVersion is true; every use
	 * is guarded by that flag.
	 */
	public SquareRelativelayout view_layout;
	/**
	 * Found only on the low-version layout and null otherwise.
	 */
	private LinearLayout main_first, main_second, main_three, main_four,
			main_five, main_six;
	private TextView main_uncomplete_count;
	
	private MianViewReceiver receiver;
	
	private LoginSuccessReceiver mCangeGradeBroadcastReceiver;
	/**
	 * 上下文
	 */
	private Context context;
	
	private TextView homeWorkText;
	
	NetWorkImpAction _action;
	
	Handler _handler;
	
	/**
	 * Runner for network work. login() installs its task on this instance, and saveUserWenli()
	 * replaces the instance with a new one.
	 */
	private NetWorkImpAction action = null;
	
	/**
	 * 默认检查的值
	 */
	private int load_uncomplete_count = 30;
	
	/**
	 * True below API 11. It decides the layout, which views findViews looks up, which listeners
	 * are set and how the count badges are drawn.
	 */
	private boolean lowVersion = false;
	
	/**
	 * Built lazily by initAnimation on the first broadcast received. Until then loadingDone and
	 * loadingBreak do nothing.
	 */
	private RotateAnimation anim;
	
	/**
	 * Preferences file "xd_xplan", assigned in onCreate. It holds the guide flag, login_out,
	 * FreeGradeId and the per-student limit_load.
	 */
	private SharedPreferences sp;
	
	private TextView mLeft;
	private TextView mRight;
	private CalendarControl calendarControl;
	private View main;
	
	private Button mokao;
	
	
	private UserDB db;
	
	private UserEntity user;
	
	/**
	 * Arts/science code. 0 means not chosen yet and triggers the dialog after login; the dialog
	 * buttons set 3, 1 or 2 before saveUserWenli sends it.
	 */
	private int wenliType = 0;
	
	/**
	 * Created in the login success callback; saveUserWenli uses it to store the accepted type
	 * locally.
	 */
	UserDB userDB;

	private DialogUntil mDialogUntil = null;

	private UpdateAppControl updateAppControl;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		// View.setRotation, which the high-version layout needs, first appears in API 11, so older
		// devices get a separate layout.
		if (Build.VERSION.SDK_INT < 11)
		{
			lowVersion = true;
			setContentView(R.layout.activity_main_low_version);
		}
		else
		{
			lowVersion = false;
			setContentView(R.layout.activity_main);
		}
		context = this;
		
		// Must run before setListener and login: it finds the views the listeners attach to and
		// creates calendarControl, which the login callbacks call.
		initAllView();
		
		// Created before login() because login installs its task on this runner.
		action = new NetWorkImpAction(null);
		
		setListener();
				
		login();
		
		_handler = new Handler();
			
		registerReceiver();
		
		startService(new Intent(this, LocationAndPushService.class));
				
		// anim is still null at this point, so only the icon and the title click listener are set.
		changeOnlineStatus();
		
		sp = getSharedPreferences("xd_xplan", 0);
				
		// On first launch (stored 0) the guide opens and 1 is stored, so every later launch
		// instead plays one of two sounds.
		int intro = sp.getInt("main_introduce_pager", 0);
		if (intro == 0)
		{
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			sp.edit().putInt("main_introduce_pager", 1).commit();
		}
		else
		{
			// nextInt(2) returns 0 or 1 with equal odds, which map to index 24 or 25.
			int index = new Random().nextInt(2) == 0 ? 24 : 25;
			ExMediaPlayer.getInstance().play(getApplicationContext(),
					index,
					null);
		}
	}
	private void initAllView(){
		findViews();
		// CalendarControl receives mRight, so findViews has to have run first.
		calendarControl = new CalendarControl(this, mRight);
		updateAppControl = new UpdateAppControl(this);
	}

	@Override
	protected void onStop(){

		super.onStop();
	}
	
	/**
	 * Keeps any existing receiver object. The filter covers the three public actions plus the
	 * paper-download action, and onDestroy unregisters it.
	 */
	private void registerReceiver()
	{
		if (receiver == null)
		{
			receiver = new MianViewReceiver();
		}
		
		IntentFilter filter = new IntentFilter(CONTENTSHOW);
		filter.addAction(ONLINESTATUS);
		filter.addAction(LOADING);
		filter.addAction("xd.lormerio.main.loading");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Reads the stored user into XueApplication.user on every call, even offline; the network
	 * login runs only when a network is available. Called from onCreate and again from onResume
	 * when studentID is 0 or -1.
	 */
	private void login(){
		
		db = new UserDB(this);
		
		user = new UserEntity();
		user = db.queryUserBase(user);
		
		XueApplication.user = user;
		if (new NetWorkUtil().isNetworkAvailable(this))
		{		
			action.setNetWorkAction(new LoginTask(this, user, db,
					new LoginTask.LoginSuccess() {
			
						@Override
						public void onLoginSuccess(){
							sp.edit().putBoolean("login_out", false).commit();
							
							calendarControl.isCheck();
							sendBroadcast(new Intent("xd.main.show.outline"));
							userDB = new UserDB(context);
							//登陆成功后，如果文理类型等于0，就显示文理的dialog
							wenliType = XueApplication.user.getWenliType();
							// Shows the dialog only for grade IDs 11, 12 and 13 with type 0. For
							// example, grade 12 with type 0 opens it, while grade 10 never does.
							if ((wenliType == 0 && XueApplication.gradeID == 11)
									|| (wenliType == 0 && XueApplication.gradeID == 12)
									|| (wenliType == 0 && XueApplication.gradeID == 13))
							{
								showChooseWenli();
							}
						}
						
						@Override
						public void onLoginFail(String result){
							// Only the exact text 密码错误 ends this screen, sets the user id to -1
							// and opens LoginActivity; any other failure leaves the screen as it
							// is.
							if (result != null && result.equals("密码错误"))
							{
								finish();
								calendarControl.isCheck();
								ToastUtil.toast(context, result);
								
								Intent intent = new Intent(context,
										LoginActivity.class);
								XueApplication.user.set_id(-1);
								startActivity(intent);
							}
						}
					}));
			
			action.doWork(this, false, "");
		}
	}
	
	public void setTitleBarText(TextView tv){
	}
	
	/**
	 * 查找控件不同的版子查找的控件不同
	 */
	@Override
	public void findViews(){
		
		main = (View) findViewById(R.id.main_main);
		mLeft = (TextView)findViewById(R.id.titlebar_left);
		mRight = (TextView)findViewById(R.id.titlebar_right);
		// Taps on the right title view reach onClick, which hands them to calendarControl.
		mRight.setOnClickListener(this);
		// 高版本滴
		if (!lowVersion)
		{
			view_layout = (SquareRelativelayout) findViewById(R.id.view_layout);
			DisplayMetrics dm = new DisplayMetrics();
			// The square is rotated -45 degrees, so its diagonal spans sqrt(2) times the screen
			// width. Each side is pulled out by (sqrt(2)-1)*width/2; for a width of 1080 that is
			// 0.41421*540, truncated to 223 px.
			int width = getResources().getDisplayMetrics().widthPixels;
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_layout
					.getLayoutParams();
			// 有个旋转角度45度角
			lp.leftMargin = -(int) ((Math.sqrt(2) - 1) * width / 2);
			// The left margin is replaced by the negative value, while the right margin is reduced
			// from whatever the layout already set.
			lp.rightMargin -= (int) ((Math.sqrt(2) - 1) * width / 2);
			view_layout.setLayoutParams(lp);
			view_layout.setRotation(-45);
			
		}
		// 低版本滴
		else
		{
			// Tiles and the two count badges exist only in the low-version layout.
			main_first = (LinearLayout) findViewById(R.id.main_first);
			main_second = (LinearLayout) findViewById(R.id.main_second);
			main_three = (LinearLayout) findViewById(R.id.main_three);
			main_four = (LinearLayout) findViewById(R.id.main_four);
			main_five = (LinearLayout) findViewById(R.id.main_five);
			main_six = (LinearLayout) findViewById(R.id.main_six);
			main_uncomplete_count = (TextView) findViewById(R.id.main_uncomplete_count);
			// 作业
			homeWorkText = (TextView) findViewById(R.id.main_homework_count);
			
		}
	}
	
	/**
	 * 通用监听，包括不同版本
	 */
	@Override
	public void setListener(){
		
		// 因为2个版本分别有自己的点击监听
		if (lowVersion)
		{
			setLowVersionListener();
		}
		else
		{
			setHighVersionListener();
		}
	}
	
	/**
	 * 低版本监听
	 */
	public void setLowVersionListener(){
		
		// 6个按钮事件
		main_first.setOnClickListener(this);
		main_second.setOnClickListener(this);
		main_three.setOnClickListener(this);
		main_four.setOnClickListener(this);
		main_five.setOnClickListener(this);
		main_six.setOnClickListener(this);
	}
	
	/**
	 * 高版本监听
	 */
	public void setHighVersionListener(){
		
		// 测试事件
		view_layout.btn_test.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				int subjectID = SaveData.getspInstance(context)
						.getUserSelectSubjectID();
				Intent intent = new Intent(MainActivity.this,
						OutLineActivity.class);
				// A saved subject ID is passed only when it is positive; 0 or less leaves the
				// extra out.
				if (subjectID > 0)
				{
					intent.putExtra("intentSubjectId", subjectID);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				lastGrade = XueApplication.gradeID;
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		
		// 作业事件
		view_layout.btn_homework.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				// -1 adds no "rock" extra. CoreService is started on every tap, and each start of
				// a running service simply delivers another start request.
				startActivity(HomeWorkActivity.class, -1);
				// 作业页面，做一次创建一个坚听服务
				MainActivity.this.context.startService(new Intent(
						MainActivity.this.context, CoreService.class));
			}
		});
		
		// 未完成事件
		view_layout.btn_uncomplete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				startActivity(UnCompleteActivity.class, -1);
				// 作业页面，做一次创建一个坚听服务
				MainActivity.this.context.startService(new Intent(
						MainActivity.this.context, CoreService.class));
			}
		});
		
		// 科目错题事件
		view_layout.btn_wrongexam.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				startActivity(WrongSubjectActivity.class, -1);
			}
		});
		
		// 个人中心事件
		view_layout.btn_usercenter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				lastGrade = XueApplication.gradeID;
				// The user center gets extra 0 and the shake screen gets extra 1, both under the
				// key "rock".
				startActivity(UserCenterActivity.class, 0);
			}
		});
		
		// 摇一摇事件
		view_layout.btn_shake.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				startActivity(RockMainActivityTemp.class, 1);
			}
		});
		// 考试记录事件
		view_layout.btn_testreport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				startActivity(TestReportActivity.class, -1);
			}
		});		
		//设置事件
		view_layout.btn_setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				startActivity(UserMyMessage.class, -1);
			}
		});		
		
	}
	
	/**
	 * 试卷未完成数据量变化
	 */
	protected void ReloadUnCompleteCount(){
		
		// Recounts only when the per-student limit_load (default 30) differs from the last value
		// seen. For example, stored 50 against 30 starts a count and records 50, and a second call
		// with 50 does nothing.
		int limit_now = sp.getInt(XueApplication.studentID + "limit_load", 30);
		
		if (load_uncomplete_count != sp.getInt(XueApplication.studentID
				+ "limit_load", 30))
		{
			new UpdateMainPaperCount().execute(new String[]{null, null});
			load_uncomplete_count = limit_now;
		}
	}
	
	@Override
	public void onClick(View v){
		
		// Low-version tiles use the same targets and extras as the high-version buttons.
		switch (v.getId())
		{
			case R.id.titlebar_right:
				calendarControl.setOnclick(main);
				break;
			case R.id.main_first:// 未完成试卷
				startActivity(UnCompleteActivity.class, -1);
				
				break;
			
			case R.id.main_second:// 作业
				startActivity(HomeWorkActivity.class, -1);
								
				break;
			
			case R.id.main_three:// 错题集
				startActivity(WrongSubjectActivity.class, -1);
				break;
			
			case R.id.main_four:// 考试记录
				startActivity(TestReportActivity.class, -1);
				break;
			
			case R.id.main_five:// 摇一摇
				startActivity(RockMainActivityTemp.class, 1);
				break;
			
			case R.id.main_six://个人中心
				startActivity(UserCenterActivity.class, 0);// 用户中心
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * 页面跳转
	 * 
	 * @param clazz
	 * @param extra
	 */
	public void startActivity(Class clazz, int extra){
		
		Intent intent = new Intent(this, clazz);
		if (extra > -1)
		{
			intent.putExtra("rock", extra);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
		lastGrade = XueApplication.gradeID;
		
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	private long currentBackPressedTime = 0;
	
	/**
	 * 捕获手机后退键
	 */
	@Override
	public void onBackPressed(){
		
		// The first press, or any press more than 2000 ms after the last, only records the time
		// and shows a toast; a second press within 2000 ms exits. For example, presses at 0 and
		// 1500 ms exit, but presses at 0 and 2500 ms only show the toast twice.
		if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL)
		{
			currentBackPressedTime = System.currentTimeMillis();
			ToastUtil.toast(this, R.string.again_back_exit);
		}
		else
		{
			// FreeGradeId is reset to -1 and committed before the process ends.
			sp.edit().putInt("FreeGradeId", -1).commit();
			try
			{
				// Ends the whole process rather than just this screen. finish and System.exit
				// follow it, and any exception falls back to finish.
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
				System.exit(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				finish();
			}
		}
		
	}
	
	/**
	 * 横竖屏切换
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		
		switch (newConfig.orientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
			{
				
				break;
			}
			
			default:
				break;
		}
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onPause(){

		super.onPause();
	}
	
	/**
	 * Runs on every return to this screen: it logs in again when no student is known, rebuilds the
	 * mock-exam button, checks for an app update and refreshes the counts at once.
	 */
	protected void onResume(){

		super.onResume();
		if (XueApplication.studentID == 0
				|| XueApplication.studentID == -1)
		{
			login();
		}
		
		
		mokao = (Button) findViewById(R.id.mokao_btn);
		// Hidden first, so the button stays hidden on the low-version layout and for grades below
		// 7.
		mokao.setVisibility(View.GONE);
		
		if (!lowVersion)
		{
			// Grade 7 or above shows the button. Grades above 10 get gkzt and grades 7 to 10 get
			// gpkd; for example grade 11 gets gkzt and grade 8 gets gpkd.
			if (XueApplication.gradeID >= 7)
			{
				mokao.setVisibility(View.VISIBLE);
				mokao.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v){
						startActivity(MokaoActivity.class, -1);
					}
					
				});
				
				if (XueApplication.gradeID > 10)
				{
					mokao.setBackgroundResource(R.drawable.gkzt);
				}
				else
				{
					mokao.setBackgroundResource(R.drawable.gpkd);
				}
				
			}
		}
		
		update();
		// 8 is UPDATE_MAIN_PAPER_COUNT: it counts once now, and the count repeats every 3000 ms
		// while paperLoading is true.
		mhandler.sendEmptyMessage(8);
	}
	
	private void changeOnlineStatus(){
		
		// Online needs both a network and a studentID other than -1, and the non-short-circuit &
		// evaluates both sides. With a network but studentID -1 the offline icon shows; studentID
		// 0 still counts as online here.
		isOnline = new NetWorkUtil().isNetworkAvailable(this) & ((XueApplication.studentID == -1) ? false
				: true);
		if (isOnline)
		{
			online();
		}
		else
		{
			offline();
		}
	}
	
	/**
	 * 加载完成
	 */
	private void loadingDone(){
		
		// Spins the about_load icon only once anim exists, that is, after the receiver has run at
		// least once.
		if (anim != null)
		{
			
			mLeft.setBackgroundResource(R.drawable.about_load);
			mLeft.startAnimation(anim);
			
		}
	}
	
	/**
	 * 停止同步加载
	 */
	private void loadingBreak(){
		
		// Stops the spin and restores the online icon and its click listener.
		if (anim != null)
		{
			mLeft.clearAnimation();
			mLeft.setBackgroundResource(R.drawable.n_l_zx);
			titleOnlineStatusClick();
		}
	}
	
	boolean isOnline = false;
	
	/**
	 * 在线模式
	 */
	private void online(){
		
		// Shows the online icon and arms the title click that starts CoreService.
		loadingBreak();
		mLeft.setBackgroundResource(R.drawable.n_l_zx);
		titleOnlineStatusClick();
	}
	
	/**
	 * 离线模式
	 */
	private void offline(){
		
		// loadingBreak may have set the online icon and listener; both are then replaced with the
		// offline ones.
		loadingBreak();
		mLeft.setBackgroundResource(R.drawable.n_l_lx);
		
		titleOfflineStatusClick();
	}
	
	/**
	 * title 的在线点击事件
	 */
	private void titleOnlineStatusClick(){
		
		// A tap starts CoreService and swaps in the no-op listener, so further taps do nothing
		// until online() arms it again.
		mLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				startService(new Intent(context, CoreService.class));
				titleOfflineStatusClick();
			}
			
		});
	}
	
	/**
	 * title 的离线点击事件
	 */
	private void titleOfflineStatusClick(){
		
		mLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				// 离线状态点击不做处理
				
			}
		});
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
		if(mCangeGradeBroadcastReceiver != null){
			unregisterReceiver(mCangeGradeBroadcastReceiver);
		}
	}
	
	/**
	 * Runs on the main thread. Every broadcast calls initAnimation, which builds the animation
	 * only once; CONTENTSHOW and LOADING do nothing beyond that.
	 */
	class MianViewReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent){
			
			/**
			 * 初始化title的动画
			 */
			initAnimation();
			
			String action = intent.getAction();
			
			if (action.equals(CONTENTSHOW))
			{
			}
			else if (action.equals(ONLINESTATUS))
			{/**
			 * 修改title上状态
			 */
			
				changeOnlineStatus();
				
			}
			else if (action.equals(LOADING))
			{
			}
			else if ("xd.lormerio.main.loading".equals(action))
			{// 试卷下载状态广播
			
				// A missing status extra counts as true, meaning a download is in progress. With a
				// network, a count refresh is queued for 3000 ms and the icon spins; without one,
				// the offline state shows.
				if (intent.getBooleanExtra("xd.lormerio.main.loading.status", true))
				{
					paperLoading = true;
					if (new NetWorkUtil().isNetworkAvailable(context))
					{
						mhandler.sendEmptyMessageDelayed(8,
								3000);
						
						loadingDone();
					}
					else
					{
						offline();
					}
				}
				else
				{
					// Clearing the flag stops the repeating count at its next run. online() is
					// applied, and offline() follows it when there is no network.
					paperLoading = false;
					online();
					if (new NetWorkUtil().isNetworkAvailable(context))
					{
						
					}
					else
					{
						offline();
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * 初始化所移动的动画
	 */
	private void initAnimation(){
		
		if (anim == null)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.about_load);
			// Pivots on the center of the about_load bitmap as decoded for this screen. One linear
			// turn takes 1500 ms, and a repeat count of -1 makes it run until clearAnimation.
			anim = new RotateAnimation(0, 360, bitmap.getWidth() / 2,
					bitmap.getHeight() / 2);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(1500);
			anim.setRepeatCount(-1);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private void saveUserWenli()
	{
		// A fresh runner whose request skips the network and user checks by returning true from
		// both.
		action = new NetWorkImpAction(null);
		action.setNetWorkAction(new NetWorkImpAction.NetWorkActionInterface() {
			
			@Override
			public boolean requestValidateNet(){
				return true;
			}
			
			@Override
			public boolean requestValedateUser(){
				return true;
			}
			
			@Override
			public void doNothing(){
				
			}
			
			@Override
			public void doForeground(Object response){
				// An empty response means the background request failed. Success requires "result"
				// to equal "true" in any letter case. A missing key counts as failure through
				// JSONException.
				if (response != null)
				{
					String html = (String) response;
					String message;
					JSONObject jobj;
					boolean result;
					try
					{
						jobj = new JSONObject(html);
						result = jobj.getString("result").equalsIgnoreCase(
								"true"); // true表示对错
						message = jobj.getString("msg").trim();
					}
					catch (JSONException e)
					{
						ToastUtil.toast(context, "文理更新失败，请稍后重试");
						return;
					}
					if (result)
					{
						ToastUtil.toast(context, message);
						// The local type changes only after the server accepts it, and is then
						// written to UserDB. Message 1 is posted to _handler 500 ms later.
						XueApplication.user.setWenliType(wenliType);
						userDB.updateWenliType(
								user.getWenliType() + "",
								XueApplication.user.get_id());
						// 成功关闭文理类型dialog
						_handler.sendEmptyMessageDelayed(1, 500);
					}
					else
					{
						ToastUtil.toast(context, "文理更新失败，请稍后重试");
					}
				}
				
			}
			
			@Override
			public Object doBackgroud(){
				// Sends the chosen type together with the user's id and token. On any exception it
				// returns "", which doForeground shows as a failure.
				HttpClientHelper client = new HttpClientHelper();
				JSONObject json;
				String url = "", response = "";
				try
				{
					
					json = new JSONObject();
					json.put("UserID", user.getUserID());
					// The type code is sent as a string, such as "2" for science.
					json.put("WenLiType", wenliType + "");
					json.put("accessToken", user.getToken());
					url = getString(R.string.updateStudentInfo);
					response = client.getStringByPost(url, json.toString(),
							"utf-8");
										
					Out.out("ModifyUserWenliType WenLiType:" + wenliType
							+ " return:" + response);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// not shown from this worker thread: doForeground shows the failure for a reply it can't read
					response = "";
				}
				
				return response;
			}
		});
		
		action.doWork(context, true, "");
		
	}
	
	@Override
	public boolean handleMessage(Message msg){
		// Message 1 cancels the arts/science dialog; every message returns false.
		switch (msg.what)
		{
		
			case 1:
				mDialogUntil.rs_dialog.cancel();
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Built when the activity is constructed on the main thread, so it runs on the main looper.
	 * Only message 8 does any work.
	 */
	private Handler mhandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg){
			switch (msg.what)
			{
				case UPDATE_MAIN_PAPER_COUNT:
					try
					{
						// A new task is made each time because an AsyncTask can run only once; an
						// exception from execute is only printed.
						new UpdateMainPaperCount().execute(new String[]{null,
								null});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					// 如果试卷还在下载，则发出循环
					if (paperLoading)
					{
						mhandler.sendEmptyMessageDelayed(
								UPDATE_MAIN_PAPER_COUNT, 3000);
						
					}
					
					break;
				
				default:
					break;
			}
			return false;
		}
	});
	
	private static final int UPDATE_MAIN_PAPER_COUNT = 8;

	/**
	 * Reads both counts for the current grade off the main thread; onPostExecute then updates the
	 * badges on the main thread.
	 */
	class UpdateMainPaperCount extends AsyncTask<String, String, String> {
		// 0未完成，1作业
		int[] counts = new int[2];

		@Override
		protected String doInBackground(String... params) {
			counts = new XueDB(context)
					.getHomeworkAndUnCompleteCount(XueApplication.gradeID);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (lowVersion) {
				// Badges are capped at "9+": 5 shows 5, 12 shows 9+, and 0 hides the unfinished
				// badge. The homework badge has no hiding branch, so at 0 it keeps its earlier
				// state.
				if (counts[0] > 0) {
					main_uncomplete_count.setVisibility(View.VISIBLE);
					main_uncomplete_count.setText(counts[0] + "");
					if (counts[0] > 9) {
						main_uncomplete_count.setText("9+");
					}
				} else {
					main_uncomplete_count.setVisibility(View.GONE);
				}
				
				if (counts[1] > 0)
				{
					homeWorkText.setVisibility(View.VISIBLE);
					homeWorkText.setText(counts[1] + "");
					if (counts[1] > 9)
					{
						homeWorkText.setText("9+");
					}
				}
			} else {
				
				// The rotated layout draws both counts from the same two-element array.
				view_layout.updateCountView(counts);
			}
		}
	}
	
	/**
	 * 空的点击事件
	 */
	class iconDisable implements OnClickListener
	{
		@Override
		public void onClick(View v){
		}
	}
	
	/**
	 * Reuses the dialog_set_userpic layout and relabels its three buttons. The close button is
	 * hidden and the dialog cannot be cancelled, so the user has to pick one.
	 */
	private void showChooseWenli(){
		
		mDialogUntil = new DialogUntil(context, R.layout.dialog_set_userpic,
				 "选择文理",
				new DialogUntil.DisplayDialogListener() {
					
					@Override
					public void onClick(Dialog dialog, View view){
						
						((TextView)view.findViewById(R.id.textView1))
						.setText("选择文理");
						((Button) view.findViewById(R.id.btn_close))
								.setVisibility(View.GONE);
						Button btnPhotograph = (Button) view
								.findViewById(R.id.btnPhotograph);
						btnPhotograph.setText("全部");
						Button btnUpload = (Button) view
								.findViewById(R.id.btnUpload);
						btnUpload.setText("文科");
						Button btnCancel = (Button) view
								.findViewById(R.id.btnCancel);
						btnCancel.setText("理科");
						
						// 全部
						btnPhotograph.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v){
								// Type codes: 3 is all, 1 is arts, 2 is science. The choice is
								// sent to the server and stored locally when the server has taken
								// it (doForeground).
								mDialogUntil.rs_dialog.dismiss();
								wenliType = 3;
								saveUserWenli();
								
							}
						});
						
						// 文科
						btnUpload.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v){
								mDialogUntil.rs_dialog.dismiss();
								wenliType = 1;
								saveUserWenli();
								
							}
						});
						
						// 理科
						btnCancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v){
								mDialogUntil.rs_dialog.dismiss();
								wenliType = 2;
								saveUserWenli();
							}
						});
					}
				});
		// 设置该dialog为屏蔽布局
		mDialogUntil.rs_dialog.setCancelable(false);
	}
	/**
	 * Runs only with a network. In the background it fetches upgrade info when none is cached or
	 * the installed version's first part is at least the cached newest code. With cached 5,
	 * installed 4 keeps the cached info, while installed 5 refetches; updateAppControl.update then
	 * runs on the main thread.
	 */
	public void update(){
		
		if (new NetWorkUtil().isNetworkAvailable(getApplicationContext()))
		{
			new AsyncTask<String, Integer, String>() {
				
				@Override
				protected String doInBackground(String... params){
					
					if (XueApplication.update == null
							|| Integer.parseInt(Tools.getVersionName(context)[0]) >= Integer
									.parseInt(XueApplication.update
											.getGurest_versionCode()))
					{
						Tools.UpGrade upgrade = Tools
								.upgrade(getApplicationContext(), "");
						XueApplication.update = upgrade;
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result){

					super.onPostExecute(result);
					updateAppControl.update();
				}
			}.execute(new String[]{null, null});
		}
	}	
}
