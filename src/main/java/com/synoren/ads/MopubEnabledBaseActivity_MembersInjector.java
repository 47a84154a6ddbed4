/*
 * Dagger members injector that fills MopubEnabledBaseActivity's rewardsManager field from a
 * Provider. create or the constructor wraps the provider, and injectMembers calls get once on each
 * injection and rejects a null activity.
 */
package com.synoren.ads;

import com.synoren.rewards.RewardsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MopubEnabledBaseActivity_MembersInjector implements MembersInjector<MopubEnabledBaseActivity> {
  private final Provider<RewardsManager> rewardsManagerProvider;

  public MopubEnabledBaseActivity_MembersInjector(Provider<RewardsManager> rewardsManagerProvider) {  
    assert rewardsManagerProvider != null;
    this.rewardsManagerProvider = rewardsManagerProvider;
  }

  public static MembersInjector<MopubEnabledBaseActivity> create(Provider<RewardsManager> rewardsManagerProvider) {  
      return new MopubEnabledBaseActivity_MembersInjector(rewardsManagerProvider);
  }

  @Override
  public void injectMembers(MopubEnabledBaseActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rewardsManager = rewardsManagerProvider.get();
  }

  /**
   * Static form used for single-field injection; unlike injectMembers, it does not check the
   * instance for null.
   */
  public static void injectRewardsManager(MopubEnabledBaseActivity instance, Provider<RewardsManager> rewardsManagerProvider) {  
    instance.rewardsManager = rewardsManagerProvider.get();
  }
}
