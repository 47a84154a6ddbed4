/*
 * Supplies a java.net CookieManager by calling the module's provideCookieManager on each get, with
 * no inputs and nothing cached here.
 */
package com.synoren.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieManager;

public final class EvilAppModule_ProvideCookieManagerFactory implements Factory<CookieManager> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideCookieManagerFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CookieManager get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideCookieManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CookieManager> create(EvilAppModule module) {
    return new EvilAppModule_ProvideCookieManagerFactory(module);
  }
}
