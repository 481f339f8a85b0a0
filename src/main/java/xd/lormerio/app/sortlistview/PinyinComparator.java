/*
 * Orders FriendEntry items by their sort letters: entries marked "#" go after all others, and the
 * rest, including two "#" entries, are ordered by String.compareTo.
 */
package xd.lormerio.app.sortlistview;

import java.util.Comparator;

import xd.lormerio.app.core.entity.FriendEntry;

/**
 * 根据拼音首字母排序: A to Z, friends whose letter is "#" (not a letter) come last.
 */
public class PinyinComparator implements Comparator<FriendEntry> {

	@Override
	public int compare(FriendEntry o1, FriendEntry o2) {
		if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
			return 1;
		} else if (!o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			// Example: "A" vs "B" gives a negative number and "#" vs "#" gives 0; a null sort
			// letter throws NullPointerException at the first test.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
