/*
 * Acts as the entry screen: it checks connectivity, sends users without a valid token to
 * RegisterActivity, and otherwise sets up GCM and shows a password form whose button hands the
 * registration id and typed password to SigninActivity. register_GCM fills the static name and
 * regId fields, and the login button and menu actions read whatever it left there. The options
 * menu starts background tasks that post on, off, stop or unregister requests built from the
 * device name and the current registration id. register_GCM also registers the message receiver
 * that onDestroy later unregisters.
 */
package com.main.laundryos;

import static com.main.laundryos.CommonUtilities.DISPLAY_MESSAGE_ACTION;
import static com.main.laundryos.CommonUtilities.EXTRA_MESSAGE;
import static com.main.laundryos.CommonUtilities.SENDER_ID;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Main UI for the app.
 */
public class MainActivity extends Activity {
	private static EditText pwdText;
	
	/**
	 * Static and public, so it is shared across instances and classes; it keeps this default until
	 * register_GCM replaces it with the telephony device id or the Wi-Fi MAC address.
	 */
	public static String name = "laundryOSDevice"; // unique id of this device

	/**
	 * Set once by register_GCM from GCMRegistrar; on a first run registration has only just been
	 * started, so this stays empty and the login button sends the empty id.
	 */
	private static String regId=null;
	
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	
	TextView lblMessage;

