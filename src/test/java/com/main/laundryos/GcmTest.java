/*
 * Checks that MainActivity, started with a saved token and a held GCM id, registers that id with
 * the server and reports the outcome as a toast. Each test starts the app and waits for one exact
 * toast text.
 */
package com.main.laundryos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import laundry.LaundryHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Registering the held GCM id with the server at start, and its messages on screen. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void boot() throws Exception {
		// Saving the token skips registration at start, and registering ahead of time gives a held
		// id for the app to send.
		LaundryHost.boot();
		Utils.saveToken(app);
		GCMRegistrar.register(app);
	}

	private void startAndWaitFor(String toast) throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Registration finishes in the background, so the main looper is run until the toast shows
		// or the wait runs out, and then it is asserted.
		LaundryHost.waitFor(() -> ShadowToast.showedToast(toast));
		assertTrue(ShadowToast.showedToast(toast));
	}

	@Test
	public void aHeldIdIsRegisteredWithTheServerAndSaysSo() throws Exception {
		startAndWaitFor("New Message: " + app.getString(R.string.server_registered));
		assertTrue(LaundryHost.server.devices.contains(GCMRegistrar.getRegistrationId(app)));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// The app's wake lock must end released once registration is reported.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void anUnreachableServerIsShownAndLeavesItOffTheServer() throws Exception {
		LaundryHost.serverDown();
		startAndWaitFor("New Message: " + app.getString(R.string.server_register_error));
		// ServerUtilities.register sets the flag only after a successful post, so a failed post
		// leaves it false.
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void anIdAlreadyOnTheServerIsSaidSo() throws Exception {
		GCMRegistrar.setRegisteredOnServer(app, true);
		startAndWaitFor("Already registered with GCM");
	}
}
