package com.synoren.server;

import com.synoren.api.EvilApi;
import com.synoren.api.model.systeminfo.Backup;
import com.synoren.api.model.systeminfo.Faceboard;
import com.synoren.api.model.systeminfo.FirstChat;
import com.synoren.api.model.systeminfo.ModeOptions;
import com.synoren.api.model.systeminfo.Modes;
import com.synoren.api.model.systeminfo.RandomGames;
import com.synoren.api.model.systeminfo.SeasonPass;
import com.synoren.api.model.systeminfo.SystemInfo;
import com.synoren.api.model.systeminfo.Type;
import com.synoren.api.model.systeminfo.Watermark;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/**
 * Holds the server's latest SystemInfo and answers from it. Until the first refresh answers, and
 * for any part the server leaves out, the getters fall back to the values below.
 */
public class SystemInfoManager {

    static final int DEFAULT_RANDOM_GAME_DURATION = 60;
    static final String DEFAULT_FREE_STRING = "free!";
    static final String DEFAULT_SEASON_PASS_NAME = "Free Pass";

    private final EvilApi api;
    private final BehaviorSubject<SystemInfo> updates = BehaviorSubject.create();
    private volatile SystemInfo systemInfo = new SystemInfo();

    public SystemInfoManager(EvilApi api) {
        this.api = api;
    }

    public void refresh(String accessToken) {
        api.getSystemInfo(accessToken)
                .subscribeOn(Schedulers.io())
                .subscribe(info -> {
                    systemInfo = info;
                    updates.onNext(info);
                }, throwable -> Timber.e(throwable, "Failed to refresh the system info"));
    }

    /**
     * The latest SystemInfo, then each new one.
     */
    public Observable<SystemInfo> updates() {
        return updates.asObservable();
    }

    /**
     * Null when the server gives no backup texts.
     */
    public Backup getBackup() {
        return systemInfo.getBackup();
    }

    /**
     * Null when the server gives no welcome entry.
     */
    public FirstChat getFirstChat() {
        return systemInfo.getFirstChat();
    }

    public String getFirstChatMessage() {
        FirstChat firstChat = systemInfo.getFirstChat();
        return firstChat == null || firstChat.getMsg() == null ? "" : firstChat.getMsg();
    }

    public Faceboard getFaceboard(String mode) {
        Modes modes = systemInfo.getModes();
        return modes == null ? null : modes.getFaceboard(mode);
    }

    public Watermark getWatermark(String deckId) {
        return systemInfo.getDecks() == null ? null : systemInfo.getDecks().get().get(deckId);
    }

    /**
     * The CDN's copy of an image in the given size: the size is added as a query parameter, unless
     * the server has the CDN disabled.
     */
    public String getCdnUrl(String url, String size) {
        if (systemInfo.isCdnDisabled()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "size=" + size;
    }

    public List<Type> getHumorData() {
        return systemInfo.getHumor() == null || systemInfo.getHumor().getTypes() == null
                ? Collections.<Type>emptyList() : systemInfo.getHumor().getTypes();
    }

    public String getHumorPickerTitle() {
        return systemInfo.getHumor() == null || systemInfo.getHumor().getTitle() == null
                ? "" : systemInfo.getHumor().getTitle();
    }

    public List<ModeOptions> getRandomModeData() {
        Modes modes = systemInfo.getModes();
        return modes == null ? Collections.<ModeOptions>emptyList() : options(modes.getRandomPicker());
    }

    public List<ModeOptions> getFriendsModeData() {
        Modes modes = systemInfo.getModes();
        return modes == null ? Collections.<ModeOptions>emptyList() : options(modes.getFriendsPicker());
    }

    private static List<ModeOptions> options(Modes.Picker picker) {
        return picker == null || picker.getOptions() == null ? Collections.<ModeOptions>emptyList() : picker.getOptions();
    }

    /**
     * In cake; 0 (free) when the server names no cost.
     */
    public int getRandomGameCost() {
        RandomGames randomGames = systemInfo.getRandomGames();
        return randomGames == null || randomGames.getCost() == null ? 0 : randomGames.getCost();
    }

    /**
     * Seconds a random (blitz) round lasts.
     */
    public int getRandomGameDuration() {
        RandomGames randomGames = systemInfo.getRandomGames();
        return randomGames == null || randomGames.getDuration() == null
                ? DEFAULT_RANDOM_GAME_DURATION : randomGames.getDuration();
    }

    public String getRandomGameFreeString() {
        RandomGames randomGames = systemInfo.getRandomGames();
        return randomGames == null || randomGames.getFree() == null ? DEFAULT_FREE_STRING : randomGames.getFree();
    }

    public String getSeasonPassName() {
        SeasonPass seasonPass = systemInfo.getSeasonPass();
        return seasonPass == null || seasonPass.getName() == null ? DEFAULT_SEASON_PASS_NAME : seasonPass.getName();
    }

    /**
     * What the random game button says to a pass holder; by default that the game is free.
     */
    public String getSeasonPassButtonText() {
        SeasonPass seasonPass = systemInfo.getSeasonPass();
        return seasonPass == null || seasonPass.getButton() == null ? getRandomGameFreeString() : seasonPass.getButton();
    }

    /**
     * The pass is offered only when the server describes it and doesn't hide it.
     */
    public boolean getSeasonPassHidden() {
        SeasonPass seasonPass = systemInfo.getSeasonPass();
        return seasonPass == null || (seasonPass.getHidden() != null && seasonPass.getHidden());
    }

    public boolean shouldShowBetaButton() {
        return systemInfo.isShouldShowBeta();
    }
}
