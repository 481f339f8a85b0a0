package xd.lormerio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {

	private static Date date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	private static TextView dayCell(ViewGroup month, String day) {
		for (int r = 1; r < month.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) month.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView cell = (TextView) row.getChildAt(c);
				if (r > 1 && cell.getText().toString().equals(day)) {
					return cell;
				}
			}
		}
		return null;
	}

	@Test
	public void signInCalendarShowsEachMonthWithSignedDaysSelected() {
		CalendarPickerView calendar = new CalendarPickerView(RuntimeEnvironment.getApplication());
		calendar.setDescription(new int[] { 12 });
		calendar.init(date(2024, 11, 20), date(2025, 1, 1))
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
				.withSelectedDates(Arrays.asList(date(2024, 11, 20), date(2024, 12, 3), date(2024, 12, 25)));
		assertEquals(3, calendar.getAdapter().getCount());

		ViewGroup december = (ViewGroup) calendar.getAdapter().getView(1, null, new FrameLayout(calendar.getContext()));
		assertEquals("2024年12月", ((TextView) december.getChildAt(0)).getText().toString());
		// 1 December 2024 is a Sunday: the first cell of the first week
		assertEquals("1", ((TextView) ((ViewGroup) december.getChildAt(2)).getChildAt(0)).getText().toString());
		assertEquals(true, dayCell(december, "3").isSelected());
		assertEquals(true, dayCell(december, "25").isSelected());
		assertEquals(false, dayCell(december, "20").isSelected());
		assertNotNull(dayCell(december, "12").getCompoundDrawables()[1]);
		assertNull(dayCell(december, "13").getCompoundDrawables()[1]);
		assertNull(dayCell(december, "32"));

		ViewGroup november = (ViewGroup) calendar.getAdapter().getView(0, null, new FrameLayout(calendar.getContext()));
		assertEquals(true, dayCell(november, "20").isSelected());
		assertEquals(false, dayCell(november, "3").isSelected());

	}

	@Test
	public void singleModeKeepsOnlyTheLastDate() {
		CalendarPickerView calendar = new CalendarPickerView(RuntimeEnvironment.getApplication());
		calendar.init(date(2024, 12, 1), date(2024, 12, 31))
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDates(Arrays.asList(date(2024, 12, 3), date(2024, 12, 25)));
		ViewGroup december = (ViewGroup) calendar.getAdapter().getView(0, null, new FrameLayout(calendar.getContext()));
		assertEquals(false, dayCell(december, "3").isSelected());
		assertEquals(true, dayCell(december, "25").isSelected());
	}
}
