/*
 * Holds the current and finished games, each sorted by Game's natural ordering and exposed
 * read-only.
 */
package com.synoren.app.fragments.lobby;

import com.synoren.api.model.game.Game;

import java.util.Collections;
import java.util.List;

public class GameListHolder {
    public final List<Game> currentGames;
    public final List<Game> finishedGames;

    public GameListHolder(List<Game> currentGames, List<Game> finishedGames) {
        // Sorting happens in place, so the caller's lists are reordered too, and the read-only
        // wrappers still show later changes to them.
        Collections.sort(currentGames);
        Collections.sort(finishedGames);
        this.currentGames = Collections.unmodifiableList(currentGames);
        this.finishedGames = Collections.unmodifiableList(finishedGames);
    }
}
