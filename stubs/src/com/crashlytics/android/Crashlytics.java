// Stand-in for the crash reporter (com.crashlytics.android.Crashlytics): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
