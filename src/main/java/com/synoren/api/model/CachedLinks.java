/*
 * Holds a list of link strings; the constructor stores the given list reference without copying
 * it.
 */
package com.synoren.api.model;

import java.util.List;

public class CachedLinks {
    public final List<String> links;

    public CachedLinks(List<String> links) {
        this.links = links;
    }
}
