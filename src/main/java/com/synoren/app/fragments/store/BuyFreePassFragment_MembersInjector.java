/*
 * Dagger members injector that fills the five @Inject fields of the season pass fragment from
 * providers. The constructor keeps one provider per field. injectMembers calls get on each
 * provider once per call and assigns the result, so sharing between fragments depends entirely on
 * each provider. The static inject methods set a single field each from a provider passed in. The
 * fragment's fields are package-private, which this class relies on by living in the same package.
 */
package com.synoren.app.fragments.store;

import com.synoren.api.EvilApi;
import com.synoren.app.EvilApp;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuyFreePassFragment_MembersInjector implements MembersInjector<BuyFreePassFragment> {
  private final Provider<EvilApp> evilAppProvider;

  private final Provider<EvilApi> evilApiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  public BuyFreePassFragment_MembersInjector(
      Provider<EvilApp> evilAppProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {  
    // The asserts run only when assertions are enabled. Without them, a null provider is stored
    // and fails only at its first get.
    assert evilAppProvider != null;
    this.evilAppProvider = evilAppProvider;
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  /**
   * Static factory that builds the same injector as the constructor.
   */
  public static MembersInjector<BuyFreePassFragment> create(Provider<EvilApp> evilAppProvider, Provider<EvilApi> evilApiProvider, Provider<UserManager> userManagerProvider, Provider<SystemInfoManager> systemInfoManagerProvider, Provider<NavigationManager> navigationManagerProvider) {  
      return new BuyFreePassFragment_MembersInjector(evilAppProvider, evilApiProvider, userManagerProvider, systemInfoManagerProvider, navigationManagerProvider);
  }

  @Override
  public void injectMembers(BuyFreePassFragment instance) {  
    // A null fragment is rejected before any provider is called, so no provider work happens for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.evilApp = evilAppProvider.get();
    instance.evilApi = evilApiProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field helpers do not check the instance for null first.
   */
  public static void injectEvilApp(BuyFreePassFragment instance, Provider<EvilApp> evilAppProvider) {
    instance.evilApp = evilAppProvider.get();
  }

  public static void injectEvilApi(BuyFreePassFragment instance, Provider<EvilApi> evilApiProvider) {
    instance.evilApi = evilApiProvider.get();
  }

  public static void injectUserManager(BuyFreePassFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectSystemInfoManager(BuyFreePassFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectNavigationManager(BuyFreePassFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }
}
