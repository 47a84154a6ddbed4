/*
 * Supplies a Picasso: each get obtains an EvilApp from appProvider and passes it to the module's
 * providePicasso, returning the result once it is non-null.
 */
package com.synoren.app.dagger;

import com.synoren.app.EvilApp;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final EvilAppModule module;
  private final Provider<EvilApp> appProvider;

  public EvilAppModule_ProvidePicassoFactory(EvilAppModule module, Provider<EvilApp> appProvider) {
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public Picasso get() {
    // Nothing is cached here, so whether one Picasso is shared across calls depends on the module
    // method.
    return Preconditions.checkNotNull(
        module.providePicasso(appProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(EvilAppModule module, Provider<EvilApp> appProvider) {
    return new EvilAppModule_ProvidePicassoFactory(module, appProvider);
  }
}
