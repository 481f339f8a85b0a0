/*
 * Base for the app's screens. It caches a SharedPreferences handle, finds the shared title-bar
 * views right after the layout is set, forwards resume and pause to three analytics SDKs, and lets
 * one broadcast close the screen. The close receiver is registered on resume and unregistered on
 * destroy or when the broadcast arrives, after which finish plays the right-push exit animation.
 * Subclasses that find their own title bar set requestLoadTitle to true before setContentView.
 */
package xd.lormerio.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import xd.lormerio.app.R;
import xd.lormerio.app.interfaces.BaseActivityInterface;
import xd.lormerio.app.view.MiaoWuTextView;

public class BaseActivity extends FragmentActivity implements
		BaseActivityInterface {
	protected Context mContext = null;
	/**
	 * When true, setContentView skips the title-view lookup. It only takes effect if set before
	 * setContentView.
	 */
	protected boolean requestLoadTitle = false;
	public SharedPreferences sp;
	public ImageButton title_bar_left, title_bar_right;
	public MiaoWuTextView title_bar_mid;

	public void setTitleBarText(int resid) {
		// Needs title_bar_mid, which is set by setContentView unless requestLoadTitle was true.
		title_bar_mid.setText(getString(resid));
	}

	public void setTitleBarText(String str) {
		// Appending "" turns a null argument into the text "null".
		title_bar_mid.setText(str + "");
	}

	/**
	 * Empty hook for subclasses; title views are found in setContentView, not here.
	 */
	public void findViews() {

	}

	public void setListener() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		getSP(mContext);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Title views are looked up right after inflation, so subclasses can use them as soon as
		// setContentView returns.
		if (!requestLoadTitle) {
			findTitleViews(this);
		}
	}

	public SharedPreferences getSP(Context c) {
		if (sp == null) {
			// Mode 0 is MODE_PRIVATE. Only the context from the first call is used, since later
			// calls return the cached handle.
			sp = c.getSharedPreferences("xd_xplan", 0);
		}
		return sp;
	}

	public void findTitleViews(Context c) {
		// c must be an Activity or the cast throws. Views missing from the layout come back null.
		title_bar_left = (ImageButton) ((Activity) c).findViewById(R.id.titlebar_left);
		title_bar_right = (ImageButton) ((Activity) c).findViewById(R.id.titlebar_right);
		title_bar_mid = (MiaoWuTextView) ((Activity) c).findViewById(R.id.titlebar_mid);
	}

	public ImageButton getLeftBtn() {
		return title_bar_left;
	}

	public ImageButton getRightBtn() {
		return title_bar_right;
	}

	private ActivsityCloseReceiver activity_close_receiver = null;

	@Override
	public void onDestroy() {
		super.onDestroy();

		activity_close_unbind();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	protected void activity_close_bind() {
		try {
			// The null check keeps repeated onResume calls from registering a second receiver.
			if (activity_close_receiver == null) {
				IntentFilter intentfilter = new IntentFilter(
						"www.lormerio.com.activity_close");
				activity_close_receiver = new ActivsityCloseReceiver();
				registerReceiver(activity_close_receiver, intentfilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void activity_close_unbind() {
		if (activity_close_receiver != null) {
			try {
				// A second unregister, for example on destroy after the receiver already
				// unregistered itself, throws IllegalArgumentException, which is caught and
				// printed.
				unregisterReceiver(activity_close_receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ActivsityCloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("www.lormerio.com.activity_close".equals(intent.getAction())) {
				try {
					activity_close_unbind();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface NetWorkInterface {

		boolean getConnected(Context context);

		boolean getUserType(Context context);

		int getConnectType(Context context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 百度统计SDK设置
		 */
		StatService.onResume(this);
		/**
		 * 友盟统计SDK设置
		 */
		MobclickAgent.onResume(this);
		/**
		 * 腾讯分析统计SDK设置
		 */
		com.tencent.stat.StatService.onResume(this);
		
		// Registered on resume and not undone on pause, so paused screens in the back stack stay
		// registered and all close on one broadcast.
		activity_close_bind();
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 百度统计SDK设置
		 */
		StatService.onPause(this);
		/**
		 * 友盟统计SDK设置
		 */
		MobclickAgent.onPause(this);
		/**
		 * 腾讯分析统计SDK设置
		 */
		com.tencent.stat.StatService.onPause(this);
	}

}
