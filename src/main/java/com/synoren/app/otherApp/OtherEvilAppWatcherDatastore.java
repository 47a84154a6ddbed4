/*
 * Persists, for each other-app package, its store item id, display name and purchased flag as
 * three SharedPreferences keys made of a prefix plus the package name. The id key also records
 * that a package is listed: getAllPackages, containsPackage and isPackageSaved all read it.
 */
package com.synoren.app.otherApp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import rx.Observable;

public class OtherEvilAppWatcherDatastore {

    /**
     * Preferences file name, which getSharedPreferences opens in private mode.
     */
    public static final String SHARED_PREFS = "other evil application watcher storage";

    SharedPreferences preferences;

    public static final String KEY_PREFIX_ID = "id.";
    public static final String KEY_PREFIX_NAME = "name.";
    public static final String KEY_PREFIX_PURCHASED = "purchased.";

    public OtherEvilAppWatcherDatastore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public List<String> getAllPackages() {

        // Keeps every key starting with "id." and strips that prefix, so "id.com.example.app"
        // gives "com.example.app". Name and purchased keys are skipped, and an empty store gives
        // an empty list.
        return Observable.from(preferences.getAll().keySet())
                .filter(key -> key.startsWith(KEY_PREFIX_ID))
                .map(key -> key.replace(KEY_PREFIX_ID, ""))
                .toList()
                .toBlocking()
                .first();
    }

    public boolean containsPackage(String otherAppPackage) {
        return preferences.contains(KEY_PREFIX_ID + otherAppPackage);
    }

    public void persistPackage(String otherAppPackage, String storeId, String storeIdName) {

        // apply updates the in-memory map at once and writes to disk later, so contains and
        // getString see the new values immediately.
        preferences.edit()
                .putString(KEY_PREFIX_ID + otherAppPackage, storeId)
                .putString(KEY_PREFIX_NAME + otherAppPackage, storeIdName)
                .apply();
    }

    public boolean isPackageSaved(String otherAppPackage) {
        return preferences.contains(KEY_PREFIX_ID + otherAppPackage);
    }

    public String getStoreIdForPackage(String otherAppPackage) {
        return preferences.getString(KEY_PREFIX_ID + otherAppPackage, null);
    }

    public String getStoreNameForPackage(String otherAppPackage) {
        return preferences.getString(KEY_PREFIX_NAME + otherAppPackage, null);
    }

    public void persistPurchasedState(String otherAppPackage, boolean isPurchased) {
        preferences.edit().putBoolean(KEY_PREFIX_PURCHASED + otherAppPackage, isPurchased).apply();
    }

    public boolean hasPackageItemBeenPurchased(String otherAppPackage) {
        // A missing key counts as not purchased.
        return preferences.getBoolean(KEY_PREFIX_PURCHASED + otherAppPackage, false);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public void clear() {
        // Removes every package record along with its purchased flag.
        preferences.edit().clear().apply();
    }
}
