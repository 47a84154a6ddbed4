/*
 * Assigns the four dependencies that FriendsMatchmakingFragment takes by injection (player stats
 * manager, server, user manager and navigation manager) from Dagger providers. The constructor or
 * the static create factory stores one provider for each. injectMembers then reads every provider
 * and writes the results into the fragment's fields. A static method per field does the same for
 * that field alone.
 */
package com.synoren.app.fragments.matchmaking;

import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendsMatchmakingFragment_MembersInjector implements MembersInjector<FriendsMatchmakingFragment> {

    private final Provider<PlayerStatsManager> playerStatsManagerProvider;
    private final Provider<Server> serverProvider;
    private final Provider<UserManager> userManagerProvider;
    private final Provider<NavigationManager> navigationManagerProvider;

    public FriendsMatchmakingFragment_MembersInjector(Provider<PlayerStatsManager> playerStatsManagerProvider,
                                                      Provider<Server> serverProvider,
                                                      Provider<UserManager> userManagerProvider,
                                                      Provider<NavigationManager> navigationManagerProvider) {
        // Null checks here are Java asserts, active only when assertions are enabled at run time;
        // otherwise a null provider is kept and fails at the first injection.
        assert playerStatsManagerProvider != null;
        this.playerStatsManagerProvider = playerStatsManagerProvider;
        assert serverProvider != null;
        this.serverProvider = serverProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert navigationManagerProvider != null;
        this.navigationManagerProvider = navigationManagerProvider;
    }

    /**
     * Static factory that only forwards to the constructor, in the same argument order.
     */
    public static MembersInjector<FriendsMatchmakingFragment> create(Provider<PlayerStatsManager> playerStatsManagerProvider,
                                                                     Provider<Server> serverProvider,
                                                                     Provider<UserManager> userManagerProvider,
                                                                     Provider<NavigationManager> navigationManagerProvider) {
        return new FriendsMatchmakingFragment_MembersInjector(
                playerStatsManagerProvider,
                serverProvider,
                userManagerProvider,
                navigationManagerProvider);
    }

    @Override
    public void injectMembers(final FriendsMatchmakingFragment instance) {
        // Rejects a null fragment with a NullPointerException before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection asks every provider again, so scoping decides whether the fragment gets a
        // shared instance or a new one.
        instance.playerStatsManager = playerStatsManagerProvider.get();
        instance.server = serverProvider.get();
        instance.userManager = userManagerProvider.get();
        instance.navigationManager = navigationManagerProvider.get();
    }

    /**
     * Sets the player stats manager alone; the other fields keep their current values.
     */
    public static void injectPlayerStatsManager(final FriendsMatchmakingFragment instance,
                                                final Provider<PlayerStatsManager> playerStatsManagerProvider) {
        instance.playerStatsManager = playerStatsManagerProvider.get();
    }

    public static void injectServer(final FriendsMatchmakingFragment instance,
                                    final Provider<Server> serverProvider) {
        instance.server = serverProvider.get();
    }

    public static void injectUserManager(final FriendsMatchmakingFragment instance,
                                         final Provider<UserManager> userManagerProvider) {
        instance.userManager = userManagerProvider.get();
    }

    public static void injectNavigationManager(final FriendsMatchmakingFragment instance,
                                               final Provider<NavigationManager> navigationManagerProvider) {
        instance.navigationManager = navigationManagerProvider.get();
    }
}
