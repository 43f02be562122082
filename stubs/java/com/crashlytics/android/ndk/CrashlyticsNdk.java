// Stand-in for Crashlytics' NDK kit (not served here): native crash reporting, nothing to do here.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
