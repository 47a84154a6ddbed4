/*
 * Shows a game's participants as at most five cells. When there are more than five, the fifth cell
 * shows a plus-more label in place of an avatar.
 */
package com.synoren.app.fragments.lobby;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synoren.api.model.game.Participant;
import com.synoren.app.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class LobbyAvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AVATAR = 0;
    private static final int PLUS_MORE = 1;

    private ArrayList<Participant> participants = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than AVATAR inflates the plus-more layout, whose root must be a TextView
        // for the cast in onBindViewHolder.
        if(viewType == AVATAR){
            return new LobbyAvatarHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_circle_avatar, parent, false));
        }else {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_lobby_game_plus_more, parent, false)){};
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For example, with 8 participants cells 0 to 3 show avatars and cell 4 shows the
        // plus_more text formatted with 8 - 4 = 4, a count that includes the fifth participant.
        // With exactly 5, all five cells are avatars.
        if(getItemViewType(position) == AVATAR){
            ((LobbyAvatarHolder)holder).bind(participants.get(position).getAvatar());
        }else{
            ((TextView)holder.itemView).setText(String.format(Locale.getDefault(), holder.itemView.getContext().getString(R.string.plus_more), participants.size() - 4));
        }
    }

    @Override
    public int getItemCount() {
        return participants.size() <= 5 ? participants.size() : 5;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 4 && participants.size() > 5 ? PLUS_MORE : AVATAR;
    }

    /**
     * The set is copied into the list, so the avatar order follows the set's iteration order.
     */
    public void setParticipants(Set<Participant> participants){
        this.participants.clear();
        this.participants.addAll(participants);
        notifyDataSetChanged();
    }
}
