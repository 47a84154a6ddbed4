/*
 * Models a physical gift in the store, adding an amount, a store height and an insta-buy flag to
 * StoreItem. It defines equality over those three values plus StoreItem's equality. Its fields are
 * written after the StoreItem data in the parcel and read back in the same order by the Parcel
 * constructor.
 */
package com.synoren.store.items;

import android.os.Parcel;

import com.synoren.api.model.store.Item;

public class PhysicalItem extends StoreItem {

    int amount;
    /**
     * This int shadows StoreItem's Integer storeHeight, so StoreItem.getStoreHeight() still reads
     * the superclass field.
     */
    int storeHeight;
    boolean instaBuy;

    public PhysicalItem(Item item) {
        super(item);
        this.amount = item.getAmount();
        this.storeHeight = item.getStoreHeight();
        this.instaBuy = item.isInstaBuy();
    }

    public PhysicalItem(Parcel source) {
        super(source);
        this.amount = source.readInt();
        this.storeHeight = source.readInt();
        // Reads the flag as true only for a byte of exactly 1, which is what writeToParcel writes
        // for true.
        this.instaBuy = source.readByte() == 1;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            PhysicalItem that = (PhysicalItem) o;

            result = super.equals(o) && amount == that.amount && storeHeight == that.storeHeight && instaBuy == that.instaBuy;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Chains the fields with the usual multiplier of 31, covering the same three fields that
        // equals compares, so items that are equal under equals get the same hash.
        int result = super.hashCode();
        result = 31 * result + amount;
        result = 31 * result + storeHeight;
        result = 31 * result + (instaBuy ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.amount);
        dest.writeInt(this.storeHeight);
        dest.writeByte((byte) (this.instaBuy ? 1 : 0));
    }

    @Override
    public String toString() {
        return "PhysicalItem{" +
               super.toString() +
               '}';
    }

    public static final Creator<PhysicalItem> CREATOR = new Creator<PhysicalItem>() {
        @Override
        public PhysicalItem createFromParcel(Parcel source) {
            return new PhysicalItem(source);
        }

        @Override
        public PhysicalItem[] newArray(int size) {
            return new PhysicalItem[size];
        }
    };
}
