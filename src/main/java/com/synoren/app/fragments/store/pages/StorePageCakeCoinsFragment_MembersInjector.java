/*
 * Fills a StorePageCakeCoinsFragment with the five collaborators its superclass declares plus a
 * Picasso instance, following Dagger's MembersInjector contract. The constructor captures the
 * providers once. injectMembers rejects null and then writes each provider's value into the
 * fragment's fields. The user manager provider is read twice: once for the superclass field and
 * once for the subclass field that hides it, so both end up set. The static helpers set only the
 * two fields declared in the subclass.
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

public final class StorePageCakeCoinsFragment_MembersInjector implements MembersInjector<StorePageCakeCoinsFragment> {
  private final Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider;

  private final Provider<AppInstallChecker> appInstallCheckerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<Picasso> picassoProvider;

  public StorePageCakeCoinsFragment_MembersInjector(Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {  
    // Like the superclass injector, these null checks run only with assertions enabled.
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

  public static MembersInjector<StorePageCakeCoinsFragment> create(Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Picasso> picassoProvider) {  
      return new StorePageCakeCoinsFragment_MembersInjector(otherEvilAppWatcherProvider, appInstallCheckerProvider, userManagerProvider, systemInfoManagerProvider, navigationManagerProvider, picassoProvider);
  }

  @Override
  public void injectMembers(StorePageCakeCoinsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
    instance.appInstallChecker = appInstallCheckerProvider.get();
    ((AbsStorePageFragment) instance).userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    // This is a second get() for the subclass field. Both fields hold the same object only if the
    // provider returns the same instance each time.
    instance.userManager = userManagerProvider.get();
    instance.picasso = picassoProvider.get();
  }

  /**
   * Sets only the subclass field and leaves the hidden superclass userManager untouched.
   */
  public static void injectUserManager(StorePageCakeCoinsFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectPicasso(StorePageCakeCoinsFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }
}
