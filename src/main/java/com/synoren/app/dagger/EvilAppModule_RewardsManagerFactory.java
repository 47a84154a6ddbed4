/*
 * Supplies a RewardsManager by calling the module's rewardsManager method on each get, with no
 * inputs and no cached instance in this class.
 */
package com.synoren.app.dagger;

import com.synoren.rewards.RewardsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_RewardsManagerFactory implements Factory<RewardsManager> {
  private final EvilAppModule module;

  public EvilAppModule_RewardsManagerFactory(EvilAppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RewardsManager get() {
    // A null manager throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.rewardsManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RewardsManager> create(EvilAppModule module) {
    return new EvilAppModule_RewardsManagerFactory(module);
  }
}
