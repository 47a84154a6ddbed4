/*
 * Supplies a java.util.Random by calling the module's provideRandom on each get. Seeding and
 * sharing are left entirely to that method.
 */
package com.synoren.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Random;

public final class EvilAppModule_ProvideRandomFactory implements Factory<Random> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideRandomFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Random get() {
    // A null Random throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideRandom(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Random> create(EvilAppModule module) {
    return new EvilAppModule_ProvideRandomFactory(module);
  }
}
