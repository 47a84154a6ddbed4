/*
 * Holds one player in a game: identity, chosen decks, role, score, avatar, readiness, censored
 * list and chat visibility. Gson fills it from JSON, and Android passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order. Points
 * arrive as a string and are parsed to integers by getPoints and by both comparators, which sort
 * participants by score, one of them putting the judge first.
 */
package com.synoren.api.model.game;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Participant implements Parcelable {

    private String id;
    private List<String> decks = new ArrayList<>();
    private String name;
    private ParticipantRole role;
    /**
     * Kept as the raw string; getPoints and the comparators parse it, so a null or non-numeric
     * value makes them throw NumberFormatException.
     */
    private String points;
    private String avatar;
    private Boolean ready;
    /**
     * Null when the server sends no per-player price; getWildcardPrice then falls back to the game
     * rule.
     */
    @SerializedName("wild_price")
    private Integer wildcardPrice;
    @NonNull
    private List<String> censored = new ArrayList<>();
    private boolean showChat = false;


    public Participant() {
    }

    public Participant(String name, String avatar) {
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a role of -1 stands for null,
     * and any other int is the enum ordinal.
     */
    protected Participant(Parcel in) {
        this.id = in.readString();
        this.decks = in.createStringArrayList();
        this.name = in.readString();
        int tmpRole = in.readInt();
        this.role = tmpRole == -1 ? null : ParticipantRole.values()[tmpRole];
        this.points = in.readString();
        this.avatar = in.readString();
        // A fresh list is needed because readList appends into the list it is given.
        this.censored = new ArrayList<>();
        in.readList(this.censored, List.class.getClassLoader());
        this.ready = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.showChat = in.readByte() != 0;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getDecks() {
        return decks;
    }

    public void setDecks(List<String> decks) {
        this.decks = decks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ParticipantRole getRole() {
        return role;
    }

    public void setRole(ParticipantRole role) {
        this.role = role;
    }

    public Integer getPoints() {
        return Integer.valueOf(points);
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @NonNull
    public List<String> getCensored() {
        return censored;
    }

    public void setCensored(@NonNull List<String> censored) {
        this.censored = censored;
    }

    public boolean isReady() {
        // A null (unset) flag counts as not ready.
        return ready == null ? false : ready;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public boolean isJudge() {
        return role != null && role == ParticipantRole.JUDGE;
    }

    public boolean shouldShowChat() {
        return showChat;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Participant)) {
            return false;
        } else {
            Participant other = (Participant) obj;
            return (this.id == null ? other.id == null : this.id.equals(other.id))
                    && (this.name == null ? other.name == null : this.name.equals(other.name));
        }
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (decks != null ? decks.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (role != null ? role.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (censored != null ? censored.hashCode() : 0);
        result = 31 * result + (ready != null ? ready.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeStringList(this.decks);
        dest.writeString(this.name);
        // Stores the role as its ordinal, so reordering the ParticipantRole constants changes how
        // existing parcels are read back.
        dest.writeInt(this.role == null ? -1 : this.role.ordinal());
        dest.writeString(this.points);
        dest.writeString(this.avatar);
        dest.writeList(this.censored);
        dest.writeValue(this.ready);
        dest.writeByte(this.showChat ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel source) {
            return new Participant(source);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };

    /**
     * Uses the participant's own price when the server set one, otherwise the default from the
     * given game rules.
     */
    public int getWildcardPrice(GameRules game) {
        return wildcardPrice != null ? wildcardPrice : game.getWildcardPrice();
    }

    /**
     * Sorts by score, highest first: for points "7" and "3", compare returns -1, so "7" comes
     * first; equal strings give 0.
     */
    public static class PointsComparator implements Comparator<Participant> {

        @Override
        public int compare(Participant l, Participant r) {
            return Integer.parseInt(l.points) < Integer.parseInt(r.points) ? 1 : l.points.equals(r.points) ? 0 : -1;
        }
    }

    /**
     * Same score order, except that a judge on either side goes first; when l is a judge it comes
     * first even if r is one too.
     */
    public static class PointsJudgeComparator implements Comparator<Participant> {

        @Override
        public int compare(Participant l, Participant r) {
            if (l.role == ParticipantRole.JUDGE) {
                return -1;
            } else if (r.role == ParticipantRole.JUDGE) {
                return 1;
            }

            return Integer.parseInt(l.points) < Integer.parseInt(r.points) ? 1 : l.points.equals(r.points) ? 0 : -1;
        }
    }

    /**
     * Gson maps the lowercase JSON strings player and judge to these constants.
     */
    public enum ParticipantRole {
        @SerializedName("player")
        PLAYER,
        @SerializedName("judge")
        JUDGE
    }
}
