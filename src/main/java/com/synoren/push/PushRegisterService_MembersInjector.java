/*
 * A Dagger MembersInjector that sets PushRegisterService.server from a Provider. injectMembers
 * rejects a null instance with a NullPointerException; injectServer sets the same field without
 * that check.
 */
package com.synoren.push;

import com.synoren.server.Server;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushRegisterService_MembersInjector implements MembersInjector<PushRegisterService> {
  private final Provider<Server> serverProvider;

  public PushRegisterService_MembersInjector(Provider<Server> serverProvider) {
    assert serverProvider != null;
    this.serverProvider = serverProvider;
  }

  public static MembersInjector<PushRegisterService> create(Provider<Server> serverProvider) {
    return new PushRegisterService_MembersInjector(serverProvider);
  }

  @Override
  public void injectMembers(PushRegisterService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether services share one Server depends on the
    // provider's scope.
    instance.server = serverProvider.get();
  }

  public static void injectServer(PushRegisterService instance, Provider<Server> serverProvider) {
    instance.server = serverProvider.get();
  }
}
