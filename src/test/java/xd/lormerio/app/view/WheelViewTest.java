package xd.lormerio.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.adapter.NumericWheelAdapter;
import xd.lormerio.app.listener.OnWheelChangedListener;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void numericAdapterListsEveryNumberOfItsRange() {
		NumericWheelAdapter years = new NumericWheelAdapter(1950, 2012);
		assertEquals(63, years.getItemsCount());
		assertEquals("1950", years.getItem(0));
		assertEquals("2012", years.getItem(62));
		assertNull(years.getItem(63));
		assertEquals(4, years.getMaximumLength());
		assertEquals(3, new NumericWheelAdapter(-10, 5).getMaximumLength());
	}

	@Test
	public void wheelReportsChangesWrapsWhenCyclicAndKeepsDayInMonth() {
		WheelView day = new WheelView(RuntimeEnvironment.getApplication());
		final List<String> changes = new ArrayList<String>();
		day.setAdapter(new NumericWheelAdapter(1, 31));
		day.setCurrentItem(30);
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// February: day 31 moves to the last day, 28
		day.setAdapter(new NumericWheelAdapter(1, 28));
		assertEquals(27, day.getCurrentItem());
		// not cyclic: out of range is ignored
		day.setCurrentItem(28);
		assertEquals(27, day.getCurrentItem());
		day.setCyclic(true);
		day.setCurrentItem(28);
		assertEquals(0, day.getCurrentItem());
		day.setCurrentItem(-1);
		assertEquals(27, day.getCurrentItem());
		// the same item again is no change
		day.setCurrentItem(27);
		assertEquals("[30>27, 27>0, 0>27]", changes.toString());
	}
}
