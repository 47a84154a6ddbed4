/*
 * Supplies the Answers instance by calling EvilAppModule.provideAnalytics with no inputs and
 * rejecting a null result on each get().
 */
package com.synoren.app.dagger;

import com.crashlytics.android.answers.Answers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideAnalyticsFactory implements Factory<Answers> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideAnalyticsFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Answers get() {
    // A null from the module fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideAnalytics(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Answers> create(EvilAppModule module) {
    return new EvilAppModule_ProvideAnalyticsFactory(module);
  }
}
