/*
 * Fills the systemInfoManager field of a CardView from a Dagger Provider, either through a
 * reusable injector instance built by create() or through the static injectSystemInfoManager()
 * helper that takes a provider on each call.
 */
package com.synoren.app.fragments.game.views;

import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardView_MembersInjector implements MembersInjector<CardView> {
  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  public CardView_MembersInjector(Provider<SystemInfoManager> systemInfoManagerProvider) {  
    // This null check runs only when JVM assertions are enabled; otherwise a null provider is
    // stored and fails at the first get().
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
  }

  public static MembersInjector<CardView> create(
      Provider<SystemInfoManager> systemInfoManagerProvider) {  
    return new CardView_MembersInjector(systemInfoManagerProvider);
  }

  @Override
  public void injectMembers(CardView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectSystemInfoManager(
      CardView instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }
}
