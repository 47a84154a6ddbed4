/*
 * Supplies an IsSamsungHelper by calling the module's samsungHelper method on each get. The class
 * keeps only the module reference.
 */
package com.synoren.app.dagger;

import com.synoren.util.IsSamsungHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_SamsungHelperFactory implements Factory<IsSamsungHelper> {
  private final EvilAppModule module;

  public EvilAppModule_SamsungHelperFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IsSamsungHelper get() {
    // A null helper from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.samsungHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IsSamsungHelper> create(EvilAppModule module) {
    return new EvilAppModule_SamsungHelperFactory(module);
  }
}
