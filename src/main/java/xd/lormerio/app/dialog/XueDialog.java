/*
 * Each call creates a fresh MyDialog_1, MyDialog_2 or MyDialog_3 with the stored context, so no
 * dialog state is kept between calls. The constructor's cast means the context must be an
 * Activity.
 */
package xd.lormerio.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

/**
 * 弹出框工具类，主要列出应用中常用的dialog，便于统一管理。
 * 
 */
public class XueDialog {

	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	
	public XueDialog(Context context) {
		mContext = context;
		mActivity = (Activity) mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void get_one(String content , final MyDialog_1.DisplayDialogListener listener){
		new MyDialog_1(mContext).dialog_one(content, listener);
	}
	
	
	public void get_two(String title ,String content , final MyDialog_2.DisplayDialogListener listener){
		new MyDialog_2(mContext).dialog_two(title, content, listener);
	}
	
	/**
	 * The Dialog returned by showPageAnim is dropped here, so callers get no handle to it.
	 */
	public void get_three(String msg){
		new MyDialog_3(mContext).showPageAnim(msg);
	}
	
}
