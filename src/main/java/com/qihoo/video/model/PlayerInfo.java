/*
 * Holds everything one playback request needs, such as video id, title, addresses, flags, counters
 * and an optional VideoWebSite of alternative sources, and is Serializable so it can be passed
 * along whole. Most members are plain field accessors with no checks. getPlaySource is where the
 * types meet: an attached VideoWebSite with a selected WebsiteInfo supplies the default play link,
 * and refUrl is used otherwise. getQvodUrls and getFromPageStr add small lookups over stored
 * values.
 */
package com.qihoo.video.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerInfo implements Serializable{

	/**
	 * Fixed serialVersionUID; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -684149940411377957L;
	
	/**
	 * Stored as a byte, so setCatlog(int) keeps only the low 8 bits: for example 300 becomes 44.
	 */
	private byte catlog;
	private String videoId = null;//播放渠道ID...
	private String refUrl = null;//dss地址，用于播放器相关的标识和地址使用...
	private String videoTitle = null;//标题，用于显示...
	private boolean isLocalfile;//是否是本地视频...
	private long playtimeStamp = 0;//播放的时间戳..
	private String xstmUrl = null;
	private int playCount = 0;//播放次数
	/**
	 * Optional source list consulted by getPlaySource; null means refUrl is the source.
	 */
	private VideoWebSite info=null;
	private String coverUrl = null;
	private String requestSource = null;
	private String zsParams = null;
	private boolean isShow3GAlart = false;
	private boolean isGoHomePage = false;//如果视频解析错误，是否回退到主页...
	
	
	public String getZsParams() {
		return zsParams;
	}
	public void setZsParams(String zsParams) {
		this.zsParams = zsParams;
	}

	/**
	 * 记录播放的来源，直接记录中文名称...
	 * @return
	 */
	public String getRequestSource() {
		return requestSource;
	}
	public void setRequestSource(String aString) {
		requestSource = aString;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	private String[] qvodUrls = null;
	/** 从列表中获得相应的播放地址....   */
	public String getQvodUrls(int num) {
		// Returns null when no array is set or num is at or past the end, for example num 3 on a
		// three-element array.
		if(qvodUrls != null && num < qvodUrls.length) {
			return qvodUrls[num];
		}
		return null;
	}
	public void setQvodUrls(String[] qvodUrls) {
		this.qvodUrls = qvodUrls;
	}
	
	private String varietyIndex = null;
	public String getVarietyIndex() {
		return varietyIndex;
	}
	public void setVarietyIndex(String varietyIndex) {
		this.varietyIndex = varietyIndex;
	}
	public void setPlayTimeStamp(long timeStamp) {
		playtimeStamp = timeStamp;
	}
	public long getPlayTimeStamp() {
		return playtimeStamp;
	}
	
	private ArrayList<String> localMeidaFile=null;
	/**
	 * Returns the stored list itself, so a caller that changes it changes this object's state.
	 */
	public ArrayList<String>getLocalMeidaFile() {
		return localMeidaFile;
	}
	public void setLocalMeidaFile(ArrayList<String> mediaFile) {
		localMeidaFile = mediaFile;
	}
	public String getXstmUrl() {
		return xstmUrl;
	}
	public void setXstmUrl(String xstmUrl) {
		this.xstmUrl = xstmUrl;
	}

	private String jsonPlayData;
	
	private String playUrl = null;// 视频播放地址...
	private int playUrlType = 0;// 播放地址类型...

	// 来源位置...
	public static final int FROM_DETAIL_PAGE = 0;
	public static final int FROM_HTML_PAGE = 1;
	/**
	 * Starts as FROM_DETAIL_PAGE unless setFromPage is called.
	 */
	private int fromPage = FROM_DETAIL_PAGE;

	/**
	 * 获取从哪个通道出来的参数..
	 * 
	 * @return
	 */
	public int getFromPage() {
		return fromPage;
	}

	/**
	 * 获取从哪个通道出来的参数..
	 * 
	 * @return
	 */
	public String getFromPageStr() {
		// Any fromPage other than the two constants yields the empty string, for example
		// setFromPage(5) gives "".
		String str = "";
		if (fromPage == FROM_HTML_PAGE) {
			str = "html5";
		} else if (fromPage == FROM_DETAIL_PAGE) {
			str = "qvod";
		}

		return str;
	}

	/**
	 * 设置是哪个通道过来的视频..
	 * 
	 * @param aFromPage
	 */
	public void setFromPage(int aFromPage) {
		fromPage = aFromPage;
	}

	public boolean isGoHomePage() {
		return isGoHomePage;
	}
	public void setGoHomePage(boolean isGoHomePage) {
		this.isGoHomePage = isGoHomePage;
	}
	
	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}
	public String getRefUrl() {
		return refUrl;
	}
	
	public boolean getIsLocalFile() {
		return isLocalfile;
	}
	
	public void setIsLocalFile(boolean isLocal) {
		isLocalfile = isLocal;
	}
	
	/**
	 * Function://设置播放次数..
	 * @param num 
	 */
	public void setPlayCount(int num) {
		playCount = num;
	}
	/**
	 * Function:记录播放的次数...
	 * @return
	 */
	public int getPlayCount() {
		return playCount;
	}
	
	//提供不同的来源信息...
	public VideoWebSite getVideoWebSite() {
		return info;
	}
	public void setVideoWebSite(VideoWebSite info) {
		this.info = info;
	}
	//记录播放类别
	public byte getCatlog() {
		return catlog;
	}
	public void setCatlog(byte type) {
		catlog = type;
	}
	public void setCatlog(int catlogID) {
		// Truncating cast: values outside -128..127 wrap, so 200 is stored as -56.
		catlog = (byte) catlogID;
	}

	//查询视频的ID...
	public void setVideoId(String aString) {
		videoId = aString;
	}
	public String getVideoId() {
		return videoId;
	}
	
	public boolean getIsShow3GAlart() {
		return isShow3GAlart;
	}
	
	/**
	 * Despite its name, this writes the same flag that getIsShow3GAlart reads.
	 */
	public void setHasShown3GAlartBefore(boolean aIsShow3GAlart) {
		isShow3GAlart = aIsShow3GAlart;
	}
	
	//设置视频的标题...
	public void setVideoTitle(String aString) {
		videoTitle = aString;
	}
	public String getVideoTitle() {
		return videoTitle;
	}
	
	//设置播放的地址...
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String aString) {
		playUrl = aString;
	}
	public int getPlayUrlType() {
		return playUrlType;
	}
	public void setPlayUrlType(int aInt) {
		playUrlType = aInt;
	}
	//数据源...
	public void setJsonDataSource(String aString) {
		// Stored under jsonPlayData and read back by getJsonPlayData; the setter and getter use
		// different names for the same field.
		jsonPlayData = aString;
	}
	public String getJsonPlayData() {
		return jsonPlayData;
	}
	
	public String getPlaySource() {
		// When a VideoWebSite with a selected entry is attached, that entry's default link is
		// returned and refUrl is ignored. Otherwise refUrl is used.
		return info == null || info.getSelectedWebsiteInfo() == null ? refUrl : info.getSelectedWebsiteInfo().getDefaultPlaylink();
	}
	

}
