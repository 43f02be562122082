// Stand-in for Answers (not served here): the analytics kit; logs each event with what it carries.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers s_instance = new Answers();

    public static Answers getInstance() {
        return s_instance;
    }

    public void logPurchase(PurchaseEvent event) {
        android.util.Log.i("Answers", "logPurchase " + event);
    }

    public void logCustom(CustomEvent event) {
        android.util.Log.i("Answers", "logCustom " + event);
    }

    public void logLevelStart(LevelStartEvent event) {
        android.util.Log.i("Answers", "logLevelStart " + event);
    }

    public void logLevelEnd(LevelEndEvent event) {
        android.util.Log.i("Answers", "logLevelEnd " + event);
    }
}
