/*
 * Checks the application's start-up and its push handling under Robolectric. Start-up must set the
 * broadcast tag only on a device that has none and must log under the Fabric tag. Opening a
 * notification whose action id is id0 must start the store page in a new task and set
 * openFromRate.
 */
package bravatec.veed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import bravatec.veed.util.PreferencesManager;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideosGraciososApplicationTest {
	private final VideosGraciososApplication mApp = (VideosGraciososApplication) RuntimeEnvironment.getApplication();

	private JSONObject tags() {
		// A one-element array lets the lambda hand its value back; this relies on getTags calling
		// back before it returns.
		JSONObject[] tags = new JSONObject[1];
		OneSignal.getTags(available -> tags[0] = available);
		return tags[0];
	}

	@Test
	public void startTagsOnlyUntaggedDevicesAndStartsCrashReporting() throws Exception {
		assertEquals("yes", tags().getString("broadcast"));
		assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());

		OneSignal.sendTag("broadcast", "no");
		// Calling onCreate again acts as a second start, with the tag already set to no.
		mApp.onCreate();
		assertEquals("no", tags().getString("broadcast"));
	}

	private Intent open(String actionID, boolean withAction) {
		OSNotificationOpenResult result = new OSNotificationOpenResult();
		if (withAction) {
			result.action = new OSNotificationAction();
			result.action.actionID = actionID;
		}
		OneSignal.openNotification(result);
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void pushActionId0OpensStorePageInNewTask() {
		// Other action ids, and a result without an action, start nothing and leave the flag
		// unset.
		assertNull(open("id1", true));
		assertNull(open(null, false));
		assertFalse(PreferencesManager.getInstance(mApp).isOpenFromRate());

		Intent store = open("id0", true);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=bravatec.veed", store.getDataString());
		assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(PreferencesManager.getInstance(mApp).isOpenFromRate());
	}
}
