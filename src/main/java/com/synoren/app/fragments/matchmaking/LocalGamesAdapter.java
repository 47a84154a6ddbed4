/*
 * Shows a list of games as lobby rows. The owner passes the games and the current user to
 * updateGames. Each row holder is built with the navigation manager and activity given at
 * construction, and onBindViewHolder hands a holder its game together with the stored user.
 */
package com.synoren.app.fragments.matchmaking;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.app.R;
import com.synoren.app.fragments.lobby.LobbyGameRowHolder;
import com.synoren.app.navigation.NavigationManager;

import java.util.ArrayList;
import java.util.List;

class LocalGamesAdapter extends RecyclerView.Adapter<LobbyGameRowHolder> {

    NavigationManager navigationManager;
    FragmentActivity activity;
    /**
     * Starts empty, so getItemCount returns 0 before the first update.
     */
    private List<Game> games = new ArrayList<>();
    User currentUser;

    public LocalGamesAdapter(final NavigationManager navigationManager, final FragmentActivity activity) {
        this.navigationManager = navigationManager;
        this.activity = activity;
    }

    public void updateGames(final List<Game> games, final User currentUser) {
        // Keeps the caller's list itself, so later changes the caller makes to it show on the next
        // rebind.
        this.games = games;
        notifyDataSetChanged();
        // The user is stored after notifyDataSetChanged; rows bind on a later layout pass, so they
        // still see the new user.
        this.currentUser = currentUser;
    }

    @Override
    public LobbyGameRowHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new LobbyGameRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_lobby_game_row_layout, parent, false), navigationManager, activity);
    }

    @Override
    public void onBindViewHolder(final LobbyGameRowHolder holder, final int position) {
        holder.bind(games.get(position), currentUser);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }
}
