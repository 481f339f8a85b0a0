/*
 * Seek bar that jumps to the touched point on press. On ACTION_DOWN it sets progress from the
 * touch x before the standard SeekBar handling runs, and a disabled bar ignores touches.
 */
package com.qihoo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class QihooSeekBar extends SeekBar
{

	public QihooSeekBar( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	public QihooSeekBar( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public QihooSeekBar( Context context )
	{
		super( context );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		if( !isEnabled() )
		{
			return false;
		}

		switch( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			trackTouchEvent( event );
			break;
		default:
			break;
		}

		return super.onTouchEvent( event );
	}

	private void trackTouchEvent( MotionEvent event )
	{
		final int width = getWidth();
		final int x = (int)event.getX();
		float scale;
		float progress = 0;
		if( x < 0 )
		{
			scale = 0.0f;
		}
		else if( x > width )
		{
			scale = 1.0f;
		}
		else
		{
			// x is clamped to 0..width and then scaled, e.g. width 200, x 50 and max 100 give 0.25
			// and progress 25.
			scale = (float)x / (float)width;
		}

		final int max = getMax();
		progress = scale * max;

		setProgress( (int)progress );
	}

}
