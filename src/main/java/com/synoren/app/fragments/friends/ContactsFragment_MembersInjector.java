/*
 * Gives a ContactsFragment its Server and UserManager by calling get() on the two stored providers
 * and writing the results into the fragment's fields. The static inject methods set either field
 * alone from a provider the caller passes in.
 */
package com.synoren.app.fragments.friends;

import com.synoren.game.UserManager;
import com.synoren.server.Server;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsFragment_MembersInjector implements MembersInjector<ContactsFragment> {
  private final Provider<Server> serverProvider;
  private final Provider<UserManager> userManagerProvider;

  public ContactsFragment_MembersInjector(
      Provider<Server> serverProvider, Provider<UserManager> userManagerProvider) {
    // The asserts only run with assertions enabled; with them off, a null provider fails later, at
    // its first get().
    assert serverProvider != null;
    this.serverProvider = serverProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<ContactsFragment> create(
      Provider<Server> serverProvider, Provider<UserManager> userManagerProvider) {
    return new ContactsFragment_MembersInjector(serverProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(ContactsFragment instance) {
    // The null check comes before any get(), so a null target never triggers a provider call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.server = serverProvider.get();
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Sets server alone, with no null check, so a null instance fails on the field write.
   */
  public static void injectServer(ContactsFragment instance, Provider<Server> serverProvider) {
    instance.server = serverProvider.get();
  }

  public static void injectUserManager(
      ContactsFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }
}
