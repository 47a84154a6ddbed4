/*
 * Shows one invitation in a lobby list row and lets the user accept or ignore it. The constructor
 * binds the row's views and strings, which bind then uses to label the row by invitation type and
 * wire both buttons. Each button sends acceptRejectInvitation with true or false and handles the
 * result on the main thread; accepting passes the returned game to GameManager to join it. On
 * failure an error snackbar offers a retry that repeats the same call with the same id.
 */
package com.synoren.app.fragments.lobby;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.synoren.api.model.invitation.Invitation;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;
import com.synoren.game.GameManager;
import com.synoren.game.InvitationManager;
import com.synoren.util.ErrorSnackbar;

import rx.android.schedulers.AndroidSchedulers;

public class LobbyInvitationHolder extends RecyclerView.ViewHolder {


    @Bind(R.id.invitation_avatar)
    CircleBaseAvatarView avatar;

    @Bind(R.id.invitation_name)
    TextView name;

    @Bind(R.id.invitation_type)
    TextView type;

    @Bind(R.id.invitation_accept)
    Button accept;

    @Bind(R.id.invitation_ignore)
    Button ignore;

    @BindString(R.string.friend_invitation)
    String friendInvitation;

    @BindString(R.string.game_invitation)
    String gameInvitation;

    @BindString(R.string.approve)
    String approve;

    @BindString(R.string.join)
    String join;

    /**
     * Host activity, used both to join an accepted game and to show error snackbars.
     */
    FragmentActivity activity;


    LobbyInvitationHolder(FragmentActivity activity, View view) {
        super(view);
        this.activity = activity;
        ButterKnife.bind(this, view);
    }

    public void bind(Invitation invitation, InvitationManager invitations) {

        // Any type other than FRIEND is labelled as a game invitation, with a Join button.
        boolean friendInvite = invitation.getType() == Invitation.InvitationType.FRIEND;

        type.setText(friendInvite ? friendInvitation : gameInvitation);

        name.setText(invitation.getFrom().getUsername());
        avatar.setAvatarUrl(invitation.getFrom().getAvatar());

        accept.setText(friendInvite ? approve : join);

        // Listeners are replaced on every bind, so a recycled row acts on the id of the invitation
        // it shows now.
        accept.setOnClickListener(v -> acceptInvitation(v.getContext(), invitation.getId(), invitations));
        ignore.setOnClickListener(v -> rejectInvitation(v.getContext(), invitation.getId(), invitations));

    }

    private void rejectInvitation(Context context, String id, InvitationManager invitations) {
        // A rejection needs no follow-up, so only the error path does anything.
        invitations.acceptRejectInvitation(id, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(game -> {
                    // nothing to do once the invitation is rejected
                }, error -> ErrorSnackbar.logSnackbar(error,
                        "Error Rejecting Invitation.",
                        activity,
                        "Error Code: Arctic! Error rejecting this invitation.",
                        "Try Again",
                        snackbar -> rejectInvitation(activity, id, invitations)));
    }

    private void acceptInvitation(Context context, String id, InvitationManager invitations) {
        // The retry action calls this method again, so each failed attempt can show a fresh
        // snackbar.
        invitations.acceptRejectInvitation(id, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(game -> GameManager.get().joinGame(activity, game),
                        error -> ErrorSnackbar.logSnackbar(error,
                                "Error Accepting Invitation.",
                                activity,
                                "Error Code: Ahoy! Error accepting this invitation.",
                                "Try Again",
                                snackbar -> acceptInvitation(activity, id, invitations)));
    }
}
