/*
 * Runs the launch screen: it restores any saved user into XueApplication, starts loading base data
 * in the background, and then either shows swipeable guide pages or routes the user onward after a
 * short delay. Routing goes through a Handler created in findViews: message 2 or 3 calls
 * isToLoginPage. That method waits for initBaseOk, then sends users with no saved ID to a login or
 * visitor screen, and sends saved users through a possible one-time knowledge-point import to
 * MainActivity. The guide ends when the user drags past the last page or taps its image. Arriving
 * with ActivityName set to AboutActivity always shows all five pages and only closes at the end.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.mobstat.SendStrategyEnum;
import com.lormerio.core.library.util.CoreSPUtil;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.Constant;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueDialog;

/**
 * 启动界面
 */
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity {
	/** 新功能 **/
	public static final int versionNum = 1;
	/** 倒计时时间 **/
	private int time = 200;
	/** 引导页 **/
	private ViewPager viewpaper_show;
	/**
	 * Guide pages filled by findViews(1). The list stays empty after findViews(0), and in that
	 * case no adapter is set.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/** 上下文 **/
	private Context context;
	/** 是否登录过 **/
	private boolean isLogin = true;
	/** 是否是第一次登录 **/
	boolean firstLogin = false;
	private UserDB db;
	private UserEntity user;
	private ImageView IV_splash;
	Dialog dialog;
	/**
	 * Preferences file xd_xplan holds the first_login_for_3nd flag, the login_out marker and the
	 * per-day splash_load_ keys.
	 */
	private SharedPreferences sp;
	private XueDialog xueDialog;
	/** 是否初始化完成 **/
	private boolean initBaseOk = false;
	/** handler **/
	private Handler handler;
	/**
	 * These statements empty the four core tables before updateOutlintPoint reloads them, all
	 * inside one transaction.
	 */
	private String deleteCoreGrade = "delete from core_grade";
	private String deleteCoreSubejct = "delete from core_subject";
	private String deleteCoreOutline = "delete from core_outline";
	private String deleteCorePoint = "delete from core_point";

	/**
	 * Read from the launching intent and null on a normal launch. When it equals AboutActivity,
	 * the guide is shown and the screen only finishes, without routing anywhere.
	 */
	private String activityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		initTongji();
		context = this;
		xueDialog = new XueDialog(context);
		// This must run before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setContentView(R.layout.splash_activity);
		sp = getSharedPreferences("xd_xplan", Context.MODE_PRIVATE);
		db = new UserDB(this);
		user = new UserEntity();
		// queryUserBase fills the empty entity from the local user table. A user ID of zero or
		// less counts as no saved login, and the user is set to null so that isToLoginPage later
		// opens a login screen instead of MainActivity.
		user = db.queryUserBase(user);
		CoreSPUtil spUtil = CoreSPUtil.getInstance(this);
		spUtil.putInteger("guide_count", 1);
		if (user.getUserID() <= 0) {
			user = null;

		} else {
			XueApplication.user = user;
			XueApplication.studentID = user.getUserID();
			XueApplication.getToken();
			user.getToken();
			XueApplication.gradeID = user.getGradeID();
			XueApplication.studentScore = user.getScore();
		}
		create();// 创建

	}

	/**
	 * 创建
	 */
	private void create() {
		/** 初始化基础数据 **/
		initBaseData();
		activityName = getIntent().getStringExtra("ActivityName");
		// The default is true, so a fresh install shows the guide pages once. The stored flag is
		// cleared below on every normal launch.
		firstLogin = sp.getBoolean("first_login_for_3nd", true);
		// Reopening from AboutActivity forces the full guide whatever the stored flag says.
		// Message 0 matches no case in the handler, so nothing is routed on a timer in this
		// branch.
		if (activityName != null && activityName.equalsIgnoreCase("AboutActivity")) {
			findViews(1);
			firstLogin = true;
			if (views != null && !views.isEmpty()) {
				setViewPaperAdapter();
			}
			// The handler exists only after findViews has run, which is why findViews comes first
			// in both branches.
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// The flag is cleared before the pages are chosen. The value already read into
			// firstLogin still decides this launch, but the next launch skips the guide.
			sp.edit().putBoolean("first_login_for_3nd", false).commit();

			if (!firstLogin) {
				findViews(0);// 初始化控件
			} else {
				findViews(1);
			}
			if (views != null && !views.isEmpty()) {
				setViewPaperAdapter();

			}
			if (firstLogin) {
				// This is again message 0, which is ignored, so a first launch leaves the guide
				// only by dragging past the last page or tapping it.
				handler.sendEmptyMessageDelayed(0, 2000);
			} else {
				// isLogin is cleared once message 2 is scheduled. After 1.5 s that message calls
				// isToLoginPage(LoginActivity.class).
				if (isLogin) {
					handler.sendEmptyMessageDelayed(2, 1500);
					isLogin = false;
				}
			}
		}
	}

	/**
	 * 升级导入新的知识点
	 */
	private void updateGradeSubejctOutlinePoint() {
		// Parses the first element returned by Tools.getVersionName. The import runs only when
		// that number is 50 and no import version has been stored yet. For example, 50 with a
		// stored 0 runs the import and stores 50, so later launches skip it.
		final int parseInt = Integer.parseInt(Tools.getVersionName(this)[0]);
		SaveData spdata = SaveData.getspInstance(this);
		spdata.getInitOutliePoint();
		int updateInitOutliePoint = spdata.getUpdateInitOutliePoint();
		if (updateInitOutliePoint == 0 && parseInt == 50) {
			if (updateInitOutliePoint == 0) {
				dialog = xueDialog.showPageAnim(getString(R.string.loading_data));
				new AsyncTask<String, Integer, String>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					protected String doInBackground(String... params) {
						SQLiteDatabase db = null;
						try {
							db = new SQLiteHelper(context).getWriteDB();
							// All deletes and inserts share one transaction. If any statement
							// throws, setTransactionSuccessful is skipped, endTransaction rolls
							// everything back, and the stored import version stays 0, so the
							// import is tried again on the next launch.
							db.beginTransaction();
							db.execSQL(deleteCoreGrade);
							db.execSQL(deleteCoreSubejct);
							db.execSQL(deleteCoreOutline);
							db.execSQL(deleteCorePoint);
							updateOutlintPoint(db);
							db.setTransactionSuccessful();
							SaveData.getspInstance(context).setUpdateInitOutliePoint(parseInt);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (db != null) {
								db.endTransaction();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (dialog != null) {
							dialog.dismiss();
						}
						// Reached whether the import committed or rolled back.
						gotoMain();

					}
				}.execute(new String[] { null, null });
			}
		} else {
			// With no import due, the saved user goes straight to MainActivity.
			gotoMain();
		}

	}

	/**
	 * 开始跳转到主界面
	 */
	private void startGotoMain() {
		updateGradeSubejctOutlinePoint();
	}

	/**
	 * 统计开始
	 */
	private void initTongji() {
		// Sets up Umeng, Tencent and Baidu statistics. Tencent catches uncaught exceptions and
		// reports at app launch, and Baidu sends its logs at app start.
		MobclickAgent.updateOnlineConfig(this);
		StatService.trackCustomBeginEvent(this, "onCreate", "");
		StatConfig.setAutoExceptionCaught(true);
		StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
		com.baidu.mobstat.StatService.setAppKey("YOUR_BAIDU_APP_KEY"); // 3.初始化之后则可以设置Log发送策略,示例如下：
		com.baidu.mobstat.StatService.setAppChannel(SplashActivity.this, Constant.channel_name, true);
		com.baidu.mobstat.StatService.setOn(this, 1);
		com.baidu.mobstat.StatService.setLogSenderDelayed(10);
		com.baidu.mobstat.StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		com.baidu.mobstat.StatService.setSessionTimeOut(30);
	}

	/**
	 * 初始化基本数据
	 */
	private void initBaseData() {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected String doInBackground(String... params) {
				// A stored value of 0 means the base data has not been written yet. Any other
				// value skips the work, but initBaseOk is still set when the task finishes.
				int data = SaveData.getspInstance(SplashActivity.this).getInitOutliePoint();
				if (data == 0) {
					try {
						// Removes leftover temp image files before the base data is written. Any
						// failure here is only logged and does not stop the database write below.
						String filePath = Environment.getExternalStorageDirectory() + "xd/xdicon" + "temp.jpg";
						File f = new File(filePath);
						if (f.exists())
							f.delete();
						String filePath1 = Environment.getExternalStorageDirectory() + "xd/sdcard0xdicon" + "temp.jpg";
						File f1 = new File(filePath1);
						if (f1.exists())
							f1.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					UserDB userDB = new UserDB(getApplicationContext());
					Tools.writeToDB(SplashActivity.this, userDB.getDB());
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissing the loading dialog shown by isToLoginPage fires its dismiss listener,
				// which re-sends the routing message. That message is queued, so it is handled
				// after initBaseOk becomes true below.
				if (dialog != null) {
					dialog.dismiss();
				}
				initBaseOk = true;
			}

		}.execute(new String[] { null, null });

	}

	/**
	 * 是否跳转到选择登录学生页面
	 * 
	 * @param cls
	 *            判断是哪个登录界面
	 */
	private void isToLoginPage(Class cls) {

		// Routing needs the base data. Until initBaseOk is true, this method shows a loading
		// dialog and repeats the same call once that dialog is dismissed.
		if (initBaseOk) {
			if (activityName != null && activityName.equals("AboutActivity")) {
				finish();
			} else {
				// A null user means no saved login, so login_out is recorded before a login or
				// visitor screen opens.
				if (user == null) {
					sp.edit().putBoolean("login_out", true).commit();
					gotoVisitorSetting(cls);
				} else {
					// 跳转到主页
					XueApplication.studentID = user.getUserID();
					XueApplication.getToken();
					user.getToken();
					XueApplication.gradeID = user.getGradeID();
					XueApplication.studentScore = user.getScore();
					db.insertDetailUser(user);
					startGotoMain();
				}
			}
		} else {
			// Maps the target class back to its message, VisitorInitSetting to 3 and any other
			// class to 2, so the retry calls this method with the same class.
			final int what = cls == VisitorInitSetting.class ? 3 : 2;
			dialog = xueDialog.showPageAnim(getString(R.string.loading_data));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					handler.sendEmptyMessage(what);
				}
			});

		}

	}

	/**
	 * 跳转到选择访客账号页面
	 */
	private void gotoVisitorSetting(Class cls) {
		// LoginActivity is swapped for LoginSelectActivity here, while VisitorInitSetting passes
		// through unchanged.
		if (cls == LoginActivity.class) {
			cls = LoginSelectActivity.class;
		}
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到主页
	 */
	private void gotoMain() {
		Intent intent = null;
		// Only a user with a positive ID reaches MainActivity; otherwise nothing starts and the
		// splash stays open. CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity on
		// the back stack rather than stacking another one.
		if (user != null && user.getUserID() > 0) {
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		if (intent != null) {
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 设置ViewPager的adapter
	 */
	private void setViewPaperAdapter() {
		PagerAdapter pager_splash = new PagerAdapter() {
			@Override
			public int getCount() {
				// Returns one page when the guide is off, and all inflated pages otherwise. With
				// the five guide pages, the last index is 4.
				return !firstLogin ? 1 : views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void finishUpdate(View container) {

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position), 0);
				return views.get(position);
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {

			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {

			}
		};
		viewpaper_show.setAdapter(pager_splash);

		viewpaper_show.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int currentPosition;
			private boolean left = false;
			private boolean right = false;
			private boolean isScrolling = false;
			private int lastValue = -1;

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				lastValue = positionOffsetPixels;
				// This fires only while the user drags on the last page, for example page 5 of 5.
				// A normal launch then opens LoginSelectActivity, and any non-null ActivityName
				// just finishes the screen.
				if (viewpaper_show.getCurrentItem() == viewpaper_show.getAdapter().getCount() - 1 && isScrolling && activityName == null) {
					Intent intent = new Intent(context, LoginSelectActivity.class);
					startActivity(intent);
					finish();
					isLogin = false;
				} else if (viewpaper_show.getCurrentItem() == viewpaper_show.getAdapter().getCount() - 1 && isScrolling) {
					finish();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only the dragging state counts as scrolling, so a fling that settles onto the
				// last page does not by itself close the guide.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
				} else {
					isScrolling = false;
				}

				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					left = false;
					right = false;
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void findViews(int all) {
		viewpaper_show = (ViewPager) findViewById(R.id.viewpaper_show);
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A value of 1 inflates the five guide layouts and gives the last page's IV_splash the
		// click listener; 0 adds no pages.
		if (all == 1) {
			View v1 = inflate.inflate(R.layout.splash1, null);
			View v2 = inflate.inflate(R.layout.splash2, null);
			View v3 = inflate.inflate(R.layout.splash3, null);
			View view4 = inflate.inflate(R.layout.splash4, null);
			View view5 = inflate.inflate(R.layout.splash5, null);
			views.add(v1);
			views.add(v2);
			views.add(v3);
			views.add(view4);
			views.add(view5);
			IV_splash = (ImageView) view5.findViewById(R.id.IV_splash);
			IV_splash.setOnClickListener(clickListener);
		}
		// The handler is created here in every case. Messages 2 and 3 route through isToLoginPage,
		// and every other message, including 0, is ignored.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					isToLoginPage(LoginActivity.class);
					break;

				case 3:
					isToLoginPage(VisitorInitSetting.class);
					break;
				default:
					break;
				}
			};
		};
	}

	/**
	 * 设置当日启动图
	 */
	private void setTodaySplash(ImageView image) {
		DateUtil datehelper = new DateUtil();
		String today = datehelper.getCurrentTimeYMD();
		// Looks up today's splash URL under splash_load_ plus the current date. The empty default
		// means no image is set.
		String url = sp.getString("splash_load_" + today, "");
		if (!url.equals("")) {
			// For example, a URL ending in /b.jpg maps to splash_load_b.jpg in the app's files
			// directory, and the image is set only if that file exists.
			String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
			String filePath = getFilesDir().getPath() + File.separator + "splash_load_" + filename;
			File file = new File(filePath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				image.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 控制按钮点击
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.IV_splash:
				// 与在最后一页拖动相同：正常启动进入登录选择，从关于页进入时只关闭
				if (activityName == null) {
					startActivity(new Intent(context, LoginSelectActivity.class));
				}
				finish();
				break;
			}
		}
	};

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

	}

	/**
	 * 读取新的出知识点
	 * 
	 * @param db
	 */
	private void updateOutlintPoint(SQLiteDatabase db) {

		InputStream ins;
		try {
			// Each line of raw resource sqlnew runs as one statement, so every SQL statement must
			// fit on a single line. The statements execute inside the caller's open transaction.
			ins = getResources().openRawResource(R.raw.sqlnew);
			InputStreamReader read = new InputStreamReader(ins);
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;

			while ((lineTxt = bufferedReader.readLine()) != null)
				db.execSQL(lineTxt);
			ins.close();
			read.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
