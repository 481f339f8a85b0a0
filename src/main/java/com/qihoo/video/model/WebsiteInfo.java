/*
 * Describes one playable source of a video at one quality: site key and name, quality key, name
 * and level, play link and a display status. Some setters derive a second field: setWebsiteKey
 * looks up an icon resource through VideoSourceUtil, and setQualityKey maps known quality keys to
 * a numeric level. getDrawableWithWebsiteStatus turns the status that VideoWebSite sets into a
 * drawable resource id. Static helpers test a player SDK value and a site key without needing an
 * instance.
 */
package com.qihoo.video.model;

import com.qihoo.mediaplayer.R;
import com.qihoo.video.VideoSourceUtil;

import java.io.Serializable;

public class WebsiteInfo implements Serializable{
    
	/**
	 * Fixed serialVersionUID so serialized entries stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 8666213577797958191L;
	public static final String QUALITY_HIGHT = "high";//高清
    public static final String QUALITY_NORMAL = "normal";//普清
    /**
     * Value that isThirdSDKPlay compares against playerSDK-style values.
     */
    public static final int ThirdSDK = 1;//播放使用第三方
    private int[] lost;
    private int groupId;//此标识值为区分各来源网站用于识别，在不同分组中显示情况
    private String websiteKey;//来源网站参数
    private String websiteName;//来源网站源名称，如：乐视网、优酷等等
    
    //此名称只在更多来源里显示，避免名称重复
    private String websiteNameAndQuality;//来源网站源名称和画质组合名称，如：乐视网(超清)，此值只适用于更多来源使用
    
    public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	private String xstm=null;//播放地址信息，md5加密的字符串
    private long updatedInfo;//信息刷新时间戳
    private String pubdate = null;

    private String defaultPlaylink;//视频真实播放地址
    
    //第三方播放SDK..
    private int playerSDK = 0;
    
    //画质清晰度等级相关
    private String mQualityKey=null;//清晰度键值  
    private String mQualityName=null;//清晰度名称
    /**
     * Stays at its previous value when setQualityKey gets an unrecognised key.
     */
    private int mQualityLevel=0;//清晰度等级，如：普清0，高清1，超清2等等
    private WebsiteStatus status=WebsiteStatus.STATUS_NOMAL;
	
	/**
	 * Stays -1 until setWebsiteKey resolves an icon.
	 */
	private int icon=-1;
	
	public String getWebsiteNameAndQuality() {
		// Built from websiteName and mQualityName on each call, not from the stored field; names
		// "A" and "HD" give "A-HD", and a null quality name gives "A-null".
		return websiteName+"-"+mQualityName;
	}

	public void setWebsiteNameAndQuality(String websiteNameAndQuality) {
		this.websiteNameAndQuality = websiteNameAndQuality;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getIcon() {
		
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int[] getLost() {
		return lost;
	}

	public void setLost(int[] lost) {
		this.lost = lost;
	}

	public String getWebsiteKey() {
		return websiteKey;
	}
	
	public static boolean isThirdSDKPlay(int aSDKValue) {
		return (aSDKValue == ThirdSDK);
	}
	
	
	public static boolean isLetvSource(String aWebSource) {
		// Case-insensitive match against a fixed key; a null argument returns false.
		if ("leshi".equalsIgnoreCase(aWebSource)) {
			return true;
		}
		return false;
	}
	public void setWebsiteKey(String websiteKey) {
		this.websiteKey = websiteKey;
		
		//设置对应来源的图标...
		setIcon(VideoSourceUtil.getVideoSourceResouceId(websiteKey));
	}

	public String getWebsiteName() {
		return websiteName;
	}

	public void setWebsiteName(String websiteName) {
		this.websiteName = websiteName;
	}

	public long getUpdatedInfo() {
		return updatedInfo;
	}

	public void setUpdatedInfo(long updatedInfo) {
		this.updatedInfo = updatedInfo;
	}

	public String getDefaultPlaylink() {
		return defaultPlaylink;
	}

	public void setDefaultPlaylink(String defaultPlaylink) {
		this.defaultPlaylink = defaultPlaylink;
	}

	public String getXstm() {
		return xstm;
	}

	public void setXstm(String xstm) {
		this.xstm = xstm;
	}

	public String getQualityKey() {
		return mQualityKey;
	}

	/**
	 * 
	 * Function:设置画质键值，并据此设置画质等级...
	 * @param qualityKey
	 */
	public void setQualityKey(String qualityKey){
		mQualityKey = qualityKey;
		
		//只识别五种清晰度键值，其他键值不改变画质等级...
		if("normal".equals(mQualityKey)){
			mQualityLevel= 0;
		}else if("high".equals(mQualityKey)){
			mQualityLevel= 1;
		}else if("super".equals(mQualityKey)){
			mQualityLevel= 2;
		}else if("super2".equals(mQualityKey)){
			mQualityLevel= 3;
		}else if("real".equals(mQualityKey)){
			mQualityLevel= 4;
		}		
	
	}

	public int getQualityLevel() {
		return mQualityLevel;
	}

	public String getQualityName() {
		return mQualityName;
	}

	public void setQualityName(String qualityName) {
		this.mQualityName = qualityName;
	}

	public WebsiteStatus getStatus() {
		return status;
	}
	
	public int getDrawableWithWebsiteStatus() {

		//根据当前来源的网站状态设置对应的背景图片...
		int iState = 0;
		if (status == WebsiteStatus.STATUS_SELECTED) {
			iState = R.drawable.selected;
		} else if (status == WebsiteStatus.STATUS_LOADING) {
			iState = R.drawable.loading;
		} else if (status == WebsiteStatus.STATUS_FAILED) {
			iState = R.drawable.refresh_nomal;
		}

		return iState;
	}

	public void setStatus(WebsiteStatus aStatus) {
		this.setWebsiteNameAndQuality(websiteNameAndQuality);
		// Read by getDrawableWithWebsiteStatus and by VideoWebSite's selection methods.
		this.status= aStatus;
	}
	
	public void setPlayerSDK(int aPlayerSDK) {
		playerSDK = aPlayerSDK;
	}
	public int getPlayerSDK() {
		return playerSDK;
	}

	@Override
	public String toString() {
		// Only name and quality fields are included; links and status are left out.
		return "WebsiteInfo [websiteName=" + websiteName + ", mQualityKey="
				+ mQualityKey + ", mQualityName=" + mQualityName
				+ ", mQualityLevel=" + mQualityLevel + "]";
	}

}
