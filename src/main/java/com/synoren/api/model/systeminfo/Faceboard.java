/*
 * Describes a board image URL, the hole positions on it and the avatar strings that fill those
 * holes, and can be written to and rebuilt from an Android Parcel. The Parcel constructor reads
 * url, holes and avatars in the same order that writeToParcel writes them. setAvatars pads the
 * given list with blanks so that there is at least one entry per hole.
 */
package com.synoren.api.model.systeminfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.synoren.util.views.FaceboardPosition;

import java.util.ArrayList;
import java.util.List;

public class Faceboard implements Parcelable {

    private final String url;
    private final List<FaceboardPosition> holes;
    private List<String> avatars;

    public Faceboard(String url, List<FaceboardPosition> holes) {
        this.url = url;
        this.holes = holes;
    }

    /**
     * The reads must stay in the same order as the writes in writeToParcel; changing one side
     * alone misaligns every field after the change.
     */
    protected Faceboard(Parcel in) {
        this.url = in.readString();
        this.holes = new ArrayList<>();
        in.readTypedList(holes, FaceboardPosition.CREATOR);
        avatars = in.createStringArrayList();
    }

    public static final Creator<Faceboard> CREATOR = new Creator<Faceboard>() {
        @Override
        public Faceboard createFromParcel(Parcel in) {
            return new Faceboard(in);
        }

        @Override
        public Faceboard[] newArray(int size) {
            return new Faceboard[size];
        }
    };

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        // Example: with 5 holes and 3 avatars, diff is 2, so two empty strings are appended; when
        // diff is zero or negative, nothing is added.
        int diff = holes.size() - avatars.size();
        for (int i = 0; i < diff; i++) {
            avatars.add("");//Add blanks
        }
        // The caller's list is stored after being changed in place, so it must be mutable and is
        // shared with the caller.
        this.avatars = avatars;
    }

    public String getUrl() {
        return url;
    }

    public List<FaceboardPosition> getHoles() {
        return holes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeTypedList(holes);
        dest.writeStringList(avatars);
    }
}
