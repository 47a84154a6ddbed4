// Part of the stand-in for the Answers SDK, which no registry serves: the common base of the
// event classes. It keeps the attributes in the order they were put, and its toString gives the
// event's class name and attributes, e.g. "LevelStartEvent{levelName=game42}".
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent {

    private final Map<String, Object> attributes = new LinkedHashMap<>();

    void put(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + attributes;
    }
}
