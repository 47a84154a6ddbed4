/*
 * Builds one RecyclerView list from invitations, a start-new-game row, current games and finished
 * games. Each non-empty section gets a title row, and a footer comes last. The update methods
 * replace a list, recompute the section boundaries in updatePositionOffsets and notify the view.
 * getItemViewType maps a position to a row type by those boundaries, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder turns the position back into a list index. The
 * boundaries must be recomputed after every list change, or positions map to the wrong rows.
 */
package com.synoren.app.fragments.lobby;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.app.R;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.rewards.RewardsManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.Detachable;

import java.util.ArrayList;
import java.util.List;

public class LobbyAdapter extends RecyclerView.Adapter {
    /**
     * These are the row types returned by getItemViewType, and any other value reaching
     * onCreateViewHolder makes it throw.
     */
    private static final int INVITE_TITLE = 0;
    private static final int INVITE = 1;
    private static final int NEW_GAME = 2;
    private static final int CURRENT_TITLE = 3;
    private static final int CURRENT_GAME = 4;
    private static final int FINISHED_TITLE = 5;
    private static final int FINISHED_GAME = 6;
    private static final int ALL_GAMES = 7;

    List<Invitation> invitations = new ArrayList<>();
    List<Game> currentGames = new ArrayList<>();
    List<Game> finishedGames = new ArrayList<>();

    /**
     * These are section boundaries stored as positions. For example, with 2 invitations, 3 current
     * games and 1 finished game they are invitationsOffset 3 (the new-game row's position),
     * newGameOffset 4, currentGameOffset 8 and finishedGameOffset 10 (the footer).
     */
    private int invitationsOffset = 0;
    private int currentGameOffset = 0;
    private int finishedGameOffset = 0;
    private int newGameOffset = 0;

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    UserManager userManager;
    SystemInfoManager systemInfoManager;
    NavigationManager navigationManager;
    RewardsManager rewardsManager;


