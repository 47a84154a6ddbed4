/*
 * Sets the systemInfoManager field of a CircleBaseAvatarView. That view's init() requests this
 * injection before it can load a CDN avatar, because setAvatarUrl() reads the field whenever isCdn
 * is true and the URL is non-empty.
 */
package com.synoren.app.fragments.game.views;

import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CircleBaseAvatarView_MembersInjector
    implements MembersInjector<CircleBaseAvatarView> {
  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  public CircleBaseAvatarView_MembersInjector(Provider<SystemInfoManager> systemInfoManagerProvider) {  
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
  }

  public static MembersInjector<CircleBaseAvatarView> create(
      Provider<SystemInfoManager> systemInfoManagerProvider) {  
    return new CircleBaseAvatarView_MembersInjector(systemInfoManagerProvider);
  }

  @Override
  public void injectMembers(CircleBaseAvatarView instance) {  
    // Only this entry point rejects a null view with its own message; the static helper below
    // throws a plain NullPointerException on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether all views share one manager depends on how
    // the provider is bound.
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectSystemInfoManager(
      CircleBaseAvatarView instance, Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }
}
