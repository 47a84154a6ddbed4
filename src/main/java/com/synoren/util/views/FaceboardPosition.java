/*
 * Immutable value holding a position, a rotation and a size as four floats, which can be passed
 * between Android components through a Parcel; CREATOR rebuilds it with the protected Parcel
 * constructor.
 */
package com.synoren.util.views;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceboardPosition implements Parcelable {

    private final float x;
    private final float y;
    private final float rotation;
    private final float size;

    public FaceboardPosition(float x, float y, float rotation, float size) {
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.size = size;
    }

    protected FaceboardPosition(Parcel in) {
        // Reads must follow the exact order writeToParcel uses (rotation, x, y, size), because a
        // Parcel stores the floats without names; reordering either side silently swaps values.
        rotation = in.readFloat();
        x = in.readFloat();
        y = in.readFloat();
        size = in.readFloat();
    }

    public static final Creator<FaceboardPosition> CREATOR = new Creator<FaceboardPosition>() {
        @Override
        public FaceboardPosition createFromParcel(Parcel in) {
            return new FaceboardPosition(in);
        }

        @Override
        public FaceboardPosition[] newArray(int size) {
            return new FaceboardPosition[size];
        }
    };

    public float getRotation() {
        return rotation;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getSize() {
        return size;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeFloat(rotation);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(size);
    }
}
