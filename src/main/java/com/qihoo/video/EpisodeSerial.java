/*
 * Builds one episode or series record from a JSON response and keeps the caller's error code next
 * to the parsed fields. If there is no "allepisode" array, it reads a flat episode and xstm pair.
 * Otherwise it builds a list of EpisodeZyInfo entries and takes xstm from the first entry.
 */
package com.qihoo.video;

import android.text.Html;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeSerial
{
	public byte catalog;
	public String title = null;
	public String from = null;
	public String xstm = null;
	public String episode = null;
	public EpisodeZyInfo[] episodeList = null;
	public String xstmUrl = null;
	public String vid = null;
	public int errorCode ;

	public EpisodeSerial( JSONObject json, int errorCode )
	{
		// The error code is stored even when json is null, in which case every other field keeps
		// its default.
		this.errorCode = errorCode;
		if( json != null )
		{
			// The value is narrowed to a byte, so a "cat" above 127 wraps around, e.g. 200 becomes
			// -56.
			this.catalog = (byte) json.optInt( "cat" );
			this.title = json.optString( "title" );
			
			// The custom entity table is applied first; Html.fromHtml then decodes what remains
			// and strips any tags.
			this.title = HTMLUtils.unentityify( this.title );
			if( this.title != null )
			{
				this.title = Html.fromHtml( this.title ).toString();
			}
			this.from = json.optString( "from" );
			
			JSONArray jsonArray = json.optJSONArray( "allepisode" );
			if( jsonArray == null )
			{
				this.episode = json.optString( "episode" );
				this.xstm = json.optString( "xstm" );
				
			}
			else
			{
				int count = jsonArray.length(); 
				// The array keeps the JSON length, and any slot whose element is not an object
				// stays null.
				episodeList = new EpisodeZyInfo[ count ]; 
				for( int i = 0; i < count; i++)
				{
					JSONObject content = jsonArray.optJSONObject( i );
					if( i == 0 && content != null )
					{
						xstm = content.optString( "xstm" );
					}
					if (content != null)
					{
						episodeList[i] = new EpisodeZyInfo( content );
					}
				}
			}
		}
	}

	@Override
	public String toString()
	{
		return "EpisodeSerial [catalog=" + catalog + ", title=" + title
				+ ", from=" + from + ", xstm=" + xstm + ", episode=" + episode
				+ ", episodeList=" + Arrays.toString( episodeList )
				+ ", xstmUrl=" + xstmUrl + ", errorCode=" + errorCode + "]";
	}
	
	

}
