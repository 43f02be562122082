// Stand-in for Answers (not served here): a level start event.
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {
    public LevelStartEvent putLevelName(String levelName) {
        return put("levelName", levelName);
    }
}
