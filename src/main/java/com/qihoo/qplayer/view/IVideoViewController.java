/*
 * Declares the two-way link between a video view and its controls: the view pushes playback
 * figures in, and the controls drive playback back.
 */
package com.qihoo.qplayer.view;

/**
 * The controls over a QihooVideoView: the view hands itself over and reports the player's
 * duration, position and buffering; the controls start and pause it.
 */
public interface IVideoViewController {

	void setMediaPlayer(IMediaPlayerController player);

	void setDuration(int duration);

	void updatePlayProgress(int time);

	void updateBuffer(int percent);

	void hidePrepareView();

	void hide();

	void start();

	void pause();
}
