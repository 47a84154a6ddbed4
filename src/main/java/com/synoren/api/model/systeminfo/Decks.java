/*
 * Holds a read-only view of a string-keyed map of Watermark values, set once in the constructor.
 */
package com.synoren.api.model.systeminfo;

import java.util.Collections;
import java.util.Map;

public class Decks {

    private final Map<String, Watermark> decks;

    public Decks(Map<String, Watermark> maps) {
        decks = Collections.unmodifiableMap(maps);
    }

    public Map<String, Watermark> get() {
        return decks;
    }
}
