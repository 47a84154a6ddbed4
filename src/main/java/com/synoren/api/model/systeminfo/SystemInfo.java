/*
 * Gathers server-supplied system settings into one object whose JSON keys are mapped to fields
 * through Gson's SerializedName annotation. Fields without the annotation are matched by their own
 * names. Most accessors are plain getters and setters. isMuteEnabled and isCdnDisabled read a
 * missing value as false, while the other boxed Boolean, Integer and String getters return null
 * when the key was absent. The field initializers for gameBtnOrder and shouldShowBeta give
 * defaults that stay in place when a key is missing, because the class has an implicit no-argument
 * constructor that runs them.
 */
package com.synoren.api.model.systeminfo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SystemInfo {

    @SerializedName("ad_info")
    private AdInfo adInfo;
    @SerializedName("first-chat")
    private FirstChat firstChat;
    @SerializedName("mute-enabled")
    private Boolean muteEnabled;
    private Decks decks;
    @SerializedName("vc-is-enabled")
    private Boolean vcIsEnabled;
    @SerializedName("vc-max-c")
    private Integer vcMaxC;
    @SerializedName("vc-msg")
    private String vcMsg;
    @SerializedName("random_games")
    private RandomGames randomGames;
    @SerializedName("vc-wait")
    private Integer vcWait;
    @SerializedName("vc-nonce")
    private String vcNonce;
    @SerializedName("season_pass")
    private SeasonPass seasonPass;
    @SerializedName("vc-btn")
    private String vcBtn;
    /**
     * Starts as an empty list rather than null, so callers can iterate it even when the key is
     * absent; only a missing key keeps this default.
     */
    @SerializedName("game-btn-order")
    private List<Integer> gameBtnOrder = new ArrayList<>();
    private Sharing sharing;
    private Humor humor;
    private Modes modes;
    private Backup backup;
    /**
     * Has no SerializedName annotation, so the key must be joinGamePort exactly unless the Gson
     * instance applies a naming policy.
     */
    private Integer joinGamePort;
    @SerializedName("disable_cdn")
    private Boolean cdnIsDisabled;
    /**
     * This is a primitive with a true default, so a missing key leaves the beta shown, and a null
     * value cannot be stored here.
     */
    @SerializedName("show-beta")
    private boolean shouldShowBeta = true;

    public Decks getDecks() {
        return decks;
    }

    public void setDecks(Decks decks) {
        this.decks = decks;
    }

    public String getVcBtn() {
        return vcBtn;
    }

    public void setVcBtn(String vcBtn) {
        this.vcBtn = vcBtn;
    }

    public Integer getJoinGamePort() {
        return joinGamePort;
    }

    public void setJoinGamePort(Integer joinGamePort) {
        this.joinGamePort = joinGamePort;
    }

    public Integer getVcWait() {
        return vcWait;
    }

    public void setVcWait(Integer vcWait) {
        this.vcWait = vcWait;
    }

    public List<Integer> getGameBtnOrder() {
        return gameBtnOrder;
    }

    public void setGameBtnOrder(List<Integer> gameBtnOrder) {
        this.gameBtnOrder = gameBtnOrder;
    }

    public boolean isMuteEnabled() {
        // A direct unboxing of null would throw NullPointerException, so an absent or null value
        // is treated as false.
        return muteEnabled == null ? false : muteEnabled;
    }

    public void setMuteEnabled(Boolean muteEnabled) {
        this.muteEnabled = muteEnabled;
    }

    public SeasonPass getSeasonPass() {
        return seasonPass;
    }

    public void setSeasonPass(SeasonPass seasonPass) {
        this.seasonPass = seasonPass;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public RandomGames getRandomGames() {
        return randomGames;
    }

    public void setRandomGames(RandomGames randomGames) {
        this.randomGames = randomGames;
    }

    public String getVcMsg() {
        return vcMsg;
    }

    public void setVcMsg(String vcMsg) {
        this.vcMsg = vcMsg;
    }

    public FirstChat getFirstChat() {
        return firstChat;
    }

    public void setFirstChat(FirstChat firstChat) {
        this.firstChat = firstChat;
    }

    /**
     * Returns the boxed value as it is, so callers must handle null themselves, unlike
     * isMuteEnabled.
     */
    public Boolean getVcIsEnabled() {
        return vcIsEnabled;
    }

    public void setVcIsEnabled(Boolean vcIsEnabled) {
        this.vcIsEnabled = vcIsEnabled;
    }

    public String getVcNonce() {
        return vcNonce;
    }

    public void setVcNonce(String vcNonce) {
        this.vcNonce = vcNonce;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public Humor getHumor() {
        return humor;
    }

    public void setHumor(Humor humor) {
        this.humor = humor;
    }

    /**
     * modes has no setter, so it can be assigned only through reflection such as deserialization.
     */
    public Modes getModes() {
        return modes;
    }

    public Backup getBackup() {
        return backup;
    }

    public void setBackup(Backup backup) {
        this.backup = backup;
    }

    public Integer getVcMaxC() {
        return vcMaxC;
    }

    public void setVcMaxC(Integer vcMaxC) {
        this.vcMaxC = vcMaxC;
    }

    public boolean isCdnDisabled() {
        return cdnIsDisabled == null ? false : cdnIsDisabled;
    }

    public boolean isShouldShowBeta() {
        return shouldShowBeta;
    }

    public void setShouldShowBeta(boolean shouldShowBeta) {
        this.shouldShowBeta = shouldShowBeta;
    }
}
