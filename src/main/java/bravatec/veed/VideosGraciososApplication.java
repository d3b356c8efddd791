/*
 * Sets up app-wide services when the process starts. It keeps a static handle to itself, creates
 * the TagManager, starts OneSignal push with a handler for notification buttons, tags untagged
 * devices as broadcast, and starts Crashlytics through Fabric. The notification handler sets the
 * preferences flag that GridActivity checks on creation, so that screen closes at once instead of
 * running its splash.
 */
package bravatec.veed;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import bravatec.veed.util.PreferencesManager;
import bravatec.veed.util.TagManager;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class VideosGraciososApplication extends Application {
	protected static VideosGraciososApplication instancia;

	public VideosGraciososApplication() {
		// The framework constructs the Application before any component, so getInstance returns
		// this object from then on.
		instancia = this;
	}

	public static VideosGraciososApplication getInstance() {
		return instancia;
	}

	private TagManager mTagManager;

	private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
		private final Application application;

		public NotificationHandler(Application app) {
			application = app;
		}

		// Fires when a notification is opened. The "id0" action button
		// opens the app's store page.
		@Override
		public void notificationOpened(OSNotificationOpenResult result) {
			try {
				if (result.action.actionID.equals("id0")) {
					// The flag is set before the store page opens, so GridActivity finishes if it
					// is created while the flag is on.
					PreferencesManager.getInstance(application)
							.setOpenFromRate(true);
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(String.format(
									application
											.getString(R.string.appirator_market_url),
									application.getPackageName())));
					// NEW_TASK is needed because the activity is started from an Application
					// context, not from an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					application.startActivity(intent);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		mTagManager = TagManager.getInstance(this);
		// OneSignal Initialization
		OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationHandler(this)).init();
		OneSignal.getTags(new OneSignal.GetTagsHandler() {
			@Override
			public void tagsAvailable(JSONObject tags) {
				// Only a device with no tags at all gets broadcast=yes, so the tag is sent at most
				// once per untagged state.
				if (tags == null || tags.length() == 0) {
					OneSignal.sendTag("broadcast", "yes");
				}
			}
		});
		Fabric.with(this, new Crashlytics());
	}

	public TagManager getTagManager() {
		return mTagManager;
	}
}
