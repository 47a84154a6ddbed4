// Part of the plain stand-in for the dust particle library, which no registry serves: a 2D point.
package com.billylindeman.dust.util;

public class Vector2 {

    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Vector2(" + x + ", " + y + ")";
    }
}
