/*
 * Supplies an EvilApp by calling the module's provideEvilApp on each get. Its type matches the
 * Provider of EvilApp that several other factories in this package take as input.
 */
package com.synoren.app.dagger;

import com.synoren.app.EvilApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideEvilAppFactory implements Factory<EvilApp> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideEvilAppFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EvilApp get() {
    // Null is rejected with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideEvilApp(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EvilApp> create(EvilAppModule module) {
    return new EvilAppModule_ProvideEvilAppFactory(module);
  }
}
