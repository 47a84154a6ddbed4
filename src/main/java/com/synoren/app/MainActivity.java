/*
 * Hosts the app's screens and their shared services. onCreate injects fields, adds the
 * EffectManager fragment once, builds a BillingManager, starts rewards, ads and the install
 * watcher, loads the first-run screen on a fresh start and shows any promo named in the launch
 * intent. While started it listens on the Otto bus, where OnFirstRunCompleted connects the socket
 * if needed and opens the main menu. Back presses go first to the current BaseFragment; activity
 * results go first to billing, then to every registered Facebook listener.
 */
package com.synoren.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synoren.ads.AdsManager;
import com.synoren.ads.MopubEnabledBaseActivity;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.api.model.SystemMessage;
import com.synoren.app.datastore.SystemMessagesDatastore;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.EffectManager;
import com.synoren.app.fragments.firstrun.FirstRunFragment;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.audio.AudioManager;
import com.synoren.billing.BillingManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SocketFactory;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.StoreManager;
import com.synoren.util.Dialogs;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The only activity. Every screen is a fragment in activity_root_framelayout; the EffectManager
 * draws its celebrations above them.
 */
public class MainActivity extends MopubEnabledBaseActivity {

    /**
     * Filled by the inject call in onCreate and null until then; package access lets
     * MainActivity_MembersInjector assign them directly.
     */
    @Inject Server server;
    @Inject OtherEvilAppWatcher otherEvilAppWatcher;
    @Inject AdsManager adsManager;
    @Inject SystemInfoManager systemInfoManager;
    @Inject EvilApi evilApi;
    @Inject Endpoint endpoint;
    @Inject SystemMessagesDatastore systemMessagesDatastore;
    @Inject Bus bus;
    @Inject AnalyticsManager analyticsManager;
    @Inject NavigationManager navigationManager;
    @Inject UserManager userManager;

    /**
     * The push extra that names a promo.
     */
    public static final String PROMO_ID = "promo_id";

    private EffectManager effectManager;
    /**
     * A new BillingManager per activity instance: set up in onCreate, resumed in onResume and
     * disposed in onDestroy.
     */
    private BillingManager billingManager;
    /**
     * The list allows duplicates, so a listener registered twice is called twice for each result.
     */
    private final List<OnFacebookResultListener> facebookResultListeners = new ArrayList<>();

    /**
     * Fragments that start a Facebook sign-in get the activity result through this.
     */
    public interface OnFacebookResultListener {
        void onFacebookResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before setContentView and the set-up below, all of which read injected
        // fields.
        EvilApp.get(this).getEvilAppComponent().inject(this);
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores the EffectManager under its tag, so
        // looking it up first keeps a second one from being added.
        effectManager = (EffectManager) getSupportFragmentManager().findFragmentByTag("EffectManager");
        if (effectManager == null) {
            effectManager = new EffectManager();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_effect_framelayout, effectManager, "EffectManager")
                    .commit();
        }

        billingManager = new BillingManager(
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE),
                EvilApp.get(this), evilApi, userManager, StoreManager.get(), AudioManager.get(),
                AndroidSchedulers.mainThread(), systemInfoManager, analyticsManager);
        billingManager.setupBilling();
        setUpRewards(userManager);
        adsManager.init(this);
        otherEvilAppWatcher.startWatchingForInstalls(this);

        // A recreated activity gets its screens back from the fragment manager, so the first-run
        // screen is loaded only on a fresh start.
        if (savedInstanceState == null) {
            navigationManager.loadFirstRunFragment(this, false);
        }
        // Also runs on recreation with the same intent; a promo already shown is then dropped by
        // the check in displaySystemMessage.
        showPromo(getIntent());
    }

    /**
     * A tapped push that names a promo (extra promo_id) opens the app with it: the promo is fetched
     * and shown, once.
     */
    private void showPromo(Intent intent) {
        String promoId = intent.getStringExtra(PROMO_ID);
        if (promoId == null) {
            return;
        }
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the dialog is shown; a failure is only logged and no dialog appears.
        evilApi.getLatestPromo(userManager.getAccessToken(), promoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::displaySystemMessage, throwable -> Timber.e(throwable, "Failed to get promo %s", promoId));
    }

    /**
     * Shows a message from the server unless it was shown before.
     */
    void displaySystemMessage(SystemMessage message) {
        // The id is recorded before the dialog opens, so the same promo arriving from the launch
        // intent and again after a recreation is shown once.
        if (systemMessagesDatastore.hasReceivedSystemMessage(message.id)) {
            return;
        }
        systemMessagesDatastore.setSystemMessageReceived(message.id);
        systemMessagesDatastore.setLatestSystemMessage(message.id);
        analyticsManager.sendSystemMessageReceivedEvent(message.id);
        Dialogs.displaySystemMessage(this, message);
    }

    /**
     * On the bus only while started: a stopped activity under another one commits no fragments.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    protected void onStop() {
        // Otto calls only registered subscribers, so an event posted while stopped does not reach
        // onFirstRunCompleted.
        bus.unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingManager.resumeBilling();
    }

    @Override
    protected void onDestroy() {
        // Releases the watcher, ads and billing before super.onDestroy, where the base class
        // releases the rewardsManager last.
        otherEvilAppWatcher.stopWatchingForInstalls(this);
        adsManager.destroy();
        billingManager.disposeBilling();
        super.onDestroy();
    }

    /**
     * Posted once a user exists, whether stored or just signed in. ActivityCallback connects the
     * socket at start only for a stored user, so a new sign-in connects it here.
     */
    @Subscribe
    public void onFirstRunCompleted(FirstRunFragment.OnFirstRunCompleted event) {
        // Skipping an existing connection keeps a second socket from being opened for the same
        // user.
        if (!server.isConnected()) {
            String userId = userManager.getCurrentUser().getUserId();
            server.connect(new SocketFactory().getSocket(endpoint, userId), userId, userManager.getAccessToken(), userManager);
        }
        navigationManager.loadMainMenuFragment(this);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.activity_root_framelayout);
        // Only a BaseFragment that returns true consumes the press; any other fragment, or false,
        // falls through to the default handling.
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result billing handles goes no further: neither the Facebook listeners nor super see
        // it.
        if (billingManager.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Iterates a copy so a listener may unregister itself during its callback without a
        // ConcurrentModificationException; every listener gets every result and must check
        // requestCode itself.
        for (OnFacebookResultListener listener : new ArrayList<>(facebookResultListeners)) {
            listener.onFacebookResult(requestCode, resultCode, data);
        }
        // super lets FragmentActivity pass results of requests started by fragments on to those
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void registerOnFacebookResultListener(OnFacebookResultListener listener) {
        facebookResultListeners.add(listener);
    }

    public void unregisterOnFacebookResultListener(OnFacebookResultListener listener) {
        facebookResultListeners.remove(listener);
    }

    public EffectManager getEffectManager() {
        return effectManager;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }
}
