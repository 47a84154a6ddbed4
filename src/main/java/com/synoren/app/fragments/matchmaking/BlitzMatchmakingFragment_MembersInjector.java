/*
 * Fills the five dependency fields of a BlitzMatchmakingFragment from Dagger providers. Dagger
 * gets an injector through create, which only stores the providers, so nothing is resolved until
 * injectMembers runs. injectMembers calls get on each provider in a fixed order and writes each
 * result straight into the fragment's field. The static inject methods each set one field from a
 * given provider, for callers that need a single field filled. The fields are written directly, so
 * they must stay visible to this package.
 */
package com.synoren.app.fragments.matchmaking;

import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlitzMatchmakingFragment_MembersInjector
    implements MembersInjector<BlitzMatchmakingFragment> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks every provider anew;
   * whether it returns a shared or a fresh object is up to the provider.
   */
  private final Provider<Server> serverProvider;

  private final Provider<PlayerStatsManager> playerStatsManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  public BlitzMatchmakingFragment_MembersInjector(
      Provider<Server> serverProvider,
      Provider<PlayerStatsManager> playerStatsManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    // These null checks are Java assert statements, so they only take effect when the JVM runs
    // with assertions enabled; otherwise a null provider surfaces later, at injection time.
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert playerStatsManagerProvider != null;
    this.playerStatsManagerProvider = playerStatsManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor and resolves no provider yet.
   */
  public static MembersInjector<BlitzMatchmakingFragment> create(
      Provider<Server> serverProvider,
      Provider<PlayerStatsManager> playerStatsManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    return new BlitzMatchmakingFragment_MembersInjector(
        serverProvider,
        playerStatsManagerProvider,
        userManagerProvider,
        systemInfoManagerProvider,
        navigationManagerProvider);
  }

  @Override
  public void injectMembers(BlitzMatchmakingFragment instance) {
    // Unlike the asserts in the constructor, this check always runs, so a null fragment fails with
    // a clear message before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If one provider throws, the fields set before it keep their values and the later ones stay
    // unset.
    instance.server = serverProvider.get();
    instance.playerStatsManager = playerStatsManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
  }

  /**
   * Sets only the server field; there is no null check on instance, so a null fragment throws
   * NullPointerException at the field write.
   */
  public static void injectServer(
      BlitzMatchmakingFragment instance, Provider<Server> serverProvider) {
    instance.server = serverProvider.get();
  }

  public static void injectPlayerStatsManager(
      BlitzMatchmakingFragment instance, Provider<PlayerStatsManager> playerStatsManagerProvider) {
    instance.playerStatsManager = playerStatsManagerProvider.get();
  }

  public static void injectUserManager(
      BlitzMatchmakingFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectSystemInfoManager(
      BlitzMatchmakingFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectNavigationManager(
      BlitzMatchmakingFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }
}
