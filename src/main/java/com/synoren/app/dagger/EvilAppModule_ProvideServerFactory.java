/*
 * Supplies the Server, which the module's provideServer builds from four inputs: the EvilApp, a
 * ConnectivityManager, a Gson and the SystemMessagesDatastore. Each get pulls all four from their
 * providers and passes them in that order. Only the providers are kept, so nothing is resolved
 * when the factory is constructed.
 */
package com.synoren.app.dagger;

import android.net.ConnectivityManager;

import com.synoren.app.EvilApp;
import com.synoren.app.datastore.SystemMessagesDatastore;
import com.synoren.server.Server;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideServerFactory implements Factory<Server> {
  private final EvilAppModule module;
  private final Provider<EvilApp> appProvider;
  private final Provider<ConnectivityManager> connectivityManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<SystemMessagesDatastore> datastoreProvider;

  public EvilAppModule_ProvideServerFactory(
      EvilAppModule module,
      Provider<EvilApp> appProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<SystemMessagesDatastore> datastoreProvider) {
    // The asserts are checked only when Java assertions are enabled. Otherwise a null provider is
    // stored and fails on the first get.
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert connectivityManagerProvider != null;
    this.connectivityManagerProvider = connectivityManagerProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert datastoreProvider != null;
    this.datastoreProvider = datastoreProvider;
  }

  @Override
  public Server get() {
    // Arguments are evaluated left to right, so the app provider is queried first and the
    // datastore provider last. A throw from any of them prevents the module call, and a null
    // server throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideServer(appProvider.get(), connectivityManagerProvider.get(), gsonProvider.get(), datastoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Server> create(
      EvilAppModule module,
      Provider<EvilApp> appProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<SystemMessagesDatastore> datastoreProvider) {
    return new EvilAppModule_ProvideServerFactory(
        module, appProvider, connectivityManagerProvider, gsonProvider, datastoreProvider);
  }
}
