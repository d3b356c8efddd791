// Stand-in for Crashlytics, which no package served here provides: a kit that reports nothing.
package com.crashlytics.android;

/**
 * No members here, unlike the real kit class, which reports crashes.
 */
public class Crashlytics {
}
