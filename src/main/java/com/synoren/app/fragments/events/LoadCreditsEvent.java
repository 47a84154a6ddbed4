/*
 * Carries no data; only the object's type conveys anything to its receiver.
 */
package com.synoren.app.fragments.events;

public class LoadCreditsEvent {

    public LoadCreditsEvent() {
    }
}
