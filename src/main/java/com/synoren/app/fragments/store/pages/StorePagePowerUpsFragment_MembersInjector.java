/*
 * Fills the injected fields of a StorePagePowerUpsFragment from six providers given once, through
 * the constructor or create. injectMembers asks each provider for a fresh value on every call and
 * writes it into the fragment. userManager is written twice, because StorePagePowerUpsFragment
 * declares its own userManager that hides the one in AbsStorePageFragment. The static helpers set
 * a single field from a provider the caller supplies.
 */
package com.synoren.app.fragments.store.pages;

import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AppInstallChecker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorePagePowerUpsFragment_MembersInjector implements MembersInjector<StorePagePowerUpsFragment> {
  /**
   * These are held for the injector's lifetime and read only when a fragment is injected.
   */
  private final Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider;
  private final Provider<AppInstallChecker> appInstallCheckerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<Picasso> picassoProvider;

  public StorePagePowerUpsFragment_MembersInjector(
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {  
    // Asserts check only when assertions are enabled. Without them, a null provider surfaces later
    // as a NullPointerException inside injectMembers.
    assert otherEvilAppWatcherProvider != null;
    this.otherEvilAppWatcherProvider = otherEvilAppWatcherProvider;
    assert appInstallCheckerProvider != null;
    this.appInstallCheckerProvider = appInstallCheckerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  /**
   * Static entry point that builds an injector from the six providers, in constructor order.
   */
  public static MembersInjector<StorePagePowerUpsFragment> create(
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {  
      return new StorePagePowerUpsFragment_MembersInjector(
      otherEvilAppWatcherProvider, appInstallCheckerProvider, userManagerProvider, systemInfoManagerProvider, navigationManagerProvider, picassoProvider);
  }

  @Override
  public void injectMembers(StorePagePowerUpsFragment instance) {
    // The null check comes first, so a null fragment triggers no provider calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
    instance.appInstallChecker = appInstallCheckerProvider.get();
    ((AbsStorePageFragment) instance).userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    // This writes the subclass's own userManager, which onCreate, onResume and fetchStoreData
    // read. The earlier cast wrote AbsStorePageFragment's hidden field through a separate get
    // call, so the two share one object only if the provider returns one.
    instance.userManager = userManagerProvider.get();
    instance.picasso = picassoProvider.get();
  }

  /**
   * Sets only the subclass's userManager and leaves AbsStorePageFragment's field unchanged. A null
   * instance throws NullPointerException.
   */
  public static void injectUserManager(
      StorePagePowerUpsFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Assigns picasso from the caller's provider instead of this injector's, with no other fields
   * touched.
   */
  public static void injectPicasso(
      StorePagePowerUpsFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }
}
