package com.qihoo.video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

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

	private static void picture(Activity activity, String name) throws Exception {
		if (!Boolean.getBoolean("tour")) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File classes = new File(System.getProperty("java.class.path").split(File.pathSeparator)[0]);
		File dir = new File(classes.getParentFile(), "tour");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "player_" + name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void hostPlaysAPageVideo() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QihooPlayerTest.initSdk(host);
		QHPlayerSDK.getInstance().play(QihooPlayerTest.PAGE, host);
		QihooPlayerActivity player = QihooPlayerTest.openPlayer(host);
		QihooPlayerTest.waitPlaying(player);

		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the guide comes up
		ViewGroup decor = (ViewGroup) player.getWindow().getDecorView();
		View guide = decor.getChildAt(decor.getChildCount() - 1);
		picture(player, "guide");
		guide.performClick();
		picture(player, "playing");
		assertEquals(States.Started, QihooPlayerTest.videoView(player).getStates());
	}
}
