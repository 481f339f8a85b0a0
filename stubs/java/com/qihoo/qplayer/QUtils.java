package com.qihoo.qplayer;

/**
 * Stand-in for the native core's start-up call (in the downloaded libqutil .so, not in the tree):
 * there is no decoder library to set up here.
 */
public class QUtils {

	public static void initLibFfmpeg() {
	}
}
