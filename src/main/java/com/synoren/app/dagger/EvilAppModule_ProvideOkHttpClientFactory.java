/*
 * Supplies an OkHttpClient: get fetches a CookieJarInterceptor from its provider, passes it to the
 * module's provideOkHttpClient, and returns the client after a null check.
 */
package com.synoren.app.dagger;

import com.synoren.util.CookieJarInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class EvilAppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final EvilAppModule module;
  private final Provider<CookieJarInterceptor> cookieJarInterceptorProvider;

  public EvilAppModule_ProvideOkHttpClientFactory(
      EvilAppModule module,
      Provider<CookieJarInterceptor> cookieJarInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert cookieJarInterceptorProvider != null;
    this.cookieJarInterceptorProvider = cookieJarInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is obtained before the module method runs, so a throwing interceptor
    // provider stops the call before any client is built. A null client throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(cookieJarInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same effect as the constructor, but the result is typed as the Factory interface.
   */
  public static Factory<OkHttpClient> create(
      EvilAppModule module,
      Provider<CookieJarInterceptor> cookieJarInterceptorProvider) {
    return new EvilAppModule_ProvideOkHttpClientFactory(module, cookieJarInterceptorProvider);
  }
}
