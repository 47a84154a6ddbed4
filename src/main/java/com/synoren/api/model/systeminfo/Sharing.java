/*
 * Wraps the Tap sharing flags in one field with a getter and setter.
 */
package com.synoren.api.model.systeminfo;

public class Sharing {

    private Tap tap;

    public Tap getTap() {
        return tap;
    }

    public void setTap(Tap tap) {
        this.tap = tap;
    }
}
