/*
 * Checks and records acceptance of the cookie notice through the preferences' cookiesAccepted
 * flag. The dialog can't be cancelled, so accepting is its only way out, and accepting reveals the
 * list screen's enter button.
 */
package bravatec.veed.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import bravatec.veed.R;
import bravatec.veed.presentation.list.GridActivity;

/**
 * The cookie notice, shown until the user accepts it.
 */
public class CookiesManager {

	public static boolean shouldShowDialog(Context context) {
		return !PreferencesManager.getInstance(context).isCookiesAccepted();
	}

	public static void showDialog(final GridActivity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.cookies_message)
				.setCancelable(false)
				.setPositiveButton(R.string.cookies_accept,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferencesManager.getInstance(activity)
										.setCookiesAccepted(true);
								// Reveals the button that the list screen keeps hidden while the
								// notice is pending.
								activity.showEnterButton();
							}
						}).show();
	}
}
