/*
 * Supplies SystemMessageDialog's three injected fields, the endpoint, user manager and analytics
 * manager, each from its own Provider. The constructor keeps the providers. injectMembers throws
 * NullPointerException for a null dialog and otherwise assigns each provider's get result. The
 * component's inject call in onAttach relies on this before runAction uses these fields. The
 * static inject methods each set one field, without the null check.
 */
package com.synoren.app.fragments.dialog;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.app.Endpoint;
import com.synoren.game.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SystemMessageDialog_MembersInjector implements MembersInjector<SystemMessageDialog> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<Endpoint> endpointProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public SystemMessageDialog_MembersInjector(Provider<UserManager> userManagerProvider, Provider<Endpoint> endpointProvider, Provider<AnalyticsManager> analyticsManagerProvider) {  
    // These asserts take effect only when the runtime has assertions enabled.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert analyticsManagerProvider != null;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<SystemMessageDialog> create(Provider<UserManager> userManagerProvider, Provider<Endpoint> endpointProvider, Provider<AnalyticsManager> analyticsManagerProvider) {  
      return new SystemMessageDialog_MembersInjector(userManagerProvider, endpointProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(SystemMessageDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called anew for each field on every injection; the three assignments don't depend on
    // one another, so their order has no effect.
    instance.userManager = userManagerProvider.get();
    instance.endpoint = endpointProvider.get();
    instance.analyticsManager = analyticsManagerProvider.get();
  }

  public static void injectUserManager(SystemMessageDialog instance, Provider<UserManager> userManagerProvider) {  
    instance.userManager = userManagerProvider.get();
  }

  public static void injectEndpoint(SystemMessageDialog instance, Provider<Endpoint> endpointProvider) {  
    instance.endpoint = endpointProvider.get();
  }

  public static void injectAnalyticsManager(SystemMessageDialog instance, Provider<AnalyticsManager> analyticsManagerProvider) {  
    instance.analyticsManager = analyticsManagerProvider.get();
  }
}
