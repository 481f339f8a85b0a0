/*
 * Builds a dialog from any layout resource; for the birthday layout it also turns three wheels and
 * six plus/minus buttons into a year/month/day picker. The constructor inflates the layout and
 * hands it with the dialog to the caller's listener. It then sizes the dialog and shows it only
 * while the activity is alive, and sets up the picker only after showing. Wheel listeners rebuild
 * the day range for month length and leap years and write the choice into static fields, which
 * getBirthday reads. showPageAnim is a separate helper that shows a message dialog with a frame
 * animation.
 */
package xd.lormerio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.format.FormatUtils;
import xd.lormerio.app.usercenter.view.NumericWheelAdapter;
import xd.lormerio.app.usercenter.view.OnWheelChangedListener;
import xd.lormerio.app.usercenter.view.WheelView;

/**
 * 弹出框工具类：按布局资源弹出对话框（生日布局带年月日滚轮选择），
 * showPageAnim 为可变消息提示框，带有动画展示。
 */
public class DialogUntil {

	public Dialog rs_dialog;
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private int which_resource;
	private ImageView btn_year_plus;
	private ImageView btn_year_minus;
	private ImageView btn_month_plus;
	private ImageView btn_month_minus;
	private ImageView btn_day_plus;
	private ImageView btn_day_minus;
	/**
	 * Bounds of the year wheel: item 0 is 1950, so a year equals START_YEAR plus the item index,
	 * e.g. item 40 is 1990.
	 */
	private static int START_YEAR = 1950, END_YEAR = 2012;
	/**
	 * The picker's current choice, with month and day 1-based. These are static, so every instance
	 * shares them, and getBirthday reads them without an instance.
	 */
	public static int year_num;
	public static int month_num;
	public static int day_num;
	// 滚轮
	private WheelView wv_year, wv_month, wv_day;
	private Animation shake;

	int year;
	int month;
	int day;
	int hour;
	int minute;
	private View layout;

	public DialogUntil() {
	}

