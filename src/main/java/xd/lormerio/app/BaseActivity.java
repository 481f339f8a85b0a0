/*
 * Base activity that reports each resume and pause to three analytics services. It opens the
 * "xd_xplan" preferences on creation and plays a slide-out animation whenever the screen finishes.
 * After setContentView it looks up the title bar views and makes the left button close the screen,
 * unless requestLoadTitle is true. Because the left button is used without a null check, a
 * subclass whose layout has no title bar must set requestLoadTitle before calling setContentView.
 */
package xd.lormerio.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础类
 */
public class BaseActivity extends Activity implements BaseActivityInterface {

	public ImageButton title_bar_left;
	public ImageButton title_bar_right;
	public TextView title_bar_mid;
	private Context mContext = null;
	public SharedPreferences sp;
	/**
	 * When true, setContentView skips the title bar lookup; GuideActivity sets it before
	 * super.onCreate.
	 */
	protected boolean requestLoadTitle = false;

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
		com.tencent.stat.StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
		com.tencent.stat.StatService.onPause(this);
	}

	public void setTitleBarText(int id) {
		title_bar_mid.setText(getString(id));
	}

	public void findViews() {
	}

	public void setListener() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// getSP opens the preferences only when sp is null, so the first call decides the instance
		// and later calls return it whatever context they pass.
		getSP(mContext);

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (!requestLoadTitle) {
			findTitleViews(this);
		}
	}

	public SharedPreferences getSP(Context c) {
		if (sp == null) {
			sp = c.getSharedPreferences("xd_xplan", Activity.MODE_PRIVATE);
		}
		return sp;

	}

	/**
	 * c is cast to Activity for each lookup and for finish, so it must be an Activity that already
	 * has its content view set.
	 */
	public void findTitleViews(final Context c) {
		title_bar_left = (ImageButton) ((Activity) c)
				.findViewById(R.id.titlebar_left);
		title_bar_right = (ImageButton) ((Activity) c)
				.findViewById(R.id.titlebar_right);
		title_bar_mid = (TextView) ((Activity) c)
				.findViewById(R.id.titlebar_mid);
		title_bar_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) c).finish();
			}
		});

	}

	public ImageButton getLeftBtn() {
		return title_bar_left;
	}

	public ImageButton getRightBtn() {
		return title_bar_right;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();

		// Runs after super.finish on every finish call, including the title bar's left button, so
		// each close uses the same exit animation.
		overridePendingTransition(R.anim.push_point_right_in,
				R.anim.push_point_right_out);
	}

	public interface NetWorkInterface {
		// 获取用户类型
		public boolean getUserType(Context context);

		public int getConnectType(Context context);

		/**
		 * 判断是否有网络链接
		 * */
		public boolean getConnected(Context context);
	}

}
