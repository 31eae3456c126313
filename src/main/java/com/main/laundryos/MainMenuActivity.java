/*
 * Builds one Switch per output listed in the innerMainValues intent extra, and when one is toggled
 * runs a setgpio command over SSH on the remote device to drive the matching GPIO. Each entry is
 * split on semicolons and stored in a static map keyed by its first column, which also gives the
 * switch id (key plus 1500) so the listener can find the entry again. Host and port come from
 * default shared preferences. RefreshGPIO.refresh receives the map, layout and connection settings
 * once at startup and again after each command. While the static ignoreChanges is true the
 * listener sends nothing.
 */
package com.main.laundryos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MainMenuActivity extends Activity {
	/**
	 * Keyed by each output's first column; each value is the full column array, read back as index
	 * 2 for the GPIO and index 4 for the inversion flag.
	 */
	private static Map <String, String[]> saidasMap = null;
	/**
	 * While true, switch changes made from code send no SSH command.
	 */
	public static boolean ignoreChanges = false;
	private LinearLayout ll;
	public static Activity mainActv = null;
	public static String ipRemoto = null;
	public static int portaRemoto = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainActv = this;
		setContentView(R.layout.activity_main_menu);
		ll = (LinearLayout) findViewById(R.id.menuLayout);
		ll.setVisibility(View.INVISIBLE);
		
		ProgressBar PB = (ProgressBar)findViewById(R.id.progressBar1);
	    PB.setVisibility(View.VISIBLE);
	    
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		ipRemoto = sharedPref.getString("ipRemoto","laundry-device.example");
		// The port is stored as a string preference, so a non-numeric value makes parseInt throw
		// here.
		portaRemoto = Integer.parseInt(sharedPref.getString("portaRemoto","23"));
		
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("innerMainValues")) {
			//need to transform the JSON-like list into a string array
			String [] saidas = intent.getExtras().get("innerMainValues").toString().replace("[\"", "").replace("\"", "").replace("]", "").split(",");
			// For an extra of ["3;Pump;17;x;1"] the replaces strip brackets and quotes, the comma
			// split gives one entry per output, and the semicolon split gives key 3, label Pump,
			// GPIO 17 and invert flag 1.
			saidasMap = new HashMap <String, String[]>();
			for(String tmpVal : saidas) {
				String [] cols = tmpVal.split(";");
				saidasMap.put(cols[0], cols);
				Switch tgBtn = new Switch(getApplicationContext());
				tgBtn.setText(cols[1]);
				// The listener subtracts 1500 from the view id to rebuild the map key, so the
				// first column must parse as an integer.
				tgBtn.setId(Integer.valueOf(cols[0])+1500);
				tgBtn.setChecked(false);
				tgBtn.setWidth(180);
				tgBtn.setHeight(75);
				tgBtn.setMinHeight(75);
				tgBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
				    @Override
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				    {
				    	if(!ignoreChanges) {
					    	String [] agpio = saidasMap.get(""+(buttonView.getId()-1500));
					    	
					    	if(agpio != null) { //gotta set GPIO in the correct state
						    	String gpio = agpio[2];
						    	String invert = agpio[4];
						    	String gpState = null;
						    	// With invert 1, checked sends 0 and unchecked sends 1; any other
						    	// invert value sends the state unchanged.
						    	if(Integer.valueOf(invert)==1)
						    		gpState = isChecked?"0":"1"; //inverted
						    	else
						    		gpState = isChecked?"1":"0"; //normal
						    	AsyncTask<String, Void, String> setGpio = new AsyncTask<String, Void, String>() {
						    		
									Exception error = null;

									@Override
									protected String doInBackground(String... params) {
										String res = null;
										Session session = null;
										ChannelExec channelssh;
								        InputStream in;
								        
										try
								        {
								            JSch jsch = new JSch();
								            session = jsch.getSession("root", ipRemoto, portaRemoto);

								            session.setPassword("SSH_PASSWORD_PLACEHOLDER");

								            Properties prop = new Properties();
								            prop.put("StrictHostKeyChecking", RefreshGPIO.hostKeyChecking(jsch, MainMenuActivity.this, ipRemoto, portaRemoto));
								            session.setConfig(prop);

								            session.connect();

								            // SSH Channel
								            channelssh = (ChannelExec) session.openChannel("exec");

								            // Each argument goes through shellQuote, so the remote
								            // shell sees it as one literal word.
								            channelssh.setCommand("/www/cgi-bin/setgpio "+shellQuote(params[0])+" "+shellQuote(params[1]));
								            channelssh.setInputStream(null);
								            channelssh.setErrStream(System.err);

								            in = channelssh.getInputStream();
								            channelssh.connect();

								            // Catch the data received
								            byte[] tmp = new byte[1024];
								            while (true) 
								            {

								                // Output is polled once a second; res stays null if
								                // the command prints nothing.
								                while (in.available() > 0) 
								                {
								                    int i = in.read(tmp, 0, 1024);
								                    if (i < 0)
								                        break;
								                    res = (res == null ? "" : res) + new String(tmp, 0, i);
								                }

								                // When the connection is closed by the server, stop reading
								                if (channelssh.isClosed()) 
								                {
								                    // After the channel closes, bytes still buffered are
								                    // drained before disconnecting.
								                    if (in.available() > 0) continue;
								                    channelssh.disconnect();
								                    session.disconnect();
								                    break;
								                }

								                try {
								                    Thread.sleep(1000);
								                } catch (Exception ee) {
								                }
								            }
								        }
								        catch (Exception e)
								        {
								            System.out.println(e);
								            // Kept so onPostExecute, on the UI thread, can show
								            // the toast.
								            error = e;
								        }
								        finally
								        {
								            // Disconnects on every path, including an exception
								            // during connect.
								            if (session != null) session.disconnect();
								        }
										return res;
									}
									
									@Override
									protected void onPostExecute(String result) {
										super.onPostExecute(result);
										if (error != null)
											Toast.makeText(getApplicationContext(), "Error while setting the output! ", Toast.LENGTH_LONG).show();
										// Refresh runs whether or not the command failed.
										RefreshGPIO.refresh(saidasMap, ll, mainActv, ipRemoto, portaRemoto);
									}
								};
								setGpio.execute(gpio,gpState);
				    		}
				    	}
				    }
				});
				ll.addView(tgBtn);
			}
		}
		RefreshGPIO.refresh(saidasMap, ll, this, ipRemoto, portaRemoto);
		
	}

	/**
	 * Wraps the value in single quotes and turns each inner quote into '\'' so that, for example,
	 * it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
