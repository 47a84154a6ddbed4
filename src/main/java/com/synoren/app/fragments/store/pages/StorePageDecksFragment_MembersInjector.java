/*
 * Fills a StorePageDecksFragment's injected fields from seven providers. The constructor asserts
 * each provider is non-null and stores it, and create is a static factory for that constructor.
 * injectMembers first sets the fields the fragment inherits from AbsStorePageFragment and then its
 * own, while the three static inject methods each set just one of the fragment's own fields.
 */
package com.synoren.app.fragments.store.pages;

import com.synoren.api.EvilApi;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AppInstallChecker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorePageDecksFragment_MembersInjector implements MembersInjector<StorePageDecksFragment> {
  private final Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider;
  private final Provider<AppInstallChecker> appInstallCheckerProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<EvilApi> evilApiProvider;
  private final Provider<Picasso> picassoProvider;

  public StorePageDecksFragment_MembersInjector(Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider, Provider<AppInstallChecker> appInstallCheckerProvider, Provider<UserManager> userManagerProvider, Provider<SystemInfoManager> systemInfoManagerProvider, Provider<NavigationManager> navigationManagerProvider, Provider<EvilApi> evilApiProvider, Provider<Picasso> picassoProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later when get is called on it.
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
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(StorePageDecksFragment instance) {  
    // A null target fails at once with a clear message instead of on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.otherEvilAppWatcher = otherEvilAppWatcherProvider.get();
    instance.appInstallChecker = appInstallCheckerProvider.get();
    ((AbsStorePageFragment) instance).userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.evilApi = evilApiProvider.get();
    instance.picasso = picassoProvider.get();
  }

  public static MembersInjector<StorePageDecksFragment> create(Provider<OtherEvilAppWatcher> otherEvilAppWatcherProvider, Provider<AppInstallChecker> appInstallCheckerProvider, Provider<UserManager> userManagerProvider, Provider<SystemInfoManager> systemInfoManagerProvider, Provider<NavigationManager> navigationManagerProvider, Provider<EvilApi> evilApiProvider, Provider<Picasso> picassoProvider) {  
      return new StorePageDecksFragment_MembersInjector(otherEvilAppWatcherProvider, appInstallCheckerProvider, userManagerProvider, systemInfoManagerProvider, navigationManagerProvider, evilApiProvider, picassoProvider);
  }

  /**
   * Sets only the subclass userManager; the hidden superclass field of the same name is left as it
   * was.
   */
  public static void injectUserManager(StorePageDecksFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectEvilApi(StorePageDecksFragment instance, Provider<EvilApi> evilApiProvider) {
    instance.evilApi = evilApiProvider.get();
  }

  public static void injectPicasso(StorePageDecksFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }
}
