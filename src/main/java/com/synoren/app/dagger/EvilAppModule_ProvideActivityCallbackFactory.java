/*
 * Supplies ActivityCallback by pulling a Server, a UserManager and an Endpoint from their
 * providers and passing them to EvilAppModule.provideActivityCallback. get() itself keeps no
 * result, so every call builds again through the module method.
 */
package com.synoren.app.dagger;

import com.synoren.app.ActivityCallback;
import com.synoren.app.Endpoint;
import com.synoren.game.UserManager;
import com.synoren.server.Server;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EvilAppModule_ProvideActivityCallbackFactory implements Factory<ActivityCallback> {
  private final EvilAppModule module;
  private final Provider<Server> serverProvider;
  private final Provider<UserManager> userManagerProvider;
  private final Provider<Endpoint> endpointProvider;

  public EvilAppModule_ProvideActivityCallbackFactory(
      EvilAppModule module,
      Provider<Server> serverProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Endpoint> endpointProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and surfaces later as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public ActivityCallback get() {
    // Arguments are fetched left to right: server, then user manager, then endpoint. A null result
    // from the module throws NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.provideActivityCallback(
            serverProvider.get(), userManagerProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActivityCallback> create(
      EvilAppModule module,
      Provider<Server> serverProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Endpoint> endpointProvider) {
    return new EvilAppModule_ProvideActivityCallbackFactory(
        module, serverProvider, userManagerProvider, endpointProvider);
  }
}
