/*
 * Drives the daily sign-in button in the title bar. isCheck first shows the button as signed if
 * the time stored under signTime plus the student ID falls today, then asks the server through a
 * NetWorkImpAction. setOnclick posts a sign-in only while the user is not signed, and a confirmed
 * sign-in plays a shrink-and-fade image over the main layout. The history step caches the raw JSON
 * list of sign days, parses it into Dates and shows them as selected days of a CalendarPickerView
 * in a PopupWindow below mRight. The one action object is reused: each setNetWorkAction call
 * replaces the callback that doWork runs.
 */
package xd.lormerio.app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.dialog.ToastUtil;
import xd.lormerio.app.format.DateFormat;
import xd.lormerio.app.format.DateUtil;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;
import xd.lormerio.app.view.CalendarPickerView;

public class CalendarControl {

	/** 签到历史日期 */
	ArrayList<Date> parseCalenderHistoryData = new ArrayList<Date>();
	// 是否正在显示
	boolean isShowing = false;
	// 是否正在获取日历数据
	boolean isCheckingCalendar = false;
	// 是否可以点签到，false表示可以
	boolean isCheckingSign = true;

	/**
	 * The sign-in image starts at twice its size on both axes and shrinks to 1 about its own
	 * center.
	 */
	private float scaleX = 2;
	private float scaleY = 2;
	// 图片从大到小缩的时间，以及透明度
	private int scaleTime = 1000;
	// 移动的时间
	private int translateTime = 3000;

	/**
	 * The title-bar button is both the sign-in control and the anchor of the calendar popup; once
	 * signed it shows the n_l_yqd drawable with no text.
	 */
	private TextView mRight;
	private Context context;
	PopupWindow p;
	View v;
	private SharedPreferences sp;
	/**
	 * Shared by every network step; whichever callback was set last is the one doWork runs.
	 */
	private NetWorkImpAction action;

	public CalendarControl(Context context, TextView mRight) {
		this.context = context;
		this.mRight = mRight;
		sp = context.getSharedPreferences("xd_xplan", 0);
		action = new NetWorkImpAction(null);
	}

