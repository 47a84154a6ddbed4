/*
 * Renders the lobby row that starts a new game. The constructor binds views, the drawable and the
 * string, then stores the adapter and managers. bind() fills the season pass, cost and cake
 * balance texts and hides the free pass button when it does not apply. When the cake count differs
 * from the previous bind, it flip-animates between the random-game button and the need-cake
 * button. bind() also subscribes to the rewards state to toggle the loading indicator. Click
 * handlers open the game mode dialog, load an ad or open the free pass screen. bind creates the
 * subscription container, so it must run before onDetach.
 */
package com.synoren.app.fragments.lobby;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.app.R;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.rewards.RewardsManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.Detachable;
import com.synoren.util.Dialogs;
import com.synoren.util.ResizeImageSpan;

import rx.subscriptions.CompositeSubscription;

public class LobbyStartNewGameHolder extends RecyclerView.ViewHolder implements Detachable {
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final LobbyAdapter adapter;

    public LobbyStartNewGameHolder(View itemView, FragmentActivity activity, FragmentManager fragmentManager, LobbyAdapter adapter, UserManager userManager, SystemInfoManager systemInfoManager, NavigationManager navigationManager, RewardsManager rewardsManager) {
        super(itemView);
        // Fills the @Bind, @BindDrawable and @BindString fields from itemView and wires the
        // @OnClick methods below to their views.
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.userManager = userManager;
        this.systemInfoManager = systemInfoManager;
        this.navigationManager = navigationManager;
        this.rewardsManager = rewardsManager;
    }

    @Bind(R.id.fragment_lobby_friend_button_cake_text)
    TextView friendButtonCakeText;

    @Bind(R.id.fragment_lobby_button_game_random_needcake)
    ImageView buttonNeedCake;

    @Bind(R.id.fragment_lobby_button_game_random)
    RelativeLayout buttonGameRandom;

    @Bind(R.id.fragment_lobby_random_button_cake_text)
    TextView randomButtonCakeText;

    @Bind(R.id.fragment_lobby_your_cake_text)
    TextView yourCakeText;

    @Bind(R.id.fragment_lobby_seasonpass_text)
    TextView seasonPassText;

    @Bind(R.id.fragment_lobby_freepass_button)
    LinearLayout buyFreePass;

    @Bind(R.id.fragment_lobby_random_loading_indicator)
    View loadingIndicator;

    @BindDrawable(R.drawable.cake_icon)
    Drawable cake;

    @BindString(R.string.lobby_free_pass_title)
    String freePassTitle;

    UserManager userManager;

    SystemInfoManager systemInfoManager;

    NavigationManager navigationManager;

    RewardsManager rewardsManager;

    CompositeSubscription subsriptions;

    @OnClick(R.id.fragment_lobby_button_game_friends)
    void onClickFriend() {
        // The fourth argument is true once the user manager reports a played game or the adapter
        // holds at least one finished game; onClickRandom differs only in passing true as the
        // third argument.
        Dialogs.startGameModeDialog(activity, fragmentManager, false, userManager.hasPlayedAGame() || adapter.finishedGames.size() > 0, userManager, systemInfoManager, navigationManager);
    }

    @OnClick(R.id.fragment_lobby_button_game_random)
    void onClickRandom() {
        Dialogs.startGameModeDialog(activity, fragmentManager, true, userManager.hasPlayedAGame() || adapter.finishedGames.size() > 0, userManager, systemInfoManager, navigationManager);
    }

    @OnClick(R.id.fragment_lobby_button_game_random_needcake)
    void onClickNeedCake() {
        // The indicator is shown while the rewards state is LOADING, so taps during a pending load
        // do not start another one.
        if (loadingIndicator.getVisibility() != View.VISIBLE) {
            rewardsManager.loadAdAndPlay();
        }
    }


    @OnClick(R.id.fragment_lobby_freepass_button)
    void onClickFreePass() {
        if (activity != null) {
            navigationManager.loadBuyFreePassFragmentModal(activity);
        }
    }

    /**
     * Starts at -1, so the first bind treats any real count other than -1 as changed and runs one
     * flip animation; later binds animate only when the count differs from the last bind.
     */
    int oldCakeCount = -1;

