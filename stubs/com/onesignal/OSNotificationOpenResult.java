// Stand-in for the OneSignal push SDK: what was tapped on an opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotificationAction action;
}
