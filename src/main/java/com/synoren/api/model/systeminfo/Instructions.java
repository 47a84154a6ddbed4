/*
 * Carries one image string through a Parcel: writeToParcel writes it, the Parcel constructor reads
 * it back, and CREATOR builds single instances and arrays for the framework.
 */
package com.synoren.api.model.systeminfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The instruction picture of a game mode. Parcelable because it travels inside ModeOptions.
 */
public class Instructions implements Parcelable {

    private final String image;

    protected Instructions(Parcel in) {
        image = in.readString();
    }

    public static final Creator<Instructions> CREATOR = new Creator<Instructions>() {
        @Override
        public Instructions createFromParcel(Parcel in) {
            return new Instructions(in);
        }

        @Override
        public Instructions[] newArray(int size) {
            return new Instructions[size];
        }
    };

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string each way; any field added must be written here and read in the constructor in
        // the same order.
        dest.writeString(image);
    }
}
