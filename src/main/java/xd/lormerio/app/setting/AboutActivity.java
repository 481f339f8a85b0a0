/*
 * Runs the About screen: a title bar with a back button, the installed version name, and four
 * tappable rows. The rows open a feature screen (SplashActivity with extra "ActivityName" =
 * "AboutActivity"), check for updates, open AboutAppActivity, or place a phone call. At creation,
 * an upgrade record cached in the static XueApplication.update can mark the check row with a "new"
 * drawable. The check row starts an AsyncTask that refreshes that shared record off the UI thread,
 * then hands control to UpdateAppControl on the UI thread. startActivity and finish are
 * overridden, so every screen change made from here plays the same slide animation.
 */
package xd.lormerio.app.setting;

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

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.SplashActivity;
import xd.lormerio.app.UpdateAppControl;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.net.NetWorkUtil;
import xd.lormerio.app.usercenter.Tools;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	TextView txtFeatures ;
	TextView  txtVersion;
	TextView  txtVersionNum;
	TextView  txtCheck;
	TextView  txtContact;
	TextView  txtAboutXYF;
	String contactPhone = "400-000-0000";
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		// The activity is kept in a field so the anonymous AsyncTask below can hand it to Tools
		// and UpdateAppControl.
		context=this;
		initTitleBar();
		// findViews must run before setOnClickListener and initNotificationView, because both
		// dereference the TextView fields it fills and would otherwise throw NullPointerException.
		findViews();
		setOnClickListener();
		initNotificationView();
	}
	private void initNotificationView() {
		if (XueApplication.update!=null) {
			try {
				Tools.UpGrade upgrade = XueApplication.update;
				// Both sides are parsed as integers: an installed "3" against a cached "5" gives 3
				// < 5, so the badge is shown. Non-numeric text throws NumberFormatException, which
				// the catch swallows, leaving no badge.
				if(Integer.parseInt(Tools.getVersionName(this)[0])<Integer.parseInt(upgrade.getVersionCode())){
					txtCheck.setCompoundDrawablesWithIntrinsicBounds (null, null, getResources().getDrawable(R.drawable.version_new), null);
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
		case R.id.txtFeatures:
			Intent i=new Intent(this,SplashActivity.class);
			i.putExtra("ActivityName", "AboutActivity");
			startActivity(i);
			break;
		case R.id.txtCheck:
			update();
			break;
		case R.id.txtAboutXYF:
			Intent intent=new Intent(this,AboutAppActivity.class);
			startActivity(intent);
			break;
		case R.id.txtContact:
			contact();
			break;
		}
	}
	private void contact() {
		// ACTION_CALL places the call at once without showing the dialer, which on Android needs
		// the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ contactPhone));
		startActivity(intent);
	}
	public void findViews() {		
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersionNum = (TextView) findViewById(R.id.txtVersionNum);
		txtFeatures = (TextView) findViewById(R.id.txtFeatures);
		txtCheck = (TextView) findViewById(R.id.txtCheck);
		txtAboutXYF = (TextView) findViewById(R.id.txtAboutXYF);
		// getVersionName returns "" when the package lookup fails, so the label is left blank
		// instead of crashing.
		txtVersionNum.setText(getVersionName());
		txtContact = (TextView) findViewById(R.id.txtContact);
	}

	private void initTitleBar() {
		ImageButton left = (ImageButton) findViewById(R.id.titlebar_left);
		TextView mid = (TextView) findViewById(R.id.titlebar_mid);
		mid.setText(R.string.About);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String getVersionName() {
		String versionName = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}
	/**
	 * Overriding startActivity means the features and about-app rows, as well as the contact call,
	 * all animate the same way.
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the overridden finish so the exit animation plays; other keys
		// only fall through to the false return.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	public void update() {
		// When no network is available, the method returns silently and shows no toast.
		if ( new NetWorkUtil().isNetworkAvailable(getApplicationContext())) {
			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Runs on a worker thread and writes the shared static. A fetch happens when
					// nothing is cached, or when the installed version is already at or above the
					// cached getGurest_versionCode value, so a record that is no longer ahead is
					// replaced; otherwise the cached record is reused.
					if(XueApplication.update==null){
						XueApplication.update=Tools.upgrade(getApplicationContext(),"");
					}else if(Integer.parseInt(Tools.getVersionName(context)[0])>=Integer.parseInt(XueApplication.update.getGurest_versionCode()))
					{
						XueApplication.update=Tools.upgrade(getApplicationContext(),"");
					}
					return null;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The network is checked again because it may have dropped during the
					// background fetch.
					if (new NetWorkUtil().isNetworkAvailable(getApplicationContext())) {
						new UpdateAppControl(context).updateAndToast();
					}else {
						ToastUtil.toast(context, "请连接网络");
					}
				}

			}.execute(null, null);
		}
	}
}
