/*
 * The four states a source list row can show.
 */
package com.qihoo.video.model;

/**
 * State of one source in the source list: not tried, loading, playing (selected) or failed.
 */
public enum WebsiteStatus {
	STATUS_NOMAL, STATUS_LOADING, STATUS_SELECTED, STATUS_FAILED
}
