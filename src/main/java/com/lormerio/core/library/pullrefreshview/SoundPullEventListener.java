/*
 * Receives pull events from PullToRefreshBase and takes sound registrations. As written, every
 * body, including the constructor's, is empty, so none of these calls has any effect.
 */
package com.lormerio.core.library.pullrefreshview;

import android.content.Context;
import android.view.View;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V>
{

	public SoundPullEventListener(Context context)
	{}

	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction)
	{}

	public void addSoundEvent(PullToRefreshBase.State event, int rawResId)
	{}

	public void clearSounds()
	{}

}
