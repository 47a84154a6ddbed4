/*
 * Fills the two injected fields of a ChatFragment from providers, calling each provider's get once
 * per injection.
 */
package com.synoren.app.fragments.chat;

import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  public ChatFragment_MembersInjector(
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider) {
    // Java assertions run only when enabled, so without them a null provider is stored unchecked.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    // A null fragment fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static MembersInjector<ChatFragment> create(
      Provider<UserManager> userManagerProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider) {
    return new ChatFragment_MembersInjector(userManagerProvider, systemInfoManagerProvider);
  }

  /**
   * Sets only userManager and leaves systemInfoManager untouched; the next method does the
   * reverse.
   */
  public static void injectUserManager(ChatFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectSystemInfoManager(ChatFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }
}
