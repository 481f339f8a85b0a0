package xd.lormerio.app.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import xd.lormerio.app.R;

/**
 * Drop-down panel of the exam title bar. It closes itself after about five seconds without any
 * use.
 */
public class ExamTitleMore {

	private Button big, small, light, jump;
	private ImageView grayLayout;
	private boolean isSun = true;
	private LinearLayout more;
	private RelativeLayout main;
	private OnTitleClick onTitleClick;
	private Context context;
	/**
	 * Time of the last interaction. Every button and operate() reset it, which restarts the idle
	 * countdown.
	 */
	private long time = 0;
	private long timeDelay = 1000;

	public ExamTitleMore(Context context, RelativeLayout main,
			LinearLayout more, OnTitleClick onTitleClick) {
		this.context = context;
		this.main = main;
		this.more = more;
		this.onTitleClick = onTitleClick;
		findView();
		setListener();
	}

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
		// The gray overlay is created once and reused. It is added on each switch to moon mode and
		// removed on the switch back.
		if (grayLayout == null) {
			grayLayout = new ImageView(context);
			grayLayout.setBackgroundColor(context.getResources().getColor(
					R.color.half_transparent));
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			grayLayout.setLayoutParams(ll);
		}
		main.addView(grayLayout);
		light.setBackgroundResource(R.drawable.exam_title_more_light_moon);
		isSun = false;
	}

	private void ligthToSun() {
		if (grayLayout != null) {
			main.removeView(grayLayout);
		}
		light.setBackgroundResource(R.drawable.exam_title_more_light_sun);
		isSun = true;
	}

	/**
	 * 设置 字体 放大，缩小，跳转监听 接口
	 * 
	 * 
	 */
	public interface OnTitleClick {
		public void onTextBig();

		public void onTextSmall();

		public void onJump();
	}

	public void operate() {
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
		handler.sendEmptyMessageDelayed(0, timeDelay);
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checks once a second. The panel closes only when more than 5 × 1000 ms have passed
			// since the last interaction. Until then it re-posts itself, so the chain ends once
			// the idle check passes.
			if (System.currentTimeMillis() - time > timeDelay * 5) {
				if (more.getVisibility() == View.VISIBLE) {
					close();
				}
			} else {
				handler.sendEmptyMessageDelayed(0, timeDelay);
			}
		}
	};

}
