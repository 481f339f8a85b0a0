package xd.lormerio.app.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 应用字体：assets/fonts/miaowu.ttf，首次使用时加载，之后共用
 */
public class TextType {

	private static TextType textType;
	private Typeface typeface;

	private TextType() {
	}

	public static TextType getinstance() {
		if (textType == null) {
			textType = new TextType();
		}
		return textType;
	}

	public Typeface getTextType(Context context) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/miaowu.ttf");
		}
		return typeface;
	}
}
