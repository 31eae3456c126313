/*
 * Covers the first run, from the registration screen to the login screen. With no token saved,
 * MainActivity opens RegisterActivity, and each test drives that screen: a valid pair sets the
 * server's password and saves the token, bad input is stopped on screen, and a failed post keeps
 * the app unregistered.
 */
package com.main.laundryos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import laundry.LaundryHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first run sets the laundry's password on the server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private Activity register;
	private EditText password;
	private EditText confirmation;

	@Before
	public void open() throws Exception {
		LaundryHost.boot();
		// A null password on the server lets the tests check whether any post arrived.
		LaundryHost.server.password = null;
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a saved token, MainActivity's next started activity is the registration screen,
		// which is built from that same intent.
		register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		password = register.findViewById(R.id.password);
		confirmation = register.findViewById(R.id.passwordConfirmation);
	}

	private void submit(String first, String second) {
		password.setText(first);
		confirmation.setText(second);
		register.findViewById(R.id.sign_in_button).performClick();
	}

	@Test
	public void aGoodPairIsSetOnTheServerAndOpensTheLogin() throws Exception {
		submit("soap", "soap");
		// The activity finishes only after a successful post and the token save, so this wait
		// covers the whole path.
		LaundryHost.waitFor(() -> register.isFinishing());
		assertEquals("soap", LaundryHost.server.password);
		assertTrue(Utils.isValidToken(app));
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(login.findViewById(R.id.btnLogin) != null);
	}

	@Test
	public void badInputShowsItsErrorAndSendsNothing() throws Exception {
		// Each bad pair stops at a different check: an empty password, then an empty confirmation,
		// then two passwords that differ.
		submit("", "soap");
		assertEquals(app.getString(R.string.error_field_required), password.getError().toString());
		submit("soap", "");
		assertEquals(app.getString(R.string.error_field_required), confirmation.getError().toString());
		submit("soap", "suds");
		assertEquals(app.getString(R.string.passwords_different), confirmation.getError().toString());
		// Gives any post that had wrongly started time to reach the server before checking that
		// nothing changed.
		Thread.sleep(1000); // a post, had one started
		assertNull(LaundryHost.server.password);
		assertFalse(register.isFinishing());
	}

	@Test
	public void anUnreachableServerShowsTheErrorAndSavesNoToken() throws Exception {
		// With the proxy pointed at a closed port, the post throws IOException and doInBackground
		// returns false.
		LaundryHost.serverDown();
		submit("soap", "soap");
		LaundryHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.server_register_error), ShadowToast.getTextOfLatestToast());
		// The token is saved only on success, so it stays invalid here.
		assertFalse(Utils.isValidToken(app));
	}
}
