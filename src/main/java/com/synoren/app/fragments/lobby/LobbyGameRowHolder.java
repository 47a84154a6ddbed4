/*
 * Renders one game in the lobby list: a title naming the other players, a background and title
 * colour per game type, a status badge, and a horizontal list of participant avatars. The
 * constructor wires the bound views, the avatar adapter and a click handler once, and bind is then
 * called each time the recycled row shows a different game. The click handler reads the game field
 * at click time, so it always opens whichever game was bound most recently.
 */
package com.synoren.app.fragments.lobby;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;
import com.synoren.app.R;
import com.synoren.app.navigation.NavigationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the views of a single lobby row and is reused across games, so bind must reset every
 * visual property it may have changed for a previous game.
 */
public class LobbyGameRowHolder extends RecyclerView.ViewHolder {
    private final LobbyAvatarAdapter adapter;
    private final LinearLayoutManager layoutManager;
    @Bind(R.id.fragment_lobby_game_row_title_textview) TextView titleTextView;
    @Bind(R.id.fragment_lobby_game_row_winloss_textview) TextView winLossText;
    @Bind(R.id.fragment_lobby_game_row_avatars) RecyclerView avatars;
    @Bind(R.id.fragment_lobby_game_row_background) View background;

    private static final String GAME_ROW_WIN_TEXT = "you won!";
    /**
     * Shown on the badge when the game has an ultimate winner other than the current user.
     */
    private static final String GAME_ROW_LOSS_TEXT = "\ud83d\ude22 \ud83d\ude29 \ud83d\udc94";

    private Game game;
    private View.OnClickListener onClickListener;

    public LobbyGameRowHolder(View view, NavigationManager navigationManager, FragmentActivity activity) {
        super(view);
        // Must run before the avatars list is configured below, since it is what assigns the
        // avatars field.
        ButterKnife.bind(this, view);
        adapter = new LobbyAvatarAdapter();
        layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Turning off nested scrolling keeps the inner horizontal avatar list from taking part in
        // the outer list's scrolling.
        avatars.setNestedScrollingEnabled(false);
        avatars.addItemDecoration(new HorizontalSpaceItemDecoration(view.getContext().getResources().getDimensionPixelSize(R.dimen.edge_spacing_small)));
        avatars.setLayoutManager(layoutManager);
        avatars.setAdapter(adapter);
        // The lambda captures the holder rather than a game, so a click before the first bind
        // passes a null game.
        onClickListener = v -> navigationManager.joinGame(activity, game);
        view.setOnClickListener(onClickListener);
    }

    public void bind(Game game, User currentUser) {


            // Background and title colour are set on every bind because a recycled row may still
            // carry another game type's look.
            switch (game.getGameType()) {
                case UNKNOWN:
                    // unknown game types use the blitz look
                case BLITZ:
                    background.setBackgroundResource(R.drawable.lobby_game_row_bg);
                    titleTextView.setTextColor(titleTextView.getResources().getColor(R.color.lobby_title_text_color));
                    break;
                case BIZARRO:
                    background.setBackgroundResource(R.drawable.lobby_game_row_bg_bizzaro);
                    titleTextView.setTextColor(titleTextView.getResources().getColor(R.color.lobby_title_text_color_bizarro));
                    break;
                case SURVIVOR:
                    background.setBackgroundResource(R.drawable.lobby_game_row_bg_survivor);
                    titleTextView.setTextColor(titleTextView.getResources().getColor(R.color.lobby_title_text_color_survivor));
            }


        // Stored so the click listener set up in the constructor joins this game.
        this.game = game;
        titleTextView.setText(getParticipantString(game.getActiveParticipants(), currentUser));

        // The badge has three outcomes: win or loss once there is an ultimate winner, a your-turn
        // prompt when the user must act, or hidden.
        if (game.hasUltimateWinner()) {
            winLossText.setVisibility(View.VISIBLE);
            if (game.isUltimateWinner(currentUser.getUserId())) {
                winLossText.setBackgroundColor(itemView.getContext().getResources().getColor(android.R.color.holo_orange_dark));
                winLossText.setText(GAME_ROW_WIN_TEXT);
            } else {
                winLossText.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.evil_apples_grey));
                winLossText.setText(GAME_ROW_LOSS_TEXT);
            }
        } else {
            Participant participant = game.getParticipant(currentUser.getUserId());
            // A user who is absent from the game or already marked ready never gets the prompt,
            // whatever the state.
            if(participant != null && !participant.isReady()) {
                boolean newGameAndMinimumPlayersPresent =
                        game.getState() == Game.GameState.NEW && game.getActiveParticipants().size() >= 3;
                boolean playingAndYouAreNotJudge =
                        game.getState() == Game.GameState.PLAYING && participant.getRole() == Participant.ParticipantRole.PLAYER;
                boolean judgingAndYouAreJudge =
                        game.getState() == Game.GameState.JUDGING && participant.getRole() == Participant.ParticipantRole.JUDGE;

                // The VICTORY state prompts any participant who is not yet ready, regardless of
                // role.
                if (newGameAndMinimumPlayersPresent || playingAndYouAreNotJudge || judgingAndYouAreJudge || game.getState() == Game.GameState.VICTORY) {
                    // The current user has to act
                    winLossText.setVisibility(View.VISIBLE);
                    winLossText.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.evil_apples_green));
                    winLossText.setText(R.string.your_turn);
                } else {
                    // Nothing to do for the current user
                    winLossText.setVisibility(View.GONE);
                }
            } else {
                winLossText.setVisibility(View.GONE);
            }
        }

        adapter.setParticipants(game.getActiveParticipants());
    }

    private String getParticipantString(Set<Participant> participantList, User currentUser) {
        // For other participants A, B and C the loop yields "Game with A, B, and C."; for one
        // other participant it yields "Game with A."; for two, "Game with A, and B.".
        StringBuilder title = new StringBuilder("Game with ");
        int index = 0;

        String currentUserId = currentUser.getUserId();
        HashSet<Participant> participantListNoCurrentUser = new HashSet<Participant>(participantList.size() - 1);
        for (Participant eachParticipant : participantList) {
            // The current user is removed by comparing each participant id with the user id, so
            // only the other players are named.
            if (!eachParticipant.getId().equals(currentUserId)) {
                participantListNoCurrentUser.add(eachParticipant);
            }
        }

        // The names appear in HashSet iteration order, which need not match the order of the
        // incoming set.
        for (Participant participant : participantListNoCurrentUser) {
            // Index counts names already written, so only the last one gets the closing period
            // and, when there are several, the preceding "and ".
            if (index < participantListNoCurrentUser.size() - 1) {
                title.append(participant.getName());
                title.append(", ");
            } else {
                if (participantListNoCurrentUser.size() > 1) {
                    title.append("and ");
                }
                title.append(participant.getName());
                title.append(".");
            }
            index++;
        }

        return title.toString();
    }

    /**
     * Puts a fixed gap between avatars without adding one after the final avatar.
     */
    private class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int size;

        public HorizontalSpaceItemDecoration(int size) {
            this.size = size;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only views that are not at the adapter's last position get a right offset; for three
            // avatars, positions 0 and 1 are padded and position 2 is not.
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = size;
            }
        }
    }
}
