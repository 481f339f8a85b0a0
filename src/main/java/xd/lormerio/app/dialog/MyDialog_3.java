/*
 * Shows a message dialog with a frame animation, using the context given to the constructor
 * instead of a per-call one. The no-argument constructor leaves mContext null, so both
 * showPageAnim calls then return null.
 */
package xd.lormerio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.format.FormatUtils;

public class MyDialog_3 {
	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	public MyDialog_3(){}
	public MyDialog_3(Context context) {
		mContext = context;
		mActivity = (Activity) mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    /**
     * The dialog width is 90% of XueApplication.screenWidth, and the animation starts after show.
     * Any exception, such as a background that is not an AnimationDrawable, is swallowed, so the
     * dialog returned may not be shown.
     */
    public Dialog showPageAnim(String msg,String title) {
		Dialog dialog = null;
		if (mContext != null) {
			try {
				dialog = new Dialog(mContext, R.style.MyDialog);
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(
						R.layout.exam_continue_dialog_pagers, null);
				ImageView iv = (ImageView) v.findViewById(R.id.pages_dialog);
				AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
				ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
						XueApplication.screenWidth * 9 / 10,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				if (dialog != null) {
					TextView tv = (TextView) v
							.findViewById(R.id.text_exam_loading);
					if (tv != null) {
						tv.setText(msg);
					}
				}

				dialog.setContentView(v, p);
				dialog.show();
				anim.start();
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	/**
	 * A message that FormatUtils.isNull rejects gives null without building a dialog.
	 */
	public Dialog showPageAnim(String msg) {
		return ((mContext != null) && (!FormatUtils.isNull(msg))) ? showPageAnim(
				msg, "") : null;
	}
}
