/*
 * Fills an AbsStorePageFragment with five collaborators, following Dagger's MembersInjector
 * contract. The constructor captures one Provider per field. Each injectMembers call then asks
 * every provider for a value and writes it directly into the fragment's fields, so those fields
 * must be reachable from this package. The static inject methods each set a single field from a
 * provider the caller passes in, without the stored providers. An injector must be built, through
 * the constructor or create, before injectMembers is called.
 */
package com.synoren.app.fragments.store.pages;

import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AppInstallChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsStorePageFragment_MembersInjector implements MembersInjector<AbsStorePageFragment> {
  private final Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider;

  private final Provider<AppInstallChecker> appInstallCheckerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  public AbsStorePageFragment_MembersInjector(Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {  
    // These asserts run only when assertions are enabled at runtime. Otherwise a null provider is
    // stored as-is and fails later, with a NullPointerException at its get() call inside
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
  }

  /**
   * Static factory that returns the injector typed as the Dagger interface. It does nothing beyond
   * calling the constructor.
   */
  public static MembersInjector<AbsStorePageFragment> create(Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {  
      return new AbsStorePageFragment_MembersInjector(otherEvilAppWatcherProvider, appInstallCheckerProvider, userManagerProvider, systemInfoManagerProvider, navigationManagerProvider);
  }

  @Override
  public void injectMembers(AbsStorePageFragment instance) {
    // A null instance is rejected up front, with a message that names the cause, before any
    // provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() runs on every injection. Whether repeated injections receive the same
    // object depends on how that provider is scoped, not on this class.
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
    instance.appInstallChecker = appInstallCheckerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
  }

  /**
   * The instance is not checked here, so a null instance throws a NullPointerException at the
   * field write.
   */
  public static void injectOtherEvilAppWatcher(AbsStorePageFragment instance, Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider) {
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
  }

  public static void injectAppInstallChecker(AbsStorePageFragment instance, Provider<AppInstallChecker> appInstallCheckerProvider) {
    instance.appInstallChecker = appInstallCheckerProvider.get();
  }

  public static void injectUserManager(AbsStorePageFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectSystemInfoManager(AbsStorePageFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectNavigationManager(AbsStorePageFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }
}
