package xd.lormerio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 签到日历: a list of months, from the month of the first date given to init up to the month
 * of the last one. Each month shows its day grid (weeks start on Sunday). The selected dates
 * (the days signed in) are highlighted, and the days of the month given by setDescription get a
 * red dot above the number.
 */
public class CalendarPickerView extends ListView {
	public enum SelectionMode {
		/** only one selected date is kept (the last one given) */
		SINGLE,
		/** every date given stays selected */
		MULTIPLE
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private List<Calendar> months = new ArrayList<Calendar>();
	private List<Calendar> selectedCals = new ArrayList<Calendar>();
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private int[] description = new int[0];
	private MonthAdapter adapter = new MonthAdapter();

	public CalendarPickerView(Context context) {
		super(context);
		setAdapter(adapter);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	/**
	 * Shows the months from minDate's month to maxDate's month (both included) with nothing
	 * selected; the returned initializer sets the mode and the selected dates.
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		months.clear();
		selectedCals.clear();
		Calendar month = Calendar.getInstance();
		month.setTime(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar last = Calendar.getInstance();
		last.setTime(maxDate);
		while (month.get(Calendar.YEAR) < last.get(Calendar.YEAR)
				|| (month.get(Calendar.YEAR) == last.get(Calendar.YEAR)
						&& month.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}

		public FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
			for (Date date : selectedDates) {
				if (selectionMode == SelectionMode.SINGLE) {
					selectedCals.clear();
				}
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				selectedCals.add(cal);
			}
			adapter.notifyDataSetChanged();
			return this;
		}
	}

	/**
	 * 显示第 item 个月 (0 为第一个月); a larger index shows the last month.
	 */
	public void setCurrentItem(int item) {
		setSelection(Math.max(0, Math.min(item, months.size() - 1)));
	}

	/**
	 * The days of the month that get a red dot.
	 */
	public void setDescription(int[] days) {
		description = days;
		adapter.notifyDataSetChanged();
	}

	private boolean isSelected(Calendar month, int day) {
		for (Calendar cal : selectedCals) {
			if (cal.get(Calendar.YEAR) == month.get(Calendar.YEAR)
					&& cal.get(Calendar.MONTH) == month.get(Calendar.MONTH)
					&& cal.get(Calendar.DAY_OF_MONTH) == day) {
				return true;
			}
		}
		return false;
	}

	private boolean hasDescription(int day) {
		for (int d : description) {
			if (d == day) {
				return true;
			}
		}
		return false;
	}

	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Calendar month = months.get(position);
			Context context = getContext();
			LinearLayout monthView = new LinearLayout(context);
			monthView.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			monthView.addView(title);
			LinearLayout week = newRow(context);
			for (String w : WEEK) {
				week.addView(newCell(context, w));
			}
			monthView.addView(week);

			int firstWeekday = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			LinearLayout row = null;
			for (int cell = 0; cell < firstWeekday + days; cell++) {
				if (cell % 7 == 0) {
					row = newRow(context);
					monthView.addView(row);
				}
				int day = cell - firstWeekday + 1;
				TextView dayView = newCell(context, day > 0 ? String.valueOf(day) : "");
				if (day > 0) {
					if (isSelected(month, day)) {
						dayView.setSelected(true);
						dayView.setBackgroundColor(Color.rgb(0xFF, 0xA5, 0x00));
						dayView.setTextColor(Color.WHITE);
					}
					if (hasDescription(day)) {
						GradientDrawable dot = new GradientDrawable();
						dot.setShape(GradientDrawable.OVAL);
						dot.setColor(Color.RED);
						dot.setSize(8, 8);
						dayView.setCompoundDrawablesWithIntrinsicBounds(null, dot, null, null);
					}
				}
				row.addView(dayView);
			}
			// 补齐最后一行
			while (row != null && row.getChildCount() < 7) {
				row.addView(newCell(context, ""));
			}
			return monthView;
		}

		private LinearLayout newRow(Context context) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			return row;
		}

		private TextView newCell(Context context, String text) {
			TextView cell = new TextView(context);
			cell.setText(text);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.DKGRAY);
			cell.setPadding(0, 6, 0, 6);
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			return cell;
		}
	}
}
