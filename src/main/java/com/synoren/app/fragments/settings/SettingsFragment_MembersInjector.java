/*
 * Fills the seven injected fields of a SettingsFragment from Dagger providers. A caller builds the
 * injector through create with one provider per dependency, then calls injectMembers on each
 * fragment before that fragment reads any of those fields. The static inject methods each set a
 * single field from a provider passed in.
 */
package com.synoren.app.fragments.settings;

import com.synoren.api.EvilApi;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.EvilApp;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  /**
   * Providers are kept instead of values, so each injectMembers call asks every provider again and
   * the fragment gets whatever it returns then, shared or new depending on that provider's scope.
   */
  private final Provider<Server> serverProvider;

  private final Provider<SystemInfoManager> systemInfoManagerProvider;

  private final Provider<BackgroundImageProvider> backgroundImageProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<EvilApp> evilAppProvider;

  private final Provider<EvilApi> evilApiProvider;

  private final Provider<UserManager> userManagerProvider;

  public SettingsFragment_MembersInjector(
      Provider<Server> serverProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<EvilApp> evilAppProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<UserManager> userManagerProvider) {  
    // These checks run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails with NullPointerException on the first injectMembers call.
    assert serverProvider != null;
    this.serverProvider = serverProvider;  
    assert systemInfoManagerProvider != null;
    this.systemInfoManagerProvider = systemInfoManagerProvider;  
    assert backgroundImageProvider != null;
    this.backgroundImageProvider = backgroundImageProvider;  
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;  
    assert evilAppProvider != null;
    this.evilAppProvider = evilAppProvider;  
    assert evilApiProvider != null;
    this.evilApiProvider = evilApiProvider;  
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<Server> serverProvider,
      Provider<SystemInfoManager> systemInfoManagerProvider,
      Provider<BackgroundImageProvider> backgroundImageProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<EvilApp> evilAppProvider,
      Provider<EvilApi> evilApiProvider,
      Provider<UserManager> userManagerProvider) {  
    return new SettingsFragment_MembersInjector(serverProvider, systemInfoManagerProvider, backgroundImageProvider, navigationManagerProvider, evilAppProvider, evilApiProvider, userManagerProvider);
  }

  @SuppressWarnings("cast")
  @Override
  public void injectMembers(SettingsFragment instance) {
    // Fails at once with a message naming the problem, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in constructor order, server first and userManager last; if a provider
    // throws, the fields before it are already set and the later ones keep their previous values.
    instance.server = serverProvider.get();
    instance.systemInfoManager = systemInfoManagerProvider.get();
    instance.backgroundImageProvider = backgroundImageProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
    instance.evilApp = evilAppProvider.get();
    instance.evilApi = evilApiProvider.get();
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Each static helper ignores the stored providers and reads the one passed in, so it can set or
   * replace a single field on an already injected fragment; a null instance or provider raises
   * NullPointerException.
   */
  public static void injectServer(SettingsFragment instance,
      Provider<Server> serverProvider) {
    instance.server = serverProvider.get();
  }

  public static void injectSystemInfoManager(SettingsFragment instance,
      Provider<SystemInfoManager> systemInfoManagerProvider) {
    instance.systemInfoManager = systemInfoManagerProvider.get();
  }

  public static void injectBackgroundImageProvider(SettingsFragment instance,
      Provider<BackgroundImageProvider> backgroundImageProvider) {
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }

  public static void injectNavigationManager(SettingsFragment instance,
      Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }

  public static void injectEvilApp(SettingsFragment instance,
      Provider<EvilApp> evilAppProvider) {
    instance.evilApp = evilAppProvider.get();
  }

  public static void injectEvilApi(SettingsFragment instance,
      Provider<EvilApi> evilApiProvider) {
    instance.evilApi = evilApiProvider.get();
  }

  public static void injectUserManager(SettingsFragment instance,
      Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }
}
