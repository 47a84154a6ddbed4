package com.synoren.server;

import timber.log.Timber;

/**
 * Keeps a game screen current across reconnections: once the session is back, the game is fetched
 * again and fed into the games stream, since its updates pushed meanwhile were missed.
 */
public class GameServerStateListener implements Server.ServerStateListener {

    private final Server server;
    private final String gameId;

    public GameServerStateListener(Server server, String gameId) {
        this.server = server;
        this.gameId = gameId;
    }

    @Override
    public void onConnected() {
        server.joinGame(gameId).onResponse(server::publishGame).transact();
    }

    @Override
    public void onDisconnected() {
        Timber.i("Lost the game server while showing game %s", gameId);
    }
}
