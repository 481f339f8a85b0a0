/*
 * Drives a title bar's drop-down "more" panel: text bigger, text smaller, a light toggle and jump.
 * The size and jump buttons forward to the OnTitleClick callback, and jump also closes the panel.
 * The light toggle lays a half-transparent overlay over main or removes it, tracked by isSun.
 * Every click records the time, and once the panel is opened the handler checks every second and
 * closes the panel after more than five seconds without a click.
 */
package xd.lormerio.app.exam;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import xd.lormerio.app.R;

public class ExamTitleMore {
	private Context context;
	private RelativeLayout main;
	private LinearLayout more;
	private Button big;
	private Button small;
	private Button light;
	private Button jump;
	private ImageView grayLayout;
	private boolean isSun = true;
	private OnTitleClick onTitleClick;
	/**
	 * Time of the last user action; the auto-close check measures idle time from it.
	 */
	private long time = 0;
	private long timeDelay = 1000;
	// 无操作超过 5 个间隔后自动收起更多菜单
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (System.currentTimeMillis() - time > timeDelay * 5) {
				if (more.getVisibility() == View.VISIBLE) {
					close();
				}
			} else {
				handler.sendEmptyMessageDelayed(0, timeDelay);
			}
		}
	};

	public ExamTitleMore(Context context, RelativeLayout main, LinearLayout more, OnTitleClick onTitleClick) {
		this.context = context;
		this.main = main;
		this.more = more;
		this.onTitleClick = onTitleClick;
		findView();
		setListener();
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		big = (Button) main.findViewById(R.id.exam_text_size_big);
		small = (Button) main.findViewById(R.id.exam_text_size_small);
		light = (Button) main.findViewById(R.id.exam_text_size_light);
		jump = (Button) main.findViewById(R.id.exam_text_jump);
	}

	private void setListener() {
		big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time = System.currentTimeMillis();
				onTitleClick.onTextBig();
			}
		});

		small.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time = System.currentTimeMillis();
				onTitleClick.onTextSmall();
			}
		});

		light.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time = System.currentTimeMillis();
				if (isSun) {
					lightToMoon();
				} else {
					ligthToSun();
				}
			}
		});

		jump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time = System.currentTimeMillis();
				onTitleClick.onJump();
				close();
			}
		});
	}

	private void lightToMoon() {
		// The overlay is created once and reused. Added last, it is drawn above main's other
		// children and covers the whole layout.
		if (grayLayout == null) {
			grayLayout = new ImageView(context);
			grayLayout.setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			grayLayout.setLayoutParams(ll);
		}
		main.addView(grayLayout);
		light.setBackgroundResource(R.drawable.exam_title_more_light_moon);
		isSun = false;
	}

	private void ligthToSun() {
		// Removing only when the overlay exists keeps this safe to call before the light was ever
		// dimmed.
		if (grayLayout != null) {
			main.removeView(grayLayout);
		}

		light.setBackgroundResource(R.drawable.exam_title_more_light_sun);
		isSun = true;
	}

	public void operate() {
		// Counts as activity, so reopening restarts the five-second idle window.
		time = System.currentTimeMillis();
		if (more.getVisibility() == View.GONE) {
			open();
		} else {
			close();
		}
	}

	private void close() {
		more.setVisibility(View.GONE);
	}

	private void open() {
		more.setVisibility(View.VISIBLE);
		// Starts the once-per-second idle check that may close the panel.
		handler.sendEmptyMessageDelayed(0, timeDelay);
	}

	interface OnTitleClick {
		public void onTextBig();

		public void onTextSmall();

		public void onJump();
	}
}
