/*
 * Drives the video player library through Robolectric, either through the SDK or by using its
 * media player directly. In the SDK tests a plain host activity is given a Wi-Fi connection and a
 * package signature and then starts the SDK. It then asks the SDK to play a page URL or a prepared
 * PlayerInfo; the intent the SDK starts is built into a real player activity, whose controls are
 * clicked and tapped. Because the main looper's clock stands still, waitFor keeps running due
 * tasks while other threads work, until the player reaches the awaited state. One server instance
 * serves every test in the class.
 */
package com.qihoo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.mediaplayer.R;
import com.qihoo.qplayer.QHPlayerSDK;
import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.QihooMediaPlayer.States;
import com.qihoo.qplayer.view.QihooVideoView;
import com.qihoo.video.model.PlayerInfo;
import com.qihoo.video.model.VideoWebSite;
import com.qihoo.video.model.WebsiteInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import xd.lormerio.app.StubServerRule;

/**
 * The video player library's jobs through its own code: a host app plays a page's video with
 * QHPlayerSDK, the player screen plays it and acts on its controls; preCrackVideo resolves a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class QihooPlayerTest {

	/**
	 * A ClassRule is created once for the whole class, so all tests here share one server instance
	 * rather than getting a fresh one each.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * The page that play and preCrackVideo resolve; openSeries also puts it into each source link,
	 * and the preCrack test expects it to be the page that succeeds.
	 */
	static final String PAGE = "http://videos.example/v/lesson.html";

	/** Runs what is due on the main thread (the clock stands still) until the condition holds. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 500 rounds, each with a 20 ms sleep, come to about ten seconds, plus the time the looper
		// and the condition take, before the wait gives up.
		for (int i = 0; i < 500; i++) {
			// Only tasks already due are run, so the sleep gives background threads time to post
			// results that the next round then runs.
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// An AssertionError fails the test the same way a JUnit assertion does, with the awaited
		// thing named in the message.
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The host app starts the SDK; like an installed app, it has a signing certificate. On Wi-Fi. */
	static void initSdk(Activity host) {
		ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, connected Wi-Fi network is reported, so any connectivity check the SDK makes
		// finds one.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Both shadow settings are made before init, so anything init reads from the system
		// already sees them.
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).signatures =
				new Signature[] { new Signature("30820122") };
		QHPlayerSDK.getInstance().init(host, "key");
	}

	/**
	 * Takes the intent the SDK started from the host and checks that it names the player activity.
	 * It then builds that activity through create, start and resume with the same intent, so the
	 * activity sees the extras play put there; fails if play started nothing.
	 */
	static QihooPlayerActivity openPlayer(Activity host) throws Exception {
		Intent started = shadowOf(host).getNextStartedActivity();
		assertNotNull("the player screen was not started", started);
		assertEquals(QihooPlayerActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(QihooPlayerActivity.class, started).setup().get();
	}

	static QihooVideoView videoView(Activity player) {
		// The video view is taken as the first child of player_layout; the cast fails if another
		// view comes before it.
		return (QihooVideoView) ((ViewGroup) player.findViewById(R.id.player_layout)).getChildAt(0);
	}

	static void waitPlaying(final Activity player) throws Exception {
		waitFor("the video to play", new Callable<Boolean>() {
			public Boolean call() {
				// Re-read on every looper round, because the state changes only after the player
				// has prepared and started.
				return videoView(player).getStates() == States.Started;
			}
		});
	}

	/**
	 * A down and an up at the same point, 50 ms apart, sharing one down time, form a single tap
	 * gesture on the view.
	 */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void playsAPageVideoFromItsUrl() throws Exception {
		// A plain Activity stands for the host app that calls the SDK.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		initSdk(host);
		QHPlayerSDK.getInstance().play(PAGE, host);
		QihooPlayerActivity player = openPlayer(host);
		waitPlaying(player);

		QihooVideoView video = videoView(player);
		assertEquals(2000, video.getDuration());
		assertEquals("lesson", ((TextView) player.findViewById(R.id.playervideotitle)).getText().toString());
		assertEquals("00:02", ((TextView) player.findViewById(R.id.playertotalplaytime)).getText().toString());

		// pause with the play button, resume with the big play sign
		player.findViewById(R.id.playerplaybutton).performClick();
		assertEquals(States.Paused, video.getStates());
		assertEquals(View.VISIBLE, player.findViewById(R.id.pauseImage).getVisibility());
		player.findViewById(R.id.pauseImage).performClick();
		assertEquals(States.Started, video.getStates());

		// a tap at the middle of the progress bar seeks to the middle of the video
		SeekBar progress = (SeekBar) player.findViewById(R.id.playerplayprogressseekbar);
		// A tap at half the bar's width on a 2000 ms video aims at about 1000 ms; the 150 ms
		// tolerance below allows for bar padding and playback moving on.
		tap(progress, progress.getWidth() / 2f, progress.getHeight() / 2f);
		// Runs the seek's posted work before the position is read.
		ShadowLooper.idleMainLooper();
		assertEquals(1000, video.getCurrentPosition(), 150);

		// the back arrow closes the screen
		player.findViewById(R.id.playerBackImage).performClick();
		assertTrue(player.isFinishing());
		assertEquals(QihooPlayerActivity.STATE_SUCCESS, shadowOf(player).getResultCode());
	}

	@Test
	public void switchesSourceAndEpisodeFromTheirLists() throws Exception {
		final QihooPlayerActivity player = openSeries("one", "two");
		waitPlaying(player);

		// the source list opens and a tap on the other source plays it
		player.findViewById(R.id.selectedQuality).performClick();
		// The quality popup is a private field of the controller view and is read by reflection
		// through field(), so renaming that field breaks this test.
		PopupWindow popup = (PopupWindow) field(player.findViewById(R.id.player_controller_view), "mQualityPopupWindow");
		assertTrue(popup.isShowing());
		ListView sources = (ListView) popup.getContentView();
		// Advancing 100 ms lets the list lay out its rows, so getChildAt(1) returns a real row to
		// click.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays the list out
		assertEquals(2, sources.getAdapter().getCount());
		// The click on position 1 selects the second source; the selected index on the activity's
		// own PlayerInfo moves from 0 to 1.
		sources.performItemClick(sources.getChildAt(1), 1, 1);
		// The activity's PlayerInfo is read after the click, and the episode check below reuses
		// the same object.
		final PlayerInfo playing = (PlayerInfo) field(player, "playInfo");
		assertEquals(1, playing.getVideoWebSite().getSelectedIndex());
		waitPlaying(player);
		// The label joins the source key and the quality key set in openSeries, "two" and "high".
		assertEquals("two-high", ((TextView) player.findViewById(R.id.selectedQuality)).getText().toString());

		// the episode list shows the three episodes and a tap plays the third
		player.findViewById(R.id.playerbuttonAnthology).performClick();
		ListView episodes = (ListView) player.findViewById(R.id.anthology_list);
		assertEquals(View.VISIBLE, episodes.getVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(3, episodes.getAdapter().getCount());
		// Tapping position 2 plays the third episode; the play count then equals that position, 2.
		episodes.performItemClick(episodes.getChildAt(2), 2, 2);
		assertEquals(2, playing.getPlayCount());
		waitPlaying(player);
	}

	@Test
	public void playsAStreamUrlAndAgainAfterItsEnd() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The media player is used directly here, without the SDK or the player screen.
		final QihooMediaPlayer player = new QihooMediaPlayer(host);
		player.setDataSource("http://videos.example/v/lesson.mp4");
		// Preparing is asynchronous, so the state reaches Prepared only later and is polled.
		player.prepareAsync();
		waitFor("the stream to be prepared", new Callable<Boolean>() {
			public Boolean call() {
				return player.getState() == States.Prepared;
			}
		});
		player.start();
		// Seeking to the full duration ends playback at once, giving PlaybackCompleted without
		// waiting two seconds.
		player.seekTo(player.getDuration());
		assertEquals(States.PlaybackCompleted, player.getState());
		// play again from the start
		player.start();
		assertTrue(player.isPlaying());
		// Released by the test itself, since no activity owns this player.
		player.release();
	}

	@Test
	public void preCrackResolvesAPageThatNamesAVideo() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		initSdk(host);
		// Each answer is stored as its URL and success flag; the callback may run on another
		// thread, and the waitFor loop reads the list.
		final ArrayList<Object[]> heard = new ArrayList<Object[]>();
		QHPlayerSDK.Html5CallBack callBack = new QHPlayerSDK.Html5CallBack() {
			public boolean isClosed() {
				return false;
			}

			public void notifyRequest(String url, boolean ok) {
				heard.add(new Object[] { url, ok });
			}
		};
		// Both requests are made before waiting, so the answers may come in either order; the
		// check below therefore matches each answer by its URL.
		QHPlayerSDK.getInstance().preCrackVideo(host, PAGE, callBack);
		// a page beside which the server holds no video has no stream
		QHPlayerSDK.getInstance().preCrackVideo(host, "http://videos.example/v/none.html", callBack);
		waitFor("both answers", new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() == 2;
			}
		});
		for (Object[] answer : heard) {
			// The expected flag is whether the URL is PAGE: {PAGE, true} and {none.html, false}
			// both pass.
			assertEquals(PAGE.equals(answer[0]), answer[1]);
		}
	}

	@Test
	public void hintsTheNextEpisodeNearTheEndOfAnEpisode() throws Exception {
		QihooPlayerActivity player = openSeries("one");
		waitPlaying(player);

		// the 2 s video is within its last 8 s as soon as it moves: the first of three episodes hints the next
		SeekBar progress = (SeekBar) player.findViewById(R.id.playerplayprogressseekbar);
		tap(progress, progress.getWidth() / 2f, progress.getHeight() / 2f);
		ShadowLooper.idleMainLooper();
		// The expected hint comes from the app's resources, so the check follows whatever text
		// that string holds.
		assertEquals(player.getString(R.string.play_next_tips), ShadowToast.getTextOfLatestToast());
	}

	/** Plays a series of three episodes from one source for each key, and opens its player. */
	private QihooPlayerActivity openSeries(String... keys) throws Exception {
		// One WebsiteInfo per key, each becoming one source in the source list.
		ArrayList<WebsiteInfo> sites = new ArrayList<WebsiteInfo>();
		for (String key : keys) {
			WebsiteInfo site = new WebsiteInfo();
			site.setWebsiteKey(key);
			site.setWebsiteName(key);
			site.setQualityKey("high");
			site.setQualityName("high");
			// Set to 3, matching the three episode rows the switching test counts.
			site.setUpdatedInfo(3);
			// Each source link differs by its key and carries PAGE as its url parameter.
			site.setXstm("http://xstm.v.360.cn/movie/" + key + "?url=" + PAGE);
			sites.add(site);
		}
		VideoWebSite webSite = new VideoWebSite(sites);
		// Index 0 is selected, matching the link taken from sites.get(0) below.
		webSite.setSelectedIndex(0);
		PlayerInfo info = new PlayerInfo();
		info.setCatlog(2);
		info.setVideoTitle("series");
		info.setVideoWebSite(webSite);
		info.setXstmUrl(sites.get(0).getXstm());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		initSdk(host);
		// Play is given a prepared PlayerInfo here instead of a page URL.
		QHPlayerSDK.getInstance().play(info, host);
		return openPlayer(host);
	}

	/**
	 * getDeclaredField looks only at the runtime class's own fields, so an inherited field throws
	 * NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
