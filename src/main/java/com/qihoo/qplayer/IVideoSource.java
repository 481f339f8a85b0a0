/*
 * Defines what a playable video hands to the player: its ordered fragment URLs, their lengths and
 * its request headers.
 */
package com.qihoo.qplayer;

import java.util.List;
import java.util.Map;

/**
 * What the player plays: the URLs of a video's fragments in order, their lengths in milliseconds
 * (empty until known) and the HTTP headers to send with them.
 */
public interface IVideoSource {

	List<String> getUrls();

	List<Integer> getVideoLength();

	Map<String, String> getHeader();

	void updateVideoLength(List<Integer> orderList);
}
