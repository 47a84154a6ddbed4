/*
 * Sets the fragment's userManager and navigationManager fields from two providers. injectMembers
 * takes one value from each provider per call. The static helpers each set a single field from the
 * provider passed in.
 */
package com.synoren.app.fragments.matchmaking;

import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearbyGamesFragment_MembersInjector implements MembersInjector<NearbyGamesFragment> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;

  public NearbyGamesFragment_MembersInjector(Provider<UserManager> userManagerProvider, Provider<NavigationManager> navigationManagerProvider) {  
    // Assertions only run when enabled, so a null provider may be accepted here and fail later, at
    // get().
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  public static MembersInjector<NearbyGamesFragment> create(Provider<UserManager> userManagerProvider, Provider<NavigationManager> navigationManagerProvider) {  
      return new NearbyGamesFragment_MembersInjector(userManagerProvider, navigationManagerProvider);
  }

  @Override
  public void injectMembers(NearbyGamesFragment instance) {  
    // A null fragment is rejected before either provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = userManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
  }

  /**
   * Unlike injectMembers, this helper does not check the instance for null.
   */
  public static void injectUserManager(NearbyGamesFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectNavigationManager(NearbyGamesFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }
}
