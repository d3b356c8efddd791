package bravatec.veed.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps between launches. Android caches the preferences file, so each instance is
 * a light wrapper over the same data.
 */
public class PreferencesManager {
	private final SharedPreferences mPreferences;

	private PreferencesManager(Context context) {
		// Every instance reads the same file, "veed". Renaming it loses every stored value.
		mPreferences = context.getSharedPreferences("veed", Context.MODE_PRIVATE);
	}

	public static PreferencesManager getInstance(Context context) {
		// Uses the application context, so no activity is held. A new wrapper is made on each
		// call.
		return new PreferencesManager(context.getApplicationContext());
	}

	public boolean isOpenFromRate() {
		// Set when a push action opens the store; the next GridActivity then finishes and clears
		// it.
		return mPreferences.getBoolean("openFromRate", false);
	}

	public void setOpenFromRate(boolean openFromRate) {
		// apply writes to disk in the background, but the new value can be read back at once.
		mPreferences.edit().putBoolean("openFromRate", openFromRate).apply();
	}

	/**
	 * @return The favourites as a JSON array, or "" when none was stored
	 */
	public String getFavourites() {
		return mPreferences.getString("favourites", "");
	}

	public void setFavourites(String favourites) {
		// Takes the whole array and replaces what was stored before.
		mPreferences.edit().putString("favourites", favourites).apply();
	}

	public boolean isCookiesAccepted() {
		return mPreferences.getBoolean("cookiesAccepted", false);
	}

	public void setCookiesAccepted(boolean cookiesAccepted) {
		mPreferences.edit().putBoolean("cookiesAccepted", cookiesAccepted).apply();
	}

	/**
	 * @return Whether the user rated the app or declined to
	 */
	public boolean isRateAnswered() {
		return mPreferences.getBoolean("rateAnswered", false);
	}

	public void setRateAnswered(boolean rateAnswered) {
		mPreferences.edit().putBoolean("rateAnswered", rateAnswered).apply();
	}
}
