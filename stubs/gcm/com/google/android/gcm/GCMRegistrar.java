/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no
 * registry serves: only the members LaundryOS calls. There is no push service
 * behind it; it keeps the registration id and the on-server flag in the app's
 * preferences, and register issues a new id at once.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/** Every device has the (stand-in) push service. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in needs no receiver in the manifest. */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putString("regId", UUID.randomUUID().toString()).commit();
	}

	public static void unregister(Context context) {
		prefs(context).edit().remove("regId").remove("onServer").commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void onDestroy(Context context) {
	}
}
