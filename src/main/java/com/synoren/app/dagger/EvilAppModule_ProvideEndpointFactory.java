/*
 * Supplies the Endpoint by delegating to the module's provideEndpoint each time get runs; only the
 * module reference is kept.
 */
package com.synoren.app.dagger;

import com.synoren.app.Endpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideEndpointFactory implements Factory<Endpoint> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideEndpointFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Endpoint get() {
    // A null endpoint from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideEndpoint(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Endpoint> create(EvilAppModule module) {
    return new EvilAppModule_ProvideEndpointFactory(module);
  }
}
