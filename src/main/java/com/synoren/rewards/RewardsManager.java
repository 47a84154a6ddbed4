package com.synoren.rewards;

import android.support.v4.app.FragmentActivity;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.synoren.api.model.User;
import com.synoren.api.model.rewards.RewardPayload;
import com.synoren.app.EvilApp;
import com.synoren.game.UserManager;
import com.synoren.util.Dialogs;

import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Earns the user a free cake for watching a rewarded video ad. A watched video, or no video to
 * watch, redeems the cake on the server; a dialog then lets the user collect it, which updates the
 * current user. The activity that shows the ads hands itself in with setActivity, with the user
 * manager that holds the user, and leaves with onDestroy.
 */
public class RewardsManager implements MoPubRewardedVideoListener {

    private static final String MOPUB_REWARDED_VIDEO_ID = "YOUR_MOPUB_REWARDED_VIDEO_AD_UNIT_ID";

    public enum State {
        IDLE, LOADING
    }

    private final BehaviorSubject<State> state = BehaviorSubject.create(State.IDLE);

    private FragmentActivity activity;
    private UserManager userManager;

    public void setActivity(FragmentActivity activity, UserManager userManager) {
        this.activity = activity;
        this.userManager = userManager;
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    public void onDestroy() {
        activity = null;
        userManager = null;
        MoPubRewardedVideos.setRewardedVideoListener(null);
        state.onNext(State.IDLE);
    }

    /**
     * Emits the current state at once, then each change, on the main thread.
     */
    public Observable<State> getState() {
        return state.asObservable();
    }

    public void loadAdAndPlay() {
        if (activity == null || state.getValue() == State.LOADING) {
            return;
        }
        state.onNext(State.LOADING);
        MoPubRewardedVideos.loadRewardedVideo(MOPUB_REWARDED_VIDEO_ID);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        MoPubRewardedVideos.showRewardedVideo(adUnitId);
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        Timber.d("No rewarded video: %s", errorCode);
        state.onNext(State.IDLE);
        // No ad to watch: the cake is given anyway.
        redeemReward((user, userManager) -> Dialogs.showNoRewardAdsDialog(activity.getSupportFragmentManager(),
                () -> userManager.updateCurrentUser(user)));
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        state.onNext(State.IDLE);
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        if (reward.isSuccessful()) {
            redeemReward((user, userManager) -> Dialogs.showEarnedCakeDialog(activity.getSupportFragmentManager(),
                    () -> userManager.updateCurrentUser(user)));
        }
    }

    /**
     * Posts the free-cake reward. The redeemed user reaches showDialog on the main thread, unless
     * the activity is gone by then; collecting the cake makes it the current user.
     */
    private void redeemReward(Action2<User, UserManager> showDialog) {
        if (activity == null) {
            return;
        }
        UserManager userManager = this.userManager;
        EvilApp.get(activity).getEvilApi().postRewardRedeemed(userManager.getAccessToken(), RewardPayload.getFreeCakeRewardPayload())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (activity != null) {
                        showDialog.call(user, userManager);
                    }
                }, throwable -> Timber.e(throwable, "Failed to redeem the free cake reward"));
    }
}
