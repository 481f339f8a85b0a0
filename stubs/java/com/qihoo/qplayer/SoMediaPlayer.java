package com.qihoo.qplayer;

import android.content.Context;

/**
 * Stand-in for the player library's player over its native core (the downloaded .so, not in the
 * tree): a QihooMediaPlayer whose fragment players are the QMediaPlayer stand-in.
 */
public class SoMediaPlayer extends QihooMediaPlayer {

	public SoMediaPlayer(Context context) {
		super(context);
	}
}
