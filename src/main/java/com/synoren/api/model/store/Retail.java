/*
 * Wraps one nullable string, iap, so it can travel inside a Parcel as Item's retail field.
 */
package com.synoren.api.model.store;

import android.os.Parcel;
import android.os.Parcelable;

public class Retail implements Parcelable {

    /**
     * Final, so only the constructors set it: the no-argument one stores null, and the Parcel one
     * stores the string read back.
     */
    private final String iap;

    public Retail() {
        iap = null;
    }

    public static final Creator<Retail> CREATOR = new Creator<Retail>() {
        @Override
        public Retail createFromParcel(Parcel source) {
            return new Retail(source);
        }

        @Override
        public Retail[] newArray(int size) {
            return new Retail[size];
        }
    };

    /**
     * Reads the single string written by writeToParcel; a null written there comes back as null.
     */
    protected Retail(Parcel in) {
        this.iap = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIap() {
        return iap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iap);
    }

    @Override
    public String toString() {
        return "Retail{" +
                "iap='" + iap + '\'' +
                '}';
    }
}
