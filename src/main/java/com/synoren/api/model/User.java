/*
 * Account model returned by the server calls: identity, balances, product flags, decks, friends,
 * phone, avatar and push settings. Boxed fields may be absent, and the getters turn a missing
 * count into 0 and a missing product flag into false. Push preferences read as enabled when no
 * Push object exists, and the setters create one on demand. Backup state is derived from the
 * Facebook id and the phone's verified flag.
 */
package com.synoren.api.model;

import android.text.TextUtils;

import com.synoren.api.model.friends.Friend;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {
    private String user_id;
    private String name;
    private Integer cake;
    private Integer coins;
    private Boolean season_pass;
    private Boolean big_hand;
    private Boolean bigger_hand;
    private Boolean adfree;
    private Boolean unlimited_snoozes;
    private Boolean double_stuff;
    private Boolean all_decks;
    private List<Friend> friends;
    private String fb_id;
    private List<String> decks;
    private List<String> preferred_decks;
    private Phone phone;
    private String avatar;
    private Push push;

    /**
     * Public field mapped to the ea_forced_update key; it stays null when the key is absent.
     */
    @SerializedName("ea_forced_update")
    public ForcedUpdateMessage forcedUpdateMessage;

    public User() {
    }

    public String getUserId() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * May return null when no decks are set; hasDeck requires this list to be non-null.
     */
    public List<String> getDecks() {
        return decks;
    }

    /**
     * Active decks are the preferred_decks list, separate from the owned decks list above.
     */
    public List<String> getActiveDecks() {
      return preferred_decks;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    /**
     * A missing count reads as 0, e.g. a user whose cake is null reports 0 instead of throwing on
     * unboxing.
     */
    public int getCake() {

        return cake == null ? 0 : cake;
    }

    public int getCoins() {
        return coins == null ? 0 : coins;
    }

    public String getFacebookId() {
        return fb_id;
    }


    /**
     * ---- PRODUCTS -----
     */

    public boolean hasSeasonPass() {
        // Each product flag treats null as false, so an absent flag reads as not owned.
        return season_pass == null ? false : season_pass;
    }

    public boolean hasBigHand() {
        return big_hand == null ? false : big_hand;
    }

    public boolean hasBiggerHands() {
        return bigger_hand == null ? false : bigger_hand;
    }

    public boolean isAdfree() {
        return adfree == null ? false : adfree;
    }

    public boolean hasUnlimitedSnoozes() { return unlimited_snoozes == null ? false : unlimited_snoozes; }

    public boolean hasDoubleStuff() {
        return double_stuff == null ? false : double_stuff;
    }

    public boolean hasAllDecks() {
        return all_decks == null ? false : all_decks;
    }

    /**
     * Linear, case-sensitive scan using bundle.equals; a null decks list throws
     * NullPointerException, as does a null bundle once decks has any entry.
     */
    public boolean hasDeck(String bundle) {
        for (String deck : decks) {
            if (bundle.equals(deck)) {
                return true;
            }
        }
        return false;
    }


    /**
     * ---- PUSH NOTIFICATIONS -----
     */

    public boolean pushChats() {
        // With no Push object every preference reads as enabled, matching Push's own true
        // defaults.
        return push == null || push.isPushChats();
    }
    public void setPushChats(boolean pushChats) {
        // Creating Push here leaves its other four flags true, so after setPushChats(false) on a
        // user without push settings, pushGames() still returns true.
        if (push == null) push = new Push();
        push.setPushChats(pushChats);
    }

    public boolean pushCakes() {
        return push == null || push.isPushDailyCakes();
    }
    public void setPushCakes(boolean pushCakes) {
        if (push == null) push = new Push();
        push.setPushDailyCakes(pushCakes);
    }

    public boolean pushGames() {
        return push == null || push.isPushGames();
    }
    public void setPushGames(boolean pushGames) {
        if (push == null) push = new Push();
        push.setPushGames(pushGames);
    }

    public boolean pushInvitations() {
        return push == null || push.isPushInvitations();
    }
    public void setPushInvitations(boolean pushInvitations) {
        if (push == null) push = new Push();
        push.setPushInvitations(pushInvitations);
    }

    public boolean pushTurns() {
        return push == null || push.isPushTurns();
    }

    public void setPushTurns(boolean pushTurns) {
        if (push == null) push = new Push();
        push.setPushTurns(pushTurns);
    }

    public String getPhoneNumber() {
        // Returns an empty string, never null, when phone or its number is missing.
        return phone != null && phone.number != null ? phone.number : "";
    }

    /**
     * A phone counts as a backup only once verified; an unverified number does not.
     */
    public boolean isContactsBackedUp() {
        return phone != null && phone.verified;
    }

    public boolean isFacebookBackedUp() {
        // TextUtils.isEmpty treats both null and "" as not linked.
        return !TextUtils.isEmpty(fb_id);
    }

    /**
     * True if either route holds, e.g. a verified phone with no fb_id gives true.
     */
    public boolean isBackedUp() {
        return isFacebookBackedUp() || isContactsBackedUp();
    }

    @Override
    public String toString() {
        // Leaves out fb_id, phone, push, preferred_decks and forcedUpdateMessage.
        return "User{" +
                "user_id='" + user_id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", decks=" + decks +
                ", friends=" + friends +
                ", cake=" + cake +
                ", coins=" + coins +
                ", season_pass=" + season_pass +
                ", big_hand=" + big_hand +
                ", bigger_hand=" + bigger_hand +
                ", adfree=" + adfree +
                ", unlimited_snoozes=" + unlimited_snoozes +
                ", double_stuff=" + double_stuff +
                ", all_decks=" + all_decks +
                '}';
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
