package com.synoren.util;

/**
 * Something bound to a view that must let go when the view is detached.
 */
public interface Detachable {
    void onDetach();
}
