/*
 * Shows one friend in a game-invitation list and, for a friend who can still be invited, sends an
 * invitation to this game when the row is tapped. The constructor binds the views and takes the
 * API client from the application. bind fills the row from an EvilInvitationFriend and may run
 * again whenever the RecyclerView reuses the holder. A successful invitation is reported to
 * analytics, flagged in the game's cache and passed to the user's invitation manager; a failure
 * shows an error snackbar.
 */
package com.synoren.app.fragments.matchmaking;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.api.model.friends.EvilInvitationFriend;
import com.synoren.api.model.invitation.InvitationRequest;
import com.synoren.api.model.invitation.InvitationResponse;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.friends.FriendStatus;
import com.synoren.app.fragments.game.views.AvatarEnums;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.util.ErrorSnackbar;

import me.grantland.widget.AutofitTextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EvilInvitationFriendHolder extends RecyclerView.ViewHolder {
    UserManager userManager;
    AnalyticsManager analyticsManager;
    private final String gameId;
    BaseFragment fragment;
    private Activity activity;
    private final EvilApi evilApi;

    @Bind(R.id.view_circle_avatar) CircleGameAvatarView avatar;
    @Bind(R.id.view_avatar_name_textview) AutofitTextView name;
    @Bind(R.id.view_avatar_name) LinearLayout background;

    public EvilInvitationFriendHolder(View itemView, Activity activity, String gameId, BaseFragment fragment, UserManager userManager, AnalyticsManager analyticsManager) {
        super(itemView);
        // Binding first ensures avatar, name and background are set before bind can use them.
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.evilApi = EvilApp.get(activity).getEvilApi();
        this.gameId = gameId;
        this.fragment = fragment;
        this.userManager = userManager;
        this.analyticsManager = analyticsManager;
    }

    public void bind(EvilInvitationFriend friend)
    {
        name.setText(friend.getFriend().getName());
        avatar.setCircleOutline(AvatarEnums.Outline.Blue3dp);
        avatar.setAvatarUrl(friend.getFriend().getAvatar());
        // ADD shows no overlay and PENDING shows a waiting image; any other status leaves the
        // overlay as it was.
        switch (friend.getStatus())
        {
            case ADD:
                avatar.setOverlayImage(AvatarEnums.OverlayImage.None);
                break;
            case PENDING:
                avatar.setOverlayImage(AvatarEnums.OverlayImage.Waiting);
                break;
        }

        // Only ADD rows react to taps; for any other status the listener is cleared, so a reused
        // holder cannot send an invitation left over from an earlier friend.
        boolean canAddFriend = friend.getStatus() == FriendStatus.ADD;
        background.setClickable(canAddFriend);
        if(canAddFriend) {
            background.setOnClickListener(view -> {
                // The request runs on the io scheduler and its callbacks come back on the main
                // thread, where the snackbar and the managers are called.
                evilApi.postGameInvitation(
                        userManager.getAccessToken(),
                        new InvitationRequest(friend.getId(), gameId))
                        .compose(fragment.<InvitationResponse>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                invitationResponse -> {
                                    analyticsManager.sendInvite();
                                    // The flag is set only after the server accepts, in the cache
                                    // for this holder's gameId.
                                    GameManager.get().getCache(gameId).set("invited_to_game", true);
                                    userManager.getInvitationManager().updateInvitation(invitationResponse.getInvitation());
                                },
                                throwable ->
                                {
                                    // Shows the failure on the holder's activity; the row stays
                                    // clickable, so the user can tap again.
                                    ErrorSnackbar.logSnackbar(throwable, "Unable to post game invitation.", activity, "Error code: Penguin! We were unable to invite your friend. Please try again.");
                                });
            });
        } else {
            background.setOnClickListener(null);
        }
    }
}
