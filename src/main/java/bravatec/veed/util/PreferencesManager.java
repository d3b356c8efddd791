package bravatec.veed.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps between launches. Android caches the preferences file, so each instance is
 * a light wrapper over the same data.
 */
public class PreferencesManager {
	private static final String OPEN_FROM_RATE = "openFromRate";
	private static final String FAVOURITES = "favourites";
	private static final String COOKIES_ACCEPTED = "cookiesAccepted";
	private static final String RATE_ANSWERED = "rateAnswered";

	private final SharedPreferences mPreferences;

	private PreferencesManager(Context context) {
		mPreferences = context.getSharedPreferences("veed", Context.MODE_PRIVATE);
	}

	public static PreferencesManager getInstance(Context context) {
		return new PreferencesManager(context.getApplicationContext());
	}

	public boolean isOpenFromRate() {
		return mPreferences.getBoolean(OPEN_FROM_RATE, false);
	}

	public void setOpenFromRate(boolean openFromRate) {
		mPreferences.edit().putBoolean(OPEN_FROM_RATE, openFromRate).apply();
	}

	/**
	 * @return The favourites as a JSON array, or "" when none was stored
	 */
	public String getFavourites() {
		return mPreferences.getString(FAVOURITES, "");
	}

	public void setFavourites(String favourites) {
		mPreferences.edit().putString(FAVOURITES, favourites).apply();
	}

	public boolean isCookiesAccepted() {
		return mPreferences.getBoolean(COOKIES_ACCEPTED, false);
	}

	public void setCookiesAccepted(boolean cookiesAccepted) {
		mPreferences.edit().putBoolean(COOKIES_ACCEPTED, cookiesAccepted).apply();
	}

	/**
	 * @return Whether the user rated the app or declined to
	 */
	public boolean isRateAnswered() {
		return mPreferences.getBoolean(RATE_ANSWERED, false);
	}

	public void setRateAnswered(boolean rateAnswered) {
		mPreferences.edit().putBoolean(RATE_ANSWERED, rateAnswered).apply();
	}
}
