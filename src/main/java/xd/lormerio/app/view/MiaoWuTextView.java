/*
 * Applies a shared custom typeface to the text view when the stored "text_type" preference is 0.
 * Every constructor runs the same setup, and the typeface is loaded once, then cached in a static
 * field that all instances share.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.view.XueTextView;

import xd.lormerio.app.utils.TextType;

public class MiaoWuTextView extends XueTextView{

	private static Typeface typeFace;
	private int[] types = new int[]{0,1};
	
	public MiaoWuTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextViewTypeFace(context);
	}

	public MiaoWuTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextViewTypeFace(context);
	}

	public MiaoWuTextView(Context context) {
		super(context);
		setTextViewTypeFace(context);
	}
	
	private void setTextViewTypeFace(Context mContext){
		// Any other stored value leaves the inherited default typeface in place.
		int type = CoreSPUtil.getInstance(mContext).getInteger("text_type");
		if(type == 0){
			if(typeFace == null){
				typeFace = TextType.getinstance().getTextType(mContext);
			}
			setTypeface(typeFace);
		}
	}

}
