/*
 * Drives interstitial ads through whichever provider the server's system info names, either
 * Chartboost or MoPub. The constructor only stores the SystemInfoManager; init subscribes to its
 * updates, which feed updateAdInfoFromJson and replace the provider, enable flag, round schedule
 * and minimum delay. checkAdsForRound is the per-round entry point: it checks user, participant,
 * delay and schedule, records the round in SharedPreferences, then shows an ad or preloads one for
 * the next round. The last show time and the shown rounds persist in the "ADS" preferences file,
 * so the limits hold across restarts.
 */
package com.synoren.ads;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.systeminfo.AdInfo;
import com.synoren.api.model.systeminfo.Interstitials;
import com.synoren.api.model.systeminfo.SystemInfo;
import com.synoren.server.SystemInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AdsManager {

    /**
     * Name of the SharedPreferences file that holds the last show time and one "gameId.round" key
     * per round already served.
     */
    public static final String ADS = "ADS";
    /**
     * Key for the wall-clock time in milliseconds of the most recent show, written just before
     * each show.
     */
    public static final String LAST_AD_SHOWN = "lastAdShown";

    private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

    public static final String MOPUB = "mopub";
    private static final String MOPUB_INTERSTITIAL_ID = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    private static final String MOPUB_VIDEO_INTERSTITIAL_ID = "YOUR_MOPUB_VIDEO_INTERSTITIAL_AD_UNIT_ID";

    public static final String CHARTBOOST = "chartboost";

    private MoPubInterstitial standardInterstitial;
    private MoPubInterstitial videoInterstitial;

    /**
     * Source of SystemInfo updates; init subscribes to it and destroy unsubscribes.
     */
    SystemInfoManager systemInfoManager;

    private Subscription systemInfoUpdatesSubscription;

    /**
     * Chartboost callbacks; they only pass through to the default implementation, and a cached
     * interstitial is also logged.
     */
    public final ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            Timber.i("Cached Interstitial for location: %s", location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
        }

    };

    public static String getAppId() {
        return CHARTBOOST_APP_ID;
    }

    public static String getAppSignature() {
        return CHARTBOOST_APP_SIGNATURE;
    }

    /**
     * Null until a SystemInfo update names a provider, so init, show and cache do nothing
     * provider-specific before then.
     */
    private String AdsProvider;
    private boolean chartboostInitialized = false;
    private boolean mopubInitialized = false;

    private boolean AdsEnabled = true;
    private boolean AdsAfterGameover;
    /**
     * Defaults give rounds 3, 6, 9 and so on until the server sends a two-element round list.
     */
    private int AdsStartRound = 3;
    private int AdsSkipRound = 3;
    /**
     * Minimum gap between shows, in milliseconds (10 seconds by default), compared strictly in
     * hasAdDelayTimedOut.
     */
    private int AdTimeout = 1000 * 10;


    public AdsManager(final SystemInfoManager systemInfoManager) {
        this.systemInfoManager = systemInfoManager;
    }

    /**
     * Sets up only the provider named at call time, so a call before the first update just
     * subscribes. The show and cache paths call init again when their flag is false, and the
     * previous subscription is then dropped first so that only one is active.
     */
    public void init(final Activity act) {

        if (AdsProvider != null) {
            if (AdsProvider.equals(CHARTBOOST)) {
                Chartboost.setDelegate(chartboostDelegate);
                chartboostInitialized = true;
            } else
                if (AdsProvider.equals(MOPUB)) {

                MoPubInterstitial.InterstitialAdListener listener = new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(final MoPubInterstitial interstitial) {
                        Timber.d("MoPub Interstitial loaded");
                    }

                    @Override
                    public void onInterstitialFailed(final MoPubInterstitial interstitial, final MoPubErrorCode errorCode) {
                        Timber.d("Interstitial Failed: %s", errorCode != null ? errorCode.toString() : "");
                    }

                    @Override
                    public void onInterstitialShown(final MoPubInterstitial interstitial) {
                        Timber.d("Interstitial Shown");
                        // Starts loading the next ad right after one is shown, so a later show can
                        // find it ready.
                        interstitial.load();

                    }

                    @Override
                    public void onInterstitialClicked(final MoPubInterstitial interstitial) {
                        Timber.d("Interstitial Clicked");
                    }

                    @Override
                    public void onInterstitialDismissed(final MoPubInterstitial interstitial) {
                        Timber.d("Interstitial Dismissed");
                    }
                };

                standardInterstitial = new MoPubInterstitial(act, MOPUB_INTERSTITIAL_ID);
                standardInterstitial.setInterstitialAdListener(listener);

                videoInterstitial = new MoPubInterstitial(act, MOPUB_VIDEO_INTERSTITIAL_ID);
                videoInterstitial.setInterstitialAdListener(listener);

                mopubInitialized = true;
            }
        }

        // Listen for SystemInfo updates
        if (systemInfoUpdatesSubscription != null) {
            systemInfoUpdatesSubscription.unsubscribe();
        }
        systemInfoUpdatesSubscription = systemInfoManager
                .updates()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((SystemInfo systemInfo) -> {
                    if (systemInfo.getAdInfo() != null) {
                        updateAdInfoFromJson(systemInfo.getAdInfo(), act);
                    }
                }, throwable -> {
                    Timber.e(throwable, "AdsManager failed after SystemInfo update.");
                });

    }

    /**
     * The enabled flag and the interval are overwritten whenever interstitials is present. The
     * provider, the after-gameover flag and the rounds keep their old values when the server
     * leaves them out. A round list with a length other than two is ignored.
     */
    public void updateAdInfoFromJson(AdInfo adInfo, Activity act) {
        Interstitials interstitials = adInfo.getInterstitials();

        if (interstitials != null) {
            // ADS ENABLED
            AdsEnabled = interstitials.isEnabled();

            // PROVIDER
            if (interstitials.getProvider() != null) {
                AdsProvider = interstitials.getProvider();
            }

            // AFTER GAMEOVER
            if (interstitials.isAfterGameover() != null) {
                AdsAfterGameover = interstitials.isAfterGameover();
            }

            // ROUNDS
            if (interstitials.getRounds() != null && interstitials.getRounds().size() == 2) {
                AdsStartRound = interstitials.getRounds().get(0);
                AdsSkipRound = interstitials.getRounds().get(1);
            }

            // MAX INTERVAL
            AdTimeout = interstitials.getMaxInterval();
        }
    }

    public boolean showAdsToUser(User user) {
        return user != null
                && !user.hasSeasonPass()
                && AdsEnabled
                && !user.isAdfree();
    }

    /**
     * Because && binds tighter than ||, a judge always qualifies, while a player qualifies only
     * once ready.
     */
    private boolean showAdsToParticipant(Participant participant) {
        return participant.getRole().equals(Participant.ParticipantRole.JUDGE)
                || participant.getRole().equals(Participant.ParticipantRole.PLAYER) && participant.isReady();
    }

    public void displayInterstitialAd(Activity act, User currentUser, String position) {
        if (showAdsToUser(currentUser)) {
            if (AdsProvider != null) {
                if (AdsProvider.equals(CHARTBOOST)) {
                    showChartboostInterstitial(act, position);
                } else if (AdsProvider.equals(MOPUB)) {
                    showMopubInterstitial(act, position);
                }
            }
        }
    }


    public void destroy() {
        if (standardInterstitial != null) {
            standardInterstitial.destroy();
        }

        if (videoInterstitial != null) {
            videoInterstitial.destroy();
        }

        if (systemInfoUpdatesSubscription != null) {
            systemInfoUpdatesSubscription.unsubscribe();
        }
    }

    public void checkAdsForRound(Activity act, User currentUser, Game game, String position) {
        // The missing-key default of -AdTimeout makes now - shownTime equal now + AdTimeout, so a
        // first-ever show always passes the delay check.
        if (game.getRound() != null && !game.isHidden() && !haveShownAd(act, game)
                && showAdsToUser(currentUser) && showAdsToParticipant(game.getParticipant(currentUser.getUserId()))
                && hasAdDelayTimedOut(act.getSharedPreferences(ADS, Context.MODE_PRIVATE).getLong(LAST_AD_SHOWN, -AdTimeout),
                                      System.currentTimeMillis())
                && shouldServeInterstitialInRound(game.getRound())
                ) {
            Timber.d("Showing interstitial in round %d", game.getRound());
            // Marks this round as served before showing the ad, so a repeated call for the same
            // round is refused by haveShownAd even if the show fails.
            act.getSharedPreferences(ADS, Context.MODE_PRIVATE).edit()
                    .putBoolean(game.getGameId() + "." + game.getRound(), true).apply();

            displayInterstitialAd(act, currentUser, position);
        }
        // Looks ahead one round to preload an ad. If the first block just showed an ad, the new
        // round key and the new show time already make this check fail, because apply updates the
        // in-memory preferences at once.
        if (game.getRound() != null && !game.isHidden() && !haveShownAd(act, game)
                && showAdsToUser(currentUser) && showAdsToParticipant(game.getParticipant(currentUser.getUserId()))
                && hasAdDelayTimedOut(act.getSharedPreferences(ADS, Context.MODE_PRIVATE).getLong(LAST_AD_SHOWN, -AdTimeout),
                                      System.currentTimeMillis())
                && shouldServeInterstitialInRound(game.getRound() + 1)
                ) {
            Timber.d("caching ad for next round", game.getRound());

            cacheAd(act);
        }
    }

    private boolean haveShownAd(Activity act, Game game) {
        return act.getSharedPreferences(AdsManager.ADS, Context.MODE_PRIVATE).contains(game.getGameId() + "." + game.getRound());
    }

    /**
     * Serves from AdsStartRound every AdsSkipRound rounds. Example with start 3 and skip 3: round
     * 6 gives diff 3 and modulo 0, so true; round 4 gives modulo 1, so false; round 1 gives diff
     * -2, so false. A skip of 0 throws ArithmeticException from the modulo.
     */
    public boolean shouldServeInterstitialInRound(int round) {
        if (AdsEnabled) {
            int diff = round - AdsStartRound;

            int modulo = diff % AdsSkipRound;

            if (diff >= 0 && modulo == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Strictly greater: with AdTimeout 10000 and a show at 1000, now 11000 is still refused and
     * 11001 is allowed.
     */
    public boolean hasAdDelayTimedOut(long shownTime, long now) {
        return (now - shownTime) > AdTimeout;
    }

    private void cacheAd(Activity act) {
        if (AdsProvider != null) {
            if (AdsProvider.equals(CHARTBOOST)) {
                if (!chartboostInitialized) {
                    init(act);
                }

                // Preloads both placement names used by the game, whichever one is shown next.
                Chartboost.cacheInterstitial("Game Screen");
                Chartboost.cacheInterstitial("Game Over");

            } else if (AdsProvider.equals(MOPUB)) {

                if (!mopubInitialized) {
                    init(act);
                }

                videoInterstitial.load();
                standardInterstitial.load();

            }

        }
    }

    /**
     * Records the show time first, so the delay applies even if no ad actually appears. The "Game
     * Over" position uses the video unit and every other position uses the standard unit. When the
     * ad is not ready, load is started and show is called at once anyway.
     */
    public void showMopubInterstitial(Activity act, String adPosition) {
        act.getSharedPreferences(ADS, Context.MODE_PRIVATE).edit().putLong(LAST_AD_SHOWN, System.currentTimeMillis()).apply();
        if (!mopubInitialized) {
            init(act);
        }

        MoPubInterstitial ad = standardInterstitial;

        if (adPosition.equals("Game Over")) {
            ad = videoInterstitial;
        }
        if (!ad.isReady()) {
            ad.load();
        }
        ad.show();
    }

    private void showChartboostInterstitial(Activity act, String adPosition) {
        act.getSharedPreferences(ADS, Context.MODE_PRIVATE).edit().putLong(LAST_AD_SHOWN, System.currentTimeMillis()).apply();

        Timber.d("Displaying interstitial: %s", adPosition);

        if (!chartboostInitialized) {
            init(act);
        }

        // Caches on demand when nothing is stored, then caches again after showing so the next
        // request for this position has an ad ready.
        if (!Chartboost.hasInterstitial(adPosition)) {
            Chartboost.cacheInterstitial(adPosition);
        }
        Chartboost.showInterstitial(adPosition);

        Chartboost.cacheInterstitial(adPosition);
    }


}
