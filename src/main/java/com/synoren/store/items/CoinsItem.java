/*
 * Carries a coins-type store entry: StoreItem copies the shared Item fields and this class adds
 * the amount. In the parcel the amount follows every StoreItem field, so writeToParcel and the
 * Parcel constructor must write and read it in the same place.
 */
package com.synoren.store.items;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.synoren.api.model.store.Item;

public class CoinsItem extends StoreItem {
    /**
     * Copied from Item.getAmount() and travels as a single int after the superclass data.
     */
    int amount;

    public CoinsItem(@NonNull Item item) {
        super(item);
        this.amount = item.getAmount();
    }

    protected CoinsItem(Parcel in) {
        super(in);
        this.amount = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString() + " CoinsItem{" +
                "amount=" + amount +
                '}';
    }

    public static final Creator<CoinsItem> CREATOR = new Creator<CoinsItem>() {
        @Override
        public CoinsItem createFromParcel(Parcel source) {
            return new CoinsItem(source);
        }

        @Override
        public CoinsItem[] newArray(int size) {
            return new CoinsItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.amount);
    }
}
