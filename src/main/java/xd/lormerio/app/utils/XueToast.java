/*
 * Shows short custom-layout toasts through static helpers. Each string method inflates
 * R.layout.toast or R.layout.toast_with_title, fills its text views, attaches the view to a new
 * Toast and shows it for LENGTH_SHORT. The methods differ only in the layout and the gravity they
 * use. The int overloads resolve string resources first and then delegate to the matching string
 * method, and every method returns silently when the context is null.
 */
package xd.lormerio.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import xd.lormerio.app.R;
import xd.lormerio.app.view.MiaoWuTextView;

public class XueToast {
	/**
	 * Fallback title for both titled toasts when the caller passes a null or empty title.
	 */
	static String wenxintishi= "温馨提示";
	/**
	 * There is no setGravity call here, so the toast keeps the platform's default position, while
	 * showToast centres it vertically.
	 */
	public static void showToastBottom(Context context, String noteStr) {
		
		if(context == null) return ;
		
		Toast result = new Toast(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.toast, null);
		TextView tv = (TextView) v.findViewById(R.id.toast_text);
		tv.setText(noteStr);
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		result.show();

	}
	
	public static void showToastBottom(Context context, int resId) {
		if(context == null) return ;
		String notice = "";
		// Any lookup failure, such as an unknown id, is swallowed, and the toast then shows the
		// empty string.
		try {			
			notice = context.getString(resId);
		} catch (Exception e) {
		}
		
		showToastBottom(context, notice);
	}

	
	public static void showToast(Context context, String noteStr) {
		
		if(context == null) return ;
		
		Toast result = new Toast(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.toast, null);
		// The cast requires toast_text in R.layout.toast to be a MiaoWuTextView; any other view
		// type throws ClassCastException here, whereas showToastBottom only needs a TextView.
		MiaoWuTextView tv = (MiaoWuTextView) v.findViewById(R.id.toast_text);
		tv.setText(noteStr);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(Toast.LENGTH_SHORT);
		result.show();

	}
	public static void showToast(Context context, int resId) {
		if(context == null) return ;
		String notice = "";
		try {			
			notice = context.getString(resId);
		} catch (Exception e) {
		}
		
		showToast(context, notice);
	}
	public static void showWithTitleToast(Context context, String titleStr, String noteStr) {
		
		if(context == null) return ;
		
		Toast result = new Toast(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.toast_with_title, null);
		TextView tv = (TextView) v.findViewById(R.id.toast_text);
		TextView dialog_title = (TextView) v.findViewById(R.id.toast_text_title);
		// The null check comes before length() so that the second test cannot throw; both cases
		// end with the default title.
		if(titleStr == null)
			titleStr = wenxintishi ;
		if(titleStr.length()==0)
			titleStr = wenxintishi ;
		dialog_title.setText(titleStr);
		tv.setText(noteStr);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(Toast.LENGTH_SHORT);
		result.show();

	}
	
	public static void showWithTitleToast(Context context, int TitleId, int NoticId) {
		if(context == null) return ;
		String notice = "";
		String title = "";
		// The notice is fetched before the title. A bad TitleId keeps the notice and shows the
		// default title. A bad NoticId skips the title lookup as well, which leaves both empty and
		// gives the default title over an empty message.
		try {			
			notice = context.getString(NoticId);
			title = context.getString(TitleId);
		} catch (Exception e) {
		}
		
		showWithTitleToast(context, title, notice);
	}
	
	public static void showWithTitleBottom(Context context, String titleStr, String noteStr) {
		if(context == null) return ;
		
		Toast result = new Toast(context);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.toast_with_title, null);
		TextView tv = (TextView) v.findViewById(R.id.toast_text);
		TextView dialog_title = (TextView) v.findViewById(R.id.toast_text_title);
		if(titleStr == null)
			titleStr = wenxintishi ;
		if(titleStr.length()==0)
			titleStr = wenxintishi ;
		dialog_title.setText(titleStr);
		tv.setText(noteStr);
		result.setView(v);
		// Only this gravity differs from showWithTitleToast.
		result.setGravity(Gravity.BOTTOM, 0, 0);
		result.setDuration(Toast.LENGTH_SHORT);
		result.show();

	}
	
	public static void showWithTitleBottom(Context context, int TitleId, int NoticId) {
		if(context == null) return ;
		
		String notice = "";
		String title = "";
		try {			
			notice = context.getString(NoticId);
			title = context.getString(TitleId);
		} catch (Exception e) {
		}
		showWithTitleBottom(context, title, notice);
	}
	
}
