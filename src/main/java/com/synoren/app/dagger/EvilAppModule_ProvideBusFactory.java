/*
 * Supplies the Otto Bus by calling the module's provideBus on every get, holding only the module
 * reference and no cached bus.
 */
package com.synoren.app.dagger;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideBusFactory implements Factory<Bus> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideBusFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {
    // Rejects a null bus with a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideBus(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Bus> create(EvilAppModule module) {
    return new EvilAppModule_ProvideBusFactory(module);
  }
}
