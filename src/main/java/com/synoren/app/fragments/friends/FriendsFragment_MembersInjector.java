/*
 * Sets the server and userManager fields of a FriendsFragment from two Dagger providers.
 * injectMembers fills both fields from the stored providers on each call, while the static helpers
 * each fill one field from a provider the caller supplies.
 */
package com.synoren.app.fragments.friends;

import com.synoren.game.UserManager;
import com.synoren.server.Server;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendsFragment_MembersInjector implements MembersInjector<FriendsFragment> {
  private final Provider<Server> serverProvider;

  private final Provider<UserManager> userManagerProvider;

  public FriendsFragment_MembersInjector(
      Provider<Server> serverProvider, Provider<UserManager> userManagerProvider) {  
    // These assertions are checked only when the JVM runs with assertions enabled; otherwise a
    // null provider fails later, at get().
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<FriendsFragment> create(
      Provider<Server> serverProvider, Provider<UserManager> userManagerProvider) {  
    return new FriendsFragment_MembersInjector(serverProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(FriendsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null instance is rejected above before any provider is called, so a bad call never leaves
    // a field half-written.
    instance.server = serverProvider.get();
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Unlike injectMembers, this helper does no null check; a null instance fails at the field
   * write.
   */
  public static void injectServer(FriendsFragment instance, Provider<Server> serverProvider) {  
    instance.server = serverProvider.get();
  }

  public static void injectUserManager(FriendsFragment instance, Provider<UserManager> userManagerProvider) {  
    instance.userManager = userManagerProvider.get();
  }
}
