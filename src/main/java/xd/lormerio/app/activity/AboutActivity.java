/*
 * Shows the settings "about" screen, which has the installed version name, a badge when a newer
 * version is known, and entries that open the intro screen, the app description, an update check
 * or a direct call to support. onCreate sets the layout, then wires the title bar, views and
 * clicks, and only then reads the cached upgrade record in XueApplication.update, because the
 * badge is drawn on txtCheck. The update check refreshes that shared record on a background thread
 * and hands off to UpdateAppControl on the main thread.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.UpdateAppControl;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.utils.Tools;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

/**
 * <p>
 * 设置->关于
 * </p>
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	MiaoWuTextView txtVersion, txtVersionNum, txtCheck, txtAboutXYF;
	MiaoWuTextView txtFeatures; // 功能简介
	/**
	 * Joined after "tel:" to build the number dialled by contact().
	 */
	String contactPhone = "400-555-0100"; // 客服电话
	MiaoWuTextView txtContact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		context = this;
		initTitleBar();
		findViews();
		setOnClickListener();
		// Must run after findViews, because it draws on txtCheck.
		initNotificationView();
	}

	private void initNotificationView() {
		// With no cached upgrade record, no badge is shown.
		if (XueApplication.update == null) {
		} else {
			try {
	            Tools.UpGrade result = XueApplication.update;	        	
	        	String[] previousVersion = Tools.getVersionName(AboutActivity.this);
	        	// A non-numeric code throws NumberFormatException, which the catch below swallows,
	        	// so no badge appears. For example, a local version 12 and a remote code 13 show
	        	// the badge, and 13 against 13 shows none.
	        	int remotVersion = Integer.parseInt(result.getVersionCode());
	        	if (Integer.parseInt(previousVersion[0]) < remotVersion) {
	        		txtCheck.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.version_new), null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setOnClickListener() {
		txtContact.setOnClickListener(this);
		txtAboutXYF.setOnClickListener(this);
		txtFeatures.setOnClickListener(this);
		txtCheck.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtFeatures: // 功能简介
			Intent intent=new Intent(this,SplashActivity.class);
			// Tags the launch with this screen's name under the ActivityName key.
			intent.putExtra("ActivityName", "AboutActivity");
			startActivity(intent);
			break;
		case R.id.txtCheck: // 版本更新
			update();
			break;
		case R.id.txtAboutXYF: // 关于学易
			Intent intent1 = new Intent(AboutActivity.this,
					AboutAppActivity.class);
			startActivity(intent1);
			break;
		case R.id.txtContact: // 客服电话
			contact();
			break;

		default:
			break;
		}
	}

	/** 呼叫客服电话 */
	private void contact() {
		// ACTION_CALL places the call at once, without showing the dialer, and needs the
		// CALL_PHONE permission or startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ contactPhone));
		startActivity(intent);
	}

	@Override
	public void findViews() {
		txtVersion = (MiaoWuTextView) findViewById(R.id.txtVersion);
		txtVersionNum = (MiaoWuTextView) findViewById(R.id.txtVersionNum);
		txtFeatures = (MiaoWuTextView) findViewById(R.id.txtFeatures);
		txtCheck = (MiaoWuTextView) findViewById(R.id.txtCheck);
		txtAboutXYF = (MiaoWuTextView) findViewById(R.id.txtAboutXYF);
		// Shows an empty string when the package lookup fails.
		txtVersionNum.setText(getVersionName());
		txtContact = (MiaoWuTextView) findViewById(R.id.txtContact);
	}

	private void initTitleBar() {
		ImageButton left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView title = (TextView) findViewById(R.id.titlebar_mid);
		title.setText(R.string.About);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取当前版本名称
	 */
	private String getVersionName() {
		String name = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			name = packInfo.versionName;
		} catch (Exception e) {

		}
		return name;
	}

	@Override
	public void startActivity(Intent intent) {
		// Every launch from this screen, including those in onClick, plays the right-push
		// animation.
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish so the exit animation plays. super.onKeyDown is
		// never called, so other keys get no default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	/**
	 * 检查更新
	 */
	public void update() {
		// With no network nothing happens and no toast is shown.
		if(new NetWorkUtil().isNetworkAvailable(getApplicationContext())){
			AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Fetches again only when there is no cached record or the local version is
					// already at least the record's Gurest_versionCode. For example, local 12
					// against cached 13 reuses the cache, and local 13 fetches again.
					if (XueApplication.update == null
							|| Integer.parseInt(Tools.getVersionName(context)[0]) >=  Integer
							.parseInt(XueApplication.update.getGurest_versionCode())) {
						Tools.UpGrade upgrade = Tools.upgrade(getApplicationContext(), "");
						XueApplication.update = upgrade;
					}
					return null;
				}
	
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Checked again because the connection may have dropped while the fetch ran.
					if(new NetWorkUtil().isNetworkAvailable(getApplicationContext())){
						new UpdateAppControl(context, 1).updateAndToast();
					}else{
						XueToast.showToast(context, "请连接网络");
					}
	
				};
	
			};
			asyncTask.execute(null, null);
		}
		
	}
}
