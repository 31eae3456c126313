/*
 * Small helpers used across the app: a token is written to a private file by saveToken and
 * compared byte for byte by isValidToken, others read device identifiers, and isLocalConnection
 * reads a saved preference.
 */
package com.main.laundryos;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class Utils {

	public static boolean isValidToken(Context ctx) {
		FileInputStream fis;
		// The buffer is sized to the expected token; if the file is missing or unreadable it stays
		// zero-filled and the comparison below fails.
		byte[] tokenFile = new byte["<APP_TOKEN>"
				.getBytes().length];

		try {
			fis = ctx.openFileInput("laundryOS.token");
			fis.read(tokenFile);
			fis.close();
		} catch (Exception e) {

		}

		return Arrays.equals("<APP_TOKEN>".getBytes(), tokenFile);
	}

	public static String getMACAddress(Context ctx) {
		WifiManager wifiMan = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddress = wifiInf.getMacAddress();
		// A null MAC is returned as an empty string so callers never receive null.
		if (macAddress == null) {
			macAddress = "";
		}
		return macAddress;
	}
	
	public static String getIMEI(Context ctx) {
		TelephonyManager mngr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mngr.getDeviceId();
	}
	
	public static String getSerialNumber(Context ctx) {
		// When the build reports its serial as "unknown", the secure ANDROID_ID setting is
		// returned instead.
		if (!"unknown".equals(android.os.Build.SERIAL)) 
			return android.os.Build.SERIAL;
		else
		return Settings.Secure.getString(ctx.getContentResolver(), 
				Settings.Secure.ANDROID_ID);		
	}

	public static void saveToken(Context ctx) {
		FileOutputStream fos;
		try {
			fos = ctx.openFileOutput("laundryOS.token",
					Context.MODE_PRIVATE);
			fos.write("<APP_TOKEN>".getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isLocalConnection(Context ctx) {		
		// Ve se o Switch de caixa local eh ligado ou nah
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		
		// False until the "chkLocal" preference has been saved.
		return prefs.getBoolean("chkLocal", false);		
	}
}
