/*
 * Supplies a ConnectivityManager: each get first pulls an EvilApp from appProvider, passes it to
 * the module's provideConnectivityManager, and returns the result once it is checked to be
 * non-null.
 */
package com.synoren.app.dagger;

import android.net.ConnectivityManager;

import com.synoren.app.EvilApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideConnectivityManagerFactory
    implements Factory<ConnectivityManager> {
  private final EvilAppModule module;
  private final Provider<EvilApp> appProvider;

  public EvilAppModule_ProvideConnectivityManagerFactory(
      EvilAppModule module,
      Provider<EvilApp> appProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later inside get.
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public ConnectivityManager get() {
    return Preconditions.checkNotNull(
        module.provideConnectivityManager(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectivityManager> create(
      EvilAppModule module,
      Provider<EvilApp> appProvider) {
    return new EvilAppModule_ProvideConnectivityManagerFactory(module, appProvider);
  }
}
