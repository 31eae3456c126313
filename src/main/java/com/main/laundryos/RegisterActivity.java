/*
 * Collects a password and its confirmation, checks them on screen, and posts the password to the
 * server off the main thread. Only after the server accepts it does the app save its token and
 * open MainActivity, finishing this screen. Any failed check or failed post leaves this screen
 * open with its error.
 */
package com.main.laundryos;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * First run: sets the laundry's password on the server, then saves the token.
 */
public class RegisterActivity extends Activity {
	private EditText mPasswordView;
	private EditText mConfirmationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mPasswordView = (EditText) findViewById(R.id.password);
		mConfirmationView = (EditText) findViewById(R.id.passwordConfirmation);
		findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptRegister();
			}
		});
	}

	private void attemptRegister() {
		final String password = mPasswordView.getText().toString();
		String confirmation = mConfirmationView.getText().toString();
		mPasswordView.setError(null);
		mConfirmationView.setError(null);

		// Fields are checked in order, password first, and only the first empty one gets the
		// required error and focus; with both empty, only the password field shows it.
		for (EditText field : new EditText[] { mPasswordView, mConfirmationView }) {
			if (TextUtils.isEmpty(field.getText())) {
				field.setError(getString(R.string.error_field_required));
				field.requestFocus();
				return;
			}
		}
		// A mismatch stops here before any request is started, so the server's password never
		// changes on bad input.
		if (!password.equals(confirmation)) {
			mConfirmationView.setError(getString(R.string.passwords_different));
			mConfirmationView.requestFocus();
			return;
		}

		// The post runs in doInBackground because network access is off the main thread;
		// onPostExecute then runs back on the main thread, where the toast and activity start are
		// made.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				Map<String, String> paramz = new HashMap<String, String>();
				paramz.put("password", password);
				try {
					ServerUtilities.post(paramz);
					return true;
				} catch (IOException e) {
					// Any IOException counts as a failed registration, including the non-200
					// answer that post turns into one.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean registered) {
				if (!registered) {
					Toast.makeText(getApplicationContext(), R.string.server_register_error,
							Toast.LENGTH_LONG).show();
					return;
				}
				// The token is saved only on success, so a failed post leaves the app still
				// without a token.
				Utils.saveToken(getApplicationContext());
				startActivity(new Intent(RegisterActivity.this, MainActivity.class));
				finish();
			}
		}.execute();
	}
}
