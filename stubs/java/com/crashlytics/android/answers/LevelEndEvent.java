// Stand-in for Answers (not served here): a level end event.
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {
    public LevelEndEvent putLevelName(String levelName) {
        return put("levelName", levelName);
    }
}
