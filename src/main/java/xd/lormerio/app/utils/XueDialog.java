/*
 * Builds and shows Android dialogs on the Context passed to the constructor; each method inflates
 * a layout, styles its buttons with the TextType typeface, wires the buttons to a caller-supplied
 * listener and shows the dialog. Most dialogs are closed only by their own buttons or the back
 * key, since outside touches are disabled. showPro keeps a handle to its ProgressBar in
 * exam_progress for later updates. The birthday picker keeps its choice in static year_num,
 * month_num and day_num, which the wheel listeners update; getBirthday reads them, so it reflects
 * a real choice only after showBirthDialog has run.
 */
package xd.lormerio.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.NumericWheelAdapter;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.interfaces.ChooseWeiLiListener;
import xd.lormerio.app.interfaces.GenderListener;
import xd.lormerio.app.interfaces.OnClickOkListener;
import xd.lormerio.app.interfaces.UploadPicListener;
import xd.lormerio.app.listener.OnWheelChangedListener;
import xd.lormerio.app.view.MiaoWuTextView;
import xd.lormerio.app.view.WheelView;

public class XueDialog {
	/**
	 * Set by showPro to the bar inside the latest progress dialog, so callers can drive it through
	 * getExam_progress; null until showPro or setExam_progress runs.
	 */
	ProgressBar exam_progress;

	public XueDialog(Context context) {
		this.context = context;
	}

	private Context context;

	/**
	 * 弹出确认对话框
	 */
	public void sureDialog(final OnClickOkListener listener) {
		final Dialog confimDialog = new Dialog(context, R.style.CustomDialog);
		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.emp_dialog, null);
		Button btn_start_test = (Button) v.findViewById(R.id.btn_todo);
		btn_start_test.setTypeface(TextType.getinstance().getTextType(context));

