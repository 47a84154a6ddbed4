/*
 * Supplies AppInstallChecker by calling EvilAppModule.provideAppInstallChecker, which needs only
 * the module's stored application.
 */
package com.synoren.app.dagger;

import com.synoren.util.AppInstallChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideAppInstallCheckerFactory
    implements Factory<AppInstallChecker> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideAppInstallCheckerFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppInstallChecker get() {
    // No inputs are injected. Each get() constructs through the module and turns a null result
    // into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAppInstallChecker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppInstallChecker> create(EvilAppModule module) {
    return new EvilAppModule_ProvideAppInstallCheckerFactory(module);
  }
}
