/*
 * Fills FaceboardFragment's three injected fields from Dagger providers. The constructor, or
 * create, stores one provider per field. injectMembers then pulls one value from each provider on
 * every call and assigns it to the fragment. The static inject methods each set a single field
 * from a provider they are given.
 */
package com.synoren.app.fragments.dialog;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FaceboardFragment_MembersInjector implements MembersInjector<FaceboardFragment> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<SystemInfoManager> systemInfoManagerProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public FaceboardFragment_MembersInjector(Provider<UserManager> userManagerProvider, Provider<SystemInfoManager> systemInfoManagerProvider, Provider<AnalyticsManager> analyticsManagerProvider) {  
    // These checks only run when Java assertions are enabled; otherwise a null provider is stored
    // and fails later at get().
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<FaceboardFragment> create(Provider<UserManager> userManagerProvider, Provider<SystemInfoManager> systemInfoManagerProvider, Provider<AnalyticsManager> analyticsManagerProvider) {  
      return new FaceboardFragment_MembersInjector(userManagerProvider, systemInfoManagerProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(FaceboardFragment instance) {  
    // A null fragment is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so whether fragments share an instance depends on the
    // provider's scope.
    instance.userManager = userManagerProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  /**
   * Unlike injectMembers, the static setters do not check the fragment for null.
   */
  public static void injectUserManager(FaceboardFragment instance, Provider<UserManager> userManagerProvider) {  
    instance.userManager = userManagerProvider.get();
  }

  public static void injectSystemInfoManager(FaceboardFragment instance, Provider<SystemInfoManager> systemInfoManagerProvider) {  
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectAnalyticsManager(FaceboardFragment instance, Provider<AnalyticsManager> analyticsManagerProvider) {  
    instance.analyticsManager = analyticsManagerProvider.get();
  }
}
