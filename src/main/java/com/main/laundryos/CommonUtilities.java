package com.main.laundryos;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate with the server.
 */
public class CommonUtilities {

    /**
     * URL of the server's registration script.
     */
    public static final String SERVER_URL = "http://gcm-server.example/safetyrally_gcm/register.php";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; // Google project id used as GCM sender
    public static final String SERVER_AUX_URL = "http://gcm-server.example/safetyrally_gcm/auxiliar.php";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.main.laundryos.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

	static final String TAG = "LaundryOS GCM";
}
