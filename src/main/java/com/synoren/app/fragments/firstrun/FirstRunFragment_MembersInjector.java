/*
 * Fills the ten dependency fields of a FirstRunFragment from javax.inject providers. The
 * constructor, or create, keeps one provider per field. injectMembers then calls get() on each
 * provider in turn and writes the result straight into the fragment's package-visible fields. The
 * static inject methods set one field at a time from a provider passed in as an argument, not from
 * the stored ones. Nothing is cached here, so every injection asks the providers again, and
 * whether the same object comes back depends on each provider.
 */
package com.synoren.app.fragments.firstrun;

import android.net.ConnectivityManager;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.Endpoint;
import com.synoren.app.EvilApp;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.util.CookieJarInterceptor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirstRunFragment_MembersInjector implements MembersInjector<FirstRunFragment> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<Endpoint> endpointProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;
  private final Provider<Server> serverProvider;
  /**
   * The name says cookie manager, but this supplies a CookieJarInterceptor; its value goes into
   * the fragment's cookieManager field.
   */
  private final Provider<CookieJarInterceptor> cookieManagerProvider;
  private final Provider<EvilApp> evilAppProvider;
  private final Provider<EvilApi> evilApiProvider;
  private final Provider<ConnectivityManager> connectivityManagerProvider;
  /**
   * Unlike the other fields, this one has no Provider suffix, yet it is a Provider of
   * BackgroundImageProvider; get() gives the object stored in the fragment's field of the same
   * name.
   */
  private final Provider<BackgroundImageProvider> backgroundImageProvider;

  public FirstRunFragment_MembersInjector(
      Provider<UserManager> userManagerProvider,
      Provider<Endpoint> endpointProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Server> serverProvider,
      Provider<CookieJarInterceptor> cookieManagerProvider,
      Provider<EvilApp> evilAppProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider) {
    // Each assert runs only when the JVM has assertions enabled; with them off, a null provider is
    // stored and only fails with a NullPointerException at its first get().
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
    assert evilAppProvider != null;
    this.evilAppProvider = evilAppProvider;
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert connectivityManagerProvider != null;
    this.connectivityManagerProvider = connectivityManagerProvider;
    assert backgroundImageProvider != null;
    this.backgroundImageProvider = backgroundImageProvider;
  }

  public static MembersInjector<FirstRunFragment> create(
      Provider<UserManager> userManagerProvider,
      Provider<Endpoint> endpointProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Server> serverProvider,
      Provider<CookieJarInterceptor> cookieManagerProvider,
      Provider<EvilApp> evilAppProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider) {
    // Passes the arguments through in the constructor's parameter order, so this and the
    // constructor build identical injectors.
    return new FirstRunFragment_MembersInjector(
        userManagerProvider,
        endpointProvider,
        navigationManagerProvider,
        analyticsManagerProvider,
        serverProvider,
        cookieManagerProvider,
        evilAppProvider,
        evilApiProvider,
        connectivityManagerProvider,
        backgroundImageProvider);
  }

  @Override
  public void injectMembers(FirstRunFragment instance) {
    // Rejects a null fragment before any provider is asked, so no get() call is made for a null
    // target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order; if one get() throws, the fields before it stay
    // assigned and those after it keep their previous values.
    instance.userManager = userManagerProvider.get();
    instance.endpoint = endpointProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.analyticsManager = analyticsManagerProvider.get();
    instance.server = serverProvider.get();
    instance.cookieManager = cookieManagerProvider.get();
    instance.evilApp = evilAppProvider.get();
    instance.evilApi = evilApiProvider.get();
    instance.connectivityManager = connectivityManagerProvider.get();
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }

  /**
   * Sets only userManager and leaves every other field as it was; there is no null check here, so
   * a null instance fails on the field write itself.
   */
  public static void injectUserManager(
      FirstRunFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectEndpoint(
      FirstRunFragment instance, Provider<Endpoint> endpointProvider) {
    instance.endpoint = endpointProvider.get();
  }

  public static void injectNavigationManager(
      FirstRunFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }

  public static void injectAnalyticsManager(
      FirstRunFragment instance, Provider<AnalyticsManager> analyticsManagerProvider) {
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  public static void injectServer(
      FirstRunFragment instance, Provider<Server> serverProvider) {
    instance.server = serverProvider.get();
  }

  /**
   * The value from the given provider is stored in cookieManager, the same field injectMembers
   * fills from cookieManagerProvider.
   */
  public static void injectCookieManager(
      FirstRunFragment instance, Provider<CookieJarInterceptor> cookieManagerProvider) {
    instance.cookieManager = cookieManagerProvider.get();
  }

  public static void injectEvilApp(
      FirstRunFragment instance, Provider<EvilApp> evilAppProvider) {
    instance.evilApp = evilAppProvider.get();
  }

  public static void injectEvilApi(
      FirstRunFragment instance, Provider<EvilApi> evilApiProvider) {
    instance.evilApi = evilApiProvider.get();
  }

  public static void injectConnectivityManager(
      FirstRunFragment instance, Provider<ConnectivityManager> connectivityManagerProvider) {
    instance.connectivityManager = connectivityManagerProvider.get();
  }

  /**
   * The parameter carries the same name as the field, so inside this static method
   * backgroundImageProvider means the argument, not the stored provider.
   */
  public static void injectBackgroundImageProvider(
      FirstRunFragment instance, Provider<BackgroundImageProvider> backgroundImageProvider) {
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }
}
