/*
 * Long-click handler that only logs the id of the pressed view; the text and callback setters
 * store values that onLongClick does not read.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import xd.lormerio.app.activity.BaseActivity;
import xd.lormerio.app.utils.LG;

public  abstract class XdOnlongClickListener extends BaseActivity implements View.OnLongClickListener {
	private PopupWindow pop;
	private Context c;
	private LongClickText click;
	private String text;
	public void setClick(LongClickText click) {
		this.click = click;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public XdOnlongClickListener(int res) {
	}
	@Override
	public boolean onLongClick(View v) {
		LG.log("onLongClick", v.getId()+"");
		// Returning false marks the long click as not consumed.
		return false;
	}
	interface LongClickText
	{
		public String setLongClickText();
	}
}
