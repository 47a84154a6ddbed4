/*
 * Footer row of the lobby list that shows whether all lobby games or only some are listed. bind
 * reads the shared show-all flag from GameManager and sets the warning's visibility and the button
 * text to match. A click flips that flag, asks for a forced full game load when the flag turns on,
 * and then rebinds so the text changes right away.
 */
package com.synoren.app.fragments.lobby;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.game.GameManager;

public class LobbyFooterHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.fragment_lobby_show_all_games)
    TextView showAllGamesText;

    @Bind(R.id.fragment_lobby_truncated_games_warning)
    TextView truncatedGamesWarning;

    public LobbyFooterHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind() {
        final boolean showingAllGames = GameManager.get().isShowingAllLobbyGames();
        truncatedGamesWarning.setVisibility(showingAllGames ? View.GONE : View.VISIBLE);
        showAllGamesText.setText(showingAllGames ? R.string.fragment_lobby_all_games_displayed :
                R.string.fragment_lobby_show_all_games);
    }

    @OnClick(R.id.fragment_lobby_show_all_games)
    void onClickShowAllGames() {
        // The flag lives in GameManager, so the fragment's next refreshGameList reads the value
        // set here.
        GameManager.get().setShowingAllLobbyGames(!GameManager.get().isShowingAllLobbyGames());
        if (GameManager.get().isShowingAllLobbyGames()) {
            GameManager.get().getLobbyGames((
                    (EvilApp) itemView.getContext()
                            .getApplicationContext()).getEvilApi(), true, true);
        }

        bind();
    }
}
