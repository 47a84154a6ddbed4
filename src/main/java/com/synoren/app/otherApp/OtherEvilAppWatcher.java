/*
 * Unlocks store items when another listed app is installed on the device. persistEvilAppData saves
 * the link from a package to an item. startWatchingForInstalls checks already-installed packages
 * and registers a receiver for new installs. Every path ends in purchaseApp, which sends a
 * purchase request and marks the package purchased on success. stopWatchingForInstalls unregisters
 * the receiver stored by the last startWatchingForInstalls call.
 */
package com.synoren.app.otherApp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synoren.api.EvilApi;
import com.synoren.api.model.PurchaseParam;
import com.synoren.app.MainActivity;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.audio.AudioManager;
import com.synoren.game.UserManager;
import com.synoren.util.AppInstallChecker;
import com.synoren.util.Utils;
import com.synoren.util.rx.SchedulerProvider;

import timber.log.Timber;

public class OtherEvilAppWatcher {

    /**
     * Set by startWatchingForInstalls and null until then; while it is null, purchaseApp skips the
     * dialog and confetti.
     */
    MainActivity activity;
    UserManager userManager;
    BroadcastReceiver appInstallReceiver;
    EvilApi evilApi;
    OtherEvilAppWatcherDatastore datastore;
    AudioManager audioManager;
    AppInstallChecker appInstallChecker;
    SchedulerProvider schedulerProvider;

    public OtherEvilAppWatcher(OtherEvilAppWatcherDatastore datastore, UserManager userManager,
                               EvilApi evilApi, AudioManager audioManager, AppInstallChecker appInstallChecker,
                               SchedulerProvider schedulerProvider) {
        this.userManager = userManager;
        this.evilApi = evilApi;
        this.datastore = datastore;
        this.audioManager = audioManager;
        this.appInstallChecker = appInstallChecker;
        this.schedulerProvider = schedulerProvider;
    }

    public void startWatchingForInstalls(MainActivity activity) {
        this.activity = activity;

        // Catches installs made while no receiver was registered: each saved package that is
        // installed but not yet marked purchased is credited now.
        for (String packageName : datastore.getAllPackages()) {
            if (!datastore.hasPackageItemBeenPurchased(packageName) && Utils.isAppInstalled(activity, packageName)) {
                purchaseApp(packageName, datastore.getStoreIdForPackage(packageName), datastore.getStoreNameForPackage(packageName));
            }
        }

        // A new receiver is created on each call; the field keeps only the latest one, which is
        // the one stopWatchingForInstalls unregisters.
        appInstallReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // the intent data is "package:<name>", only the name part is stored
                String newPackage = intent.getData().getSchemeSpecificPart();

                // Packages without a stored store-id key are ignored, as are those already marked
                // purchased.
                if (datastore.isPackageSaved(newPackage) && !datastore.hasPackageItemBeenPurchased(newPackage)) {
                    purchaseApp(newPackage, datastore.getStoreIdForPackage(newPackage), datastore.getStoreNameForPackage(newPackage));
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        // PACKAGE_ADDED broadcasts carry package data, so they only match a filter that also
        // declares the "package" data scheme.
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        activity.registerReceiver(appInstallReceiver, intentFilter);
    }

    public void stopWatchingForInstalls(Activity activity) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. That
        // exception is caught, so a call before start, or a second stop, does nothing.
        try {
            activity.unregisterReceiver(appInstallReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    public void persistEvilAppData(String name, String storeId, String otherAppPackage) {

        // The first store id and name saved for a package are kept, and later calls do not
        // overwrite them. The storeId and name passed here still go to purchaseApp when the app is
        // installed.
        if (!datastore.containsPackage(otherAppPackage)) {
            datastore.persistPackage(otherAppPackage, storeId, name);
        }

        if (appInstallChecker.isAppInstalled(otherAppPackage)) {
            purchaseApp(otherAppPackage, storeId, name);
        }
    }

    public void purchaseApp(String package_, String storeItemId, String storeItemName) {
        if (!datastore.hasPackageItemBeenPurchased(package_)) {
            // The purchase uses storeItemId with receipt "none" and the current time in
            // milliseconds as its date. The request is sent on the IO scheduler and its result is
            // handled on the main thread.
            PurchaseParam purchaseParam = new PurchaseParam.Builder()
                    .setProductId(storeItemId)
                    .setReceipt("none")
                    .setPurchaseLocation("store-item")
                    .setPurchaseDate(String.valueOf(System.currentTimeMillis()))
                    .build();

            evilApi.purchase(userManager.getAccessToken(), purchaseParam)
                    .subscribeOn(schedulerProvider.getIoThread())
                    .observeOn(schedulerProvider.getMainThread())
                    .subscribe(purchaseResponse -> {
                        // The user object returned by the server replaces the current user, and
                        // the package is then marked purchased so later checks skip it.
                        userManager.updateCurrentUser(purchaseResponse.user);
                        datastore.persistPurchasedState(package_, true);

                        // The dialog and confetti need the activity; without one, only the
                        // applause plays.
                        if (activity != null) {
                            new EvilAlertDialog()
                                    .setTitle("Success!")
                                    .setBody("You unlocked " + storeItemName + "!")
                                    .setPositiveButton("OK")
                                    .show(activity.getSupportFragmentManager(), "PurchaseDialog");
                            activity.getEffectManager().startConfettiCelebrationWithDuration(5);
                        }
                        audioManager.applause();

                    }, throwable -> {
                        // Failures are only logged. The package stays unpurchased, so the next
                        // startWatchingForInstalls check or install broadcast sends the request
                        // again.
                        Timber.e(throwable, "Failed to purchase with app currency: %s", storeItemName);
                    });
        }
    }
}
