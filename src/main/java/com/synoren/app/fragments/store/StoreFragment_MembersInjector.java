/*
 * Supplies StoreFragment's userManager from a Dagger provider, fetching a value from the provider
 * on each injection. injectMembers rejects a null fragment, while the static injectUserManager
 * sets the field without that check.
 */
package com.synoren.app.fragments.store;

import com.synoren.game.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreFragment_MembersInjector implements MembersInjector<StoreFragment> {
  private final Provider<UserManager> userManagerProvider;

  public StoreFragment_MembersInjector(Provider<UserManager> userManagerProvider) {  
    // The assert runs only when assertions are enabled, so otherwise a null provider fails later,
    // at get().
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<StoreFragment> create(
      Provider<UserManager> userManagerProvider) {  
    return new StoreFragment_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(StoreFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = userManagerProvider.get();
  }

  public static void injectUserManager(StoreFragment instance,
      Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }
}
