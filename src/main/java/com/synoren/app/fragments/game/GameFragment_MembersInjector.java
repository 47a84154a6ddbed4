/*
 * Fills eight injected fields of GameFragment from Dagger providers. The constructor, reached
 * directly or through create, keeps one provider per field. injectMembers then calls get on each
 * provider in turn and writes the result into the fragment, and each static inject helper does the
 * same for one field with a provider the caller supplies. Apart from the stored providers, no
 * state carries over between calls.
 */
package com.synoren.app.fragments.game;

import com.synoren.ads.AdsManager;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameFragment_MembersInjector implements MembersInjector<GameFragment> {
  /**
   * One final provider per injected field, set once in the constructor and never replaced.
   */
  private final Provider<Server> serverProvider;
  private final Provider<PlayerStatsManager> playerStatsManagerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<AdsManager> adsManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;
  private final Provider<Picasso> picassoProvider;
  /**
   * Named after the field it feeds, without the Provider suffix the other seven carry.
   */
  private final Provider<BackgroundImageProvider> backgroundImageProvider;

  public GameFragment_MembersInjector(
      Provider<Server> serverProvider,
      Provider<PlayerStatsManager> playerStatsManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Picasso> picassoProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider) {
    // These checks apply only with assertions enabled (java -ea). With them off, a null provider
    // is stored and fails with a NullPointerException when injectMembers calls get on it.
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert playerStatsManagerProvider != null;
    this.playerStatsManagerProvider = playerStatsManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert adsManagerProvider != null;
    this.adsManagerProvider = adsManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert backgroundImageProvider != null;
    this.backgroundImageProvider = backgroundImageProvider;
  }

  public static MembersInjector<GameFragment> create(
      Provider<Server> serverProvider,
      Provider<PlayerStatsManager> playerStatsManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Picasso> picassoProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider) {
    return new GameFragment_MembersInjector(
        serverProvider,
        playerStatsManagerProvider,
        userManagerProvider,
        adsManagerProvider,
        navigationManagerProvider,
        analyticsManagerProvider,
        picassoProvider,
        backgroundImageProvider);
  }

  @Override
  public void injectMembers(GameFragment instance) {
    // Rejects a null target up front with a clear message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every provider is queried on each injection, so whether each fragment gets a fresh or a
    // shared object depends on how the provider is scoped. If a provider throws, the fields
    // assigned before it stay set.
    instance.server = serverProvider.get();
    instance.playerStatsManager = playerStatsManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.adsManager = adsManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.analyticsManager = analyticsManagerProvider.get();
    instance.picasso = picassoProvider.get();
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }

  /**
   * The static helpers set one field without the null check that injectMembers does, so a null
   * instance raises a plain NullPointerException.
   */
  public static void injectServer(GameFragment instance, Provider<Server> serverProvider) {
    instance.server = serverProvider.get();
  }

  public static void injectPlayerStatsManager(
      GameFragment instance, Provider<PlayerStatsManager> playerStatsManagerProvider) {
    instance.playerStatsManager = playerStatsManagerProvider.get();
  }

  public static void injectUserManager(
      GameFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectAdsManager(
      GameFragment instance, Provider<AdsManager> adsManagerProvider) {
    instance.adsManager = adsManagerProvider.get();
  }

  public static void injectNavigationManager(
      GameFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }

  public static void injectAnalyticsManager(
      GameFragment instance, Provider<AnalyticsManager> analyticsManagerProvider) {
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  public static void injectPicasso(GameFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }

  /**
   * Same pattern as the other helpers: one get call, then one field write.
   */
  public static void injectBackgroundImageProvider(
      GameFragment instance, Provider<BackgroundImageProvider> backgroundImageProvider) {
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }
}
