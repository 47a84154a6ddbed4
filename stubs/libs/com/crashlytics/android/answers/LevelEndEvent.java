// Part of the stand-in for the Answers SDK, which no registry serves: a level (here a game) event,
// with its name; logged by Answers as e.g. "LevelEndEvent{levelName=game42}".
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent {

    public LevelEndEvent putLevelName(String levelName) {
        put("levelName", levelName);
        return this;
    }
}
