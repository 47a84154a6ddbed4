/*
 * Holds one Provider per MainActivity dependency, including the base class's RewardsManager, and
 * assigns them all in injectMembers. The constructor and create take the providers in field order
 * with rewardsManager first, and injectMembers keeps that order, so the base class's field is set
 * before MainActivity's own. MainActivity.onCreate reads these fields only after calling the
 * component's inject.
 */
package com.synoren.app;

import com.synoren.ads.AdsManager;
import com.synoren.ads.MopubEnabledBaseActivity_MembersInjector;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.app.datastore.SystemMessagesDatastore;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.game.UserManager;
import com.synoren.rewards.RewardsManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills MainActivity's injected fields. The superclass's rewardsManager lives in another package,
 * so it is set through MopubEnabledBaseActivity_MembersInjector.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * The base class's dependency comes first, matching its place in the constructor, create and
   * injectMembers.
   */
  private final Provider<RewardsManager> rewardsManagerProvider;
  private final Provider<Server> serverProvider;
  private final Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider;
  private final Provider<AdsManager> adsManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<EvilApi> evilApiProvider;
  private final Provider<Endpoint> endpointProvider;
  private final Provider<SystemMessagesDatastore> systemMessagesDatastoreProvider;
  private final Provider<Bus> busProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<UserManager> userManagerProvider;

  public MainActivity_MembersInjector(
      Provider<RewardsManager> rewardsManagerProvider,
      Provider<Server> serverProvider,
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<Endpoint> endpointProvider,
      Provider<SystemMessagesDatastore> systemMessagesDatastoreProvider,
      Provider<Bus> busProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<UserManager> userManagerProvider) {
    // These checks run only with assertions enabled; without them a null provider surfaces as a
    // NullPointerException once injectMembers uses it.
    assert rewardsManagerProvider != null;
    this.rewardsManagerProvider = rewardsManagerProvider;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert otherEvilAppWatcherProvider != null;
    this.otherEvilAppWatcherProvider = otherEvilAppWatcherProvider;
    assert adsManagerProvider != null;
    this.adsManagerProvider = adsManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert systemMessagesDatastoreProvider != null;
    this.systemMessagesDatastoreProvider = systemMessagesDatastoreProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Forwards to the constructor unchanged; a new dependency must be added to the fields, both
   * parameter lists and injectMembers in the same position.
   */
  public static MembersInjector<MainActivity> create(
      Provider<RewardsManager> rewardsManagerProvider,
      Provider<Server> serverProvider,
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<Endpoint> endpointProvider,
      Provider<SystemMessagesDatastore> systemMessagesDatastoreProvider,
      Provider<Bus> busProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new MainActivity_MembersInjector(
        rewardsManagerProvider,
        serverProvider,
        otherEvilAppWatcherProvider,
        adsManagerProvider,
        systemInfoManagerProvider,
        evilApiProvider,
        endpointProvider,
        systemMessagesDatastoreProvider,
        busProvider,
        analyticsManagerProvider,
        navigationManagerProvider,
        userManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Rejects a null target before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Hands the provider itself, not a value, to the base class's injector, which sets
    // rewardsManager; setUpRewards and the base onDestroy read that field.
    MopubEnabledBaseActivity_MembersInjector.injectRewardsManager(instance, rewardsManagerProvider);
    // The remaining fields have package access in MainActivity and share this package, so each is
    // assigned directly from its own provider's get().
    instance.server = serverProvider.get();
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
    instance.adsManager = adsManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.evilApi = evilApiProvider.get();
    instance.endpoint = endpointProvider.get();
    instance.systemMessagesDatastore = systemMessagesDatastoreProvider.get();
    instance.bus = busProvider.get();
    instance.analyticsManager = analyticsManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    // userManager is set last here, but setUpRewards receives it only from MainActivity.onCreate,
    // after injection has finished.
    instance.userManager = userManagerProvider.get();
  }
}
