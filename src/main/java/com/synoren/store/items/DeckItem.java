/*
 * Represents a deck on sale in the store. It adds a count, tagline, preview card lists, featured
 * and hidden flags, two colours and a picker image to the StoreItem fields. The constructor copies
 * these from the API Item, except that the entry with id "random_deck" takes no count or colours.
 * The deck fields are appended after the StoreItem data in the parcel, and the Parcel constructor
 * must read them in exactly the order writeToParcel writes them.
 */
package com.synoren.store.items;

import android.graphics.Color;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.synoren.api.model.store.Item;

import java.util.List;

public class DeckItem extends StoreItem {

    /**
     * count, color1 and color2 are not final because the random-deck case leaves them unassigned,
     * so there they keep Java's default of 0.
     */
    int count;
    final String tagline;
    final List<String> previewCards;
    final List<String> previewCardImages;
    final boolean featured;
    final boolean hidden;
    int color1;
    int color2;
    final String pickerImage;

    public DeckItem(@NonNull Item item) {
        super(item);
        // For "random_deck" nothing is read here. For every other id, each hex colour gets a '#'
        // prefix before parsing, so "1a2b3c" parses as "#1a2b3c".
        if (!"random_deck".equals(item.getId())) {
            this.count = item.getCount();
            this.color1 = Color.parseColor("#" + item.getColor1());
            this.color2 = Color.parseColor("#" + item.getColor2());
        }
        this.tagline = item.getTagline();
        this.previewCards = item.getPreviewCards();
        this.previewCardImages = item.getPreviewCardImage();
        this.featured = item.isFeatured();
        this.hidden = item.isHidden();
        this.pickerImage = item.getPickerImage();
    }

    protected DeckItem(Parcel in) {
        super(in);
        this.count = in.readInt();
        this.tagline = in.readString();
        // createStringArrayList returns null when writeStringList wrote a null list, so a deck
        // without previews is still null after a round trip, as the @Nullable getter allows.
        this.previewCards = in.createStringArrayList();
        this.previewCardImages = in.createStringArrayList();
        // Each boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        this.featured = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.color1 = in.readInt();
        this.color2 = in.readInt();
        this.pickerImage = in.readString();
    }

    public int getCount() {
        return count;
    }

    @Override
    public String getTagline() {
        return tagline;
    }

    public List<String> getPreviewCardImage() {
        return previewCardImages;
    }

    @Nullable
    public List<String> getPreviewCards() {
        return previewCards;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public String getPickerImage() {
        return pickerImage;
    }

    public boolean isFeatured() {
        return featured;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        return super.toString() + " DeckItem{" +
                "count=" + count +
                ", tagline='" + tagline + '\'' +
                ", previewCards=" + previewCards +
                ", featured=" + featured +
                ", hidden=" + hidden +
                ", color1=" + color1 +
                ", color2=" + color2 +
                ", pickerImage='" + pickerImage + '\'' +
                '}';
    }

    public static final Creator<DeckItem> CREATOR = new Creator<DeckItem>() {
        @Override
        public DeckItem createFromParcel(Parcel source) {
            return new DeckItem(source);
        }

        @Override
        public DeckItem[] newArray(int size) {
            return new DeckItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.count);
        dest.writeString(this.tagline);
        dest.writeStringList(this.previewCards);
        dest.writeStringList(this.previewCardImages);
        dest.writeByte(this.featured ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeInt(this.color1);
        dest.writeInt(this.color2);
        dest.writeString(this.pickerImage);
    }
}
