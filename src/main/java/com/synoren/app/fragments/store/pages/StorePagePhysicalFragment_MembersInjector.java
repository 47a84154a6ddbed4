/*
 * Fills the injected fields of a StorePagePhysicalFragment from six providers that the injector
 * keeps for its whole life. The providers are passed in once, through the constructor or create,
 * and are read only when a fragment is injected. injectMembers calls get on every provider each
 * time it runs, so a fragment receives whatever instances the providers return at that moment. The
 * two static helpers each set one field from a provider the caller supplies, and leave the other
 * fields untouched.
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

public final class StorePagePhysicalFragment_MembersInjector implements MembersInjector<StorePagePhysicalFragment> {
  /**
   * There is one provider per injected value, and userManagerProvider is read twice in
   * injectMembers.
   */
  private final Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider;
  private final Provider<AppInstallChecker> appInstallCheckerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<Picasso> picassoProvider;

  public StorePagePhysicalFragment_MembersInjector(
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {  
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored as it is and fails later, with a NullPointerException at its get call in
    // injectMembers.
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
   * Static factory that wraps the same six providers in a new injector, passing them in the
   * constructor's argument order.
   */
  public static MembersInjector<StorePagePhysicalFragment> create(
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {  
      return new StorePagePhysicalFragment_MembersInjector(
      otherEvilAppWatcherProvider, appInstallCheckerProvider, userManagerProvider, systemInfoManagerProvider, navigationManagerProvider, picassoProvider);
  }

  @Override
  public void injectMembers(StorePagePhysicalFragment instance) {
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
    instance.appInstallChecker = appInstallCheckerProvider.get();
    ((AbsStorePageFragment) instance).userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    // This is the second userManager write. The cast above targets the field declared on
    // AbsStorePageFragment, while this plain access targets whichever field the name resolves to
    // on StorePagePhysicalFragment. Each write makes its own get call, so the two can hold
    // different objects unless the provider hands back a shared instance.
    instance.userManager = userManagerProvider.get();
    instance.picasso = picassoProvider.get();
  }

  /**
   * Sets only the field that instance.userManager resolves to, using the caller's provider rather
   * than the one this injector holds. There is no null check, so a null instance throws
   * NullPointerException.
   */
  public static void injectUserManager(
      StorePagePhysicalFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Works like injectUserManager but for picasso, and leaves every other field as it was.
   */
  public static void injectPicasso(
      StorePagePhysicalFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }
}