	/**
	 * Holds the server-registration task only while it runs; onPostExecute clears it so onDestroy
	 * does not cancel a finished task.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cd = new ConnectionDetector(getApplicationContext());
		// Without connectivity the activity only shows a dialog and finishes on dismiss, so
		// register_GCM never runs and the receiver is never registered; onDestroy's try block
		// absorbs the resulting unregister failure.
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(MainActivity.this, getString(R.string.no_internet),
					getString(R.string.internet_error), false).setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
		else {
			// A missing or invalid token hands control to RegisterActivity and closes this screen,
			// again skipping GCM setup.
			if (!Utils.isValidToken(getApplicationContext())) {
				// No valid token yet: go to registration
				Intent i = new Intent(this, RegisterActivity.class);
				startActivity(i);
				finish();
			}
			else {
				// GCM setup runs before the layout is inflated so that regId is already set when
				// the login button can first be clicked.
				register_GCM();
				
				setContentView(R.layout.activity_main);
				pwdText = (EditText) findViewById(R.id.txt_pwd);
				Button btnLogin = (Button) findViewById(R.id.btnLogin);
				btnLogin.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Mode 1 makes SigninActivity submit the password, paired with the regId
						// value read during setup.
						new SigninActivity(getApplicationContext(), 1).execute(regId,pwdText.getText().toString());
						// 1 --> submit password
					}
				});
			}
		}
	}

	private void register_GCM() {
		TelephonyManager telephonyManager;
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId can return null or empty, for instance on devices without telephony, in
		// which case the Wi-Fi MAC address becomes the name.
		name = telephonyManager.getDeviceId();
		// fall back to the Wi-Fi MAC address when there is no device id
		if(name==null || name.length()==0)
		{
			WifiManager wifiMan = (WifiManager) getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			name = wifiInf.getMacAddress();
		}

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest permissions was properly set
		GCMRegistrar.checkManifest(this);

		// The receiver is registered here rather than at the top of onCreate, so it exists only on
		// the path that reaches register_GCM.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				DISPLAY_MESSAGE_ACTION));

		// Get GCM registration id
		regId = GCMRegistrar.getRegistrationId(this);

		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
				Toast.makeText(getApplicationContext(),
						"Already registered with GCM", Toast.LENGTH_LONG)
						.show();
			} else {
				// Try to register again, but not in the UI thread.
				// It's also necessary to cancel the thread onDestroy(),
				// hence the use of AsyncTask instead of a raw thread.
				final Context context = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the UI thread and reads the static name and regId fields set
						// earlier in register_GCM.
						ServerUtilities.register(context,
								name, regId);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the text CommonUtilities.displayMessage stores under EXTRA_MESSAGE; a
			// broadcast on this action without extras would make getExtras return null.
			String newMessage = intent.getExtras().getString(EXTRA_MESSAGE);

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			Toast.makeText(getApplicationContext(),
					"New Message: " + newMessage, Toast.LENGTH_LONG).show();

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	protected void onDestroy() {
		// Cancels a still-running server registration; the field is null once onPostExecute has
		// run or if no task was started.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// Both calls share one try, so if unregisterReceiver throws because register_GCM never
		// ran, GCMRegistrar.onDestroy is skipped too and the error is only logged.
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;

		// Each handled id starts its action and returns true; any other id returns the superclass
		// result.
		switch(item.getItemId()) {
		case R.id.action_don:
			do_on();
			break;
		case R.id.action_doff:
			do_off();
			break;
		case R.id.action_stop:
			do_stop();
			break;
		case R.id.action_unregister:
			do_unregister();
			break;
		case R.id.action_settings:
			do_settings();
			break;
		default:
		retval = super.onOptionsItemSelected(item);
		break;
		}

	          return retval;
		}

	private void do_settings() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}
	
	/**
	 * Posts a stop request in the background through post_auxiliar, sending the device name under
	 * the key stop and the registration id under regId.
	 */
	private void do_stop() {

		AsyncTask<Void, Void, Void> stopTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Read fresh from GCMRegistrar rather than the static regId, so it reflects a
					// registration that finished after onCreate.
					String deviceRegId = GCMRegistrar.getRegistrationId(getApplicationContext());
					Map<String, String> paramz = new HashMap<String, String>();
					paramz.put("stop", name);
					paramz.put("regId", deviceRegId);
					ServerUtilities.post_auxiliar(paramz);
				} catch (IOException e) {
					// The IOException handler runs on the background thread, so the toast is
					// posted to the UI thread with runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error while changing ding! ",
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				
			}
		};
		stopTask.execute(null, null, null);
	}

	
	/**
	 * Same request shape and error handling as do_stop, with the device name under the key doff.
	 */
	private void do_off() {
		AsyncTask<Void, Void, Void> dingOffTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String deviceRegId = GCMRegistrar.getRegistrationId(getApplicationContext());
					Map<String, String> paramz = new HashMap<String, String>();
					paramz.put("doff", name);
					paramz.put("regId", deviceRegId);
					ServerUtilities.post_auxiliar(paramz);
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error while changing ding! ",
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				
			}
		};
		dingOffTask.execute(null, null, null);
	}


	/**
	 * Same request shape and error handling as do_stop, with the device name under the key don.
	 */
	private void do_on() {

		AsyncTask<Void, Void, Void> dingOnTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String deviceRegId = GCMRegistrar.getRegistrationId(getApplicationContext());
					Map<String, String> paramz = new HashMap<String, String>();
					paramz.put("don", name);
					paramz.put("regId", deviceRegId);
					ServerUtilities.post_auxiliar(paramz);
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error while changing ding! ",
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				
			}
		};
		dingOnTask.execute(null, null, null);

	}

	
	/**
	 * Unlike the other actions, posts through ServerUtilities.post with unregister set to 1 and no
	 * device name, then asks GCM to unregister.
	 */
	private void do_unregister() {

		AsyncTask<Void, Void, Void> unregisterTask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String deviceRegId = GCMRegistrar.getRegistrationId(getApplicationContext());
					
					Map<String, String> paramz = new HashMap<String, String>();
					paramz.put("unregister", "1");
					paramz.put("regId", deviceRegId);
					ServerUtilities.post(paramz);
					// Reached only when the server post returns without an IOException, so a
					// failed post leaves the device registered with GCM.
					GCMRegistrar.unregister(getApplicationContext());
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error while unregistering! ",
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				
				
			}
		};
		unregisterTask.execute(null, null, null);

	}
	
}
