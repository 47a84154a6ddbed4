/*
 * Holds a cake-type store entry: StoreItem copies the shared Item fields and this class adds the
 * amount. When parcelled, StoreItem writes or reads its fields first and the amount comes after
 * them, so both directions must keep that order.
 */
package com.synoren.store.items;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.synoren.api.model.store.Item;

public class CakeItem extends StoreItem {
    /**
     * Taken from Item.getAmount(). It is the last int in the parcel, after every StoreItem field.
     */
    final int amount;

    public CakeItem(@NonNull Item item) {
        super(item);
        this.amount = item.getAmount();
    }

    protected CakeItem(Parcel in) {
        super(in);
        this.amount = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString() + " CakeItem{" +
                "amount=" + amount +
                '}';
    }

    public static final Creator<CakeItem> CREATOR = new Creator<CakeItem>() {
        @Override
        public CakeItem createFromParcel(Parcel source) {
            return new CakeItem(source);
        }

        @Override
        public CakeItem[] newArray(int size) {
            return new CakeItem[size];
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
