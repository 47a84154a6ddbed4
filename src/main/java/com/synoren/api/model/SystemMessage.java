package com.synoren.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A message or promo sent by the server, shown by SystemMessageDialog: an optional image, title
 * and text, and the action buttons from "buttons".
 */
public class SystemMessage implements Parcelable {

    public String id;
    public String title;
    public String text;
    public String image;
    private List<ButtonData> buttons;

    protected SystemMessage(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.image = in.readString();
        this.buttons = in.createTypedArrayList(ButtonData.CREATOR);
    }

    /**
     * Never null: a message without "buttons" has no actions.
     */
    public List<ButtonData> getButtonActions() {
        return buttons == null ? new ArrayList<ButtonData>() : buttons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.image);
        dest.writeTypedList(this.buttons);
    }

    public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}
