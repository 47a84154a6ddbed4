/*
 * Supplies the CookieJarInterceptor by pulling the CookieJar from its provider and passing it to
 * EvilAppModule.provideCookieInterceptor. That jar wraps the shared java.net CookieManager, so the
 * interceptor is bound to the same cookie store as every other user of the jar.
 */
package com.synoren.app.dagger;

import com.synoren.util.CookieJarInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.CookieJar;

public final class EvilAppModule_ProvideCookieInterceptorFactory
    implements Factory<CookieJarInterceptor> {
  private final EvilAppModule module;
  private final Provider<CookieJar> cookieJarProvider;

  public EvilAppModule_ProvideCookieInterceptorFactory(
      EvilAppModule module, Provider<CookieJar> cookieJarProvider) {
    assert module != null;
    this.module = module;
    assert cookieJarProvider != null;
    this.cookieJarProvider = cookieJarProvider;
  }

  @Override
  public CookieJarInterceptor get() {
    // Fails with NullPointerException if the module returns null, so this factory never hands out
    // a null interceptor.
    return Preconditions.checkNotNull(
        module.provideCookieInterceptor(cookieJarProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CookieJarInterceptor> create(
      EvilAppModule module, Provider<CookieJar> cookieJarProvider) {
    return new EvilAppModule_ProvideCookieInterceptorFactory(module, cookieJarProvider);
  }
}
