/*
 * Reads which outputs of a board are on and mirrors them onto the app's switches. refresh stores
 * its arguments in the static fields, then an AsyncTask connects over SSH as root, runs a command
 * on the board and collects its standard output as text. Back on the UI thread, onPostExecute
 * clears every switch named in saidasMap, turns on each switch whose number appears in the
 * comma-separated output, then shows the layout and hides the progress bar. hostKeyChecking sets
 * up the known_hosts file before each connection.
 */
package com.main.laundryos;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class RefreshGPIO {

	/**
	 * These statics are how onPostExecute reaches the caller's map, layout and activity; a second
	 * refresh call overwrites them for any task still running.
	 */
	public static Map<String, String[]> saidasMap;
	public static LinearLayout ll;
	public static Activity actvt;
	public static String enderecoServidor;
	public static int portaServidor;

	/**
	 * Keeps the board's host key in the app's known_hosts: "no" learns it on the
	 * first connection, "yes" checks it on every later one.
	 */
	static String hostKeyChecking(JSch jsch, Context context, String host, int port) throws JSchException, IOException {
		File knownHosts = new File(context.getFilesDir(), "known_hosts");
		knownHosts.createNewFile();
		jsch.setKnownHosts(knownHosts.getPath());
		// A non-default port uses the bracketed known_hosts form, so host h on port 2222 becomes
		// "[h]:2222".
		String hostKeyName = port == 22 ? host : "[" + host + "]:" + port;
		// A null key type asks for every stored key of that host, so an empty result means it has
		// never been seen.
		return jsch.getHostKeyRepository().getHostKey(hostKeyName, null).length > 0 ? "yes" : "no";
	}

	public static void refresh(Map<String, String[]> saidasMap, LinearLayout ll,
			Activity actvt, String enderecoServidor, int portaServerSSH) {
		RefreshGPIO.saidasMap = saidasMap;
		RefreshGPIO.ll = ll;
		RefreshGPIO.actvt = actvt;
		RefreshGPIO.enderecoServidor = enderecoServidor;
		RefreshGPIO.portaServidor = portaServerSSH;

		AsyncTask<Void, Void, String> refresh = new AsyncTask<Void, Void, String>() {
			// Set on the background thread and read in onPostExecute so the toast is shown on the
			// UI thread.
			Exception error = null;

			@Override
			protected String doInBackground(Void... params) {
				String ret = null;

				Session session = null;
				ChannelExec channelssh = null;
				try {
					JSch jsch = new JSch();

					session = jsch
							.getSession(
									"root",enderecoServidor,portaServidor);

					session.setPassword("<SSH_PASSWORD>");

					// "StrictHostKeyChecking" property shall be
					// set to "no" if connecting to host of which SSH
					// key has
					// never been registered (see hostKeyChecking).
					Properties prop = new Properties();
					prop.put("StrictHostKeyChecking", hostKeyChecking(jsch, actvt, enderecoServidor, portaServidor));
					session.setConfig(prop);

					session.connect();

					channelssh = (ChannelExec) session.openChannel("exec");
					channelssh
							.setCommand("/home/root/laundryOSWhoIsOn/laundryOSWhoISOn");
					channelssh.setInputStream(null);
					channelssh.setErrStream(System.err);

					InputStream in = channelssh.getInputStream();
					channelssh.connect();

					byte[] tmp = new byte[1024];

					// Each pass drains whatever bytes are ready, then checks for channel close; if
					// bytes are still pending after close it loops again without sleeping,
					// otherwise it waits one second.
					while (true) {
						try {
							while (in.available() > 0) {
								int i = in.read(tmp, 0, 1024);
								if (i < 0)
									break;
								// ret stays null until output arrives, so a command that prints
								// nothing leaves every switch off.
								ret = (ret == null ? "" : ret) + new String(tmp, 0, i);
							}
						} catch (Exception e) {
							System.out.println(e);
							error = e;
							return ret;
						}
						if (channelssh.isClosed()) {
							if (in.available() > 0)
								continue;

							channelssh.disconnect();
							session.disconnect();
							return ret;
						}
						try {
							Thread.sleep(1000);
						} catch (Exception ee) {
						}
					}

				} catch (Exception e) {
					System.out.println(e);
					error = e;
				} finally {
					// Also runs after the return at 109, where the session is already
					// disconnected.
					if (session != null)
						session.disconnect();
				}

				return ret;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (error != null)
					Toast.makeText(RefreshGPIO.actvt, "Error while reading the outputs! ", Toast.LENGTH_LONG).show();

				// Altera os switches auxiliares
				MainMenuActivity.ignoreChanges = true;
				for (String i : RefreshGPIO.saidasMap.keySet()) {
					Switch tgBtn = (Switch) RefreshGPIO.ll
							.findViewById(Integer.parseInt(i) + 1500);
					if (tgBtn != null)
						tgBtn.setChecked(false);
				}
				if (result != null) {
					// Output "3,7" yields "3" and "7"; empty pieces such as the one in "3,,7" are
					// skipped below.
					String[] saidasPhysical2LogicGPIO = result.split(",");
					
					for (String gpioAux : saidasPhysical2LogicGPIO) {
						if (gpioAux != null && gpioAux.length() > 0) {
							Switch tgBtn = (Switch) RefreshGPIO.ll
									.findViewById(Integer.parseInt(gpioAux)
											+ 1500);
							if (tgBtn != null)
								tgBtn.setChecked(true);
						}
					}
				}
				MainMenuActivity.ignoreChanges = false;

				// Runs even after an error, so the screen always leaves the loading state.
				RefreshGPIO.ll.setVisibility(View.VISIBLE);
				RefreshGPIO.actvt.findViewById(R.id.progressBar1)
						.setVisibility(View.INVISIBLE);
			}
		};

		refresh.execute();

	}
}
