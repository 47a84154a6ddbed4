/*
 * Fills the injected fields of a StoreMoreInfoFragment from six providers. injectMembers first
 * passes five providers to the static injectors of the base store page class, then sets the
 * fragment's own five fields. Each field takes a fresh get from its provider, so the base and
 * subclass copies of a dependency are the same object only when that provider returns one shared
 * instance. The static injectX methods set a single field on their own. The SystemInfoManager
 * provider is used only for the base class.
 */
package com.synoren.app.fragments.store;

import com.synoren.app.fragments.store.pages.AbsStorePageFragment_MembersInjector;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AppInstallChecker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreMoreInfoFragment_MembersInjector
    implements MembersInjector<StoreMoreInfoFragment> {
  /**
   * One provider per dependency. Each is read on every injection, not cached as a value here.
   */
  private final Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider;
  private final Provider<AppInstallChecker> appInstallCheckerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<Picasso> picassoProvider;

  /**
   * The asserts run only when Java assertions are enabled. Otherwise a null provider is stored and
   * fails later, on its first get.
   */
  public StoreMoreInfoFragment_MembersInjector(
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {  assert otherEvilAppWatcherProvider != null;
    this.otherEvilAppWatcherProvider = otherEvilAppWatcherProvider;  assert appInstallCheckerProvider != null;
    this.appInstallCheckerProvider = appInstallCheckerProvider;  assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;  assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;  assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;  assert picassoProvider != null;
    this.picassoProvider = picassoProvider;  }

  /**
   * Factory with the same parameter order as the constructor; callers must pass the providers in
   * this order, since two of the types would not catch a swap by the compiler only if they
   * differed.
   */
  public static MembersInjector<StoreMoreInfoFragment> create(
      Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {
    return new StoreMoreInfoFragment_MembersInjector(
        otherEvilAppWatcherProvider,
        appInstallCheckerProvider,
        userManagerProvider,
        systemInfoManagerProvider,
        navigationManagerProvider,
        picassoProvider);
  }

  @Override
  public void injectMembers(StoreMoreInfoFragment instance) {
    // Injecting into null fails fast with a clear message instead of a later NullPointerException
    // inside a provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are filled first. The subclass fields assigned after them have the same
    // names, so the base class and the fragment each hold their own reference.
    AbsStorePageFragment_MembersInjector.injectOtherEvilAppWatcher(instance, otherEvilAppWatcherProvider);
    AbsStorePageFragment_MembersInjector.injectAppInstallChecker(instance, appInstallCheckerProvider);
    AbsStorePageFragment_MembersInjector.injectUserManager(instance, userManagerProvider);
    AbsStorePageFragment_MembersInjector.injectSystemInfoManager(instance, systemInfoManagerProvider);
    AbsStorePageFragment_MembersInjector.injectNavigationManager(instance, navigationManagerProvider);
    // The fragment's fields are set in this order, calling each provider once more.
    instance.picasso = picassoProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
    instance.appInstallChecker = appInstallCheckerProvider.get();
  }

  /**
   * Sets only picasso, leaving the other fields untouched; the four helpers below work the same
   * way for their own field.
   */
  public static void injectPicasso(StoreMoreInfoFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }

  public static void injectUserManager(StoreMoreInfoFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectNavigationManager(StoreMoreInfoFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }

  public static void injectOtherEvilAppWatcher(StoreMoreInfoFragment instance, Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider) {
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
  }

  public static void injectAppInstallChecker(StoreMoreInfoFragment instance, Provider<AppInstallChecker> appInstallCheckerProvider) {
    instance.appInstallChecker = appInstallCheckerProvider.get();
  }
}
