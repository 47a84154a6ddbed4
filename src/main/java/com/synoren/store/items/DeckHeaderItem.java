/*
 * Adds a count and a parsed text colour to a deck-header store entry. The colour is turned into an
 * ARGB int once, in the constructor, so the parcel carries the int and later reads need no
 * parsing. The count and then the colour follow the StoreItem data in the parcel.
 */
package com.synoren.store.items;

import android.graphics.Color;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.synoren.api.model.store.Item;

public class DeckHeaderItem extends StoreItem {
    final int count;
    /**
     * An ARGB int produced by Color.parseColor, not the hex text from the API.
     */
    final int color;

    public DeckHeaderItem(@NonNull Item item) {
        super(item);
        this.count = item.getCount();
        // The API colour has no leading '#', so one is prepended: "ff8800" becomes "#ff8800". A
        // null colour falls back to white. Color.parseColor throws IllegalArgumentException on
        // text it cannot parse.
        if (item.getTextColor() != null) {
            this.color = Color.parseColor("#" + item.getTextColor());
        } else {
            this.color = Color.parseColor("#ffffff");
        }
    }

    protected DeckHeaderItem(Parcel in) {
        super(in);
        this.count = in.readInt();
        this.color = in.readInt();
    }

    public int getCount() {
        return count;
    }

    public int getTextColor() {
        return color;
    }

    @Override
    public String toString() {
        return super.toString() + " DeckHeaderItem{" +
                "count=" + count +
                ", color=" + color +
                '}';
    }

    public static final Creator<DeckHeaderItem> CREATOR = new Creator<DeckHeaderItem>() {
        @Override
        public DeckHeaderItem createFromParcel(Parcel source) {
            return new DeckHeaderItem(source);
        }

        @Override
        public DeckHeaderItem[] newArray(int size) {
            return new DeckHeaderItem[size];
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
        dest.writeInt(this.color);
    }
}
