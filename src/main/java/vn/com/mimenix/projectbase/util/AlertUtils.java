/*
 * Shows a one-button "OK" alert on an Activity, unless that Activity is finishing. Both methods
 * cast the context to Activity. Any other context throws ClassCastException, which is caught and
 * printed, so no dialog appears. The listener overload calls onDissmiss only after the OK button
 * dismisses the dialog. It is not called when the dialog is closed by other means, since no cancel
 * listener is set.
 */
package vn.com.mimenix.projectbase.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {
	public static void showAlert(final Context context, String title,
			String content) {
		try {
			if (!((Activity) context).isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(content);
				alertDialog.setButton(
						DialogInterface.BUTTON_POSITIVE,
						"OK",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showAlert(final Context context, String title,
			String content, final ShowAlertListener listener) {
		try {
			if (!((Activity) context).isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(content);
				alertDialog.setButton(
						DialogInterface.BUTTON_POSITIVE,
						"OK",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (listener != null) {
									listener.onDissmiss();
								}

							}
						});

				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface ShowAlertListener {

		void onDissmiss();

	}

}
