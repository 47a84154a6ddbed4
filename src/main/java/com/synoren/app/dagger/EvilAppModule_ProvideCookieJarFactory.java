/*
 * Adapts a java.net CookieManager into an OkHttp CookieJar: get asks cookieManagerProvider for a
 * manager, hands it to the module's provideCookieJar, and returns the jar.
 */
package com.synoren.app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.net.CookieManager;

import javax.inject.Provider;

import okhttp3.CookieJar;

public final class EvilAppModule_ProvideCookieJarFactory implements Factory<CookieJar> {
  private final EvilAppModule module;
  private final Provider<CookieManager> cookieManagerProvider;

  public EvilAppModule_ProvideCookieJarFactory(
      EvilAppModule module,
      Provider<CookieManager> cookieManagerProvider) {
    assert module != null;
    this.module = module;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
  }

  @Override
  public CookieJar get() {
    // The manager is requested anew on every get, so whether jars share cookie state depends on
    // what that provider returns. A null jar throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCookieJar(cookieManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CookieJar> create(
      EvilAppModule module,
      Provider<CookieManager> cookieManagerProvider) {
    return new EvilAppModule_ProvideCookieJarFactory(module, cookieManagerProvider);
  }
}
