/*
 * Fills a CardsFragment's service fields from Dagger Providers after the object already exists.
 * Fragments are usually instantiated by the platform, so their dependencies arrive through fields
 * rather than a constructor. create, or the constructor, captures one Provider per service.
 * injectMembers then pulls a value from each and writes it into the matching field of the given
 * fragment in a fixed order. The static inject methods set a single field from a Provider the
 * caller supplies, for code that needs to fill one dependency on its own.
 */
package com.synoren.app.fragments.game;

import com.synoren.ads.AdsManager;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.fragments.game.tips.TipManager;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.IsSamsungHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The class is final and holds only final Provider references, so one injector can serve any
 * number of fragment instances.
 */
public final class CardsFragment_MembersInjector implements MembersInjector<CardsFragment> {
  /**
   * Each Provider is asked for a value on every injection. Whether two fragments receive the same
   * object depends on how that binding is scoped in the component, not on this class.
   */
  private final Provider<PlayerStatsManager> playerStatsManagerProvider;
  private final Provider<TipManager> tipManagerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<AdsManager> adsManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;
  private final Provider<IsSamsungHelper> isSamsungHelperProvider;

  public CardsFragment_MembersInjector(
      Provider<PlayerStatsManager> playerStatsManagerProvider,
      Provider<TipManager> tipManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<IsSamsungHelper> isSamsungHelperProvider) {  
    // These null checks run only when Java assertions are enabled. With assertions off, a null
    // Provider is stored and fails later with a NullPointerException inside injectMembers.
    assert playerStatsManagerProvider != null;
    this.playerStatsManagerProvider = playerStatsManagerProvider;
    assert tipManagerProvider != null;
    this.tipManagerProvider = tipManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert adsManagerProvider != null;
    this.adsManagerProvider = adsManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
    assert isSamsungHelperProvider != null;
    this.isSamsungHelperProvider = isSamsungHelperProvider;
  }

  /**
   * Arguments must follow this exact order. Each parameter is typed by its service, so a swapped
   * pair is caught at compile time.
   */
  public static MembersInjector<CardsFragment> create(
      Provider<PlayerStatsManager> playerStatsManagerProvider,
      Provider<TipManager> tipManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<IsSamsungHelper> isSamsungHelperProvider) {  
      return new CardsFragment_MembersInjector(playerStatsManagerProvider, tipManagerProvider, userManagerProvider, systemInfoManagerProvider, adsManagerProvider, navigationManagerProvider, analyticsManagerProvider, isSamsungHelperProvider);
  }

  @Override
  public void injectMembers(CardsFragment instance) {
    // Rejects null up front so the failure message names the cause, instead of surfacing as a
    // NullPointerException on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in declaration order with one get() each. A Provider that throws leaves
    // the earlier fields set and the later ones untouched.
    instance.playerStatsManager = playerStatsManagerProvider.get();
    instance.tipManager = tipManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.adsManager = adsManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.analyticsManager = analyticsManagerProvider.get();
    instance.isSamsungHelper = isSamsungHelperProvider.get();
  }

  /**
   * Sets only this field, with a new get() call on the supplied Provider. There is no explicit
   * null check, so a null instance fails with a plain NullPointerException on the assignment.
   */
  public static void injectPlayerStatsManager(
      CardsFragment instance, Provider<PlayerStatsManager> playerStatsManagerProvider) {
    instance.playerStatsManager = playerStatsManagerProvider.get();
  }

  public static void injectTipManager(
      CardsFragment instance, Provider<TipManager> tipManagerProvider) {
    instance.tipManager = tipManagerProvider.get();
  }

  public static void injectUserManager(
      CardsFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectSystemInfoManager(
      CardsFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectAdsManager(
      CardsFragment instance, Provider<AdsManager> adsManagerProvider) {
    instance.adsManager = adsManagerProvider.get();
  }

  public static void injectNavigationManager(
      CardsFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }

  public static void injectAnalyticsManager(
      CardsFragment instance, Provider<AnalyticsManager> analyticsManagerProvider) {
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  public static void injectIsSamsungHelper(
      CardsFragment instance, Provider<IsSamsungHelper> isSamsungHelperProvider) {
    instance.isSamsungHelper = isSamsungHelperProvider.get();
  }
}
