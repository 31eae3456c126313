/*
 * Stand-in for the phone that hosts LaundryOS here: it starts the server and board stand-ins,
 * points the app at them (the JVM's HTTP proxy for the server's URLs, the app's settings
 * ipRemoto / portaRemoto for the board) and gives the device an id, as a phone does.
 * Run alone (see README) it launches MainActivity under Robolectric and prints its screen.
 */
package laundry;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.main.laundryos.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LaundryHost {
	public static LaundryServer server;
	public static LaundryBoard board;
	public static final String DEVICE_ID = "356938035643809";

	/** Starts the stand-ins (once) and sets this phone up; call before each run of the app. */
	public static void boot() throws IOException {
		if (server == null) {
			server = new LaundryServer();
			board = new LaundryBoard();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("ipRemoto", "127.0.0.1").putString("portaRemoto", "" + board.port()).commit();
	}

	/** Cuts this phone off from the server: the proxy then points at a closed port. */
	public static void serverDown() throws IOException {
		System.setProperty("http.proxyPort", "" + closedPort());
	}

	/** A port of this machine where nothing listens. */
	public static int closedPort() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			return closed.getLocalPort();
		}
	}

	/** Runs the main looper, where background work ends, until done holds (30 s at most). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void launch() throws Exception {
		boot();
		Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(shown).getNextStartedActivity();
		if (next != null)
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		System.out.println("== " + shown.getTitle());
		print(shown.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
