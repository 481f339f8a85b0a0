/*
 * One eagerly built shared instance holds an ICU transliterator that chains Han-to-Latin, accent
 * stripping and lower-casing. getSelling is synchronized, so two threads never use that
 * transliterator at the same moment.
 */
package xd.lormerio.app.sortlistview;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音: turns a name into its spelling (no tones, no spaces) so that the friend list can be
 * sorted and grouped by the first letter. Chinese characters become their pinyin, any other
 * character is kept as it is, so a non-empty name never gives an empty spelling.
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	private Transliterator transliterator;

	private CharacterParser() {
		// android.icu.text.Transliterator exists only from Android API 24 onward.
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 词组解析: 张三 gives zhangsan, Tom gives Tom, 1班 gives 1ban.
	 */
	public synchronized String getSelling(String chs) {
		// A null argument throws NullPointerException at the loop test; an empty one gives "".
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			// The loop steps one UTF-16 char at a time, so a character outside the BMP is split
			// into two surrogates that are not recognised as Han and are kept as they are.
			String key = chs.substring(i, i + 1);
			if (Character.UnicodeScript.of(key.codePointAt(0)) == Character.UnicodeScript.HAN) {
				// trim drops any leading or trailing spaces in the result, so syllables join with
				// nothing between them.
				buffer.append(transliterator.transliterate(key).trim());
			} else {
				buffer.append(key);
			}
		}
		return buffer.toString();
	}
}