	/**
	 * The context must be an Activity because of the cast below. The listener runs before
	 * setContentView and show, so it can fill in or wire the inflated view first.
	 */
	public DialogUntil(Context context, int which_resource,
			final String contture, final DisplayDialogListener listener) {
		this.which_resource = which_resource;
		mContext = context;
		mActivity = (Activity) mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mInflater.inflate(which_resource, null);
		rs_dialog = new Dialog(context, R.style.CustomDialog);
		if (listener != null) {
			listener.onClick(rs_dialog, layout);
		}
		ViewGroup.LayoutParams p;
		// The birthday layout fills the width. Any other layout takes 90% of the display width,
		// e.g. 1080 px gives 972 px.
		switch (which_resource) {
		case R.layout.dialog_userbrither:
			p = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		default:
			p = new ViewGroup.LayoutParams(mActivity.getWindowManager()
					.getDefaultDisplay().getWidth() * 9 / 10,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		}
		rs_dialog.setCanceledOnTouchOutside(false);
		rs_dialog.setContentView(layout, p);
		// Only the exact text "请选择年级" makes the dialog ignore the back key; contture must not be
		// null, because equals is called on it.
		if (!contture.equals("") && contture.equals("请选择年级")) {
			rs_dialog.setCancelable(false);
		}
		// Showing a dialog for an activity that is finishing can throw a window token error, so
		// the dialog is skipped then. The picker is only set up when the dialog is shown.
		if (!mActivity.isFinishing()) {
			rs_dialog.show();
			switch (which_resource) {
			case R.layout.dialog_userbrither:
				showDateTimePicker(layout);
				break;
			default:
				break;
			}
		}
	}

	public Dialog getCurrentDialog() {
		return rs_dialog;
	}

	/**
	 * 设置点击返回键能否消除dialog
	 * 
	 * @param isCancel
	 */
	public void setCancelOrNot(boolean isCancel) {
		rs_dialog.setCancelable(isCancel);
	}

	/**
	 * Just Like IOS TimePick
	 */
	private void showDateTimePicker(View myview) {
		// Today's date, with the year capped at END_YEAR, is the default. Calendar.MONTH is
		// zero-based, which matches the month wheel's item index.
		Calendar calendar = Calendar.getInstance();
		// Today's year is capped at END_YEAR so the starting index stays on the wheel, e.g. 2020
		// becomes 2012, which is item 62.
		year = Math.min(calendar.get(Calendar.YEAR), END_YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// A saved birthday replaces today's date. It is read as year/month/day before an optional
		// space, e.g. "1990/5/20 00:00:00" gives year 1990, month 4 (zero-based) and day 20.
		String birthday = XueApplication.user.getBirthday();
		if (!FormatUtils.isNull(birthday)) {
			String[] bir = birthday.split(" ")[0].split("/");
			year = Integer.valueOf(bir[0]);
			month = Integer.valueOf(bir[1]) - 1;
			day = Integer.valueOf(bir[2]);
		}
		// The month numbers are strings because membership is tested with String.valueOf of the
		// 1-based month.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// 年
		wv_year = (WheelView) myview.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		// 月
		wv_month = (WheelView) myview.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (WheelView) myview.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);
		day_num = day;

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Day range follows the month wheel's current item combined with the new year, so
				// scrolling across a leap year switches February between 28 and 29 days.
				year_num = START_YEAR + newValue;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big
						.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// After the adapter swap, clampDay pulls a day index that is past the new month's
				// end back into range, e.g. day 31 followed by a switch to April lands on day 30.
				month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				clampDay(wv_year.getCurrentItem() + START_YEAR, month_num);
			}
		};
		// 添加"日"监听
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day_num = newValue + 1;
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);

		// 记录滚轮当前选中的日期
		year_num = START_YEAR + wv_year.getCurrentItem();
		month_num = wv_month.getCurrentItem() + 1;
		day_num = wv_day.getCurrentItem() + 1;

		findView(myview);
		setClickLiserer();

		int textSize = 12;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
	}

	/**
	 * Calendar is cleared first so no leftover fields affect the result, and m is 1-based, hence m
	 * - 1. For example, y=2001, m=2 gives max 28, so any index above 27 is set to 27 and day_num
	 * becomes 28.
	 */
	private void clampDay(int y, int m) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, 1);
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (wv_day.getCurrentItem() > max - 1)
			wv_day.setCurrentItem(max - 1);
		day_num = wv_day.getCurrentItem() + 1;
	}

	private void findView(View view) {
		btn_year_plus = (ImageView) view.findViewById(R.id.btn_year_plus);
		btn_year_minus = (ImageView) view.findViewById(R.id.btn_year_minus);
		btn_month_plus = (ImageView) view.findViewById(R.id.btn_month_plus);
		btn_month_minus = (ImageView) view.findViewById(R.id.btn_month_minus);
		btn_day_plus = (ImageView) view.findViewById(R.id.btn_day_plus);
		btn_day_minus = (ImageView) view.findViewById(R.id.btn_day_minus);
	}

	private void setClickLiserer() {

		btn_year_plus.setOnClickListener(new ButtonListener());
		btn_year_minus.setOnClickListener(new ButtonListener());
		btn_month_plus.setOnClickListener(new ButtonListener());
		btn_month_minus.setOnClickListener(new ButtonListener());
		btn_day_plus.setOnClickListener(new ButtonListener());
		btn_day_minus.setOnClickListener(new ButtonListener());
	}

	/**
	 * Clicks are only handled for the birthday layout; every other layout ignores them.
	 */
	public class ButtonListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (which_resource) {
			case R.layout.dialog_userbrither:
				viewUserBirtherSet(v);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Event Set
	 */
	private void viewUserBirtherSet(View v) {
		// Each button moves its wheel by one item, and the wheel's change listeners then update
		// the statics and the day range.
		switch (v.getId()) {
		case R.id.btn_year_plus:
			wv_year.setCurrentItem(wv_year.getCurrentItem() + 1);
			break;
		case R.id.btn_year_minus:
			year_num = year_num - 1;
			wv_year.setCurrentItem(wv_year.getCurrentItem() - 1);
			break;
		case R.id.btn_month_plus:
			wv_month.setCurrentItem(wv_month.getCurrentItem() + 1);
			break;
		case R.id.btn_month_minus:
			wv_month.setCurrentItem(wv_month.getCurrentItem() - 1);
			break;
		case R.id.btn_day_plus:
			wv_day.setCurrentItem(wv_day.getCurrentItem() + 1);
			break;
		case R.id.btn_day_minus:
			wv_day.setCurrentItem(wv_day.getCurrentItem() - 1);
			break;

		default:
			break;
		}
	}

	/***
	 * 回调方法。
	 */
	public interface DisplayDialogListener {
		/**
		 * 处理逻辑和改变界面。
		 * 
		 * @param updateDialog
		 *            需要处理的dialog。
		 * @param v
		 *            需要处理的view。
		 */
		public void onClick(Dialog updateDialog, View v);
	}

	/**
	 * The dialog has a width of 90% of XueApplication.screenWidth, and the animation starts after
	 * show. The image background must be an AnimationDrawable. Any exception is swallowed, so the
	 * returned dialog may be unshown, and the result is null when context is null.
	 */
	public Dialog showPageAnim(Context context, String msg, String title) {
		Dialog dialog = null;
		if (context != null) {
			try {
				dialog = new Dialog(context, R.style.MyDialog);
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(
						R.layout.exam_continue_dialog_pagers, null);
				ImageView iv = (ImageView) v.findViewById(R.id.pages_dialog);
				AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
				ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
						XueApplication.screenWidth * 9 / 10,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				if (dialog != null) {
					TextView tv = (TextView) v
							.findViewById(R.id.text_exam_loading);
					if (tv != null) {
						tv.setText(msg);
					}
				}

				dialog.setContentView(v, p);
				dialog.show();
				anim.start();
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	/**
	 * Returns null for a null context or a message that FormatUtils.isNull rejects; otherwise it
	 * delegates with an empty title.
	 */
	public Dialog showPageAnim(Context context, String msg) {
		return ((context != null) && (!FormatUtils.isNull(msg))) ? showPageAnim(
				context, msg, "") : null;
	}

	/**
	 * The date is formatted without zero padding, e.g. 1990/5/20, the same year/month/day shape
	 * the picker parses from the saved birthday.
	 */
	public static String getBirthday() {
		return new StringBuilder().append(year_num).append("/")
				.append(month_num).append("/").append(day_num).toString();
	}

}
