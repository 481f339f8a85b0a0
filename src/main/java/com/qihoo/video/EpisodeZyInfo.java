/*
 * Holds one item of an episode list by copying six string fields from JSON keys, some under
 * different names, and exposes three of them through getters.
 */
package com.qihoo.video;

import org.json.JSONObject;

public class EpisodeZyInfo 
{
	public String coverUrl = null;
	public String title = null;
	public String url = null;
	public String desc = null;
	public String xstm = null;
	public String pubdate = null;
	
	public EpisodeZyInfo( JSONObject json )
	{
			// json must be non-null, and optString turns a missing key into an empty string.
			this.coverUrl = json.optString( "cover" ) ;
			this.title = json.optString( "name" );
			this.url = json.optString( "url" );
			this.desc = json.optString( "desc" );
			this.xstm = json.optString( "xstm" );
			this.pubdate = json.optString( "pubdate" );
	}
	
	
	public String getImageUrl()
	{
		return coverUrl;
	}

	public String getTitle()
	{
		return title;
	}
	
	public String getDescription()
	{
		return desc;
	}
}
