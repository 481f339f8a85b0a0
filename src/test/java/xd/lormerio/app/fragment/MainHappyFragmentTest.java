/*
 * Drives the main screen's shake tab under a faked network state. Each time it checks which
 * flipper child is shown and what URL the web view last loaded. A token and a current login time
 * are seeded so MainActivity starts without logging in again. Switching to another tab and back is
 * what makes the tab check the network once more. Child 0 is the web page and child 1 is the
 * offline view.
 */
package xd.lormerio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.activity.MainActivity;

/** Fun page: the shake tab shows the server's page, or the offline view. */
@RunWith(RobolectricTestRunner.class)
public class MainHappyFragmentTest {

	/**
	 * Replaces the active network in Robolectric's ConnectivityManager shadow with a wifi network.
	 * Both the detailed and the coarse state are set, so any connectivity check reads the same
	 * answer.
	 */
	private static void setNetwork(Context context, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * Idling the main looper after the click lets the posted tab switch and page load run before
	 * the assertions look at the views.
	 */
	private static void openTab(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void shakeTabShowsThePageOnlineAndTheOfflineViewWithoutNetwork() {
		// logged in today (so the main screen doesn't log in again)
		XueApplication.user.setToken("happy-token");
		CoreSPUtil.getInstance(RuntimeEnvironment.getApplication()).putString("login_time", CoreTimeUtil.getCurrentTime());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The network is faked only after setup, so it first matters when the tab is opened.
		setNetwork(main, false);
		openTab(main, R.id.shark_image);
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.VF_judge_net);
		WebView web = (WebView) main.findViewById(R.id.happy_web);
		assertEquals(1, flipper.getDisplayedChild());
		// No URL at all shows the page load was skipped, not just hidden behind the offline view.
		assertNull(shadowOf(web).getLastLoadedUrl());

		// coming back to the tab checks the network again and loads the page with the token
		setNetwork(main, true);
		openTab(main, R.id.report_image);
		openTab(main, R.id.shark_image);
		assertEquals(0, flipper.getDisplayedChild());
		// The page address gets the token of XueApplication.user appended as the token query
		// parameter.
		assertEquals("https://apps.example/mrotatepaper/index?token=happy-token", shadowOf(web).getLastLoadedUrl());

		// A third round goes back offline after being online, showing the flipper is switched on
		// every visit, not only the first.
		setNetwork(main, false);
		openTab(main, R.id.mine_image);
		openTab(main, R.id.shark_image);
		assertEquals(1, flipper.getDisplayedChild());
	}
}
