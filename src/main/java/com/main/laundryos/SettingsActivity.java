package com.main.laundryos;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings read by the app: the board's address (ipRemoto, portaRemoto) and chkLocal.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_general);
	}
}
