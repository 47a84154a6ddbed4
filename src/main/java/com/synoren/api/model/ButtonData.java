package com.synoren.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action button of a SystemMessage: its label and the URL it opens or, for a
 * "synoren://api" URL, the server action it runs.
 */
public class ButtonData implements Parcelable {

    public String title;
    public String url;

    protected ButtonData(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    public static final Creator<ButtonData> CREATOR = new Creator<ButtonData>() {
        @Override
        public ButtonData createFromParcel(Parcel source) {
            return new ButtonData(source);
        }

        @Override
        public ButtonData[] newArray(int size) {
            return new ButtonData[size];
        }
    };
}
