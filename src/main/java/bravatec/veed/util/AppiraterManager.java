/*
 * Decides whether to ask for a rating and shows the question as a dialog. The check and both
 * buttons share the preferences' rateAnswered flag.
 */
package bravatec.veed.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import bravatec.veed.R;

/**
 * The rating prompt. Rating or declining ends it for good; dismissing it keeps it for later.
 */
public class AppiraterManager {

	public static boolean shouldRateApp(Context context) {
		return !PreferencesManager.getInstance(context).isRateAnswered();
	}

	public static void rateApp(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.appirater_message)
				.setPositiveButton(R.string.appirater_rate,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The flag is set before the store page is started, so the prompt
								// stays answered even if that page cannot be opened.
								PreferencesManager.getInstance(activity).setRateAnswered(true);
								// The market url resource is a format string whose placeholder
								// takes this app's package name.
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse(String.format(activity.getString(R.string.appirator_market_url),
												activity.getPackageName()))));
							}
						})
				.setNegativeButton(R.string.appirater_no_thanks,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferencesManager.getInstance(activity).setRateAnswered(true);
							}
						}).show();
	}
}
