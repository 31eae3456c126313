package com.main.laundryos;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {

	/**
	 * Shows a dialog with an OK button and returns it.
	 *
	 * @param status true for the success icon, false for the failure icon, null for none
	 */
	public AlertDialog showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null);
		if (status != null)
			builder.setIcon(status ? R.drawable.sucess : R.drawable.fail);
		return builder.show();
	}
}
