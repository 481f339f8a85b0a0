/*
 * Shows a confirm dialog from dialog_exampaper with a title and a body. When a listener is given,
 * ok and cancel are forwarded to it and dismissal is left to it; without a listener, both buttons
 * dismiss. The no-argument constructor leaves the context and inflater null, so dialog_two needs
 * the Context constructor, whose context must be an Activity.
 */
package xd.lormerio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xd.lormerio.app.R;

public class MyDialog_2 {

	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	public MyDialog_2(){}
	public MyDialog_2(Context context) {
		mContext = context;
		mActivity = (Activity) mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void dialog_two(String title ,String content , final DisplayDialogListener listener){
		View mLayout = mInflater.inflate(R.layout.dialog_exampaper, null);
		final Dialog mDialog = new Dialog(mContext, R.style.CustomDialog);
		
		TextView text_notice_title = (TextView) mLayout.findViewById(R.id.text_notice_title);
		TextView txt_all_info = (TextView) mLayout.findViewById(R.id.txt_all_info);
		
		Button btn_ok = (Button) mLayout.findViewById(R.id.btn_ok);
		Button btn_cancle = (Button) mLayout.findViewById(R.id.btn_cancle);
		
		// A null title or content is replaced by the literal "default".
		if(title==null){
			text_notice_title.setText("default");
		}else{
			text_notice_title.setText(title);
		}
		
		if(content==null){
			txt_all_info.setText("default");
		}else{
			txt_all_info.setText(content);
		}
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.ok();
				}else{
					mDialog.dismiss();
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.cancel();
				}else{
					mDialog.dismiss();
				}
			}
		});
		
		// Showing is skipped while the activity is finishing.
		if(false == mActivity.isFinishing()){
			mDialog.show();
		}
		
		
	}
	
	
	/***
	 * 回调方法。
	 */
	public interface DisplayDialogListener {
		/**
		 * 确定
		 */
		void ok();
		/**
		 * 取消
		 */
		void cancel();
	}
}
