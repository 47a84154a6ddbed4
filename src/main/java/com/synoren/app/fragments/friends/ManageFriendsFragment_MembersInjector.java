/*
 * Sets the evilApi and userManager fields of a ManageFriendsFragment from two Dagger providers.
 * injectMembers writes both fields from the providers stored at construction, and the two static
 * helpers each write one field from a provider passed to them.
 */
package com.synoren.app.fragments.friends;

import com.synoren.api.EvilApi;
import com.synoren.game.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageFriendsFragment_MembersInjector implements MembersInjector<ManageFriendsFragment> {
  private final Provider<EvilApi> evilApiProvider;

  private final Provider<UserManager> userManagerProvider;

  public ManageFriendsFragment_MembersInjector(
      Provider<EvilApi> evilApiProvider, Provider<UserManager> userManagerProvider) {  
    // These null checks apply only when Java assertions are enabled; otherwise a null provider is
    // accepted here and fails on its first get().
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<ManageFriendsFragment> create(
      Provider<EvilApi> evilApiProvider, Provider<UserManager> userManagerProvider) {  
    return new ManageFriendsFragment_MembersInjector(evilApiProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(ManageFriendsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both providers are asked again on each injection, so their scope decides whether fragments
    // share instances.
    instance.evilApi = evilApiProvider.get();
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Writes only evilApi and leaves userManager as it was.
   */
  public static void injectEvilApi(ManageFriendsFragment instance, Provider<EvilApi> evilApiProvider) {  
    instance.evilApi = evilApiProvider.get();
  }

  public static void injectUserManager(ManageFriendsFragment instance, Provider<UserManager> userManagerProvider) {  
    instance.userManager = userManagerProvider.get();
  }
}
