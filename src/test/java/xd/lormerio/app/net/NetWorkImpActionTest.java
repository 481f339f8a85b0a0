/*
 * Checks how NetWorkImpAction gates a background task on the network. With no network it shows a
 * prompt and runs nothing. On mobile data with mobile loading switched off it shows a mobile
 * prompt and runs the task only after OK. On wifi it runs the task at once. The callback only
 * counts its background runs. That count changes asynchronously, so the test polls for it, idling
 * the main looper between short sleeps.
 */
package xd.lormerio.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import xd.lormerio.app.R;

@RunWith(RobolectricTestRunner.class)
public class NetWorkImpActionTest {

	/**
	 * A one-element array lets the anonymous callback and the test share a mutable counter. It
	 * starts at 0 in each test because JUnit builds a new instance per test.
	 */
	private final int[] backgroundRuns = new int[1];

	/**
	 * The callback returns true from requestValidateNet and false from requestValedateUser, so
	 * only the network rules decide whether doBackgroud runs.
	 */
	private final NetWorkImpAction.NetWorkActionInterface needsNetwork = new NetWorkImpAction.NetWorkActionInterface() {
		@Override
		public Object doBackgroud() {
			backgroundRuns[0]++;
			return null;
		}

		@Override
		public void doForeground(Object obj) {
		}

		@Override
		public void doNothing() {
		}

		@Override
		public boolean requestValidateNet() {
			return true;
		}

		@Override
		public boolean requestValedateUser() {
			return false;
		}
	};

	/**
	 * Taking type, state and detailed state separately lets one helper fake no network, mobile
	 * data and wifi.
	 */
	private void setNetwork(Context c, int type, NetworkInfo.State state, NetworkInfo.DetailedState detail) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
	}

	@Test
	public void taskNeedingNetworkWaitsForTheUser() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// no network: the prompt shows and the task does not run
		setNetwork(activity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
		new NetWorkImpAction(needsNetwork).doWork(activity, false, "");
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		// A btn_close button marks the no-network prompt, while the mobile prompt is recognised by
		// its cancel button.
		assertNotNull(prompt.findViewById(R.id.btn_close));
		assertEquals(0, backgroundRuns[0]);

		// mobile data with loading on mobile switched off: the mobile prompt, then OK runs the task
		activity.getSharedPreferences("xd_xplan", 0).edit().putBoolean("setting_moble_load", false).commit();
		setNetwork(activity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
		new NetWorkImpAction(needsNetwork).doWork(activity, false, "");
		Dialog mobile = ShadowDialog.getLatestDialog();
		assertNotNull(mobile.findViewById(R.id.btn_cancle));
		// The task has still not run: the mobile prompt holds it until the user chooses.
		assertEquals(0, backgroundRuns[0]);
		mobile.findViewById(R.id.btn_ok).performClick();
		// Polls at most 100 rounds of 20 ms, about two seconds, and stops as soon as the counter
		// moves; if it never moves, the assertion below fails.
		for (int i = 0; i < 100 && backgroundRuns[0] == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(1, backgroundRuns[0]);

		// wifi: the task runs at once
		setNetwork(activity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
		new NetWorkImpAction(needsNetwork).doWork(activity, false, "");
		// Waits for the counter to leave 1, this time with no dialog click in between.
		for (int i = 0; i < 100 && backgroundRuns[0] == 1; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(2, backgroundRuns[0]);
	}
}
