// Stand-in for the OneSignal push SDK: the action of an opened notification, by its button's id.
package com.onesignal;

public class OSNotificationAction {
    public String actionID;
}
