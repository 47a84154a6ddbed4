/*
 * Fills the injected fields of a MainMenuFragment from five Dagger providers. The constructor,
 * reached directly or through create, keeps one provider per field. injectMembers then calls get
 * on each provider and assigns the result, and the static inject methods do the same for a single
 * field with a provider passed in. The fields are written directly, so they must be visible from
 * this package.
 */
package com.synoren.app.fragments.menu;

import com.crashlytics.android.answers.Answers;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainMenuFragment_MembersInjector implements MembersInjector<MainMenuFragment> {
  private final Provider<UserManager> userManagerProvider;
  private final Provider<BackgroundImageProvider> backgroundImageProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<Answers> analyticsProvider;
  private final Provider<NavigationManager> navigationManagerProvider;

  public MainMenuFragment_MembersInjector(Provider<UserManager> userManagerProvider, Provider<BackgroundImageProvider> backgroundImageProvider, Provider<Picasso> picassoProvider, Provider<Answers> analyticsProvider, Provider<NavigationManager> navigationManagerProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider shows up
    // later, as a NullPointerException when get is called.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert backgroundImageProvider != null;
    this.backgroundImageProvider = backgroundImageProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert navigationManagerProvider != null;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  public static MembersInjector<MainMenuFragment> create(Provider<UserManager> userManagerProvider, Provider<BackgroundImageProvider> backgroundImageProvider, Provider<Picasso> picassoProvider, Provider<Answers> analyticsProvider, Provider<NavigationManager> navigationManagerProvider) {  
      return new MainMenuFragment_MembersInjector(userManagerProvider, backgroundImageProvider, picassoProvider, analyticsProvider, navigationManagerProvider);
  }

  /**
   * Each call asks every provider again, so injecting twice may assign new objects; a null target
   * fails before any field is set.
   */
  @Override
  public void injectMembers(MainMenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order; if one provider's get throws, the fields assigned
    // before it stay set.
    instance.userManager = userManagerProvider.get();
    instance.backgroundImageProvider = backgroundImageProvider.get();
    instance.picasso = picassoProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.navigationManager = navigationManagerProvider.get();
  }

  /**
   * Sets just this field and, unlike injectMembers, does not check instance for null, so a null
   * target throws when the field is written.
   */
  public static void injectUserManager(MainMenuFragment instance, Provider<UserManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectBackgroundImageProvider(MainMenuFragment instance, Provider<BackgroundImageProvider> backgroundImageProvider) {
    instance.backgroundImageProvider = backgroundImageProvider.get();
  }

  public static void injectPicasso(MainMenuFragment instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }

  public static void injectAnalytics(MainMenuFragment instance, Provider<Answers> analyticsProvider) {
    instance.analytics = analyticsProvider.get();
  }

  public static void injectNavigationManager(MainMenuFragment instance, Provider<NavigationManager> navigationManagerProvider) {
    instance.navigationManager = navigationManagerProvider.get();
  }
}
