/*
 * Supplies a SystemInfoManager: each get obtains the EvilApi from apiProvider and passes it to the
 * module's provideSystemInfoManager, returning the result after a null check.
 */
package com.synoren.app.dagger;

import com.synoren.api.EvilApi;
import com.synoren.server.SystemInfoManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideSystemInfoManagerFactory
    implements Factory<SystemInfoManager> {
  private final EvilAppModule module;
  private final Provider<EvilApi> apiProvider;

  public EvilAppModule_ProvideSystemInfoManagerFactory(
      EvilAppModule module,
      Provider<EvilApi> apiProvider) {
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public SystemInfoManager get() {
    // The api is fetched on every call rather than held here. A null manager from the module
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSystemInfoManager(apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SystemInfoManager> create(
      EvilAppModule module,
      Provider<EvilApi> apiProvider) {
    return new EvilAppModule_ProvideSystemInfoManagerFactory(module, apiProvider);
  }
}
