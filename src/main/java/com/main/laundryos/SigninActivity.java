package com.main.laundryos;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs in to the laundry's server with (regId, password); the answer is the
 * list of outputs that MainMenuActivity shows.
 */
public class SigninActivity extends AsyncTask<String, Void, String> {

	private Context context;

	/** @param flag 1 --> submit password, the only action there is */
	public SigninActivity(Context context, int flag) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... credentials) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", credentials[0]);
		params.put("password", credentials[1]);
		try {
			return ServerUtilities.post_auxiliar(params);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			Toast.makeText(context, R.string.wrong_password, Toast.LENGTH_LONG).show();
			return;
		}
		Intent i = new Intent(context, MainMenuActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("innerMainValues", result);
		context.startActivity(i);
	}
}
