/*
 * Fills InstructionsDialog's navigationManager from a Provider, which the component's inject call
 * in onAttach relies on. injectMembers rejects a null dialog with NullPointerException and
 * otherwise calls the provider's get. The static injectNavigationManager does the same assignment
 * without the null check.
 */
package com.synoren.app.fragments.dialog;

import com.synoren.app.navigation.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InstructionsDialog_MembersInjector implements MembersInjector<InstructionsDialog> {
  private final Provider<NavigationManager> navigationManagerProvider;

  public InstructionsDialog_MembersInjector(Provider<NavigationManager> navigationManagerProvider) {  
    // The assert takes effect only when the runtime has assertions enabled.
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  public static MembersInjector<InstructionsDialog> create(Provider<NavigationManager> navigationManagerProvider) {  
      return new InstructionsDialog_MembersInjector(navigationManagerProvider);
  }

  @Override
  public void injectMembers(InstructionsDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so the dialog receives whatever instance the provider
    // yields at attach time.
    instance.navigationManager = navigationManagerProvider.get();
  }

  public static void injectNavigationManager(InstructionsDialog instance, Provider<NavigationManager> navigationManagerProvider) {  
    instance.navigationManager = navigationManagerProvider.get();
  }
}
