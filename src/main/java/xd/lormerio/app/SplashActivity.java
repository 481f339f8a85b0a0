/*
 * Runs the launch screen: loads the stored user into XueApplication's static fields and starts
 * background data setup. It shows a pager of one splash page or four (splash plus three guide
 * pages), then routes to MainActivity or LoginActivity. A Handler built in findViews drives this:
 * message 0 turns the pager to page 1, and messages 1 and 2 call isToLoginPage. Routing depends on
 * initBaseOk, set when initBaseData's task finishes; until then a loading dialog is shown and its
 * dismissal routes instead. findViews must run before setViewPaperAdapter and before any message,
 * since it fills views and creates handler.
 */
package xd.lormerio.app;

import android.app.Dialog;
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

import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.db.UserDB;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.format.DateUtil;
import xd.lormerio.app.login.LoginActivity;
import xd.lormerio.app.main.MainActivity;
import xd.lormerio.app.usercenter.Tools;
import xd.lormerio.app.usercenter.UserEntity;

public class SplashActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before routing once the last guide page is tapped.
	 */
	private int time = 200;
	// 版本
	public static final int versionNum = 1;
	private ViewPager viewpaper_show;
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Guard so the returning-user route message is queued once.
	 */
	private boolean isLogin = true;
	private Handler handler;
	private SharedPreferences sp;
	boolean firstLogin = false;
	private UserDB db;
	private UserEntity user;
	private String activityName;
	/**
	 * Set only by initBaseData's onPostExecute; isToLoginPage branches on it.
	 */
	private boolean initBaseOk = false;
	Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestLoadTitle = true;
		super.onCreate(savedInstanceState);
		initTongji();
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_activity);
		sp = getSharedPreferences("xd_xplan", 0);
		db = new UserDB(this);
		user = new UserEntity();
		// queryUserBase fills and returns the entity, and its fields are copied into
		// XueApplication before any routing happens.
		user = db.queryUserBase(user);
		XueApplication.user = user;
		XueApplication.studentID = user.getUserID();
		XueApplication.token = user.getToken();
		XueApplication.gradeID = user.getGradeID();
		XueApplication.studentScore = user.getScore();
		initBaseData();
		activityName = getIntent().getStringExtra("ActivityName");
		// Defaults to true, so a fresh install shows the guide pages.
		firstLogin = sp.getBoolean("first_login_for_3nd", true);
		if (activityName != null
				&& activityName.equalsIgnoreCase("AboutActivity")) {
			findViews(1);
			// Opening from AboutActivity always shows all four pages and leaves the first-run flag
			// untouched.
			firstLogin = true;
			setViewPaperAdapter();
			// After 2 s the pager moves to the first guide page; routing then waits for a tap on
			// the last page.
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Cleared at once so the next launch skips the guide, while this run keeps the value
			// read above.
			sp.edit().putBoolean("first_login_for_3nd", false).commit();

			if (!firstLogin) {
				findViews(0);
			} else {
				findViews(1);
			}
			setViewPaperAdapter();
			if (firstLogin) {
				handler.sendEmptyMessageDelayed(0, 2000);
			} else if (isLogin) {
				// Returning users see only the splash page for 1.5 s before routing.
				handler.sendEmptyMessageDelayed(2, 1500);
				isLogin = false;
			}

			
		}

	}

	private void initTongji() {
		// Configures three analytics SDKs at launch; the Baidu calls below set the channel,
		// exception logging, log delay, send strategy and session timeout.
		MobclickAgent.updateOnlineConfig(this);
		StatService.trackCustomBeginEvent(this, "onCreate", "");
		StatConfig.setAutoExceptionCaught(true);
		StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
		com.baidu.mobstat.StatService.setAppKey("YOUR_BAIDU_APP_KEY");
		// 设置渠道
		com.baidu.mobstat.StatService.setAppChannel(this,
				"RepleceWithYourChannel", true);
		// 开启异常日志
		com.baidu.mobstat.StatService.setOn(this, 1);
		// 错误分析时延
		com.baidu.mobstat.StatService.setLogSenderDelayed(10);
		// 日志发送策略
		com.baidu.mobstat.StatService.setSendLogStrategy(this,
				SendStrategyEnum.APP_START, 1, false);
		// session超时时间
		com.baidu.mobstat.StatService.setSessionTimeOut(30);
	}

	private void initBaseData() {
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				// Setup runs only while getInitOutliePoint() is 0; otherwise the task does nothing
				// and just marks completion.
				if (SaveData.getspInstance(SplashActivity.this)
						.getInitOutliePoint() == 0) {
					try {
						String filePath = Environment
								.getExternalStorageDirectory() + "xd/xdicontemp.jpg";
						File file = new File(filePath);
						if (file.exists()) {
							// Removes two leftover temp images before Tools.writeToDB fills the
							// user database.
							file.delete();
						}
						String filePath1 = Environment
								.getExternalStorageDirectory() + "xd/sdcard0xdicontemp.jpg";
						File file1 = new File(filePath1);
						if (file1.exists()) {
							file1.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Tools.writeToDB(SplashActivity.this,
							new UserDB(getApplicationContext()).getDB());
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// If isToLoginPage already showed the loading dialog, dismissing it here fires the
				// listener that does the routing.
				if (dialog != null) {
					dialog.dismiss();
				}
				// From now on, isToLoginPage routes directly instead of showing the dialog.
				initBaseOk = true;
			}
		};
		task.execute(null, null);
	}

	private void isToLoginPage() {
		if (initBaseOk) {
			// From AboutActivity the screen just closes, returning to the caller.
			if (activityName != null && activityName.equals("AboutActivity")) {
				finish();
			} else {
				if (user == null) {
					Intent intent = new Intent(SplashActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					XueApplication.studentID = user.getUserID();

					XueApplication.token = user.getToken();
					XueApplication.gradeID = user.getGradeID();
					XueApplication.studentScore = user.getScore();
				}
				// A stored user with a positive id goes to the main page unless this is a first
				// run; otherwise to login.
				if (user.get_id() > 0 && !firstLogin) {
					// 主页
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					// Marks the session as logged out before opening the login screen.
					sp.edit().putBoolean("login_out", true).commit();
					Intent intent = new Intent(SplashActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		} else {
			// Base data is still loading, so a loading dialog is shown and routing waits for its
			// dismissal in onPostExecute.
			dialog = new DialogUntil().showPageAnim(this,
					getString(R.string.loading_data));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					// Same routing as the initBaseOk branch above.
					if (user == null) {
						Intent intent = new Intent(SplashActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						XueApplication.studentID = user.getUserID();

						XueApplication.token = user.getToken();
						XueApplication.gradeID = user.getGradeID();
						XueApplication.studentScore = user.getScore();
					}
					if (user.get_id() > 0 && !firstLogin) {
						// 主页
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						sp.edit().putBoolean("login_out", true).commit();
						Intent intent = new Intent(SplashActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});

		}
	}

	private void setViewPaperAdapter() {
		PagerAdapter pager_splash = new PagerAdapter() {

			@Override
			public int getCount() {
				// Returning users get only the splash page, even if views holds more.
				return firstLogin ? views.size() : 1;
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
	}

	private void findViews(int all) {
		viewpaper_show = (ViewPager) findViewById(R.id.viewpaper_show);
		LayoutInflater inflate = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.splash, null);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		// A failure loading today's splash image is logged and the layout's own image stays.
		try {
			setTodaySplash(image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		views.add(v);
		// all == 1 appends the three guide pages after the splash, giving four pages.
		if (all == 1) {
			View v1 = inflate.inflate(R.layout.splash1, null);
			View v2 = inflate.inflate(R.layout.splash2, null);
			View v3 = inflate.inflate(R.layout.splash3, null);
			v3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the last guide page routes after time ms (200).
					handler.sendEmptyMessageDelayed(1, time);
					isLogin = false;
				}
			});
			views.add(v1);
			views.add(v2);
			views.add(v3);
		}

		// Each call replaces any earlier handler, and messages sent afterwards go to this one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 0:
					viewpaper_show.setCurrentItem(1);
					break;
				case 1:
				case 2:
					isToLoginPage();
					break;
				default:
					break;
				}
			}
		};
	}

	private void setTodaySplash(ImageView image) {
		String today = new DateUtil().getCurrentTimeYMD();
		// The day's splash URL is stored under "splash_load_" plus today's date; an empty value
		// means there is none.
		String url = sp.getString("splash_load_" + today, "");
		if (!url.equals("")) {
			String fileName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			// Reads the image from the files dir as "splash_load_" plus the URL's last segment, so
			// ".../img/a.png" gives files/splash_load_a.png; it is shown only if that file exists.
			String filePath = this.getFilesDir().getPath() + File.separator
					+ "splash_load_" + fileName;
			File file = new File(filePath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				image.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	/**
	 * 更新知识点和大纲表
	 */
	private void updateOutlinePoint() {
		try {
			// Runs only after the new data is inserted, while the update has not run and the
			// first-run flag is cleared; storing 1 afterwards makes it a one-time step.
			if (sp.getBoolean("insert_new_data_two", false)
					&& sp.getInt("update_outline_point", 0) < 1
					&& !sp.getBoolean("first_login_for_3nd", true)) {
				updateOutlintPoint(new UserDB(getApplicationContext()).getDB());
				sp.edit().putInt("update_outline_point", 1).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 更新知识点和大纲表
	 */
	private void updateOutlintPoint(SQLiteDatabase db) {
		try {
			// Both deletes and all inserts share one transaction, so the two tables are replaced
			// together.
			db.beginTransaction();
			/* 删除表中原有数据 */
			db.execSQL("delete from OutLine");
			db.execSQL("delete from Point");
			InputStream in = null;
			InputStreamReader read = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			// Each line from the reader is run as one complete SQL statement.
			while ((lineTxt = bufferedReader.readLine()) != null) {
				// 执行语句
				db.execSQL(lineTxt);
			}
			/* 关闭 */
			in.close();
			read.close();
			/* 设置标记 */
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();

		} catch (IOException e) {
			e.printStackTrace();
			// Ending without setTransactionSuccessful discards the transaction, so the deleted
			// rows come back.
			db.endTransaction();
			db.close();
		}

	}
}
