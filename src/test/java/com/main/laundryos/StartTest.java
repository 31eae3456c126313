/*
 * Checks where MainActivity leads at start, by network and token. With no network it shows an
 * alert and closes on OK. Without a token it hands over to RegisterActivity and finishes. With a
 * token it shows the login screen and gets a GCM id.
 */
package com.main.laundryos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import laundry.LaundryHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What MainActivity, the launcher, opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void boot() throws Exception {
		LaundryHost.boot();
	}

	@Test
	public void withoutNetworkTheAlertShowsAndTheAppCloses() {
		// A null active network makes ConnectionDetector report no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.no_internet), shadowOf(alert).getTitle().toString());
		assertEquals(app.getString(R.string.internet_error), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's effect is run on the main looper, so it is idled before checking that the
		// activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutTokenRegistrationOpens() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a saved token, MainActivity hands over to registration and finishes itself.
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void withTokenTheLoginScreenShowsAndGcmRegisters() {
		// A saved token makes MainActivity keep its login screen instead of opening registration.
		Utils.saveToken(app);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(main.findViewById(R.id.btnLogin));
		assertTrue(main.findViewById(R.id.txt_pwd) instanceof TextView);
		// An empty registration id means no id is held, so a non-empty one shows that registration
		// ran at start.
		assertNotEquals("", GCMRegistrar.getRegistrationId(app));
	}
}
