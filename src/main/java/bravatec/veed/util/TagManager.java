/*
 * Lazily creates one analytics tracker from the tracking id resource and returns it on every call.
 * Only the application context is kept, so any activity can be the first caller.
 */
package bravatec.veed.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import bravatec.veed.R;

/**
 * Holds the app's one analytics tracker.
 */
public class TagManager {
	private static TagManager mInstance;
	private final Tracker mGaTracker;

	private TagManager(Context context) {
		mGaTracker = GoogleAnalytics.getInstance(context).newTracker(
				context.getString(R.string.ga_tracking_id));
	}

	public static TagManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TagManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public Tracker getGaTracker() {
		return mGaTracker;
	}
}
