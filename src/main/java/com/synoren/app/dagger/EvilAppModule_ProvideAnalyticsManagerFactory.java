/*
 * Supplies AnalyticsManager by taking an Answers object from its provider and passing it to
 * EvilAppModule.provideAnalyticsManager.
 */
package com.synoren.app.dagger;

import com.crashlytics.android.answers.Answers;
import com.synoren.analytics.AnalyticsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideAnalyticsManagerFactory
    implements Factory<AnalyticsManager> {
  private final EvilAppModule module;
  /**
   * Source of the Answers dependency; calling get() on it may itself run the provideAnalytics
   * chain.
   */
  private final Provider<Answers> answersProvider;

  public EvilAppModule_ProvideAnalyticsManagerFactory(
      EvilAppModule module, Provider<Answers> answersProvider) {
    assert module != null;
    this.module = module;
    assert answersProvider != null;
    this.answersProvider = answersProvider;
  }

  @Override
  public AnalyticsManager get() {
    // Each call builds again through the module and throws NullPointerException if the module
    // returns null.
    return Preconditions.checkNotNull(
        module.provideAnalyticsManager(answersProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsManager> create(
      EvilAppModule module, Provider<Answers> answersProvider) {
    return new EvilAppModule_ProvideAnalyticsManagerFactory(module, answersProvider);
  }
}
