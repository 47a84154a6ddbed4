/*
 * Builds an OtherEvilAppWatcher from five inputs: a UserManager, the EvilApi, an AudioManager, an
 * AppInstallChecker and the watcher datastore. Each get asks every provider for a value and
 * forwards the values, in that order, to the module's provideOtherEvilAppWatcher. The providers
 * are stored rather than their values, so the inputs are obtained afresh at each get and not when
 * the factory is built.
 */
package com.synoren.app.dagger;

import com.synoren.api.EvilApi;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.app.otherApp.OtherEvilAppWatcherDatastore;
import com.synoren.audio.AudioManager;
import com.synoren.game.UserManager;
import com.synoren.util.AppInstallChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideOtherEvilAppWatcherFactory
    implements Factory<OtherEvilAppWatcher> {
  private final EvilAppModule module;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<EvilApi> apiProvider;
  private final Provider<AudioManager> audioManagerProvider;
  private final Provider<AppInstallChecker> appInstallCheckerProvider;
  private final Provider<OtherEvilAppWatcherDatastore> otherEvilAppWatcherDatastoreProvider;

  public EvilAppModule_ProvideOtherEvilAppWatcherFactory(
      EvilAppModule module,
      Provider<UserManager> userManagerProvider,
      Provider<EvilApi> apiProvider,
      Provider<AudioManager> audioManagerProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<OtherEvilAppWatcherDatastore> otherEvilAppWatcherDatastoreProvider) {
    // Each assert guards one constructor argument and runs only when Java assertions are enabled.
    // Without them, a null provider fails on the first get.
    assert module != null;
    this.module = module;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert audioManagerProvider != null;
    this.audioManagerProvider = audioManagerProvider;
    assert appInstallCheckerProvider != null;
    this.appInstallCheckerProvider = appInstallCheckerProvider;
    assert otherEvilAppWatcherDatastoreProvider != null;
    this.otherEvilAppWatcherDatastoreProvider = otherEvilAppWatcherDatastoreProvider;
  }

  @Override
  public OtherEvilAppWatcher get() {
    // Java evaluates these arguments left to right, so userManagerProvider is queried first and
    // the datastore provider last. If any provider throws, the module method is not called. A null
    // watcher throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOtherEvilAppWatcher(userManagerProvider.get(), apiProvider.get(), audioManagerProvider.get(), appInstallCheckerProvider.get(), otherEvilAppWatcherDatastoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OtherEvilAppWatcher> create(
      EvilAppModule module,
      Provider<UserManager> userManagerProvider,
      Provider<EvilApi> apiProvider,
      Provider<AudioManager> audioManagerProvider,
      Provider<AppInstallChecker> appInstallCheckerProvider,
      Provider<OtherEvilAppWatcherDatastore> otherEvilAppWatcherDatastoreProvider) {
    // Passes the module and the five providers straight through in constructor order.
    return new EvilAppModule_ProvideOtherEvilAppWatcherFactory(
        module, userManagerProvider, apiProvider, audioManagerProvider, appInstallCheckerProvider, otherEvilAppWatcherDatastoreProvider);
  }
}
