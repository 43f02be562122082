// Stand-in for Crashlytics (not served here): the crash reporting kit; logs the user it is told of.
package com.crashlytics.android;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
        android.util.Log.i("Crashlytics", "setUserIdentifier " + identifier);
    }

    public static void setUserName(String name) {
        android.util.Log.i("Crashlytics", "setUserName " + name);
    }

    public static void setUserEmail(String email) {
        android.util.Log.i("Crashlytics", "setUserEmail " + email);
    }
}
