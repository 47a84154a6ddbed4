/*
 * Supplies the SystemInfoManager that CircleGameAvatarView uses to turn avatar URLs into CDN URLs
 * with the "small" size. CircleGameAvatarView.init() requests this injection before it inflates
 * and binds its layout.
 */
package com.synoren.app.fragments.game.views;

import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CircleGameAvatarView_MembersInjector
    implements MembersInjector<CircleGameAvatarView> {
  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  public CircleGameAvatarView_MembersInjector(Provider<SystemInfoManager> systemInfoManagerProvider) {  
    // This guard is active only under enabled assertions; without them, a null provider is
    // accepted here and fails later, at get().
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
  }

  public static MembersInjector<CircleGameAvatarView> create(
      Provider<SystemInfoManager> systemInfoManagerProvider) {  
    return new CircleGameAvatarView_MembersInjector(systemInfoManagerProvider);
  }

  @Override
  public void injectMembers(CircleGameAvatarView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectSystemInfoManager(
      CircleGameAvatarView instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    // Unlike injectMembers, this does not check instance for null first, and it reads the provider
    // that is passed in rather than the stored one.
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }
}
