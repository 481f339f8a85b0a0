/*
 * Keeps the list of WebsiteInfo entries for one video, one per source site and quality, together
 * with which entry is selected for playback. The selection is kept twice: as mSelectedIndex, which
 * getSelectedWebsiteInfo reads, and as each entry's WebsiteStatus, which the selection methods
 * update alongside the index. Lookups by index return null when there is no list or the index is
 * past the end. The selection setters find entries by site key and quality key, compared
 * case-insensitively.
 */
package com.qihoo.video.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 负责管理所有的来源信息，如优酷...
 */
public class VideoWebSite implements Serializable{

	private static final long serialVersionUID = 1L;
	
	// 当前滤镜选择的索引...
	private int mSelectedIndex = 0;
	// 网站滤镜信息...
	private ArrayList<WebsiteInfo> websites = null;
	
	public VideoWebSite(WebsiteInfo playurl) {
		if (playurl != null) {
			websites = new ArrayList<WebsiteInfo>();
			websites.add(playurl);
			// Marks the single entry's status as selected, not only the index.
			setSelectedIndex(0);
		}
	}
	
	public VideoWebSite(ArrayList<WebsiteInfo> data) {
		if(data != null&&data.size()>0) {
			// Keeps the caller's list object, so later changes to that list show up here.
			websites = data;
		}
	}
	
	private String moreSourceStr;
	public String getMoreSourceStr() {
		return moreSourceStr;
	}

	public void setMoreSourceStr(String moreSourceStr) {
		this.moreSourceStr = moreSourceStr;
	}

	public String getMoreSourceUrl() {
		return moreSourceUrl;
	}

	public void setMoreSourceUrl(String moreSourceUrl) {
		this.moreSourceUrl = moreSourceUrl;
	}

	private String moreSourceUrl;
	/**
	 * 按来源及画质查找对应的索引并设置播放通道...
	 * @param webeisSite
	 */
	public void setSelectedIndex(String webeisSite, String quality) {
		if (websites != null) {
			// Counts entries up to the first match; with no match i ends at the list size, for
			// example 3 with three entries, and setSelectedIndex then leaves the selection
			// unchanged.
			int i = 0;
			Iterator<WebsiteInfo> it = websites.iterator();
			while (it.hasNext()) {
				WebsiteInfo info = it.next();
				if (info.getWebsiteKey().equalsIgnoreCase(webeisSite)
						&& info.getQualityKey().equalsIgnoreCase(quality))
					break;
				i = i + 1;
			}

			setSelectedIndex(i);
		}
	}
	
	/**
	 * 
	 * Function:通过分清画质及来源设置播放那个，使用状态...
	 * @param websiteInfo
	 */
	public void setSelectedWebsite(WebsiteInfo websiteInfo) {
		// Single pass: entries already marked selected are set back to normal and not compared,
		// and each other entry matching both keys is marked selected, with mSelectedIndex left at
		// the last match.
		if (websites != null && websiteInfo != null) {
			int i = 0;
			Iterator<WebsiteInfo> it = websites.iterator();
			while (it.hasNext()) {
				WebsiteInfo info = it.next();
				if (info.getStatus() == WebsiteStatus.STATUS_SELECTED) {
					info.setStatus(WebsiteStatus.STATUS_NOMAL);
				} else {
					if (info.getQualityKey().equalsIgnoreCase(
							websiteInfo.getQualityKey())
							&& info.getWebsiteKey().equalsIgnoreCase(
									websiteInfo.getWebsiteKey())) {
						info.setStatus(WebsiteStatus.STATUS_SELECTED);
						mSelectedIndex = i;
					}
				}
				i = i + 1;
			}
		}
	}

	/**
	 * 设置当前的通道...
	 */
	public void setSelectedIndex(int num) {
		// An index equal to the size is ignored, which the key-based lookup relies on for "not
		// found".
		if (websites != null && num < websites.size()) {
			mSelectedIndex = num;
		} else {
			return;
		}

		// 恢复上一次高亮显示的选项，防止有两个是高亮选择的状态...
		Iterator<WebsiteInfo> it = websites.iterator();
		while (it.hasNext()) {
			WebsiteInfo info = it.next();
			if (info.getStatus() == WebsiteStatus.STATUS_SELECTED) {
				info.setStatus(WebsiteStatus.STATUS_NOMAL);
			}
		}

		// 设置ListView中被选中的项的高亮背景...
		WebsiteInfo info = websites.get(num);
		info.setStatus(WebsiteStatus.STATUS_SELECTED);
	}
	
	public WebsiteInfo getSelectedWebsiteInfo() {
		// Returns null when there is no list or mSelectedIndex is past the end.
		if(websites != null && websites.size() > mSelectedIndex) {
			return websites.get(mSelectedIndex);
		}
		return null;
	}
	
	public int getSelectedIndex(){
		return mSelectedIndex;
	}

	public ArrayList<WebsiteInfo> getWebsites() {
		// Callers get null rather than an empty list.
		if(websites!=null&&websites.size()>0){
			return websites;
		}else{
		    return null;
		}
	}
	
	/**
	 * Function:从播放列表中获取第N个的来源网站...
	 * @param num 需要获取的播放来源序号
	 * @return
	 */
	public String getVideoSource(int num) {
		if(websites != null && num < websites.size()) {
			return websites.get(num).getWebsiteName();
		}
		return null;
	}
	
	public WebsiteInfo getWebSiteInfoByIndex(int num){
		// Unlike the neighbouring lookups, this one also rejects negative indexes.
		if(websites!=null&&num<websites.size()&&num>-1){
			return websites.get(num);
		}else{
			return null;
		}	
	}
	
	public String getWebSiteFromIndex(int num){
		if(websites!=null&&num<websites.size()){
			return websites.get(num).getWebsiteKey();
		}else{
			return null;
		}
	}

	public String getDefaultXstm(int num) {
		if(websites != null && num < websites.size()) {
			return websites.get(num).getXstm();
		}
		return null;
	}

	public String getDefaultLink(int num) {
		if(websites != null && num < websites.size()) {
			return websites.get(num).getDefaultPlaylink();
		}
		return null;
	}
	
	public int getCount() {
		return (websites == null ? 0 : websites.size());
	}
	/**
	 * Function:获取指定分组的数据...
	 * @param aGroupId
	 * @return
	 */
	public ArrayList<WebsiteInfo> getGroupWebsite(int aGroupId) {
	   
	    // Returns null when there is no list, but an empty list when entries exist and none have
	    // the group id; callers must handle both.
	    ArrayList<WebsiteInfo> listWebsiteInfos = null;
	    if (websites == null) {
			return listWebsiteInfos;			
		}
		listWebsiteInfos = new ArrayList<WebsiteInfo>();
		Iterator<WebsiteInfo> it = websites.iterator();
		while (it.hasNext()) {
			WebsiteInfo websiteInfo = it.next();
			if (websiteInfo.getGroupId() == aGroupId) {
			    listWebsiteInfos.add(websiteInfo);	
			}
		}
		
	    return listWebsiteInfos;		
		
	}

	public void setSelectedWebsite(String websiteKey, String quality) {
		if (websites != null) {
			int i = 0;
			Iterator<WebsiteInfo> it = websites.iterator();
			while (it.hasNext()) {
				WebsiteInfo info = it.next();
				// Picks the first entry matching both keys; with no match the selection is left as
				// it was.
				if (info.getQualityKey().equalsIgnoreCase(quality)
						&& info.getWebsiteKey().equalsIgnoreCase(websiteKey)) {
					setSelectedIndex(i);
					break;
				}
				i = i + 1;
			}
		}
	}

}
