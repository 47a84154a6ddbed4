/*
 * Fills eight dependency fields of a LoginFragment from javax.inject providers. The constructor,
 * or create, stores the providers. injectMembers calls get() on each one and assigns the results
 * directly to the fragment's package-visible fields, in the order the fields are declared here.
 * Each static inject method updates a single field from a provider supplied by the caller, so a
 * caller can set or replace one dependency without touching the rest.
 */
package com.synoren.app.fragments.firstrun;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.Endpoint;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.CookieJarInterceptor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  /**
   * Declaration order here sets the order of get() calls in injectMembers, starting with evilApi.
   */
  private final Provider<EvilApi> evilApiProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<Endpoint> endpointProvider;
  private final Provider<BackgroundImageProvider> backgroundImageProvider;
  /**
   * SystemInfoManager is the only dependency in this injector's set that no other injector in this
   * document supplies.
   */
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;
  /**
   * Named for a cookie manager but typed as a CookieJarInterceptor provider; it fills the
   * fragment's cookieManager field.
   */
  private final Provider<CookieJarInterceptor> cookieManagerProvider;

  public LoginFragment_MembersInjector(
      Provider<EvilApi> evilApiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Endpoint> endpointProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CookieJarInterceptor> cookieManagerProvider) {
    // These asserts only check anything when assertions are enabled; otherwise null providers are
    // accepted and fail at their first get().
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert backgroundImageProvider != null;
    this.backgroundImageProvider = backgroundImageProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<EvilApi> evilApiProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Endpoint> endpointProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CookieJarInterceptor> cookieManagerProvider) {
    // Arguments go straight to the constructor in the same order, so create and new give
    // equivalent injectors.
    return new LoginFragment_MembersInjector(
        evilApiProvider,
        userManagerProvider,
        endpointProvider,
        backgroundImageProvider,
        systemInfoManagerProvider,
        navigationManagerProvider,
        analyticsManagerProvider,
        cookieManagerProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // A null target is rejected up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a get() call throws part way down, the fields already assigned keep their new values and
    // the rest stay unchanged.
    instance.evilApi = evilApiProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.endpoint = endpointProvider.get();
    instance.backgroundImageProvider = backgroundImageProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.analyticsManager = analyticsManagerProvider.get();
    instance.cookieManager = cookieManagerProvider.get();
  }

  /**
   * Static helpers like this one set a single field and skip the null check, so a null instance
   * ends in a NullPointerException on assignment.
   */
  public static void injectEvilApi(
      LoginFragment instance, Provider<EvilApi> evilApiProvider) {
    instance.evilApi = evilApiProvider.get();
  }

  public static void injectUserManager(
      LoginFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectEndpoint(
      LoginFragment instance, Provider<Endpoint> endpointProvider) {
    instance.endpoint = endpointProvider.get();
  }

  public static void injectBackgroundImageProvider(
      LoginFragment instance, Provider<BackgroundImageProvider> backgroundImageProvider) {
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }

  /**
   * Replaces only systemInfoManager, with whatever the given provider returns at this moment.
   */
  public static void injectSystemInfoManager(
      LoginFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectNavigationManager(
      LoginFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }

  public static void injectAnalyticsManager(
      LoginFragment instance, Provider<AnalyticsManager> analyticsManagerProvider) {
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  /**
   * The provider's CookieJarInterceptor is stored in the field named cookieManager.
   */
  public static void injectCookieManager(
      LoginFragment instance, Provider<CookieJarInterceptor> cookieManagerProvider) {
    instance.cookieManager = cookieManagerProvider.get();
  }
}
