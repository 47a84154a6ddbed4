/*
 * Fills DeckPickerFragment's three injected fields from Dagger providers. The constructor, reached
 * directly or through create, stores the providers, and injectMembers pulls one instance from each
 * and assigns it. Each static helper sets a single field from a provider the caller supplies.
 */
package com.synoren.app.fragments.game;

import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeckPickerFragment_MembersInjector implements MembersInjector<DeckPickerFragment> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<NavigationManager> navigationManagerProvider;

  public DeckPickerFragment_MembersInjector(
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    // These asserts run only when the JVM enables assertions. Otherwise a null provider is stored
    // and surfaces later as a NullPointerException in injectMembers.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  public static MembersInjector<DeckPickerFragment> create(
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    return new DeckPickerFragment_MembersInjector(
        userManagerProvider, systemInfoManagerProvider, navigationManagerProvider);
  }

  @Override
  public void injectMembers(DeckPickerFragment instance) {
    // A null instance fails at once with an explicit message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether fragments share an instance depends on the
    // provider's scope.
    instance.userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do not check instance for null.
   */
  public static void injectUserManager(
      DeckPickerFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectSystemInfoManager(
      DeckPickerFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectNavigationManager(
      DeckPickerFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }
}
