/*
 * Reports item clicks itself. It remembers where a touch went down, and if the finger lifts within
 * a small distance it calls the listener with the row under the finger. It then sends ListView a
 * cancel. Without a listener, touches pass straight through.
 */
package com.qihoo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.qihoo.mediaplayer.R;

public class PopwindowListView extends ListView
{
	private float x0;
	private float y0;
	/**
	 * Tap tolerance in pixels, read from a dimension resource.
	 */
	private float THREASHOLD;

	private OnItemClickListener mClickListener;

	public PopwindowListView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init( context );
	}

	public PopwindowListView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init( context );
	}

	public PopwindowListView( Context context )
	{
		super( context );
		init( context );
	}

	private void init( Context context )
	{
		THREASHOLD = context.getResources().getDimension( R.dimen.common_5dp );
	}

	@Override
	public void setOnItemClickListener( OnItemClickListener listener )
	{
		super.setOnItemClickListener( listener );
		// Kept so that dispatchTouchEvent can call the listener directly.
		this.mClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent( MotionEvent ev )
	{
		if( this.mClickListener == null )
		{
			return super.dispatchTouchEvent( ev );
		}
		switch( ev.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			x0 = ev.getX();
			y0 = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The distance is the sum of the x and y moves, e.g. 3 px across and 4 px down counts
			// as 7.
			if( Math.abs( ev.getX() - x0 ) + Math.abs( ev.getY() - y0 ) < THREASHOLD )
			{
				int where = pointToPosition( (int)ev.getX(), (int)ev.getY() );
				if( where >= 0 )
				{
					// Child views are indexed from the first visible row, so the adapter position
					// is shifted back by getFirstVisiblePosition.
					mClickListener.onItemClick( PopwindowListView.this, getChildAt( where - getFirstVisiblePosition() ), where, getAdapter().getItemId( where ) );
				}
				else
				{
					// A tap outside any row is still reported, with a null view and -1 for both
					// position and id.
					mClickListener.onItemClick( PopwindowListView.this, null, -1, -1 );
				}
				// ListView gets a cancel for the tap reported here, so it does not report it again.
				MotionEvent cancel = MotionEvent.obtain( ev );
				cancel.setAction( MotionEvent.ACTION_CANCEL );
				boolean handled = super.dispatchTouchEvent( cancel );
				cancel.recycle();
				return handled;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent( ev );
	}

}
