/*
 * Builds FloatWinPluginImpl on the test application after mapping the calling uid to that
 * application's package, which is given a signature. The first test opens, configures and closes a
 * window through the interface. The second switches to a calling uid that has no package and
 * checks that its calls change nothing.
 */
package com.qihoo.plugin.module.floatwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Binder;

import com.qihoo.plugin.core.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.HashMap;

/** The float-window plug-in, called as the host's binder is: through the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class FloatWinPluginImplTest {
	private Context app;
	private IFloatWinPlugin floatWin;

	@Before
	public void signedCaller() {
		// the caller is this app, signed
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("3082") };
		shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), app.getPackageName());
		floatWin = new FloatWinPluginImpl(app);
	}

	@Test
	public void opensReportsOpenedTakesSettingsAndCloses() throws Exception {
		assertTrue(floatWin.getVersion() > 0);
		assertFalse(floatWin.isOpened("video"));
		floatWin.open("video");
		assertTrue(floatWin.isOpened("video"));

		HashMap<String, String> settings = new HashMap<String, String>();
		settings.put("position", "right");
		floatWin.applySettings(settings);
		// The settings map is expected to reach the plug-in registered in PluginManager as
		// haosou_float_win unchanged.
		assertEquals(settings, PluginManager.getInstance().getPlugin("haosou_float_win").getSettings());

		floatWin.close("video");
		assertFalse(floatWin.isOpened("video"));
	}

	@Test
	public void aCallerWithNoKnownPackageIsRefused() throws Exception {
		int signed = Binder.getCallingUid();
		// signed + 1 has no package mapped to it.
		ShadowBinder.setCallingUid(signed + 1);
		floatWin.open("refused");
		// Under that uid getVersion is expected to return 0, unlike the positive value a known
		// caller gets.
		assertEquals(0, floatWin.getVersion());
		// The uid is set back before isOpened, so this check runs as the signed caller and shows
		// that the refused open left nothing opened.
		ShadowBinder.setCallingUid(signed);
		assertFalse(floatWin.isOpened("refused"));
	}
}
