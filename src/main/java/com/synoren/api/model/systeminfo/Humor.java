package com.synoren.api.model.systeminfo;

import java.util.List;

/**
 * The humor picker shown before a random game, read from the "humor" key.
 */
public class Humor {

    private String title;
    private List<Type> types;

    public String getTitle() {
        return title;
    }

    public List<Type> getTypes() {
        return types;
    }
}
