// Part of the stand-in for the Answers SDK, which no registry serves: a level (here a game) event,
// with its name; logged by Answers as e.g. "LevelStartEvent{levelName=game42}".
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent {

    public LevelStartEvent putLevelName(String levelName) {
        put("levelName", levelName);
        return this;
    }
}
