/*
 * Callbacks the player controls make on their hosting screen to change the episode or source, go
 * full screen, or close the player.
 */
package com.qihoo.video;

import com.qihoo.video.model.WebsiteInfo;

/**
 * What the player controls ask of the screen that holds them.
 */
public interface IPlayerViewListener {

	/** Plays the episode at the given (0-based) position of the episode list. */
	void playVideo(int pos);

	/** Switches from the playing source to another one of the source list. */
	void changeQualityVideo(WebsiteInfo currentInfo, WebsiteInfo changeInfo);

	void finishPlayer();

	void fullScreenPlay();
}
