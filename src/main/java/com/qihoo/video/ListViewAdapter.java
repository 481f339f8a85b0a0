/*
 * Base list adapter backed by a list of plain Objects that can be appended to, prepended to or
 * cleared. Adding items notifies the view. When set on a list view it also receives scrap-heap
 * callbacks and forwards them to the subclass hook OnScrapHeap.
 */
package com.qihoo.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListViewAdapter extends BaseAdapter implements AbsListView.RecyclerListener
{
	protected Context mContext = null;
	protected AbsListView mListView = null;
	protected List<Object> infos = null;

	public ListViewAdapter( Context context )
	{
		mContext = context;
		infos = new ArrayList<Object>();
	}

	public void reset()
	{
		if( infos != null )
			infos.clear();
	}

	public void addItems( Object[] items )
	{
		if( items != null )
		{
			for( Object object : items )
			{
				infos.add( object );
			}
			if( items.length > 0 )
			{
				notifyDataSetChanged();
			}
		}
	}
	
	public void addItemsAtFirst( List<?> items )
	{
		if( items != null )
		{
			for( Object object : items )
			{
				// Each element is inserted at index 0 in turn, so [a, b, c] ends up at the front
				// as c, b, a.
				infos.add(0, object);
			}
			if( items.size() > 0 )
			{
				notifyDataSetChanged();
			}
		}
	}
	
	public void addItem(Object info) {
		if (info != null) {
			infos.add(0, info);
		}
		// Notifies whenever the list is non-empty, even if info was null and nothing changed.
		if (infos.size() > 0) {
			notifyDataSetChanged();
		}
	}

	public void setListView( AbsListView listView )
	{
		if( listView != null )
		{
			mListView = listView;
			mListView.setRecyclerListener( this );
		}
	}

	@Override
	public int getCount()
	{
		return ( infos == null ) ? 0 : infos.size();
	}

	@Override
	public Object getItem( int position )
	{
		if( position < getCount() && position >= 0 )
		{
			return infos.get( position );
		}
		return null;
	}

	@Override
	public long getItemId( int position )
	{
		// Ids equal positions, so they shift when items are prepended.
		return position;
	}

	@Override
	public View getView( int index, View convertView, ViewGroup parent )
	{
		// Returns no view; subclasses override this to build rows.
		return null;
	}

	protected abstract void OnScrapHeap( View view );

	@Override
	public void onMovedToScrapHeap( View view )
	{
		OnScrapHeap( view );
	}

}
