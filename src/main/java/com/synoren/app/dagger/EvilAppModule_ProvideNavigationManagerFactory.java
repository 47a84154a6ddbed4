/*
 * Supplies the NavigationManager by calling the module's provideNavigationManager on each get,
 * passing no arguments and storing nothing besides the module.
 */
package com.synoren.app.dagger;

import com.synoren.app.navigation.NavigationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EvilAppModule_ProvideNavigationManagerFactory
    implements Factory<NavigationManager> {
  private final EvilAppModule module;

  public EvilAppModule_ProvideNavigationManagerFactory(EvilAppModule module) {
    // Checked only with assertions enabled; a null module otherwise surfaces as a
    // NullPointerException on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public NavigationManager get() {
    return Preconditions.checkNotNull(
        module.provideNavigationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NavigationManager> create(EvilAppModule module) {
    return new EvilAppModule_ProvideNavigationManagerFactory(module);
  }
}
