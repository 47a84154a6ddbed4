/*
 * Feeds a RecyclerView with one avatar-and-name card per game participant, plus an optional
 * trailing card that asks for more players. updateParticipants builds the participants array from
 * the game's active players, sorted, followed by snoozed players; it also records the current
 * user's censored list and refreshes the whole list. onBindViewHolder styles each card from the
 * shared game, mute list and participant flags, and records each bound position's participant id
 * in participantPosition. updateChatBubbles looks ids up in that map, and clearAllChatBubbles
 * resets the flags. Tapping a participant card publishes (true, adapter position) on the
 * stats-card relay.
 */
package com.synoren.app.fragments.game;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.game.ChatMessage;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.game.Participant;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.AvatarEnums;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;
import com.jakewharton.rxrelay.PublishRelay;

import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class AvatarNameViewAdapter extends RecyclerView.Adapter<AvatarNameViewAdapter.AvatarNameView> {

    Context       context;
    /**
     * Active participants first, then snoozed ones; stays null until updateParticipants runs.
     */
    Participant[] participants;
    private final GameRules                       gameRules;
    private       PublishRelay<Pair<Boolean, Integer>> playerStatsCardRelay;
    /**
     * Ids the current user has censored; their avatars are drawn muted. It keeps its previous
     * value when the user is not among the participants.
     */
    private       List<String>                    mutedParticipants;
    /**
     * Filled during binding with position-to-id entries; its initial capacity is the game's
     * participant count, or 3 without a game.
     */
    private SparseArrayCompat<String> participantPosition;
    private String userId;
    private Game game;

    /**
     * The game may be null, in which case participants stays null and getItemCount decides whether
     * the add-more card alone is shown.
     */
    public AvatarNameViewAdapter(Context context, Game game, GameRules gameRules, PublishRelay<Pair<Boolean, Integer>> playerStatsCardRelay, String userId) {
        this.context = context;
        this.userId = userId;
        this.gameRules = gameRules;
        if(game != null) {
            updateParticipants(game);
        }
        this.playerStatsCardRelay = playerStatsCardRelay;
        this.participantPosition = new SparseArrayCompat<>(game != null && game.getAllParticipantSet() != null ? game.getAllParticipantSet().size() : 3);
    }

    @Override
    public AvatarNameView onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View result = inflater.inflate(R.layout.view_avatar_name, viewGroup, false);
        return new AvatarNameView(result);
    }

    @Override
    public void onBindViewHolder(final AvatarNameView holder, int position) {
        if (participants == null || position == participants.length) {
            int count = participants == null ? 0 : participants.length;
            // The remaining count is taken from the same minimum as getItemCount. Example: a
            // minimum of 3 and one participant shows 3 - 1 = 2.
            holder.name.setText(String.format(context.getString(R.string.adapter_avatar_name_view_add_more), (gameRules == null ? 3 : gameRules.getMinPlayers()) - count));
            // Holders are recycled, so every state a participant card may have set is undone here:
            // no click action, no lift, no outline, overlay or points, and the add-more image.
            holder.layout.setOnClickListener(null);
            holder.layout.animate().cancel();
            holder.layout.setTranslationY(0);
            holder.avatar.setCircleOutline(AvatarEnums.Outline.None);
            holder.avatar.setOverlayImage(AvatarEnums.OverlayImage.None);
            holder.avatar.hidePointsCard();
            holder.avatar.setAvatarUrl(null);
            holder.avatar.setAvatarResource(R.drawable.need_more_friends);
        } else {

            final Participant player = participants[position];
            participantPosition.put(position, player.getId());
            holder.name.setText(player.getName());
            holder.avatar.setCircleOutline(AvatarEnums.Outline.Blue3dp);
            holder.avatar.showPointsCard();
            holder.avatar.setPoints(player.getPoints());

            // A muted player's avatar is drawn with a null URL and the extra flag instead of their
            // picture.
            boolean isMuted = mutedParticipants!=null && mutedParticipants.contains(player.getId());
            if (isMuted) {
                holder.avatar.setAvatarUrl(null, true);
            } else {
                holder.avatar.setAvatarUrl(player.getAvatar());
            }

            // Snoozed takes priority, then not ready, then judge
            if(game.isSnoozed(player.getId())){
                holder.avatar.setOverlayImage(AvatarEnums.OverlayImage.Snoozed);

            } else if (!player.isReady())
                holder.avatar.setOverlayImage(AvatarEnums.OverlayImage.Waiting);
            else if (player.isJudge()) {
                holder.avatar.setOverlayImage(AvatarEnums.OverlayImage.Judging);
                // The judge's yellow outline replaces the blue one set above.
                holder.avatar.setCircleOutline(AvatarEnums.Outline.Yellow3dp);
            } else {
                holder.avatar.setOverlayImage(AvatarEnums.OverlayImage.None);
            }

            // The flag comes from the participant, which updateChatBubbles sets to true and
            // clearAllChatBubbles sets to false.
            holder.showChat = player.shouldShowChat();
            holder.avatar.showChatBubble(holder.showChat);
            if (game != null) {
                if (game.getWinner() != null && game.getWinner().equals(player.getId())) {
                    // The winner's card is lifted 15 pixels at once (duration 0); every other card
                    // is reset because a recycled holder may still be lifted.
                    holder.layout.animate().translationY(-15).setDuration(0).start();
                } else {
                    holder.layout.animate().cancel();
                    holder.layout.setTranslationY(0);
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the published position
                        // follows the item even if it moved after binding.
                        playerStatsCardRelay.call(new Pair<>(true, holder.getAdapterPosition()));
                    }
                });
            }
        }
    }


    @Override
    public long getItemId(int i) {
        // Uses the participant id, parsed as a number, as the item id.
        return Long.parseLong(participants[i].getId());
    }

    @Override
    public int getItemCount() {
        // Without participants, only non-random games with known rules show the lone add-more
        // card.
        if (participants == null) {
            return gameRules == null || gameRules.isRandomMatchmaking() ? 0 : 1; // Return 1 so we can add the 'More Players' card
        }
        // Example: a minimum of 3, two participants and non-random rules give 2 + 1 = 3 items;
        // with null rules the add-more card is never added.
        return participants.length < (gameRules == null ? 3 : gameRules.getMinPlayers()) && gameRules != null && !gameRules.isRandomMatchmaking() ? participants.length + 1 : participants.length; // Add 1 so we can add the 'More Players' card
    }

    public void updateParticipants(Game game){
        this.game = game;
        Participant[] active;
        Participant[] snoozed;

        // A missing list becomes an empty array, so the concatenation below always works.
        if(game.getActiveParticipants()==null) {
            active = new Participant[0];
        } else {
            Participant[] list = new Participant[game.getActiveParticipants().size()];
            active = game.getActiveParticipants().toArray(list);
            // Only active players are sorted by points and judge; snoozed players keep their given
            // order at the end.
            Arrays.sort(active, new Participant.PointsJudgeComparator());
        }

        if(game.getSnoozedParticipants()==null) {
            snoozed = new Participant[0];
        } else {
            Participant[] list = new Participant[game.getSnoozedParticipants().size()];
            snoozed = game.getSnoozedParticipants().toArray(list);
        }

        participants = new Participant[active.length + snoozed.length];

        System.arraycopy(active, 0, participants, 0,  active.length);
        System.arraycopy(snoozed, 0, participants,  active.length, snoozed.length);

        if (participants != null) {
            // The current user's own entry supplies the censored list, and the first match ends
            // the search.
            for (Participant player : participants) {
                if (player.getId().equals(userId)) {
                    mutedParticipants = player.getCensored();
                    break;
                }
            }
        }
        // The array is replaced wholesale, so the entire list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Needs participants to be set, since it iterates the array directly.
     */
    public void clearAllChatBubbles(){
        for(Participant participant : participants){
            participant.setShowChat(false);
        }
        notifyDataSetChanged();
    }

    public void updateChatBubbles(List<ChatMessage> chatMessages){

        // Loop through each message
        for (ChatMessage message : chatMessages) {
            for (Participant participant : participants) {
                if(   message.getPlayerMessage() != null
                      && participant.getId().equals(message.getPlayerMessage().playerId)){
                    int pos = participantPosition.indexOfValue(participant.getId());
                    // Ids never recorded during binding are not found, so no flag is set and no
                    // item is refreshed.
                    if(pos >= 0) {
                        // Update the show chat flag to true
                        participant.setShowChat(true);
                        notifyItemChanged(pos);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Holds the ButterKnife-bound views of one card, plus showChat, the chat-bubble state from its
     * last bind.
     */
    public class AvatarNameView extends RecyclerView.ViewHolder {
        @Bind(R.id.view_circle_avatar) public CircleGameAvatarView avatar;
        @Bind(R.id.view_avatar_name_textview) public AutofitTextView name;
        @Bind(R.id.view_avatar_name) public View layout;
        public boolean showChat;

        public AvatarNameView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
