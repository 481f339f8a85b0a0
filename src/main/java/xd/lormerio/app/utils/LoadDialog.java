/*
 * Shows a spinning loading dialog the moment it is constructed, with one dialog per instance;
 * dismiss hides it if it is still showing.
 */
package xd.lormerio.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import xd.lormerio.app.R;

public class LoadDialog {
	private Context context;
	private Dialog pop;
	
	public LoadDialog(Context context) {
		this.context = context;
		this.createPop();
	}

	private void createPop(){
		pop = new Dialog(context, R.style.LoadingDialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.circle_loading, null);
		ImageView image = (ImageView) v.findViewById(R.id.loading);
		// The layout's loading image must have an AnimationDrawable background or this cast fails;
		// the animation starts before the dialog is shown.
		AnimationDrawable anim = (AnimationDrawable) image.getBackground();
		anim.start();
		pop.setContentView(v);
		pop.show();
	}
	
	public void dismiss(){
		// Calling dismiss again after the dialog has closed does nothing.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
}
