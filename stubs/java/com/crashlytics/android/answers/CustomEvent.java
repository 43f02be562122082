// Stand-in for Answers (not served here): a custom event, by name.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String eventName) {
        put("eventName", eventName);
    }
}