		Button btn_wait_test = (Button) v.findViewById(R.id.btn_cancle);
		btn_wait_test.setTypeface(TextType.getinstance().getTextType(context));
		// OK calls OkClick and the other button calls NoClick; with a null listener either button
		// still closes the dialog.
		btn_start_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.OkClick();
				}
				confimDialog.dismiss();
			}
		});
		btn_wait_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.NoClick();
				}
				confimDialog.dismiss();
			}
		});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(v, params);
		confimDialog.show();

	}

	/**
	 * 选择文理
	 */

	public Dialog showChooseWenli(final ChooseWeiLiListener listener) {
		// Reuses the avatar layout: the title is replaced, the close button hidden and the three
		// buttons relabelled.
		final Dialog confimDialog = new Dialog(context, R.style.CustomDialog);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_set_userpic, null);
		((TextView) view.findViewById(R.id.textView1)).setText("选择文理");
		((Button) view.findViewById(R.id.btn_close)).setVisibility(View.GONE);

		Button btnPhotograph = (Button) view.findViewById(R.id.btnPhotograph);
		btnPhotograph.setTypeface(TextType.getinstance().getTextType(context));
		btnPhotograph.setText("全部");

		Button btnUpload = (Button) view.findViewById(R.id.btnUpload);
		btnUpload.setTypeface(TextType.getinstance().getTextType(context));
		btnUpload.setText("文科");

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(TextType.getinstance().getTextType(context));
		btnCancel.setText("理科");

		// Not cancelable, so the back key cannot close it; a choice must be made through a button.
		confimDialog.setCancelable(false);
		btnPhotograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With a listener set, 全部 calls WenLiAll, 文科 calls WenType and 理科 calls LiType,
				// each then closing the dialog.
				if (listener != null) {
					listener.WenLiAll();
					confimDialog.dismiss();
				}
			}
		});

		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.WenType();
					confimDialog.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.LiType();
					confimDialog.dismiss();
				}
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(view, params);
		confimDialog.show();
		// Returned so the caller can close the dialog from code.
		return confimDialog;
	}

	/**
	 * Text that FormatUtils.isNull rejects shows nothing and yields null, so callers must
	 * null-check the result.
	 */
	public Dialog showPageAnim(String text) {
		if (FormatUtils.isNull(text)) {
			return null;
		}
		return showPageAnim(text, "");
	}

	/**
	 * Same guard as showPageAnim, but delegates to showPro, whose layout also holds a ProgressBar.
	 */
	public Dialog showProgress(String text) {
		if (FormatUtils.isNull(text)) {
			return null;
		}
		return showPro(text, "");
	}

	public Dialog showPageAnim(String text, String state) {
		Dialog dialog = null;
		try {
			dialog = new Dialog(context, R.style.MyDialog);
			View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.exam_continue_dialog_pagers, null);// 获取弹出提示框布局视图
			ImageView iv = (ImageView) view.findViewById(R.id.pages_dialog);// 动画对象
			AnimationDrawable anim = (AnimationDrawable) iv.getBackground();// 获得动画资源
			// Width is 9/10 of XueApplication.screenWidth, multiplied first so integer division
			// keeps precision, e.g. 1080 gives 972.
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
					XueApplication.screenWidth * 9 / 10,
					ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出框大小
			if (dialog != null) {
				MiaoWuTextView textView = (MiaoWuTextView) view
						.findViewById(R.id.text_exam_loading);
				if (textView != null) {
					textView.setText(text);
				}
			}
			dialog.setContentView(view, p);// 为弹出框添加视图
			dialog.show();// 弹出框显示
			// Any exception in this block, such as a failed AnimationDrawable cast, is swallowed,
			// and the dialog built so far is returned, possibly not yet shown.
			anim.start();// 开启动画
		} catch (Exception e) {
		}
		return dialog;
	}

	public ProgressBar getExam_progress() {
		return exam_progress;
	}

	public void setExam_progress(ProgressBar exam_progress) {
		this.exam_progress = exam_progress;
	}

	public Dialog showPro(String text, String state) {
		Dialog dialog = null;
		try {
			dialog = new Dialog(context, R.style.MyDialog);
			View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.exam_continue_dialog_progress, null);// 获取弹出提示框布局视图

			// Overwrites the shared field each time, so it always points at the bar of the newest
			// progress dialog.
			exam_progress = (ProgressBar) view
					.findViewById(R.id.exam_progress);

			ImageView iv = (ImageView) view.findViewById(R.id.pages_dialog);// 动画对象
			AnimationDrawable anim = (AnimationDrawable) iv.getBackground();// 获得动画资源
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
					XueApplication.screenWidth * 9 / 10,
					ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出框大小
			if (dialog != null) {
				MiaoWuTextView textView = (MiaoWuTextView) view
						.findViewById(R.id.text_exam_loading);
				if (textView != null) {
					textView.setText(text);
				}
			}
			dialog.setContentView(view, p);// 为弹出框添加视图
			dialog.show();// 弹出框显示
			anim.start();// 开启动画
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * 问题提示框
	 */
	public void showHint(String title) {
		// Shows the given text with a single OK button that only closes the dialog; no callback is
		// made.
		final Dialog confimDialog = new Dialog(context, R.style.CustomDialog);

		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_net_note, null);
		MiaoWuTextView txt_all_info = (MiaoWuTextView) view
				.findViewById(R.id.txt_all_info);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setTypeface(TextType.getinstance().getTextType(context));
		txt_all_info.setText(title);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confimDialog.dismiss();
			}
		});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(view, params);
		confimDialog.show();
	}

	/**
	 * 请求考试加载
	 */

	public Dialog loadingDialog() {
		// No buttons are inflated; the back key closes it because it is cancelable, and the
		// returned handle is how code closes it when loading ends.
		final Dialog confimDialog = new Dialog(context, R.style.CustomDialog);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_examstart_loading, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(view, params);
		confimDialog.setCancelable(true);
		confimDialog.show();
		return confimDialog;
	}

	// 设置生日
	public void showBirthDialog(final OnClickOkListener listener) {
		final Dialog confimDialog = new Dialog(context, R.style.CustomDialog);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_userbrither, null);
		// Fills the wheels from the stored birthday before the buttons are wired, so the statics
		// already hold a date when OK is pressed.
		showDateTimePicker(view);

		Button btnOK_Birth = (Button) view
				.findViewById(R.id.btn_datetime_sure);
		btnOK_Birth.setTypeface(TextType.getinstance().getTextType(context));
		Button btnCancle = (Button) view.findViewById(R.id.btnCancle);
		// OK notifies the listener without passing the date; the listener is expected to read
		// getBirthday. Cancel closes the dialog with no callback.
		btnOK_Birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OkClick();
				}
				confimDialog.dismiss();
			}
		});

		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confimDialog.dismiss();
			}
		});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(view, params);
		confimDialog.setCancelable(true);
		confimDialog.show();
	}

	/**
	 * Static, so the selection is shared by every XueDialog instance and survives after the dialog
	 * closes; month_num is 1-based.
	 */
	public static int year_num;
	public static int month_num;
	public static int day_num;

	/**
	 * Seed values for the picker; month is 0-based, matching the month wheel's item index.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	/**
	 * Bounds of the year wheel; the current year is clamped to END_YEAR so its index stays within
	 * the wheel.
	 */
	private static int START_YEAR = 1950, END_YEAR = 2012;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;

	/**
	 * 获取生日信息
	 */
	public String getBirthday() {
		// Unpadded, e.g. "1998/5/3"; before any picker has run the statics are still 0 and this
		// gives "0/0/0".
		return year_num + "/" + month_num + "/" + day_num;
	}

	/**
	 * 弹出日期时间选择框
	 */
	private void showDateTimePicker(View layout) {
		// Defaults come from today, used only when the user has no stored birthday.
		final Calendar calendar = Calendar.getInstance();
		year = Math.min(calendar.get(Calendar.YEAR), END_YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// XueApplication.user must be non-null; a stored value such as "1998/05/03 00:00:00" is
		// cut at the first space and split on "/", giving year 1998, month 4 (0-based) and day 3.
		String birthday = (XueApplication.user).getBirthday();
		if (!FormatUtils.isNull(birthday)) {
			String bir[] = birthday.split(" ")[0].split("/");
			year = Integer.valueOf(bir[0]);
			month = Integer.valueOf(bir[1]) - 1;
			day = Integer.valueOf(bir[2]);
		}
		// Month numbers kept as strings because they are matched against String.valueOf of the
		// 1-based month.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		wv_year = (WheelView) layout.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		// Converts the year to a wheel index, e.g. 1998 - 1950 = 48.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		wv_month = (WheelView) layout.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The 0-based month maps straight to the index of the 1..12 wheel, e.g. index 4 shows 5.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) layout.findViewById(R.id.day);
		// Day count follows the month and, for February, the Gregorian leap rule: 2000 gets 29
		// days, 1900 gets 28 and 1996 gets 29.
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
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A year change recomputes the day count for the month now on the month wheel, so
				// February switches between 28 and 29 days.
				year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String
						.valueOf((wv_month.getCurrentItem() + 1)))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String
						.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0))
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A month change recomputes days using the year read from the year wheel, not the
				// static year_num.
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
			}
		};
		// 添加"日"监听
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Day wheel index 0 is day 1.
				day_num = newValue + 1;
			}
		};
		// Listeners are attached only after the initial positions are set, so the seeding above
		// cannot trigger them; the statics are seeded directly below instead.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);

		// E.g. indices 48, 4 and 2 give 1998, 5 and 3.
		year_num = START_YEAR + wv_year.getCurrentItem();
		month_num = wv_month.getCurrentItem() + 1;
		day_num = wv_day.getCurrentItem() + 1;

		// findView must run before setClickLiserer, since the latter dereferences the arrow fields
		// it fills.
		findView(layout);
		setClickLiserer();

		// 选择器字体大小
		int textSize = 12;
		// Applied to all three wheels after their adapters are set.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

	}

	private ImageView btn_year_plus, btn_year_minus, btn_month_plus,
			btn_month_minus, btn_day_plus, btn_day_minus;

	private void findView(View view) {
		btn_year_plus = (ImageView) view.findViewById(R.id.btn_year_plus);
		btn_year_minus = (ImageView) view.findViewById(R.id.btn_year_minus);
		btn_month_plus = (ImageView) view.findViewById(R.id.btn_month_plus);
		btn_month_minus = (ImageView) view.findViewById(R.id.btn_month_minus);
		btn_day_plus = (ImageView) view.findViewById(R.id.btn_day_plus);
		btn_day_minus = (ImageView) view.findViewById(R.id.btn_day_minus);
	}

	/**
	 * Every arrow shares the same handler type, which dispatches on the clicked view's ID in
	 * viewUserBirtherSet.
	 */
	private void setClickLiserer() {
		btn_year_plus.setOnClickListener(new ButtonListener());
		btn_year_minus.setOnClickListener(new ButtonListener());
		btn_month_plus.setOnClickListener(new ButtonListener());
		btn_month_minus.setOnClickListener(new ButtonListener());
		btn_day_plus.setOnClickListener(new ButtonListener());
		btn_day_minus.setOnClickListener(new ButtonListener());
	}

	public class ButtonListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			viewUserBirtherSet(v);
		}
	}

	private void viewUserBirtherSet(View view) {
		switch (view.getId()) {
		// Each arrow moves its wheel one item up or down.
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
		}
	}

	/**
	 * Matched against the stored sex to preselect a radio button, and passed back to the listener
	 * as the chosen value.
	 */
	String boy = "男";
	String girl = "女";

	/**
	 * 选择性别
	 */
	public void showGenderDialog(UserEntity user, final GenderListener listener) {
		final Dialog confimDialog = new Dialog(context, R.style.CustomDialog);
		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_set_usersex, null);
		// The preselection below happens before the change listeners are attached, so it cannot
		// fire a callback and close the dialog at once.
		RadioButton radioBoy = (RadioButton) v.findViewById(R.id.radioBoy);
		RadioButton radioGirl = (RadioButton) v.findViewById(R.id.radioGirl);

		// a student with no sex stored gets neither radio checked
		if (boy.equals(user.getSex())) {
			radioBoy.setChecked(true);
		} else if (girl.equals(user.getSex())) {
			radioGirl.setChecked(true);
		}

		// 性别:男
		radioBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reacts only to becoming checked; tapping the radio that is already checked
				// changes nothing, so the dialog then stays open until the back key is used.
				if (isChecked) {
					if (listener != null) {
						listener.boy(boy);
					}
					confimDialog.dismiss();
				}
			}
		});

		// 性别:女
		radioGirl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (listener != null) {
						listener.girl(girl);
					}
					confimDialog.dismiss();
				}
			}
		});

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(v, params);
		confimDialog.setCancelable(true);
		confimDialog.show();
	}

	/**
	 * 上传头像
	 */
	public void showUserPicDialog(final UploadPicListener listener) {
		// Same layout as showChooseWenli with its default labels; here every button closes the
		// dialog even when the listener is null.
		final Dialog confimDialog = new Dialog(context, R.style.CustomDialog);

		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_set_userpic, null);
		Button btnPhotograph = (Button) v.findViewById(R.id.btnPhotograph);
		btnPhotograph.setTypeface(TextType.getinstance().getTextType(context));
		Button btnUpload = (Button) v.findViewById(R.id.btnUpload);
		btnUpload.setTypeface(TextType.getinstance().getTextType(context));
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(TextType.getinstance().getTextType(context));
		// 拍照
		btnPhotograph.setOnClickListener(new View.OnClickListener() {
			// Photo calls takePhoto, album calls Album, and cancel only closes the dialog.
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.takePhoto();
				}
				confimDialog.dismiss();
			}
		});
		// 相册
		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.Album();
				}
				confimDialog.dismiss();
			}
		});
		// 取消
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confimDialog.dismiss();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		confimDialog.setCanceledOnTouchOutside(false);
		confimDialog.setContentView(v, params);
		confimDialog.setCancelable(true);
		confimDialog.show();

	}
}
