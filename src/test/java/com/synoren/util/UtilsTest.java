package com.synoren.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilsTest {

    @Test
    public void pictureIsTurnedUprightForTheLensAndTheWindow() {
        // Back camera, sensor mounted at 90 degrees: the window's turn is taken off the sensor's.
        assertEquals(90, Utils.pictureRotation(90, false, 0));
        assertEquals(0, Utils.pictureRotation(90, false, 90));
        assertEquals(180, Utils.pictureRotation(90, false, 270));
        // Front camera, sensor at 270: it faces the user, so the window's turn adds to the sensor's.
        assertEquals(270, Utils.pictureRotation(270, true, 0));
        assertEquals(0, Utils.pictureRotation(270, true, 90));
        assertEquals(180, Utils.pictureRotation(270, true, 270));
    }
}
