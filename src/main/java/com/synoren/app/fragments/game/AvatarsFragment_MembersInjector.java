/*
 * Fills AvatarsFragment's injected userManager field from a UserManager provider.
 */
package com.synoren.app.fragments.game;

import com.synoren.game.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AvatarsFragment_MembersInjector implements MembersInjector<AvatarsFragment> {
  private final Provider<UserManager> userManagerProvider;

  public AvatarsFragment_MembersInjector(Provider<UserManager> userManagerProvider) {  
    // The provider must be non-null; this check runs only when Java assertions are enabled.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<AvatarsFragment> create(Provider<UserManager> userManagerProvider) {  
      return new AvatarsFragment_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(AvatarsFragment instance) {  
    // A null fragment raises NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Static variant that sets the field without checking the instance for null.
   */
  public static void injectUserManager(AvatarsFragment instance, Provider<UserManager> userManagerProvider) {  
    instance.userManager = userManagerProvider.get();
  }
}
