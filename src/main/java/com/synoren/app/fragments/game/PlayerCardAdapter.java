/*
 * Shows one card per game participant in a RecyclerView, with controls to report or mute, friend
 * or unfriend, and snooze that player. updateParticipants builds the row order from the game:
 * active players sorted by PointsJudgeComparator, then snoozed players. It also records the
 * current user's muted list. onBindViewHolder hands each participant to
 * PlayerCardHolder.bindParticipant, which reads the adapter's shared state (game, rules, current
 * user, invitations, muted list) to set the buttons and start a stats load. Click handlers open
 * dialogs, change button state at once, and run server or user manager observables on the main
 * thread, putting the button back on error.
 */
package com.synoren.app.fragments.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.User;
import com.synoren.api.model.friends.Friend;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.R;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.fragments.game.views.AvatarEnums;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.util.Dialogs;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.ReportPlayerIntentBuilder;
import com.synoren.util.ResizeImageSpan;
import com.synoren.util.RobotFoodBuilder;
import com.jakewharton.rxrelay.PublishRelay;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PlayerCardAdapter extends RecyclerView.Adapter<PlayerCardAdapter.PlayerCardHolder> {

    private final FragmentActivity activity;
    PlayerStatsManager playerStatsManager;
    Server server;
    UserManager userManager;
    NavigationManager navigationManager;

    private FragmentManager childFragmentManager;
    /**
     * Row order: active participants first, then snoozed ones. This stays null until a game is
     * supplied, and getItemCount treats that as zero rows.
     */
    private Participant[] participants;
    private User currentUser;
    private LayoutInflater inflater;
    private Game game;
    /**
     * Only two places emit here, the exit button and a confirmed snooze, and both send (false,
     * null).
     */
    private PublishRelay<Pair<Boolean, Integer>> playerStatsCardRelay;
    private GameRules gameRules;
    /**
     * Ids the current user has censored, taken from the user's own Participant entry; keeps its
     * previous value when the user is not among the participants.
     */
    private List<String> mutedParticipants;
    /**
     * Ids with a pending friend invitation; null until updateInvitations runs, which
     * bindParticipant treats as nothing pending.
     */
    private List<String> invitations;

    public PlayerCardAdapter(Fragment fragment, Game game, GameRules gameRules, User user, Server server,
                             PlayerStatsManager playerStatsManager, UserManager userManager, NavigationManager navigationManager) {
        activity = fragment.getActivity();
        childFragmentManager = fragment.getChildFragmentManager();
        this.game = game;
        this.gameRules = gameRules;
        this.currentUser = user;
        inflater = LayoutInflater.from(activity);
        // currentUser is assigned above this call because updateParticipants dereferences it to
        // find the muted list.
        if (game != null) {
            updateParticipants(game);
        }
        playerStatsCardRelay = PublishRelay.create();
        this.playerStatsManager = playerStatsManager;
        this.server = server;
        this.userManager = userManager;
        this.navigationManager = navigationManager;
    }

    public void updateParticipants(Game game) {
        this.game = game;
        // A null active or snoozed collection counts as empty.
        Participant[] active = game.getActiveParticipants() == null
                ? new Participant[0]
                : game.getActiveParticipants().toArray(new Participant[game.getActiveParticipants().size()]);
        // Only active players are sorted; snoozed players keep the order the game returns.
        Arrays.sort(active, new Participant.PointsJudgeComparator());
        Participant[] snoozed = game.getSnoozedParticipants() == null
                ? new Participant[0]
                : game.getSnoozedParticipants().toArray(new Participant[game.getSnoozedParticipants().size()]);

        // Example: with three active and two snoozed players, rows 0 to 2 hold the sorted active
        // players and rows 3 and 4 the snoozed ones.
        participants = new Participant[active.length + snoozed.length];
        System.arraycopy(active, 0, participants, 0, active.length);
        System.arraycopy(snoozed, 0, participants, active.length, snoozed.length);

        if (participants != null) {
            // Stops at the first participant whose id matches the current user and takes that
            // entry's censored list as the muted set.
            for (Participant p : participants) {
                if (p.getId().equals(currentUser.getUserId())) {
                    mutedParticipants = p.getCensored();
                    break;
                }
            }
        }

        // Every card is rebound, since order, membership and mute state may all have changed.
        notifyDataSetChanged();
    }

    @Override
    public PlayerCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself, while parent still supplies
        // the layout params.
        return new PlayerCardHolder(inflater.inflate(R.layout.player_card, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerCardHolder holder, int position) {
        Participant participant = participants[position];
        holder.bindParticipant(participant);
    }

    @Override
    public int getItemCount() {
        return participants == null ? 0 : participants.length;
    }

    public void updateInvitations(List<String> invitations) {
        // The argument must be non-null. An equal list skips both the user refresh and the rebind;
        // a changed one rebinds every card so pending labels follow it.
        if (!invitations.equals(this.invitations)) {
            this.invitations = invitations;
            userManager.refreshUser();
            notifyDataSetChanged();
        }
    }

    public void updateGameRules(GameRules gameRules) {
        // No rebind happens here, so snooze visibility follows the new rules only when cards are
        // next bound.
        this.gameRules = gameRules;
    }

    public void updateUser(User user) {
        // Every card is rebound because the friend state and own-card detection come from the
        // user; the muted list is only recomputed by updateParticipants.
        this.currentUser = user;
        notifyDataSetChanged();
    }

    public PublishRelay<Pair<Boolean, Integer>> getPlayerStatsCardRelay() {
        return playerStatsCardRelay;
    }

    /**
     * RecyclerView reuses holders, so bindParticipant overwrites every per-participant field and
     * cancels the previous stats load.
     */
    public class PlayerCardHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.player_card_avatar) CircleGameAvatarView avatar;
        @Bind(R.id.player_card_name) TextView name;
        @Bind(R.id.player_card_report) Button reportButton;
        @Bind(R.id.player_card_friend) Button friend;
        @Bind(R.id.player_card_wins) TextView wins;
        @Bind(R.id.player_card_losses) TextView losses;
        @Bind(R.id.player_card_snooze) TextView snooze;

        @BindColor(android.R.color.white) int white;
        @BindColor(android.R.color.black) int black;
        @BindDrawable(R.drawable.checkmark_black) Drawable checkmarkBlack;
        @BindDrawable(R.drawable.checkmark_white) Drawable checkmarkWhite;
        @BindDrawable(R.drawable.mute_black) Drawable muteBlack;
        @BindDrawable(R.drawable.mute_white) Drawable muteWhite;

        /**
         * Selects the pending label in setFriend; set from invitations on each bind and set to
         * true when an add-friend dialog is confirmed.
         */
        private boolean pending = false;
        private String participantId;
        private String participantName;
        private String participantAvatar;
        private boolean snoozed;
        /**
         * Stats load for the bound participant, kept so a rebind can cancel it before an old
         * result lands on a reused card.
         */
        private Subscription statsSubscription;

        public PlayerCardHolder(View itemView) {
            super(itemView);
            // Must run before setCircleOutline, since this call is what assigns avatar.
            ButterKnife.bind(this, itemView);
            avatar.setCircleOutline(AvatarEnums.Outline.Blue8dp);
        }

        /**
         * The report button's selected state is the muted flag. If the friend button is selected,
         * the unfriend dialog comes first; confirming it unfriends and then opens the report
         * dialog. Otherwise an unmuted player gets the report dialog, and a muted one is unmuted
         * at once.
         */
        @OnClick(R.id.player_card_report) public void onClickMute() {
            boolean newChecked = !reportButton.isSelected();
            boolean previouslyFriends = friend.isSelected();
            if (previouslyFriends) {
                Dialogs.showUnfriendDialog(participantName, activity.getSupportFragmentManager(), () -> {
                    unfriendPlayer();
                    showReportDialog();
                });
            } else {
                if (newChecked) {
                    showReportDialog();
                } else {
                    setPlayerMuted(game, participantId, newChecked);
                }
            }
        }

        /**
         * Both dialog callbacks mute the player. The second also builds a report intent for this
         * game and participant and starts it, showing a short toast if no activity can handle it.
         */
        public void showReportDialog() {
            Dialogs.showMuteDialog(participantName, activity.getSupportFragmentManager(),
                    () -> setPlayerMuted(game, participantId, true),
                    () -> {
                        setPlayerMuted(game, participantId, true);
                        ReportPlayerIntentBuilder reportPlayerIntentBuilder = new ReportPlayerIntentBuilder(new RobotFoodBuilder());
                        Intent reportPlayerEmailIntent = reportPlayerIntentBuilder.getReportPlayerIntent(currentUser, game, game.getParticipant(participantId));
                        try {
                            activity.startActivity(reportPlayerEmailIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(activity, R.string.error_no_email_client, Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        /**
         * The button changes before the server answers. Success rebinds the cards from the latest
         * game; a failure flips the button back to the opposite state.
         */
        public void setPlayerMuted(Game game, String participantId, boolean muted) {
            // On success this calls updateParticipants with the adapter's current game, which
            // rereads the muted list and rebinds every card.
            setMuteStateOnButton(muted);
            server.muteUserObservable(game.getGameId(), participantId, muted)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe((ok) -> updateParticipants(PlayerCardAdapter.this.game), (throwable) -> {
                      ErrorSnackbar.logSnackbar(throwable, "Unable to reportButton a player.", activity, "Error Code: Monkey! Trouble " + (muted ? "muting" : "unmuting") + " user, please try again");
                      setMuteStateOnButton(!muted);
                  });
        }

        /**
         * The unfriended state shows at once. Success refreshes the user so its friends list
         * catches up, and failure restores the friend state.
         */
        public void unfriendPlayer() {
            setFriend(false);
            userManager.getInvitationManager().unfriendObservable(participantId)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(ok -> userManager.refreshUser(), throwable -> {
                      ErrorSnackbar.logSnackbar(throwable, "Unable to unfriend a player in PlayerCard.", activity, "Error Code: Flipper! Trouble unfriending user, please try again");
                      setFriend(true);
                  });
        }

        /**
         * Callers set pending to true first, so setFriend(false) draws the pending label. Success
         * changes nothing further; failure clears pending and redraws the plain add-friend label.
         */
        public void friendPlayer() {
            setFriend(false);
            server.postFriendInvitationObservable(participantId)
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(ok -> { }, throwable -> {
                      ErrorSnackbar.logSnackbar(throwable, "Unable to unfriend a player in PlayerCard.", activity, "Error Code: Angler! Trouble friending user, please try again");
                      setFriend(pending = false);
                  });
        }

        /**
         * A selected friend button means the two are already friends, so the tap offers to
         * unfriend. Otherwise it offers an invite, unless one is already pending, in which case
         * the tap does nothing.
         */
        @OnClick(R.id.player_card_friend) public void onClickFriend() {
            boolean previouslyFriends = friend.isSelected();
            if (previouslyFriends) {
                new EvilAlertDialog()
                        .setTitle("Unfriend " + participantName + "?")
                        .setBody("Are you sure you want to unfriend " + participantName + "? You can re-invite them later if you change your mind.")
                        .setPositiveButton("Unfriend")
                        .setNegativeButton("Dismiss")
                        .onDismiss(status -> {
                            if (status == EvilAlertDialog.Status.Positive) {
                                // pending is cleared first so the setFriend(false) inside
                                // unfriendPlayer shows add-friend rather than pending.
                                pending = false;
                                unfriendPlayer();
                            }
                        })
                        .show(activity.getSupportFragmentManager(), "Unfriend");
            } else if (!pending) {
                new EvilAlertDialog()
                        .setTitle("Add friend?")
                        .setBody("Friends! Just like Ross and Rachel. Are you sure you want to add " + participantName + " as a friend?")
                        .setPositiveButton("Yes!")
                        .setNegativeButton("No")
                        .onDismiss(status -> {
                            if (status == EvilAlertDialog.Status.Positive) {
                                // pending must be true before friendPlayer runs, so that its
                                // setFriend(false) draws the pending label.
                                pending = true;
                                friendPlayer();
                            }
                        })
                        .show(activity.getSupportFragmentManager(), "AddFriend");
            }
        }

        @OnClick(R.id.player_card) public void onClickCard() { }

        @OnClick(R.id.player_card_exit) public void onClickExit() {
            // Sends (false, null) to the relay's subscribers; a confirmed snooze sends the same
            // event.
            playerStatsCardRelay.call(new Pair<>(false, null));
        }

        @OnClick(R.id.player_card_snooze) public void onSnoozeClicked() {
            // A tap on an already snoozed player is ignored; snoozePlayer applies its own checks
            // otherwise.
            if (!snoozed) {
                snoozePlayer(participantName, participantId, participantAvatar);
            }
        }

        /**
         * The text starts with two spaces, and the span replaces the first one with a mute icon
         * sized to the friend button's line height, leaving a one-space gap before the label.
         * Muted gives the black icon, black text and the muted label; unmuted gives the white
         * icon, white text and the report label.
         */
        private void setMuteStateOnButton(boolean newMuteState) {
            reportButton.setSelected(newMuteState);
            SpannableStringBuilder sb = new SpannableStringBuilder("  ");
            if (newMuteState) {
                sb.append(activity.getString(R.string.muted));
                ResizeImageSpan span = new ResizeImageSpan(muteBlack, "", friend.getLineHeight());
                sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                reportButton.setTextColor(black);
                reportButton.setText(sb);
            } else {
                sb.append(activity.getString(R.string.report));
                ResizeImageSpan span = new ResizeImageSpan(muteWhite, "", friend.getLineHeight());
                sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                reportButton.setTextColor(white);
                reportButton.setText(sb);
            }
        }

        /**
         * A friend gets the black checkmark in black text. A non-friend gets white text, plus
         * either the pending label with the white checkmark or the plain add-friend string, chosen
         * by the pending field, so pending must be set before calling.
         */
        private void setFriend(boolean isFriend) {
            friend.setSelected(isFriend);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            if (isFriend) {
                sb.append("  ");
                sb.append(activity.getString(R.string.friends));
                ResizeImageSpan span = new ResizeImageSpan(checkmarkBlack, "", friend.getLineHeight());
                sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                friend.setText(sb);
                friend.setTextColor(black);
            } else {
                friend.setTextColor(white);
                if (pending) {
                    sb.append("  ");
                    sb.append(activity.getString(R.string.pending));
                    ResizeImageSpan span = new ResizeImageSpan(pending ? checkmarkWhite : null, "", friend.getLineHeight());
                    sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    friend.setText(sb);
                } else {
                    friend.setText(R.string.add_friend);
                }
            }
        }

        /**
         * Every per-participant field is overwritten here because the holder may have shown
         * another participant before.
         */
        public void bindParticipant(Participant participant) {
            this.participantId = participant.getId();
            this.participantName = participant.getName();
            this.participantAvatar = participant.getAvatar();

            name.setText(participantName);
            avatar.setAvatarUrl(participant.getAvatar());
            // Recomputed from invitations on each bind, so a pending flag set by a dialog lasts
            // until the next rebind unless invitations also holds the id.
            pending = invitations != null && invitations.contains(participantId);
            boolean mine = participantId.equals(currentUser.getUserId());
            // On the user's own card, report and friend are hidden with INVISIBLE, which keeps
            // their space, while snooze below is removed with GONE.
            reportButton.setVisibility(mine ? View.INVISIBLE : View.VISIBLE);
            friend.setVisibility(!mine ? View.VISIBLE : View.INVISIBLE);
            snoozed = game.isSnoozed(participantId);
            snooze.setText(snoozed ? R.string.snoozed : R.string.snooze_player);
            // Snooze shows only when rules exist, allow snoozing, and the card is not the user's
            // own.
            snooze.setVisibility((gameRules != null && gameRules.isCanSnooze()) && !mine ? View.VISIBLE : View.GONE);

            // Set friend button
            boolean isFriend = false;
            // Friendship is a linear scan of the current user's friends, compared by id.
            for (Friend friend : currentUser.getFriends()) {
                if (participantId.equals(friend.getId())) {
                    isFriend = true;
                    break;
                }
            }
            setFriend(isFriend);

            // Set mute button
            boolean muted = mutedParticipants != null && mutedParticipants.contains(participantId);
            setMuteStateOnButton(muted);

            // Load the avatar
            avatar.setAvatarUrl(participant.getAvatar(), muted);

            // Load the stats
            if (statsSubscription != null) {
                // Cancels the load for the participant this holder showed before, so a late result
                // cannot overwrite the new counts.
                statsSubscription.unsubscribe();
            }
            // The stats load runs on the io scheduler and the views update on the main thread.
            // Null stats hide wins and losses with INVISIBLE; an error is only logged, leaving the
            // previous text and visibility.
            statsSubscription = playerStatsManager.getStats(participant).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                  .subscribe(playerStats -> {
                      if (playerStats != null) {
                          wins.setText(String.format(activity.getString(R.string.adapter_player_card_won), playerStats.won));
                          losses.setText(String.format(activity.getString(R.string.adapter_player_card_lost), playerStats.lost));
                      }
                      wins.setVisibility(playerStats == null ? View.INVISIBLE : View.VISIBLE);
                      losses.setVisibility(playerStats == null ? View.INVISIBLE : View.VISIBLE);
                  }, throwable -> Timber.e(throwable, "Failed to get player stats"));
        }

        /**
         * The checks run in order and the first one that blocks shows its own dialog: game over,
         * under 30 seconds since the last modification, three or fewer active players, snooze
         * allowance used up, target not snoozable. Only when all pass does the confirmation
         * appear. These dialogs go through childFragmentManager rather than the activity's
         * manager.
         */
        public void snoozePlayer(String participantName, String participantId, String participantAvatar) {
            if (game.isGameOver()) {
                new EvilAlertDialog()
                        .setTitle("C'mon!")
                        .setBody("This game has finished. Can't snooze anyone anymore!")
                        .setNegativeButton("Dismiss")
                        .show(childFragmentManager, "CantSnoozeGameOverDialog");
            } else if (game.getLastModifiedDate().getTime() + 30000 > System.currentTimeMillis()) {
                // Example: modified at t ms and tapped at t+20000 ms, t+30000 is greater than now,
                // so this dialog shows. At exactly t+30000 it no longer does, because the test is
                // strictly greater.
                new EvilAlertDialog()
                        .setTitle("Please wait before snoozing")
                        .setBody("Give players a chance to play before snoozing. This option will open up 30 seconds after the start of the most recent round")
                        .setNegativeButton("Dismiss")
                        .show(childFragmentManager, "CantSnoozeNotEnoughPlayersDialog");
            } else if (game.getActiveParticipants().size() <= 3) {
                // Example: four active players pass this check, while three land here because the
                // test is at most 3.
                new EvilAlertDialog()
                        .setTitle("Not Enough Players")
                        .setBody("Games require 3 or more players to play. Snoozing a player now would end the game.")
                        .setNegativeButton("Dismiss")
                        .show(childFragmentManager, "CantSnoozeNotEnoughPlayersDialog");
            } else if (!currentUser.hasUnlimitedSnoozes() && GameManager.get().getCache(game.getGameId()).has("snoozed_a_player") &&
                  game.getState() != Game.GameState.NEW) {
                // Blocks only when the user lacks unlimited snoozes, the game's cache has the
                // snoozed_a_player entry, and the game is not NEW. The Shop button opens the store
                // fragment with argument 1.
                new EvilAlertDialog()
                        .setTitle("Not Enough Snoozes")
                        .setBody("You already snoozed someone this game. To snooze more than one player per game, purchase the 'Unlimited Snoozes' Power Up from the Evil Shop.")
                        .setNegativeButton("Dismiss")
                        .setPositiveButton("Shop")
                        .onDismiss(status -> {
                            if (status == EvilAlertDialog.Status.Positive) {
                                navigationManager.loadStoreFragment(activity, 1);
                            }
                        })
                        .show(childFragmentManager, "NotEnoughSnoozesDialog");
            } else if (!game.canPlayerSnoozeOther(participantId)) {
                // canPlayerSnoozeOther decides for this target; the dialog names the participant
                // through String.format.
                new EvilAlertDialog()
                        .setTitle(String.format("Cannot Snooze %s", participantName))
                        .setBody("You may only snooze players who are not Ready. In most cases, players who have not played a card or have not tapped the 'Ready' ribbon will have an \"hourglass\" icon over their Avatar.")
                        .setNegativeButton("Dismiss")
                        .show(childFragmentManager, "CantSnoozeReadyPlayersDialog");
            } else {
                new EvilAlertDialog()
                        .setTitle("Snooze " + participantName)
                        .setBody("Are you sure you want to snooze " + participantName + "? This will skip their turn until they return to the game.")
                        .setPositiveButton("Yes")
                        .setNegativeButton("No")
                        .setAvatar(participantAvatar)
                        .onDismiss((response) -> {
                            switch (response) {
                                // Only Positive acts; any other response closes the dialog with no
                                // effect.
                                case Positive:
                                    // After asking GameManager to snooze, the relay emits the same
                                    // (false, null) event as the exit button.
                                    GameManager.get().snooze(game.getGameId(), participantId);
                                    playerStatsCardRelay.call(new Pair<>(false, null));
                                    break;
                            }
                        }).show(childFragmentManager, "SnoozePlayerDialog");
            }
        }
    }
}
