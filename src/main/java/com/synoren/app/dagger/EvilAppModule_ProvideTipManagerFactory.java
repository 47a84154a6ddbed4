/*
 * Supplies a TipManager, which the module's provideTipManager builds from the EvilApp, a Random
 * and the SystemInfoManager. Each get queries the three providers in that order and passes their
 * values through. The factory keeps only the providers, so nothing is resolved at construction.
 */
package com.synoren.app.dagger;

import com.synoren.app.EvilApp;
import com.synoren.app.fragments.game.tips.TipManager;
import com.synoren.server.SystemInfoManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Random;

import javax.inject.Provider;

public final class EvilAppModule_ProvideTipManagerFactory implements Factory<TipManager> {
  private final EvilAppModule module;
  private final Provider<EvilApp> appProvider;
  private final Provider<Random> randomProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  public EvilAppModule_ProvideTipManagerFactory(
      EvilAppModule module,
      Provider<EvilApp> appProvider,
      Provider<Random> randomProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider) {
    // These asserts run only with Java assertions enabled. Without them, a null provider shows up
    // as a NullPointerException at the first get.
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
    assert randomProvider != null;
    this.randomProvider = randomProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
  }

  @Override
  public TipManager get() {
    // If any provider throws, the module method is skipped. A null TipManager throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideTipManager(appProvider.get(), randomProvider.get(), systemInfoManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TipManager> create(
      EvilAppModule module,
      Provider<EvilApp> appProvider,
      Provider<Random> randomProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider) {
    return new EvilAppModule_ProvideTipManagerFactory(
        module, appProvider, randomProvider, systemInfoManagerProvider);
  }
}
