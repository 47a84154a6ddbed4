/*
 * Supplies AdsManager by handing the provider's SystemInfoManager to
 * EvilAppModule.provideAdsManager on each get() call; nothing is cached here.
 */
package com.synoren.app.dagger;

import com.synoren.ads.AdsManager;
import com.synoren.server.SystemInfoManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideAdsManagerFactory implements Factory<AdsManager> {
  private final EvilAppModule module;
  private final Provider<SystemInfoManager> systemInfomanagerProvider;

  public EvilAppModule_ProvideAdsManagerFactory(
      EvilAppModule module, Provider<SystemInfoManager> systemInfomanagerProvider) {
    assert module != null;
    this.module = module;
    assert systemInfomanagerProvider != null;
    this.systemInfomanagerProvider = systemInfomanagerProvider;
  }

  @Override
  public AdsManager get() {
    // If the module method returns null, checkNotNull throws NullPointerException instead of
    // letting a null AdsManager reach an injected field.
    return Preconditions.checkNotNull(
        module.provideAdsManager(systemInfomanagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point for wiring this factory; it only forwards to the constructor.
   */
  public static Factory<AdsManager> create(
      EvilAppModule module, Provider<SystemInfoManager> systemInfomanagerProvider) {
    return new EvilAppModule_ProvideAdsManagerFactory(module, systemInfomanagerProvider);
  }
}
