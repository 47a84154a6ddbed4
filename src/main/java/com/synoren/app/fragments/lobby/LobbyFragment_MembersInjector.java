/*
 * Fills the six injected fields of a LobbyFragment for Dagger. The constructor keeps one Provider
 * per field, and injectMembers assigns every field from its provider's get() in turn. The static
 * inject methods each set a single field from a provider passed in.
 */
package com.synoren.app.fragments.lobby;

import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.rewards.RewardsManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LobbyFragment_MembersInjector implements MembersInjector<LobbyFragment> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<BackgroundImageProvider> backgroundImageProvider;
  private final Provider<Server> serverProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<RewardsManager> rewardsManagerProvider;

  public LobbyFragment_MembersInjector(Provider<UserManager> userManagerProvider, Provider<BackgroundImageProvider> backgroundImageProvider, Provider<Server> serverProvider, Provider<SystemInfoManager> systemInfoManagerProvider, Provider<NavigationManager> navigationManagerProvider, Provider<RewardsManager> rewardsManagerProvider) {  
    // These assert checks run only when Java assertions are enabled; otherwise a null provider is
    // accepted here and fails later with a NullPointerException when injectMembers calls get().
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert backgroundImageProvider != null;
    this.backgroundImageProvider = backgroundImageProvider;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert rewardsManagerProvider != null;
    this.rewardsManagerProvider = rewardsManagerProvider;
  }

  /**
   * Static factory that only forwards the six providers to the constructor, in the same order.
   */
  public static MembersInjector<LobbyFragment> create(Provider<UserManager> userManagerProvider, Provider<BackgroundImageProvider> backgroundImageProvider, Provider<Server> serverProvider, Provider<SystemInfoManager> systemInfoManagerProvider, Provider<NavigationManager> navigationManagerProvider, Provider<RewardsManager> rewardsManagerProvider) {  
      return new LobbyFragment_MembersInjector(userManagerProvider, backgroundImageProvider, serverProvider, systemInfoManagerProvider, navigationManagerProvider, rewardsManagerProvider);
  }

  @Override
  public void injectMembers(LobbyFragment instance) {  
    // A null fragment is rejected up front with a NullPointerException, before any provider is
    // asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly, which requires them to be non-private and in this package;
    // get() is called once per field on every injection.
    instance.userManager = userManagerProvider.get();
    instance.backgroundImageProvider = backgroundImageProvider.get();
    instance.server = serverProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.rewardsManager = rewardsManagerProvider.get();
  }

  /**
   * Sets only userManager by calling get() on the given provider, not on the one this injector
   * holds; the other static methods do the same for their own field.
   */
  public static void injectUserManager(LobbyFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectBackgroundImageProvider(LobbyFragment instance, Provider<BackgroundImageProvider> backgroundImageProvider) {
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }

  public static void injectServer(LobbyFragment instance, Provider<Server> serverProvider) {
    instance.server = serverProvider.get();
  }

  public static void injectSystemInfoManager(LobbyFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectNavigationManager(LobbyFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }

  /**
   * As in the other single-field methods, a null instance is not checked here and fails when the
   * field is assigned.
   */
  public static void injectRewardsManager(LobbyFragment instance, Provider<RewardsManager> rewardsManagerProvider) {
    instance.rewardsManager = rewardsManagerProvider.get();
  }
}
