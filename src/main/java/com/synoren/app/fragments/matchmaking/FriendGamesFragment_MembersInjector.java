/*
 * Fills the four injected fields of FriendGamesFragment (server, user manager, navigation manager
 * and analytics manager) from Dagger providers. The constructor, or the static create factory that
 * forwards to it, keeps one provider per dependency. injectMembers asks every provider for a value
 * and writes each into the fragment. The static inject methods do the same for a single field from
 * a provider passed in.
 */
package com.synoren.app.fragments.matchmaking;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendGamesFragment_MembersInjector implements MembersInjector<FriendGamesFragment> {

    private final Provider<Server> serverProvider;
    private final Provider<UserManager> userManagerProvider;
    private final Provider<NavigationManager> navigationManagerProvider;
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public FriendGamesFragment_MembersInjector(Provider<Server> serverProvider,
                                               Provider<UserManager> userManagerProvider,
                                               Provider<NavigationManager> navigationManagerProvider,
                                               Provider<AnalyticsManager> analyticsManagerProvider) {
        // These are Java asserts, checked only when assertions are enabled at run time; otherwise
        // a null provider is stored and fails on its first get.
        assert serverProvider != null;
        this.serverProvider = serverProvider;
        assert userManagerProvider != null;
        this.userManagerProvider = userManagerProvider;
        assert navigationManagerProvider != null;
        this.navigationManagerProvider = navigationManagerProvider;
        assert analyticsManagerProvider != null;
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    /**
     * Takes the same providers in the same order as the constructor and simply passes them on.
     */
    public static MembersInjector<FriendGamesFragment> create(Provider<Server> serverProvider,
                                                              Provider<UserManager> userManagerProvider,
                                                              Provider<NavigationManager> navigationManagerProvider,
                                                              Provider<AnalyticsManager> analyticsManagerProvider) {
        return new FriendGamesFragment_MembersInjector(
                serverProvider,
                userManagerProvider,
                navigationManagerProvider,
                analyticsManagerProvider);
    }

    @Override
    public void injectMembers(final FriendGamesFragment instance) {
        // A null fragment fails at once with a clear message, before any provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Every provider is asked again on each injection; its scope decides whether two fragments
        // receive the same instance or separate ones.
        instance.server = serverProvider.get();
        instance.userManager = userManagerProvider.get();
        instance.navigationManager = navigationManagerProvider.get();
        instance.analyticsManager = analyticsManagerProvider.get();
    }

    /**
     * Sets the server field alone and leaves the other three untouched.
     */
    public static void injectServer(final FriendGamesFragment instance,
                                    final Provider<Server> serverProvider) {
        instance.server = serverProvider.get();
    }

    public static void injectUserManager(final FriendGamesFragment instance,
                                         final Provider<UserManager> userManagerProvider) {
        instance.userManager = userManagerProvider.get();
    }

    public static void injectNavigationManager(final FriendGamesFragment instance,
                                               final Provider<NavigationManager> navigationManagerProvider) {
        instance.navigationManager = navigationManagerProvider.get();
    }

    public static void injectAnalyticsManager(final FriendGamesFragment instance,
                                              final Provider<AnalyticsManager> analyticsManagerProvider) {
        instance.analyticsManager = analyticsManagerProvider.get();
    }
}
