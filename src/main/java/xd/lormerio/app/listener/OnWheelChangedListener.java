/*
 * Callback for a WheelView to report a value change, with old and new values.
 */
package xd.lormerio.app.listener;

import xd.lormerio.app.view.WheelView;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
	
	public abstract   void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
