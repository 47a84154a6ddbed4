/*
 * Supplies the OtherEvilAppWatcherDatastore by calling the module's
 * provideOtherEvilAppWatcherDatastore on each get; it has no inputs of its own.
 */
package com.synoren.app.dagger;

import com.synoren.app.otherApp.OtherEvilAppWatcherDatastore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideOtherEvilAppWatcherDatastoreFactory
    implements Factory<OtherEvilAppWatcherDatastore> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideOtherEvilAppWatcherDatastoreFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OtherEvilAppWatcherDatastore get() {
    // A null datastore from the module is turned into a NullPointerException here rather than
    // passed on to callers.
    return Preconditions.checkNotNull(
        module.provideOtherEvilAppWatcherDatastore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OtherEvilAppWatcherDatastore> create(EvilAppModule module) {
    return new EvilAppModule_ProvideOtherEvilAppWatcherDatastoreFactory(module);
  }
}
