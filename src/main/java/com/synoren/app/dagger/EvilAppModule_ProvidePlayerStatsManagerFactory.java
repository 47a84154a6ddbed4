/*
 * Supplies a PlayerStatsManager, which the module's providePlayerStatsManager builds from a Server
 * and a Gson; both are pulled from their providers at each get.
 */
package com.synoren.app.dagger;

import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.server.Server;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvidePlayerStatsManagerFactory
    implements Factory<PlayerStatsManager> {
  private final EvilAppModule module;
  private final Provider<Server> serverProvider;
  private final Provider<Gson> gsonProvider;

  public EvilAppModule_ProvidePlayerStatsManagerFactory(
      EvilAppModule module,
      Provider<Server> serverProvider,
      Provider<Gson> gsonProvider) {
    // These asserts take effect only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PlayerStatsManager get() {
    // The Server is requested before the Gson, because Java evaluates arguments left to right. An
    // exception from either provider skips the module call, and a null manager throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providePlayerStatsManager(serverProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayerStatsManager> create(
      EvilAppModule module,
      Provider<Server> serverProvider,
      Provider<Gson> gsonProvider) {
    return new EvilAppModule_ProvidePlayerStatsManagerFactory(module, serverProvider, gsonProvider);
  }
}
