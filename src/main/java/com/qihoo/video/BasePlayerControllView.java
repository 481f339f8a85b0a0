/*
 * Base for the player's control overlays. It stores the Context each constructor receives and
 * leaves all control behaviour to subclasses, which also implement the IVideoViewController
 * callbacks that a video view calls.
 */
package com.qihoo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qihoo.qplayer.view.IVideoViewController;

/**
 * The player's control layer laid over the video: it takes the player data, shows the prepare
 * (loading) view and the bars, and is told of errors and of its end.
 */
public abstract class BasePlayerControllView extends FrameLayout implements IVideoViewController {

	/**
	 * Lets subclasses inflate layouts and read resources; all three constructors set it, so it is
	 * never left unassigned.
	 */
	protected Context mContext;

	public BasePlayerControllView(Context context) {
		super(context);
		mContext = context;
	}

	public BasePlayerControllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public BasePlayerControllView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public abstract void setPlayerData(Object data);

	public abstract void show();

	public abstract void showPrepareView();

	public abstract void onError(int error);

	public abstract void onDestroy();
}
