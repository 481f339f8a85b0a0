/*
 * Checks the friend list's letter grouping. CharacterParser spells names in pinyin, and a helper
 * gives each friend the first letter of that spelling or "#". PinyinComparator sorts by those
 * letters with "#" last, and SortAdapter shows a letter header only on the first row of each
 * group. The helper repeats the rule the friend screens apply, so both tests rest on it.
 */
package xd.lormerio.app.sortlistview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.core.entity.FriendEntry;

@RunWith(RobolectricTestRunner.class)
public class FriendListSortTest {

	/** The letter the friend screens give a name: first letter of its spelling, else "#". */
	private static FriendEntry friend(String name) {
		FriendEntry f = new FriendEntry();
		f.setRealName(name);
		// For example, 张三 spells zhangsan and gets Z, while 3班 spells 3ban, whose "3" is not A to
		// Z, so it gets "#". An empty spelling would make substring throw.
		String first = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		f.setSortLetters(first.matches("[A-Z]") ? first : "#");
		return f;
	}

	@Test
	public void namesAreSpelledInPinyinSortedAtoZWithOthersLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("Tom", parser.getSelling("Tom"));
		assertEquals("3ban", parser.getSelling("3班"));

		List<FriendEntry> list = new ArrayList<FriendEntry>();
		for (String name : new String[] { "张三", "3班", "李四", "Tom", "阿明", "赵六", "@小王" }) {
			list.add(friend(name));
		}
		// Expected order: 阿明 A, 李四 L, Tom T, 张三 and 赵六 Z, then 3班 and @小王 "#". The order within a
		// letter isn't checked.
		Collections.sort(list, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (FriendEntry f : list) {
			letters.append(f.getSortLetters());
		}
		assertEquals("ALTZZ##", letters.toString());
	}

	@Test
	public void eachLetterGroupShowsItsHeaderOnlyOnItsFirstRow() {
		Context context = RuntimeEnvironment.getApplication();
		List<FriendEntry> list = new ArrayList<FriendEntry>();
		for (String name : new String[] { "阿明", "安安", "李四", "3班" }) {
			list.add(friend(name));
		}
		Collections.sort(list, new PinyinComparator());
		// The header depends on the row before it, so the list is sorted before it goes to the
		// adapter.
		SortAdapter adapter = new SortAdapter(context, list);
		FrameLayout parent = new FrameLayout(context);
		String[] headers = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			View row = adapter.getView(i, null, parent);
			TextView letter = (TextView) row.findViewById(R.id.TV_sort_catalog);
			// A hidden header is recorded as "-", so the array shows both which rows have headers
			// and what letter they show.
			headers[i] = letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : "-";
			assertEquals(list.get(i).getRealName(),
					((TextView) row.findViewById(R.id.TV_sort_name)).getText().toString());
		}
		assertEquals("A", headers[0]);
		// The second A row shows no header, because it shares its letter with the row above.
		assertEquals("-", headers[1]);
		assertEquals("L", headers[2]);
		assertEquals("#", headers[3]);
	}
}
