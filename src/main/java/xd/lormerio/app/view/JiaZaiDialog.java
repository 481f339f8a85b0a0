/*
 * Shows a full-screen loading dialog with the CustomDialog style and the jiazai_dialog layout.
 * Back and outside taps cannot cancel it. A tap anywhere on its content finishes the activity, so
 * the Context must be an Activity.
 */
package xd.lormerio.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xd.lormerio.app.R;

public class JiaZaiDialog {
	
	protected Context context;
	protected Dialog dialog;
    protected View view_dialog;
    protected TextView mHead_dialog;
    protected TextView mBody_dialog;
    protected TextView mAllow;
    protected TextView mNot_allow;
    private RelativeLayout rl_jiazai;
    private String head;
    private String body;
    private LayoutInflater layoutInflater;
    
    public  JiaZaiDialog(Context context) {
    	this.context = context;
    	layoutInflater = LayoutInflater.from(context);
    }
    /**
     * Each call builds a new Dialog and replaces the field; this method does not dismiss a
     * previously shown one.
     */
    public Dialog show() {
        dialog = new Dialog(context, R.style.CustomDialog);
        View view = layoutInflater.inflate(R.layout.jiazai_dialog, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        		ViewGroup.LayoutParams.FILL_PARENT);
        // With both cancel paths off, the content click is the only way this dialog ends the
        // screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(view, layoutParams);
        dialog.show();
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
        return dialog;
    }
    
    /**
     * Requires findId to have run first so rl_jiazai is set; its click dismisses only the dialog
     * most recently created by show.
     */
    private void initView(){
    	rl_jiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    }
    
    private void findId(View v){
    	rl_jiazai = (RelativeLayout) v.findViewById(R.id.rl_jiazai);
    }

}
