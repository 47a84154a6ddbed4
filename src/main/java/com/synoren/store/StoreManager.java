/*
 * Loads the store catalogue through EvilApi, turns it into a StoreResult using the store's
 * SharedPreferences, and keeps the last result in memory. One process-wide instance is registered
 * with setInstance and read with get. Requests made while a fetch is running share one
 * AsyncSubject, whose internal observer caches the result and clears the subject in onEnd.
 * checkStoreIndex compares the server's store index with the saved one and forces a reload when
 * the server's is higher.
 */
package com.synoren.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.synoren.api.EvilApi;
import com.synoren.api.StoreIndex;
import com.synoren.api.model.store.Store;
import com.synoren.util.EndObserver;
import com.synoren.util.RetryWithInternet;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;

import timber.log.Timber;

public class StoreManager {
    public static final String STORE_INDEX = "STORE_INDEX";
    private static final String SYNOREN_STORE_SHAREDPREF = "com.synoren.store";
    private static StoreManager INSTANCE;
    private final ConnectivityManager connectivityManager;
    private final EvilApi evilApi;

    private final SharedPreferences sharedPreferences;
    private AsyncSubject<StoreResult> replay;
    private StoreResult cachedStoreResult;

    public StoreManager(Context context, ConnectivityManager connectivityManager,  EvilApi evilApi) {
        this.connectivityManager = connectivityManager;
        this.evilApi = evilApi;
        // Mode 0 is Context.MODE_PRIVATE.
        this.sharedPreferences = context.getSharedPreferences(SYNOREN_STORE_SHAREDPREF, 0);
    }

    /**
     * Can be called only once; a second call throws even when it is passed the same instance.
     */
    public static void setInstance(StoreManager userManager) {
        if (INSTANCE != null) {
            throw new IllegalStateException("StoreManager static instance already initialized");
        }

        INSTANCE = userManager;
    }

    public static boolean hasInstance() {
        return INSTANCE != null;
    }

    public static StoreManager get() {
        if (INSTANCE == null) {
            throw new IllegalStateException("StoreManager static instance not initialized");
        }
        return INSTANCE;
    }

    public Observable<StoreResult> getStoreResult(String idToken) {
        return getStoreResultInternal(idToken, null, false);
    }

    public Observable<StoreResult> getStoreResult(String idToken, boolean refresh) {
        return getStoreResultInternal(idToken, null, refresh);
    }

    /* package */ Observable<StoreResult> getStoreResult(String idToken, Scheduler scheduler) {
        return getStoreResultInternal(idToken, scheduler, false);
    }

    /**
     * A cached result wins unless refresh is set. Otherwise a fetch already in flight is joined,
     * even on refresh, so a forced reload can get the result of a fetch that began earlier.
     */
    private Observable<StoreResult> getStoreResultInternal(String idToken, Scheduler scheduler, boolean refresh) {
        if (cachedStoreResult != null && !refresh) {
            return Observable.just(cachedStoreResult);
        } else if (replay != null) {
            return replay;
        }

        // AsyncSubject emits only the final value, on completion, and replays it to late
        // subscribers, so every caller that joins gets the same single result.
        replay = AsyncSubject.create();
        // Only this observer is moved to the main thread, so the cache write and the clearing of
        // replay happen there after completion. Callers of the returned subject get the value on
        // the thread that completes the fetch.
        replay.observeOn(AndroidSchedulers.mainThread()).subscribe(new EndObserver<StoreResult>() {
            @Override
            public void onEnd() {
                replay = null;
            }

            @Override
            public void onNext(StoreResult storeResult) {
                cachedStoreResult = storeResult;
            }
        });

        evilApi.getStoreItems(idToken)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithInternet.Builder()
                        .setConnectivityManager(connectivityManager)
                        .setScheduler(scheduler)
                        .setLogMessage("Error while getting Store items, retrying")
                        .build())
                .map((store) -> StoreResult.buildStoreResult(store, sharedPreferences))
                .subscribe(replay);

        return replay;
    }

    public int getStoreIndex() {
        // Defaults to -1, so any server index of 0 or more triggers a refresh on the first check.
        return sharedPreferences.getInt(STORE_INDEX, -1);
    }

    public void setStoreIndex(int storeIndex) {
        sharedPreferences.edit().putInt(STORE_INDEX, storeIndex).apply();
    }

    public void checkStoreIndex(String idToken) {
        evilApi.getStoreIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storeIndex -> {
                    // The new index is stored once the refreshed result is built, so that
                    // buildStoreResult still compares with the old one.
                    if (getStoreIndex() < storeIndex.index) {
                        // For example, with 2 saved and 3 on the server, the store is reloaded and
                        // 3 is saved only after the new result arrives; if the reload fails, the
                        // error is logged and 2 stays saved.
                        getStoreResultInternal(idToken, null, true /* force refresh */)
                                .subscribe(storeResult -> setStoreIndex(storeIndex.index),
                                        throwable -> Timber.e(throwable, "Failed to getStoreResult"));
                    }
                }, throwable -> Timber.e(throwable, "Failed to getStoreIndex"));
    }
}
