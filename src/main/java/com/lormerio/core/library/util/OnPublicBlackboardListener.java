/*
 * Callback that OnPublicBlackAction fires once a two-finger upward drag passes its distance
 * threshold.
 */
package com.lormerio.core.library.util;

public interface OnPublicBlackboardListener {
	void action();
}
