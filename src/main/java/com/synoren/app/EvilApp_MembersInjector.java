/*
 * Holds one Provider per injected EvilApp field, and in injectMembers asks each for a value and
 * assigns it to the matching field. The constructor and create take the providers in the same
 * order as the fields, and injectMembers assigns them in that order too. Nothing is built when the
 * injector is made; objects come into being only when injectMembers runs.
 */
package com.synoren.app;

import com.synoren.api.EvilApi;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Fills the ten injected fields of EvilApp, in declaration order.
 */
public final class EvilApp_MembersInjector implements MembersInjector<EvilApp> {
  /**
   * Providers, not values: no dependency is created until injectMembers calls get().
   */
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Server> serverProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<ActivityCallback> activityCallbackProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<EvilApi> evilApiProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;
  private final Provider<Endpoint> endpointProvider;

  public EvilApp_MembersInjector(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Server> serverProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<ActivityCallback> activityCallbackProvider,
      Provider<Picasso> picassoProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Endpoint> endpointProvider) {
    // These checks run only when assertions are enabled; otherwise a null provider fails later,
    // when injectMembers calls get() on it.
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert activityCallbackProvider != null;
    this.activityCallbackProvider = activityCallbackProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
  }

  /**
   * Static factory that only forwards to the constructor, with the arguments in the same order.
   */
  public static MembersInjector<EvilApp> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Server> serverProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<ActivityCallback> activityCallbackProvider,
      Provider<Picasso> picassoProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<Endpoint> endpointProvider) {
    return new EvilApp_MembersInjector(
        okHttpClientProvider,
        serverProvider,
        systemInfoManagerProvider,
        activityCallbackProvider,
        picassoProvider,
        evilApiProvider,
        gsonProvider,
        userManagerProvider,
        navigationManagerProvider,
        endpointProvider);
  }

  /**
   * Each get() result is stored as returned; whether it is a shared or a fresh object depends on
   * that provider's binding.
   */
  @Override
  public void injectMembers(EvilApp instance) {
    // Fails on a null instance with a clear message before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct assignment works because EvilApp's fields have package access and this class shares
    // its package; a new injected field needs a provider field, a constructor and create
    // parameter, and a line here.
    instance.okHttpClient = okHttpClientProvider.get();
    instance.server = serverProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.activityCallback = activityCallbackProvider.get();
    instance.picasso = picassoProvider.get();
    instance.evilApi = evilApiProvider.get();
    instance.gson = gsonProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.endpoint = endpointProvider.get();
  }
}
