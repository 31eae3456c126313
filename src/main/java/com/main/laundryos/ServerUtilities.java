/*
 * Sends form-encoded POSTs to the server's two URLs and returns the answer body as text. Both
 * public posts go through one private post, which throws IOException on any network failure or
 * non-200 status, so callers treat that exception as the single failure signal. register wraps a
 * post of the device's name and regId and reports progress through displayMessage.
 */
package com.main.laundryos;

import static com.main.laundryos.CommonUtilities.SERVER_AUX_URL;
import static com.main.laundryos.CommonUtilities.SERVER_URL;
import static com.main.laundryos.CommonUtilities.displayMessage;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the laundry's server: form-encoded POSTs to register.php and auxiliar.php.
 */
public final class ServerUtilities {

	/**
	 * Registers this device (name, GCM regId) with the server and tells the screen how it went.
	 */
	static void register(Context context, String name, String regId) {
		displayMessage(context, context.getString(R.string.server_registering));
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("regId", regId);
		try {
			post(params);
			// The on-server flag is set only after post returns, so a failed post leaves it
			// unchanged.
			GCMRegistrar.setRegisteredOnServer(context, true);
			displayMessage(context, context.getString(R.string.server_registered));
		} catch (IOException e) {
			displayMessage(context, context.getString(R.string.server_register_error));
		}
	}

	/** Posts to register.php. */
	static String post(Map<String, String> params) throws IOException {
		return post(SERVER_URL, params);
	}

	/** Posts to auxiliar.php and returns its answer. */
	static String post_auxiliar(Map<String, String> params) throws IOException {
		return post(SERVER_AUX_URL, params);
	}

	private static String post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			// Keys go in as they are and only values are URL-encoded; for example, a password of
			// "a b&c" becomes password=a+b%26c. HashMap gives no fixed order, so pairs may come in
			// any order.
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The length is the count of UTF-8 bytes, not of characters, so it matches exactly
			// what out.write sends.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200, such as a 403 for a wrong password, becomes an
			// IOException, so callers see it the same as a dropped connection.
			if (status != 200)
				throw new IOException("Post failed with error code " + status);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// read returns -1 at the end of the stream, which ends the loop; each chunk of up to
			// 1024 bytes is copied as it arrives.
			for (int n; (n = in.read(buffer)) > 0;)
				answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// disconnect runs whether the post succeeded or threw, so no connection is left open.
			conn.disconnect();
		}
	}
}
