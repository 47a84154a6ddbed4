/*
 * Supplies a Gson by calling the module's provideGson on every get. No configuration happens in
 * this class, only the non-null check.
 */
package com.synoren.app.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideGsonFactory implements Factory<Gson> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideGsonFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null Gson throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(EvilAppModule module) {
    return new EvilAppModule_ProvideGsonFactory(module);
  }
}
