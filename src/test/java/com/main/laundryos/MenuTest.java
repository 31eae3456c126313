/*
 * Drives the login screen's options menu by calling onOptionsItemSelected on items from a menu
 * that MainActivity filled. It then checks what reached the server: the server records the ding
 * commands by the value posted under each command's name, and it drops a device on unregister.
 */
package com.main.laundryos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.Menu;

import com.google.android.gcm.GCMRegistrar;

import laundry.LaundryHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Ding and unregister in the options menu of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private Activity main;
	private final Menu menu = new RoboMenu();

	@Before
	public void start() throws Exception {
		LaundryHost.boot();
		Utils.saveToken(app);
		GCMRegistrar.register(app); // held from an earlier start
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is filled once here, and every click looks up its item in this same menu.
		main.onCreateOptionsMenu(menu);
	}

	private void click(int item) {
		main.onOptionsItemSelected(menu.findItem(item));
	}

	@Test
	public void dingOnOffAndStopReachTheServer() throws Exception {
		for (String command : new String[] { "don", "doff", "stop" }) {
			// Maps each command word to its menu item, so "doff" selects action_doff.
			int item = command.equals("don") ? R.id.action_don : command.equals("doff") ? R.id.action_doff : R.id.action_stop;
			click(item);
			// The server keeps only the last command for each key, so each pass waits until this
			// click's command has replaced the one before.
			LaundryHost.waitFor(() -> command.equals(LaundryHost.server.commands.get(LaundryHost.DEVICE_ID)));
			assertEquals(command, LaundryHost.server.commands.get(LaundryHost.DEVICE_ID));
		}
	}

	@Test
	public void withoutATelephonyIdDingGoesUnderTheWifiAddress() throws Exception {
		// With no telephony device id, the test expects the ding to be keyed by the Wi-Fi MAC
		// address instead.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(R.id.action_don);
		String mac = app.getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();
		LaundryHost.waitFor(() -> "don".equals(LaundryHost.server.commands.get(mac)));
		assertEquals("don", LaundryHost.server.commands.get(mac));
	}

	@Test
	public void dingWithTheServerUnreachableShowsTheError() throws Exception {
		LaundryHost.serverDown();
		click(R.id.action_don);
		// The server is unreachable here, so the post fails and the toast carries the ding error
		// text.
		LaundryHost.waitFor(() -> ShadowToast.showedToast("Error while changing ding! "));
		assertTrue(ShadowToast.showedToast("Error while changing ding! "));
	}

	@Test
	public void unregisterDropsTheDeviceEverywhere() throws Exception {
		String regId = GCMRegistrar.getRegistrationId(app);
		// Registration at start is asynchronous, so the id must reach the server before
		// unregistering can show it was dropped.
		LaundryHost.waitFor(() -> LaundryHost.server.devices.contains(regId));
		assertTrue(LaundryHost.server.devices.contains(regId));
		click(R.id.action_unregister);
		LaundryHost.waitFor(() -> !LaundryHost.server.devices.contains(regId));
		assertFalse(LaundryHost.server.devices.contains(regId));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}
}
