/*
 * Holds one URL and one duration as a mutable pair; they stay null and 0 until their setters are
 * called.
 */
package com.qihoo.qplayer;

/**
 * One fragment of a video description: its URL and its length in milliseconds.
 */
class VideoPathItem {
	private String itemPath;
	private int itemDuration;

	public String getItemPath() {
		return itemPath;
	}

	public void setItemPath(String itemPath) {
		this.itemPath = itemPath;
	}

	public int getItemDuration() {
		return itemDuration;
	}

	public void setItemDuration(int itemDuration) {
		this.itemDuration = itemDuration;
	}
}
