/*
 * Reuses QihooPlayerTest's static helpers and PAGE to reach a playing player screen the same way
 * that test does, then captures the guide and the playing screen. The NATIVE graphics mode and the
 * landscape 640 x 360 dp qualifier decide how the saved pictures are drawn.
 */
package com.qihoo.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.qplayer.QHPlayerSDK;
import com.qihoo.qplayer.QihooMediaPlayer.States;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import xd.lormerio.app.AppTour;
import xd.lormerio.app.StubServerRule;

/**
 * The player library's start, as a host app uses it: an activity starts the SDK and plays a
 * page's video from the stand-in server; the player screen opens on it, first with its one-time
 * guide. With -Dtour=true it writes a picture of each to tour/ in the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class PlayerTour {

	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Test
	public void hostPlaysAPageVideo() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QihooPlayerTest.initSdk(host);
		QHPlayerSDK.getInstance().play(QihooPlayerTest.PAGE, host);
		QihooPlayerActivity player = QihooPlayerTest.openPlayer(host);
		QihooPlayerTest.waitPlaying(player);

		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the guide comes up
		ViewGroup decor = (ViewGroup) player.getWindow().getDecorView();
		// The guide is taken to be the last child of the decor view, added above the activity's
		// content.
		View guide = decor.getChildAt(decor.getChildCount() - 1);
		AppTour.save(player, "player_guide.png");
		guide.performClick();
		AppTour.save(player, "player_playing.png");
		// After the guide is tapped, the video is still in the Started state.
		assertEquals(States.Started, QihooPlayerTest.videoView(player).getStates());
	}
}