    public LobbyAdapter(FragmentActivity activity, FragmentManager childFragmentManager, UserManager userManager, SystemInfoManager systemInfoManager, NavigationManager navigationManager, RewardsManager rewardsManager) {
        this.activity = activity;
        this.fragmentManager = childFragmentManager;
        this.userManager = userManager;
        this.systemInfoManager = systemInfoManager;
        this.navigationManager = navigationManager;
        this.rewardsManager = rewardsManager;
        updatePositionOffsets();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v;
        switch (viewType){
            case INVITE_TITLE:
                v = inflater.inflate(R.layout.layout_lobby_invitations_title, parent, false);
                // RecyclerView.ViewHolder is abstract, so title rows use an empty anonymous
                // subclass because their layout is static and needs no binding.
                holder = new RecyclerView.ViewHolder(v){};
                break;
            case INVITE:
                v = inflater.inflate(R.layout.invitation, parent, false);
                holder = new LobbyInvitationHolder(activity, v);
                break;
            case NEW_GAME:
                v = inflater.inflate(R.layout.layout_lobby_start_new_game, parent, false);
                holder = new LobbyStartNewGameHolder(v, activity, fragmentManager, this, userManager, systemInfoManager, navigationManager, rewardsManager);
                break;
            case CURRENT_TITLE:
                v = inflater.inflate(R.layout.layout_lobby_current_games_title, parent, false);
                holder = new RecyclerView.ViewHolder(v){};
                break;
            case CURRENT_GAME:
                v = inflater.inflate(R.layout.fragment_lobby_game_row_layout, parent, false);
                holder = new LobbyGameRowHolder(v, navigationManager, activity);
                break;
            case FINISHED_TITLE:
                v = inflater.inflate(R.layout.layout_lobby_finished_games_title, parent, false);
                holder = new RecyclerView.ViewHolder(v){};
                break;
            case FINISHED_GAME:
                v = inflater.inflate(R.layout.fragment_lobby_game_row_layout, parent, false);
                holder = new LobbyGameRowHolder(v, navigationManager, activity);
                break;
            case ALL_GAMES:
                v = inflater.inflate(R.layout.layout_lobby_footer, parent, false);
                holder = new LobbyFooterHolder(v);
                break;
            default:
                throw new IllegalStateException("Unknown viewType: " + viewType);
        }
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Holders that implement Detachable get onDetach when their view leaves the window, before
        // the framework's own handling.
        if(holder instanceof Detachable){
            ((Detachable) holder).onDetach();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row type is recomputed from the position, so the boundaries must match the ones used
        // when the holder was created.
        int viewType = getItemViewType(position);
        switch (viewType){
            case INVITE_TITLE:
                //TITLES are bound above;
                break;
            case INVITE:
                ((LobbyInvitationHolder)holder).bind(invitations.get(position -1), userManager.getInvitationManager());
                break;
            case NEW_GAME:
                ((LobbyStartNewGameHolder)holder).bind();
                break;
            case CURRENT_TITLE:
                //TITLES are bound above;
                break;
            case CURRENT_GAME:
                ((LobbyGameRowHolder)holder).bind(currentGames.get(position - (newGameOffset + 1)), userManager.getCurrentUser());
                break;
            case FINISHED_TITLE:
                //TITLES are bound above;
                break;
            case FINISHED_GAME:
                ((LobbyGameRowHolder)holder).bind(finishedGames.get(position - (currentGameOffset + 1)), userManager.getCurrentUser());
                break;
            case ALL_GAMES:
                ((LobbyFooterHolder)holder).bind();
                break;
            default:
                throw new IllegalStateException("BindFailure, unknown viewType: " + viewType);
        }
    }

    @Override
    public int getItemCount() {
        // finishedGameOffset is the footer's position, so the count is one more. With every list
        // empty it is 2, the new-game row and the footer.
        return finishedGameOffset + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in section order against the stored boundaries. With no invitations,
        // invitationsOffset is 0, so position 0 becomes the new-game row.
        if(position < invitationsOffset){
            if(position == 0){
                return INVITE_TITLE;
            }
            return INVITE;
        }else if(position == invitationsOffset){
            return NEW_GAME;
        }else if(position < currentGameOffset){
            if(position == newGameOffset){
                return CURRENT_TITLE;
            }
            return CURRENT_GAME;
        }else if(position < finishedGameOffset){
            if(position == currentGameOffset){
                return FINISHED_TITLE;
            }
            return FINISHED_GAME;
        }else if(position == finishedGameOffset){
            return ALL_GAMES;
        }
        // A position past the footer falls through to -1, which onCreateViewHolder rejects with an
        // exception.
        return -1;
    }

    public void updateInvitaitons(List<Invitation> newInvitations) {
        // A null list keeps the earlier invitations, but the view is still told to refresh.
        if(newInvitations != null){
            invitations = newInvitations;
            updatePositionOffsets();
        }
        notifyDataSetChanged();
    }

    private void updatePositionOffsets(){
        // An empty list takes no rows, not even a title, and a non-empty one takes its size plus
        // one.
        invitationsOffset = invitations.size() == 0 ? 0 : invitations.size() + 1;//add spot for the title
        // newGameOffset points one past the new-game row, at the current-games title or at
        // whatever section comes next.
        newGameOffset = invitationsOffset + 1;
        currentGameOffset = newGameOffset + (currentGames.size() == 0 ? 0 : currentGames.size() + 1);//add spot for the title
        finishedGameOffset = currentGameOffset + (finishedGames.size() == 0 ? 0 : finishedGames.size() + 1);//add spot for title
    }

    public void updateCurrentGames(List<Game> newGames){
        currentGames = newGames;
        updatePositionOffsets();
        notifyDataSetChanged();
    }

    public void updateFinishedGames(List<Game> newGames){
        finishedGames = newGames;
        updatePositionOffsets();
        notifyDataSetChanged();
    }

    public void updateCakeAndFreePass(){
        // invitationsOffset is the new-game row's position, so only that row is rebound.
        notifyItemChanged(invitationsOffset);
    }
}
