/*
 * Holds the picker settings a store item can carry: an image, a title, and standalone and centered
 * flags, all fixed at construction. It travels in a Parcel as two strings followed by two bytes,
 * and the Parcel constructor reads them back in that same order. Any new field must therefore be
 * added to both at the same position.
 */
package com.synoren.store.items;

import android.os.Parcel;
import android.os.Parcelable;

public class StorePicker implements Parcelable {
    final String image;
    final String title;
    final boolean standalone;
    final boolean centered;

    /**
     * Stores the values as given. A null image or title is kept and goes into the parcel as a null
     * string.
     */
    public StorePicker(String image, String title, boolean standalone, boolean centered) {
        this.image = image;
        this.title = title;
        this.standalone = standalone;
        this.centered = centered;
    }

    protected StorePicker(Parcel in) {
        this.image = in.readString();
        this.title = in.readString();
        // Each flag is one byte. writeToParcel writes 1 or 0, and any non-zero value reads back as
        // true.
        this.standalone = in.readByte() != 0;
        this.centered = in.readByte() != 0;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public boolean isCentered() {
        return centered;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeByte(this.standalone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.centered ? (byte) 1 : (byte) 0);
    }

    public static final Creator<StorePicker> CREATOR = new Creator<StorePicker>() {
        @Override
        public StorePicker createFromParcel(Parcel source) {
            return new StorePicker(source);
        }

        @Override
        public StorePicker[] newArray(int size) {
            return new StorePicker[size];
        }
    };

    @Override
    public String toString() {
        return "StorePicker{" +
                "image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", standalone=" + standalone +
                ", centered=" + centered +
                '}';
    }
}
