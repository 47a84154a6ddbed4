/*
 * Supplies BackgroundImageProvider through EvilAppModule.provideBackgroundManager; the class name
 * follows that method's name rather than the returned type.
 */
package com.synoren.app.dagger;

import com.synoren.app.BackgroundImageProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideBackgroundManagerFactory
    implements Factory<BackgroundImageProvider> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideBackgroundManagerFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BackgroundImageProvider get() {
    // The module method takes no arguments here, and a null return throws NullPointerException
    // with the message below instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideBackgroundManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BackgroundImageProvider> create(EvilAppModule module) {
    return new EvilAppModule_ProvideBackgroundManagerFactory(module);
  }
}
