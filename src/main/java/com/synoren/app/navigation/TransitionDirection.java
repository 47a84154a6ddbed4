/*
 * Names the side a screen slides in from during a fragment change.
 */
package com.synoren.app.navigation;

public enum TransitionDirection {
    FROM_RIGHT,
    FROM_LEFT,
    FROM_TOP,
    FROM_BOTTOM
}
