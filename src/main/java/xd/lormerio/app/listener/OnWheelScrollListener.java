/*
 * Callbacks that tell a listener when a WheelView starts and finishes scrolling.
 */
package xd.lormerio.app.listener;

import xd.lormerio.app.view.WheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	
	public abstract   void onScrollingStarted(WheelView wheel);
	public abstract   void onScrollingFinished(WheelView wheel);
	
}
