/*
 * Supplies numbered episode cells for a player. The count comes from a WebsiteInfo, and each cell
 * is a TextView whose colour marks the playing episode. Listed entries are made clickable. Labels
 * come from a string resource template, with the 1-based episode number put in place of "$".
 */
package com.qihoo.video;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.mediaplayer.R;
import com.qihoo.video.model.WebsiteInfo;

public class PlayerAnthologyAdapter extends BaseAdapter
{
	/**
	 * Zero-based position of the highlighted episode; -1 matches no row.
	 */
	private int playIndex = -1;
	private int anthologyCount = 0;
	private Context mContext = null;
	private String playCurrentIndex = null;
	private WebsiteInfo webSiteInfo = null;

	public PlayerAnthologyAdapter( Context context )
	{
		mContext = context;
		playCurrentIndex = mContext.getResources().getString( R.string.playCurrentIndexString );
	}

	public void setPlayIndex(int playIndex)
	{
		this.playIndex = playIndex;
		notifyDataSetChanged();
	}
	
	public void setWebsiteInfo( WebsiteInfo websiteInfo )
	{
		if( websiteInfo != null )
		{
			webSiteInfo = websiteInfo;
			// The updated-info value is truncated to an int and used directly as the row count.
			anthologyCount = (int) webSiteInfo.getUpdatedInfo();
		}
	}
	
	@Override
	public int getCount()
	{
		return anthologyCount;
	}

	@Override
	public Object getItem( int index )
	{
		return null;
	}

	@Override
	public long getItemId( int position )
	{
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		TextView view = null;
		// Recycled rows are reused as they are, so each attribute set below is reset on every
		// call.
		if( convertView != null )
		{
			view = (TextView) convertView;
		}
		else
		{
			view = (TextView) LayoutInflater.from( mContext ).inflate( R.layout.anthology_layout, null );
		}
		view.setClickable( false );
		view.setBackgroundResource( R.drawable.antholoy_background_selector );
		if( playIndex==position )
		{
			Resources resource = mContext.getResources();
			ColorStateList mColorStateList = resource.getColorStateList( R.drawable.text_hightlighted_color_selector );
			if( mColorStateList != null )
			{
				view.setTextColor( mColorStateList );
			}
		}
		else
		{
			Resources resource = mContext.getResources();
			ColorStateList mColorStateList = resource.getColorStateList( R.color.text_color_pressed );
			if( mColorStateList != null )
			{
				view.setTextColor( mColorStateList );
			}
		}
		// Entries in getLost are 1-based episode numbers. A match makes the row clickable and
		// overrides the colour chosen above, e.g. lost 3 marks position 2.
		if( webSiteInfo != null && webSiteInfo.getLost() != null && webSiteInfo.getLost().length > 0 )
		{
			for( int lost : webSiteInfo.getLost() )
			{
				if( lost == position + 1 )
				{
					view.setClickable( true );
					int color = mContext.getResources().getColor( R.color.source_checked_color );
					view.setTextColor( color );
				}

			}
		}
		if( playCurrentIndex != null )
		{
			int currentPlay = position + 1;
			int k = playCurrentIndex.indexOf( "$" );
			if( k >= 0 )
			{
				String upinfo = String.valueOf( currentPlay );
				// Every "$" is replaced, so position 4 puts "5" wherever "$" stood. The
				// replacement is only digits, so it needs no quoting.
				String jishu = playCurrentIndex.replaceAll( "\\$", upinfo );
				view.setText( jishu );
			}
		}
		return view;
	}
}
