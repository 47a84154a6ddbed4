/*
 * Turns deck picker status changes into saves of the user's preferred decks on the server. Status
 * lists pushed into the shared PublishSubject flow through one pipeline per game ID. Each pipeline
 * keeps the latest list after a two-second pause and reduces it to the active deck names. It skips
 * the list if it equals activeDecks; otherwise it calls setPreferredDecks and passes any returned
 * user to UserManager. The constructor registers the static INSTANCE that destroy completes and
 * clears.
 */
package com.synoren.game;

import android.util.Pair;

import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.request.PreferredDeckRequestBody;
import com.synoren.app.fragments.adapters.DeckPickerAdapter;
import com.synoren.store.items.DeckItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * 用来管理通过服务器设置的用户选中的卡组包
 */
public class DeckManager {

    /**
     * Volatile because the pipelines on io threads read it in the filter and replace it in
     * flatMap.
     */
    volatile List<String> activeDecks; // 当前 app 保存的卡组，以及设置的卡组

    private EvilApi evilApi;
    private PublishSubject<List<Pair<DeckItem, DeckPickerAdapter.DeckStatus>>> deckStatusPublishSubject;

    /**
     * Keyed by game ID so updateDeckForGame subscribes at most once per game; unsubscribeAll stops
     * the entries but leaves them in the map.
     */
    private Map<String, Subscription> deckSubscriptions = new HashMap<>(); // 根据不同的 gameID 存入不同的 Subscription

    UserManager userManager;

    static private DeckManager INSTANCE;

    public DeckManager(EvilApi evilApi, List<String> initialActiveDecks, UserManager userManager) {
        activeDecks = initialActiveDecks;
        this.evilApi = evilApi;
        deckStatusPublishSubject = PublishSubject.create();
        this.userManager = userManager;
        INSTANCE = this;
    }



    /**
     * Completing the subject signals the end to every pipeline built on it.
     */
    public static void destroy() {
        if (INSTANCE != null) {
            INSTANCE.deckStatusPublishSubject.onCompleted();
            INSTANCE = null;
        }
    }

    public PublishSubject<List<Pair<DeckItem, DeckPickerAdapter.DeckStatus>>> getDeckStatusSubject() {
        return deckStatusPublishSubject;
    }


    /**
     * Subscribes once per game to deck status changes and saves changed deck selections to the server.
     */
    public void updateDeckForGame(String gameId) {
        Subscription deckSubscription = deckSubscriptions.get(gameId);

        if (deckSubscription == null) {
            // Debounce passes a list on only after two seconds with no newer one, so quick toggles
            // become a single save.
            deckSubscription = deckStatusPublishSubject.asObservable()
                    .debounce(2, TimeUnit.SECONDS)
                    .map(DeckPickerAdapter::getActiveDecks) // 拿选中着的 deck list
                    .filter(decks -> !decks.equals(activeDecks))  // 筛选出卡组是否真的修改过
                    .flatMap(decks -> {
                        // Set before the request, so a failed save is not retried until the
                        // selection changes again.
                        activeDecks = decks;
                        // Request errors are logged and replaced by an empty result, so one failed
                        // save does not terminate the pipeline.
                        return evilApi.setPreferredDecks(
                                userManager.getAccessToken(),
                                new PreferredDeckRequestBody(decks, gameId)) // 保存新选中的卡组
                                .doOnError(throwable -> Timber.e(throwable, "Failed to save a deck."))
                                .onErrorResumeNext(Observable.empty());
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(user -> {
                        if (user != null) {
                            userManager.updateCurrentUser(user); // 更新当前用户的基本信息
                        }
                    }, throwable -> {
                        Timber.e(throwable, "Failed to save a deck.");
                    });

            deckSubscriptions.put(gameId, deckSubscription);
        }
    }

    public void unsubscribeAll() {
        for (Subscription sub : deckSubscriptions.values()) {
            if (sub != null && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }
    }

}
