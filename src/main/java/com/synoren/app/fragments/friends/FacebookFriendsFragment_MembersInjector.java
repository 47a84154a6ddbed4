/*
 * Sets the server and userManager fields of a FacebookFriendsFragment from two Dagger providers.
 * The constructor, or create, stores the providers. injectMembers then takes a value from each
 * provider and writes both fields, while the two static helpers each write one field from a
 * provider the caller passes in.
 */
package com.synoren.app.fragments.friends;

import com.synoren.game.UserManager;
import com.synoren.server.Server;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FacebookFriendsFragment_MembersInjector implements MembersInjector<FacebookFriendsFragment> {
  private final Provider<Server> serverProvider;

  private final Provider<UserManager> userManagerProvider;

  public FacebookFriendsFragment_MembersInjector(
      Provider<Server> serverProvider, Provider<UserManager> userManagerProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and fails later, at get().
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<FacebookFriendsFragment> create(
      Provider<Server> serverProvider, Provider<UserManager> userManagerProvider) {  
    return new FacebookFriendsFragment_MembersInjector(serverProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(FacebookFriendsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked again on every call, so their scope decides whether fragments share
    // instances or get fresh ones.
    instance.server = serverProvider.get();
    instance.userManager = userManagerProvider.get();
  }

  public static void injectServer(FacebookFriendsFragment instance, Provider<Server> serverProvider) {  
    instance.server = serverProvider.get();
  }

  public static void injectUserManager(FacebookFriendsFragment instance, Provider<UserManager> userManagerProvider) {  
    instance.userManager = userManagerProvider.get();
  }
}
