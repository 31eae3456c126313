/*
 * Walks the path from logging in to the outputs screen and switching outputs, with the app talking
 * to the local HTTP server and SSH board from LaundryHost. Each test sets the server password to
 * "soap", saves a token, sets the board's GPIO levels and opens the login screen. Login answers
 * with the outputs list from the server, MainMenuActivity builds one switch per output, and each
 * switch reads and sets levels on the board at the address in the app's settings.
 */
package com.main.laundryos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import laundry.LaundryHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, the outputs screen from the board, switching an output, and the board's settings. */
@RunWith(RobolectricTestRunner.class)
public class OutputsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity main;

	@Before
	public void boot() throws Exception {
		LaundryHost.boot();
		// With a password set, auxiliar.php answers 200 only to this password and 403 to any
		// other.
		LaundryHost.server.password = "soap";
		Utils.saveToken(app);
		// Washer 1 (gpio 17) off, Washer 2 (gpio 18) on, the Dryer (gpio 27, inverted) off
		LaundryHost.board.levels.put("17", "0");
		LaundryHost.board.levels.put("18", "1");
		// The Dryer's invert is 1, so level 1 means off: the board counts an output as on only
		// when its level differs from its invert.
		LaundryHost.board.levels.put("27", "1");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent logIn(String password) throws Exception {
		((EditText) main.findViewById(R.id.txt_pwd)).setText(password);
		main.findViewById(R.id.btnLogin).performClick();
		// Login either starts an activity or shows a toast, so the wait ends at whichever comes
		// first.
		LaundryHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		// Returns null when login failed, since no activity was started.
		return shadowOf(app).getNextStartedActivity();
	}

	private Activity outputs() throws Exception {
		Activity menu = Robolectric.buildActivity(MainMenuActivity.class, logIn("soap")).setup().get();
		// The menu layout turns visible once the outputs have been read from the board.
		LaundryHost.waitFor(() -> menu.findViewById(R.id.menuLayout).getVisibility() == View.VISIBLE);
		return menu;
	}

	private static Switch output(Activity menu, int id) {
		// Looks up an output's switch as the view whose id is the output id plus 1500; the Dryer,
		// id 3, is view 1503.
		return menu.findViewById(id + 1500);
	}

	@Test
	public void theRightPasswordOpensTheOutputs() throws Exception {
		Intent next = logIn("soap");
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		// The server's answer wraps each line of the outputs file in quotes and joins them with
		// commas inside brackets, and login passes it on unchanged as innerMainValues.
		assertEquals("[\"1;Washer 1;17;0;0\",\"2;Washer 2;18;0;0\",\"3;Dryer;27;0;1\"]", next.getStringExtra("innerMainValues"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// A wrong password draws a 403, post throws, SigninActivity gets null and shows
		// wrong_password instead of opening the menu.
		assertNull(logIn("suds"));
		assertEquals(app.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOutputsShowWhatTheBoardHasOn() throws Exception {
		Activity menu = outputs();
		assertEquals(3, ((LinearLayout) menu.findViewById(R.id.menuLayout)).getChildCount());
		assertEquals("Dryer", output(menu, 3).getText().toString());
		assertFalse(output(menu, 1).isChecked());
		assertTrue(output(menu, 2).isChecked());
		assertFalse(output(menu, 3).isChecked());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void aBoardOutOfReachShowsTheError() throws Exception {
		// A port where nothing listens makes reading the outputs from the board fail.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("portaRemoto", "" + LaundryHost.closedPort()).commit();
		outputs();
		assertTrue(ShadowToast.showedToast("Error while reading the outputs! "));
	}

	@Test
	public void switchingSetsTheGpioInvertedWhereTheOutputSaysSo() throws Exception {
		Activity menu = outputs();
		output(menu, 1).setChecked(true);
		// Checking Washer 1, whose invert is 0, sets gpio 17 to level 1.
		LaundryHost.waitFor(() -> "1".equals(LaundryHost.board.levels.get("17")));
		assertEquals("1", LaundryHost.board.levels.get("17"));
		LaundryHost.board.levels.put("18", "0"); // Washer 2 ends on its own
		output(menu, 3).setChecked(true);
		// Checking the inverted Dryer sets gpio 27 to 0, and the following refresh from the board
		// shows Washer 2 off, since its level was set to 0 directly on the board.
		LaundryHost.waitFor(() -> "0".equals(LaundryHost.board.levels.get("27")) && !output(menu, 2).isChecked());
		assertEquals("0", LaundryHost.board.levels.get("27"));
		assertFalse(output(menu, 2).isChecked()); // refreshed from the board
		output(menu, 1).setChecked(false);
		LaundryHost.waitFor(() -> "0".equals(LaundryHost.board.levels.get("17")));
		assertEquals("0", LaundryHost.board.levels.get("17"));
	}

	@Test
	public void theSettingsPointTheOutputsAtTheBoard() throws Exception {
		// Clearing the preferences removes the board address that boot stored, so only the values
		// set through the settings screen can point the app at the board.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent next = shadowOf(main).getNextStartedActivity();
		PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		((EditTextPreference) settings.findPreference("ipRemoto")).setText("127.0.0.1");
		((EditTextPreference) settings.findPreference("portaRemoto")).setText("" + LaundryHost.board.port());
		((CheckBoxPreference) settings.findPreference("chkLocal")).setChecked(true);
		assertTrue(Utils.isLocalConnection(app));
		// Washer 2 shows checked only if the outputs were read from the board at the address just
		// set.
		assertTrue(output(outputs(), 2).isChecked());
	}
}