    public void bind() {
        subsriptions = new CompositeSubscription();
        // Replaces the {seasonPassName} placeholder in the resource string with the name from the
        // system info manager.
        seasonPassText.setText(freePassTitle.replace("{seasonPassName}", this.systemInfoManager.getSeasonPassName()));

        // One span instance is shared by all three texts and sized to the random button text's
        // line height.
        ResizeImageSpan is = new ResizeImageSpan(cake, "", randomButtonCakeText.getLineHeight());

        // the first character is replaced by the cake image
        SpannableStringBuilder friendButtonCakeSpan = new SpannableStringBuilder();
        // The second space keeps a gap between the icon and "free!".
        friendButtonCakeSpan.append("  free!");
        friendButtonCakeSpan.setSpan(is, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        friendButtonCakeText.setText(friendButtonCakeSpan);


        // Season pass holders see the pass's button text and no cake balance.
        if (userManager.getCurrentUser().hasSeasonPass()) {
            randomButtonCakeText.setText(systemInfoManager.getSeasonPassButtonText());
            yourCakeText.setVisibility(View.GONE);
        } else {
            int randomCost = systemInfoManager.getRandomGameCost();
            SpannableStringBuilder randomButtonCakeSpan = new SpannableStringBuilder();

            SpannableStringBuilder yourCakeSpan;
            // A cost of zero shows the free text and hides the balance.
            if (randomCost == 0) {
                randomButtonCakeText.setText(systemInfoManager.getRandomGameFreeString());
                yourCakeText.setVisibility(View.GONE);
            } else {
                randomButtonCakeSpan.append("costs ").append(String.valueOf(randomCost)).append(" ");
                // For cost 3, "costs 3 " has length 8, so the span covers index 7, the trailing
                // space. Appending " to play" gives "costs 3 [cake] to play".
                randomButtonCakeSpan.setSpan(is, randomButtonCakeSpan.toString().length() - 1, randomButtonCakeSpan.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                randomButtonCakeSpan.append(" to play");
                randomButtonCakeText.setText(randomButtonCakeSpan);


                yourCakeSpan = new SpannableStringBuilder();
                yourCakeSpan.append("you have ").append(String.valueOf(userManager.getCurrentUser().getCake())).append("  ");
                // For 5 cake, "you have 5  " has length 12, so the icon replaces index 11; the
                // space before it separates number and icon.
                yourCakeSpan.setSpan(is, yourCakeSpan.toString().length() - 1, yourCakeSpan.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                yourCakeText.setText(yourCakeSpan);
                yourCakeText.setVisibility(View.VISIBLE);
            }
        }

        // The free pass offer is hidden when the server hides the season pass or the user already
        // owns one.
        if (systemInfoManager.getSeasonPassHidden() || userManager.getCurrentUser().hasSeasonPass()) {
            buyFreePass.setVisibility(View.GONE);
        } else {
            buyFreePass.setVisibility(View.VISIBLE);
        }


        int newCakeCount = userManager.getCurrentUser().getCake();

        boolean isCakeAmountChanged = newCakeCount != oldCakeCount;

        if (isCakeAmountChanged) {
            // Example: old count -1, new count 0, no pass, so the need-cake button flips in. A
            // second bind still at 0 runs no animation, and the buttons keep their current
            // visibility.
            if (userManager.getCurrentUser().getCake() <= 0 && !userManager.getCurrentUser().hasSeasonPass()) {
                showNeedMoreCake();
            } else {
                showRandomButtonCake();
            }
        }
        oldCakeCount = newCakeCount;

        // States other than IDLE and LOADING leave the indicator unchanged.
        subsriptions.add(rewardsManager.getState().subscribe(state -> {
            switch (state) {
                case IDLE:
                    loadingIndicator.setVisibility(View.GONE);
                    break;
                case LOADING:
                    loadingIndicator.setVisibility(View.VISIBLE);
                    break;
            }
        }));
    }


    /**
     * The need-cake button is made visible before flipping in. The random button flips out and is
     * set to GONE only when its animation ends.
     */
    private void showNeedMoreCake() {
        buttonNeedCake.setVisibility(View.VISIBLE);
        // Fresh animators are inflated on every call, and the cast requires each animator resource
        // to be a set.
        AnimatorSet showAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.card_flip_right_in);
        showAnim.setTarget(buttonNeedCake);
        AnimatorSet hideAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.card_flip_right_out);
        hideAnim.setTarget(buttonGameRandom);
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // By the time the animation ends, unbind may have cleared this field, hence the
                // null check.
                if (buttonGameRandom != null) {
                    buttonGameRandom.setVisibility(View.GONE);
                }
            }
        });
        showAnim.start();
        hideAnim.start();
    }

    private void showRandomButtonCake() {
        // This mirrors showNeedMoreCake with the two buttons swapped.
        buttonGameRandom.setVisibility(View.VISIBLE);
        AnimatorSet showAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.card_flip_right_in);
        showAnim.setTarget(buttonGameRandom);
        AnimatorSet hideAnim = (AnimatorSet) AnimatorInflater.loadAnimator(activity, R.animator.card_flip_right_out);
        hideAnim.setTarget(buttonNeedCake);
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (buttonNeedCake != null) {
                    buttonNeedCake.setVisibility(View.GONE);
                }
            }
        });
        showAnim.start();
        hideAnim.start();
    }


    @Override
    public void onDetach() {
        // Releases the rewards-state subscription added in bind so its callback stops changing the
        // loading indicator.
        subsriptions.unsubscribe();
    }
}
