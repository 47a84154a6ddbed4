/*
 * Supplies the UserManager, which the module's provideUserManager builds from seven inputs: the
 * EvilApp, the Server, the EvilApi, a Gson, the Otto Bus, the SystemInfoManager and the
 * OtherEvilAppWatcherDatastore. Only the providers are stored, so each get resolves all seven
 * afresh and hands them over in that order.
 */
package com.synoren.app.dagger;

import com.synoren.api.EvilApi;
import com.synoren.app.EvilApp;
import com.synoren.app.otherApp.OtherEvilAppWatcherDatastore;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideUserManagerFactory implements Factory<UserManager> {
  private final EvilAppModule module;
  private final Provider<EvilApp> appProvider;
  private final Provider<Server> serverProvider;
  private final Provider<EvilApi> evilApiProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<Bus> busProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<OtherEvilAppWatcherDatastore> otherEvilAppWatcherDatastoreProvider;

  public EvilAppModule_ProvideUserManagerFactory(
      EvilAppModule module,
      Provider<EvilApp> appProvider,
      Provider<Server> serverProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<Gson> gsonProvider,
      Provider<Bus> busProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<OtherEvilAppWatcherDatastore> otherEvilAppWatcherDatastoreProvider) {
    // Each assert covers one constructor argument and is checked only when Java assertions are
    // enabled. Otherwise a null is stored and surfaces as a NullPointerException on the first get.
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert otherEvilAppWatcherDatastoreProvider != null;
    this.otherEvilAppWatcherDatastoreProvider = otherEvilAppWatcherDatastoreProvider;
  }

  @Override
  public UserManager get() {
    // Java evaluates these arguments left to right, so appProvider is queried first, then
    // serverProvider, and otherEvilAppWatcherDatastoreProvider last. If any of the seven providers
    // throws, provideUserManager is never called and none of the remaining providers is asked. A
    // null result from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideUserManager(appProvider.get(), serverProvider.get(), evilApiProvider.get(), gsonProvider.get(), busProvider.get(), systemInfoManagerProvider.get(), otherEvilAppWatcherDatastoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserManager> create(
      EvilAppModule module,
      Provider<EvilApp> appProvider,
      Provider<Server> serverProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<Gson> gsonProvider,
      Provider<Bus> busProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<OtherEvilAppWatcherDatastore> otherEvilAppWatcherDatastoreProvider) {
    // Same effect as the constructor, with the eight arguments forwarded unchanged and the result
    // typed as the Factory interface.
    return new EvilAppModule_ProvideUserManagerFactory(
        module, appProvider, serverProvider, evilApiProvider, gsonProvider, busProvider, systemInfoManagerProvider, otherEvilAppWatcherDatastoreProvider);
  }
}
