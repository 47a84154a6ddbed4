package com.synoren.api.model.systeminfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One game mode offered by a mode picker. Parcelable so that InstructionsDialog can keep it in its
 * arguments. instructions is null for a mode without an instruction picture.
 */
public class ModeOptions implements Parcelable {

    private final String id;
    private final String name;
    private final String image;
    private final Instructions instructions;

    /**
     * Reads in the order writeToParcel writes: id, name, image, instructions.
     */
    protected ModeOptions(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        instructions = in.readParcelable(Instructions.class.getClassLoader());
    }

    public static final Creator<ModeOptions> CREATOR = new Creator<ModeOptions>() {
        @Override
        public ModeOptions createFromParcel(Parcel in) {
            return new ModeOptions(in);
        }

        @Override
        public ModeOptions[] newArray(int size) {
            return new ModeOptions[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public Instructions getInstructions() {
        return instructions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeParcelable(instructions, flags);
    }
}
