/*
 * Controls a controller view uses to drive the player: start, pause, stop, reset and seek, plus
 * reading the position and the duration. seekTo takes milliseconds. Seek completion is reported
 * through the listener passed to setOnSeekCompleteListener.
 */
package com.qihoo.qplayer.view;

import com.qihoo.qplayer.QihooMediaPlayer;

public interface IMediaPlayerController {

    /**
     * To pause the playing from controller
     */
    void controllablePause();

    /**
     * To get the current playback position
     * @return the position
     */
    int getCurrentPosition();

    /**
     * To get the total duration of the media
     * @return  the duration
     */
    int getDuration();

    /**
     * To reset the player
     */
    void reset();

    /**
     * To start the player
     */
    void start();

    /**
     * To stop the player
     */
    void stop();

    /**
     * To seek to the specified position
     * @param msec  the position to seek to
     */
    void seekTo(int msec);

    /**
     * To set the listener of seek complete
     * @param listener  -- the listener
     */
    void setOnSeekCompleteListener(QihooMediaPlayer.OnSeekCompleteListener listener);
}
