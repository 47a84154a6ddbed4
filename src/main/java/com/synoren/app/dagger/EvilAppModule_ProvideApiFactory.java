/*
 * Supplies the Retrofit-backed EvilApi: get() pulls an Endpoint, an OkHttpClient and a Gson from
 * their providers and hands them to EvilAppModule.provideApi. Requesting the client can in turn
 * build the cookie manager, jar and interceptor chain, so one get() here may construct most of the
 * network stack.
 */
package com.synoren.app.dagger;

import com.synoren.api.EvilApi;
import com.synoren.app.Endpoint;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class EvilAppModule_ProvideApiFactory implements Factory<EvilApi> {
  private final EvilAppModule module;
  private final Provider<Endpoint> endpointProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<Gson> gsonProvider;

  public EvilAppModule_ProvideApiFactory(
      EvilAppModule module,
      Provider<Endpoint> endpointProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    // Null checks apply only with assertions enabled; otherwise the constructor and create()
    // accept null providers.
    assert module != null;
    this.module = module;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public EvilApi get() {
    // Java evaluates these three get() calls in order: endpoint, client, then Gson.
    return Preconditions.checkNotNull(
        module.provideApi(endpointProvider.get(), clientProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EvilApi> create(
      EvilAppModule module,
      Provider<Endpoint> endpointProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Gson> gsonProvider) {
    return new EvilAppModule_ProvideApiFactory(
        module, endpointProvider, clientProvider, gsonProvider);
  }
}
