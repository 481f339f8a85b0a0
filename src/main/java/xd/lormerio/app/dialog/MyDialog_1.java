/*
 * Shows a two-button confirm dialog with one line of text from exam_paper_close_noti_layout. When
 * a listener is given, each button only calls ok or cancel and leaves dismissal to the listener;
 * with no listener, both buttons simply dismiss. The context must be an Activity, because the
 * constructor casts it.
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

public class MyDialog_1 {

	private Context mContext;
	private Activity mActivity;
	private LayoutInflater mInflater;
	
	public MyDialog_1(Context context) {
		mContext = context;
		mActivity = (Activity) mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void dialog_one(String content , final DisplayDialogListener listener){
		View mLayout = mInflater.inflate(R.layout.exam_paper_close_noti_layout, null);
		final Dialog mDialog = new Dialog(mContext, R.style.CustomDialog);
		
		TextView tv_content = (TextView) mLayout.findViewById(R.id.tv_content);
		Button btn_cancle = (Button) mLayout.findViewById(R.id.btn_cancle);
		Button btn_ok = (Button) mLayout.findViewById(R.id.btn_ok);
		
		// A null content shows the literal "default".
		tv_content.setText(content==null? "default" : content);
		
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
		
		// The dialog is shown only while the activity is not finishing, which keeps a window from
		// attaching to an activity being torn down.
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
