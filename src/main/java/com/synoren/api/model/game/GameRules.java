/*
 * Holds the rule settings of a game: timer, snooze, wildcard and discard switches and prices,
 * rewards, starting player count and mode. Gson fills these fields from hyphenated JSON keys, and
 * the class passes between Android components as a Parcelable. Once built, the fields are only
 * read, through getters. writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package com.synoren.api.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameRules implements Parcelable {

    /**
     * These are primitives, so any key missing from the JSON leaves false or 0.
     */
    @SerializedName("has-timer") boolean hasTimer;
    @SerializedName("ads-disabled") boolean adsDisabled;
    @SerializedName("can-snooze") boolean canSnooze;
    @SerializedName("wildcard-disabled") boolean wildcardDisabled;
    @SerializedName("discard-disabled") boolean discardDisabled;
    @SerializedName("wildcard-price") int wildcardPrice;
    @SerializedName("discard-price") int discardPrice;
    /**
     * Stays null when the JSON has no such key; writeIntArray and createIntArray carry that null
     * through a parcel round trip.
     */
    @SerializedName("button-order") int[] buttonOrder;
    @SerializedName("random-matchmaking") boolean randomMatchmaking;
    @SerializedName("cake-reward") int cakeReward;
    @SerializedName("coin-reward") int coinReward;
    /**
     * The JSON key "players-start" fills this field.
     */
    @SerializedName("players-start") int minPlayers;
    String mode;

    public boolean isHasTimer() {
        return hasTimer;
    }

    public boolean isAdsDisabled() {
        return adsDisabled;
    }

    public boolean isCanSnooze() {
        return canSnooze;
    }

    public boolean isWildcardDisabled() {
        return wildcardDisabled;
    }

    public boolean isDiscardDisabled() {
        return discardDisabled;
    }

    public int getWildcardPrice() {
        return wildcardPrice;
    }

    public int getDiscardPrice() {
        return discardPrice;
    }

    /**
     * Returns the array itself, so writes by the caller change these rules.
     */
    public int[] getButtonOrder() {
        return buttonOrder;
    }

    public boolean isRandomMatchmaking() {
        return randomMatchmaking;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public String getMode() {
        return mode;
    }

    public int getCakeReward() {
        return cakeReward;
    }

    public int getCoinReward() {
        return coinReward;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 or 0, and the order here must match the Parcel
     * constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasTimer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.adsDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSnooze ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wildcardDisabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.discardDisabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.wildcardPrice);
        dest.writeInt(this.discardPrice);
        dest.writeIntArray(this.buttonOrder);
        dest.writeByte(this.randomMatchmaking ? (byte) 1 : (byte) 0);
        dest.writeInt(this.cakeReward);
        dest.writeInt(this.coinReward);
        dest.writeInt(this.minPlayers);
        dest.writeString(this.mode);
    }

    public GameRules() {
    }

    protected GameRules(Parcel in) {
        // Any nonzero byte reads as true.
        this.hasTimer = in.readByte() != 0;
        this.adsDisabled = in.readByte() != 0;
        this.canSnooze = in.readByte() != 0;
        this.wildcardDisabled = in.readByte() != 0;
        this.discardDisabled = in.readByte() != 0;
        this.wildcardPrice = in.readInt();
        this.discardPrice = in.readInt();
        this.buttonOrder = in.createIntArray();
        this.randomMatchmaking = in.readByte() != 0;
        this.cakeReward = in.readInt();
        this.coinReward = in.readInt();
        this.minPlayers = in.readInt();
        this.mode = in.readString();
    }

    /**
     * Android calls this to rebuild GameRules through the protected Parcel constructor.
     */
    public static final Creator<GameRules> CREATOR = new Creator<GameRules>() {
        public GameRules createFromParcel(Parcel source) {
            return new GameRules(source);
        }

        public GameRules[] newArray(int size) {
            return new GameRules[size];
        }
    };
}
