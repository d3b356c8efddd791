// Stand-in for the OneSignal push SDK, which no package served here provides. Tags are kept on
// the device; openNotification hands a tapped notification to the handler, as the push service
// would.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static SharedPreferences sTags;
    private static NotificationOpenedHandler sOpenedHandler;

    public static Builder startInit(Context context) {
        sTags = context.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        return new Builder();
    }

    public static class Builder {
        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            sOpenedHandler = handler;
            return this;
        }

        /**
         * Does nothing in this stub, unlike OneSignal, where init starts the SDK.
         */
        public void init() {
        }
    }

    /** Answers null when the device has no tags. */
    public static void getTags(GetTagsHandler handler) {
        try {
            String tags = sTags.getString("tags", null);
            // The handler runs at once on the caller's thread here; OneSignal answers later.
            handler.tagsAvailable(tags == null ? null : new JSONObject(tags));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sendTag(String key, String value) {
        try {
            JSONObject tags = new JSONObject(sTags.getString("tags", "{}"));
            sTags.edit().putString("tags", tags.put(key, value).toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void openNotification(OSNotificationOpenResult result) {
        if (sOpenedHandler != null) {
            sOpenedHandler.notificationOpened(result);
        }
    }
}