	/**
	 * Each element must be an object whose day field DateFormat.getHMDToDate can read; dates keep
	 * the array order. An empty string, an empty array or any parse error gives an empty list; an
	 * error partway keeps the dates parsed before it.
	 */
	private ArrayList<Date> parseCalenderHistoryData(String s) {
		ArrayList<Date> arrayList = new ArrayList<Date>();
		boolean equals = s.equals("");
		try {
			if (!equals) {
				JSONArray ja = null;
				ja = new JSONArray(s);
				int length = ja.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						String string = ja.getJSONObject(i).getString("day");
						Date d = new DateFormat().getHMDToDate(string);

						arrayList.add(d);
					}
					return arrayList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 获取到签到历史后 将结果存储进sp 并转化成Arraylist 调用showCalendar方法显示
	 * */
	private void parseDataToShowCalendar(String calenderData) {
		// Input that FormatUtils.isNull rejects, and any reply containing error, is neither cached
		// nor shown.
		if (!FormatUtils.isNull(calenderData)) {
			if (!calenderData.contains("error")) {
				// The raw reply is cached per student before parsing, so it is stored even when it
				// yields no dates.
				sp.edit().putString("sign_history_data" + XueApplication.studentID, calenderData).commit();
				parseCalenderHistoryData = parseCalenderHistoryData(calenderData);
				// No dates means no popup, and mRight keeps its current look.
				if (parseCalenderHistoryData == null || parseCalenderHistoryData.isEmpty())
					return;
				showCalendar(parseCalenderHistoryData);
				mRight.setBackgroundResource(R.drawable.n_l_yqd);
				mRight.setText("");
			}
		}
	}

	/** 签到 */
	public void setOnclick(View main) {
		// The server's answer is handled in showAnimationAction's callbacks, not here.
		if(!XueApplication.user.isSign()){
			action.setNetWorkAction(showAnimationAction(main));
			action.doWork(context, false, "");
		}
	}

	/** 显示日历 */
	private void showCalendar(ArrayList<Date> dds) {
		if (dds == null || dds.isEmpty())
			return;
		if (p == null)
			p = new PopupWindow(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Animation mFlyIn = AnimationUtils.loadAnimation(context, R.anim.calendar_show);
		v = inflate.inflate(R.layout.calendar_view_dialog, null);
		CalendarPickerView calendar = (CalendarPickerView) v.findViewById(R.id.calendar_view);
		// 这里设置颜色。
		calendar.setDescription(new int[] { 12, 23 });
		Calendar nextYear = Calendar.getInstance();
		// End bound: one month ahead, moved to day 1; on 15 March it becomes 1 April.
		nextYear.add(Calendar.MONTH, 1);
		/** 显示当前月 */
		nextYear.set(nextYear.get(Calendar.YEAR), nextYear.get(Calendar.MONTH), 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.MONTH, -7);

		/** 将显示的第一个月设为第一次签到的月 */
		Date d = dds.get(0);
		Date lastDate = new Date();

		lastDate.setYear(d.getYear());
		lastDate.setMonth(d.getMonth());
		lastDate.setDate(1);
		/* 这里d就是第一个显示的月，nextYear就是最后一个显示的月，不含日 */
		calendar.init(d, nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(dds);
		// 设置ViewPager显示为最后的一个月份
		calendar.setCurrentItem(dds.size() + 1);
		p = new PopupWindow(v, 400, 500);
		p.setOutsideTouchable(true);
		p.setFocusable(true);
		// Any touch on the popup content closes it and clears isShowing. Returning false leaves
		// the touch unconsumed, so the calendar still receives it.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				p.dismiss();
				isShowing = false;
				return false;
			}
		});

		p.setAnimationStyle(R.style.calendar_show_anim);

		// context must be a MainActivity or the cast throws. A finishing activity gets no popup,
		// and a failed show leaves isShowing false.
		if (!((MainActivity) context).isFinishing()) {
			try {
				p.showAsDropDown(mRight);
				isShowing = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Call from the host's teardown so the popup does not stay attached to a closing window.
	 */
	public void onDestroy() {
		if (p != null)
			p.dismiss();
	}

	/** 点击签到， 会先请求服务器 确认没签到后才会显示签到成功的动画 */
	private NetWorkImpAction.NetWorkActionInterface showAnimationAction(final View main) {
		return new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {
				try {
					String url = "http://api.school-app.example/user/daysign?accessToken=" + XueApplication.user.getToken();
					HttpClientHelper clientHelper = new HttpClientHelper();
					String str = clientHelper.getStringByPost(url, "", "utf-8");
					if (str == null) {
						return false;
					}
					// Setting the user signed here lets doForeground tell an already-signed reply
					// apart from a failed request, since both return false.
					if (str.contains("false") || str.contains(context.getString(R.string.signed))) {
						XueApplication.user.setSign(true);
						return false;
					} else {
						return true;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void doForeground(Object obj) {
				boolean show = (Boolean) obj;
				// On success the step plays the animation and marks the user and button signed. It
				// also stores the current time as the sign time that isCheck reads on later
				// starts.
				if (show) {
					showAnimationCalendar(main);
					XueApplication.user.setSign(true);
					mRight.setBackgroundResource(R.drawable.n_l_yqd);
					mRight.setText("");
					sp.edit().putLong("signTime" + XueApplication.studentID, System.currentTimeMillis()).commit();
				} else {
					if (XueApplication.user.isSign()) {// 已经签到，不用点了
						mRight.setBackgroundResource(R.drawable.n_l_yqd);
						mRight.setText("");
						sp.edit().putLong("signTime" + XueApplication.studentID, System.currentTimeMillis()).commit();
						// 重新点击
						mRight.performClick();
					} else {// 请求失败
						// The sign flag is reset, so a later tap can try again.
						ToastUtil.toast(context, context.getString(R.string.net_error_toast));
						XueApplication.user.setSign(false);
					}
				}
			}

			@Override
			public void doNothing() {
			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}
		};
	}

	/** 获取签到历史 */
	private NetWorkImpAction.NetWorkActionInterface showCalendarHistory() {
		// Set before the request is made. The background step clears it on success and on error.
		// The query spans from six months back to today.
		isCheckingCalendar = true;
		return new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {

				String s = "";
				DateUtil du = new DateUtil();
				try {
					// 获得六个月前的日期
					String url = "http://api.school-app.example/user/getsignlist?beginDate=" + du.getTimeBeforeMonth(6) + "&accessToken=" + XueApplication.token + "&endDate=" + du.getCurrentTimeYMD();
					HttpClientHelper clientHelper = new HttpClientHelper();
					s = clientHelper.getStringByGet(url, "utf-8");
					isCheckingCalendar = false;
				} catch (Exception e) {
					e.printStackTrace();
					isCheckingCalendar = false;
				}
				// On error the empty string is returned; it parses to no dates, so no popup
				// appears.
				return s;
			}

			@Override
			public void doForeground(Object obj) {
				String calenderData = (String) obj;
				// The fetch time is stored per student even when the reply is empty or an error.
				sp.edit().putLong("sign_history" + XueApplication.studentID, System.currentTimeMillis()).commit();
				parseDataToShowCalendar(calenderData);
			}

			@Override
			public void doNothing() {
			}

			@Override
			public boolean requestValidateNet() {
				return true;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}
		};
	}

	/** 显示签到动画 */
	private void showAnimationCalendar(final View main) {
		// A full-size ImageButton is centered in main's all_view layout and runs one AnimationSet.
		// From 0 to 1000 ms (scaleTime) it shrinks from 2x to 1x while fading in. From 1000 to
		// 2000 ms it fades out, and alpha1's listener then removes it.
		final ImageButton ib = new ImageButton(context);

		ib.setBackgroundResource(R.drawable.qiandao_pic_1);
		ib.setScaleType(ImageView.ScaleType.FIT_XY);
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation scale = new ScaleAnimation(scaleX, 1, scaleY, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(scaleTime);
		scale.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		Rect rect = new Rect();
		((MainActivity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int tx = (width - mRight.getWidth()) / 2;
		int ty = (height - rect.top - mRight.getHeight()) / 2;

		TranslateAnimation translate = new TranslateAnimation(0, tx, 0, -ty);
		translate.setDuration(translateTime);
		translate.setStartOffset(scaleTime);

		set.addAnimation(scale);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(scaleTime);
		alpha.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		set.addAnimation(alpha);

		@SuppressWarnings("deprecation")
		final RelativeLayout v = (RelativeLayout) main.findViewById(R.id.all_view);
		AlphaAnimation alpha1 = new AlphaAnimation(1, 0);
		alpha1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 销毁动画
				v.removeView(ib);
			}
		});
		alpha1.setDuration(scaleTime);

		// Offsetting by scaleTime starts the fade-out only after the fade-in ends, so the image is
		// fully visible at 1000 ms.
		alpha1.setStartOffset(scaleTime);
		alpha1.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		set.addAnimation(alpha1);
		// FillAfter holds the final transparent frame until the button is removed, so the image
		// does not reappear at full opacity.
		set.setFillAfter(true);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		v.setGravity(Gravity.CENTER);

		rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// ib is added as the last child of all_view, so it draws above the other children.
		v.addView(ib, rp);
		ib.startAnimation(set);
	}

	/** 检查今天是否已经签到 */
	public void isCheck() {

		long signTime = sp.getLong("signTime" + XueApplication.studentID, 0);
		if (signTime != 0 && DateUtil.getInstance().isToday(signTime)) {
			XueApplication.user.setSign(true);
			mRight.setBackgroundResource(R.drawable.n_l_yqd);
			mRight.setText("");
			isCheckingSign = false;
		}
		/** 查看是否已经签到了 */
		action.setNetWorkAction(asynCheckSign());
		action.doWork(context, false, "");

	}

	/**
	 * Fetches getsign with the token; the reply must be a JSON object with a boolean result. A
	 * network error returns an empty string, whose parse fails and is only logged, so the cached
	 * state stands.
	 */
	private NetWorkImpAction.NetWorkActionInterface asynCheckSign() {
		return new NetWorkImpAction.NetWorkActionInterface() {

			@Override
			public Object doBackgroud() {
				String s = "";
				try {
					String url = "http://api.school-app.example/user/getsign?accessToken=" + XueApplication.token;
					HttpClientHelper clientHelper = new HttpClientHelper();
					s = clientHelper.getStringByGet(url, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			public void doForeground(Object obj) {
				// Cleared before parsing so sign-in is allowed even when the reply cannot be read.
				isCheckingSign = false;
				try {
					Boolean isSign = new JSONObject(String.valueOf(obj)).getBoolean("result");
					if (isSign) {
						XueApplication.user.setSign(true);
						mRight.setBackgroundResource(R.drawable.n_l_yqd);
						mRight.setText("");
						sp.edit().putLong("signTime" + XueApplication.studentID, System.currentTimeMillis()).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void doNothing() {
			}

			@Override
			public boolean requestValidateNet() {
				return false;
			}

			@Override
			public boolean requestValedateUser() {
				return true;
			}
		};
	}
}
