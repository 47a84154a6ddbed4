/*
 * Builds the app's whole object graph once and then fills the fields of activities, fragments,
 * dialogs, views, a service and the application object on request. A caller sets an EvilAppModule
 * on the Builder and calls build(), which runs initialize() to chain factory objects from that
 * module into providers. Most providers are wrapped in ScopedProvider, so each type is made at
 * most once per component and that one instance is shared by every consumer. Each inject overload
 * hands its target to a MembersInjector built over those shared providers, and that injector
 * assigns the target's fields.
 */
package com.synoren.app;

import android.net.ConnectivityManager;

import com.crashlytics.android.answers.Answers;
import com.synoren.ads.AdsManager;
import com.synoren.ads.MopubEnabledBaseActivity;
import com.synoren.ads.MopubEnabledBaseActivity_MembersInjector;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.dagger.EvilAppModule;
import com.synoren.app.dagger.EvilAppModule_ProvideActivityCallbackFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideAdsManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideAnalyticsFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideAnalyticsManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideApiFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideAppInstallCheckerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideAudioManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideBackgroundManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideBusFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideConnectivityManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideCookieInterceptorFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideCookieJarFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideCookieManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideEndpointFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideEvilAppFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideGsonFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideNavigationManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideOkHttpClientFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideOtherEvilAppWatcherDatastoreFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideOtherEvilAppWatcherFactory;
import com.synoren.app.dagger.EvilAppModule_ProvidePicassoFactory;
import com.synoren.app.dagger.EvilAppModule_ProvidePlayerStatsManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideRandomFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideServerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideSystemInfoManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideSystemMessagesDatastoreFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideTipManagerFactory;
import com.synoren.app.dagger.EvilAppModule_ProvideUserManagerFactory;
import com.synoren.app.dagger.EvilAppModule_RewardsManagerFactory;
import com.synoren.app.dagger.EvilAppModule_SamsungHelperFactory;
import com.synoren.app.datastore.SystemMessagesDatastore;
import com.synoren.app.fragments.chat.ChatFragment;
import com.synoren.app.fragments.chat.ChatFragment_MembersInjector;
import com.synoren.app.fragments.dialog.FaceboardFragment;
import com.synoren.app.fragments.dialog.FaceboardFragment_MembersInjector;
import com.synoren.app.fragments.dialog.InstructionsDialog;
import com.synoren.app.fragments.dialog.InstructionsDialog_MembersInjector;
import com.synoren.app.fragments.dialog.SystemMessageDialog;
import com.synoren.app.fragments.dialog.SystemMessageDialog_MembersInjector;
import com.synoren.app.fragments.firstrun.FirstRunFragment;
import com.synoren.app.fragments.firstrun.FirstRunFragment_MembersInjector;
import com.synoren.app.fragments.firstrun.LoginFragment;
import com.synoren.app.fragments.firstrun.LoginFragment_MembersInjector;
import com.synoren.app.fragments.friends.ContactsFragment;
import com.synoren.app.fragments.friends.ContactsFragment_MembersInjector;
import com.synoren.app.fragments.friends.FacebookFriendsFragment;
import com.synoren.app.fragments.friends.FacebookFriendsFragment_MembersInjector;
import com.synoren.app.fragments.friends.FriendsFragment;
import com.synoren.app.fragments.friends.FriendsFragment_MembersInjector;
import com.synoren.app.fragments.friends.ManageFriendsFragment;
import com.synoren.app.fragments.friends.ManageFriendsFragment_MembersInjector;
import com.synoren.app.fragments.game.AvatarsFragment;
import com.synoren.app.fragments.game.AvatarsFragment_MembersInjector;
import com.synoren.app.fragments.game.CardsFragment;
import com.synoren.app.fragments.game.CardsFragment_MembersInjector;
import com.synoren.app.fragments.game.DeckPickerFragment;
import com.synoren.app.fragments.game.DeckPickerFragment_MembersInjector;
import com.synoren.app.fragments.game.GameFragment;
import com.synoren.app.fragments.game.GameFragment_MembersInjector;
import com.synoren.app.fragments.game.tips.TipManager;
import com.synoren.app.fragments.game.views.CardView;
import com.synoren.app.fragments.game.views.CardView_MembersInjector;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView_MembersInjector;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;
import com.synoren.app.fragments.game.views.CircleGameAvatarView_MembersInjector;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.app.fragments.lobby.LobbyFragment_MembersInjector;
import com.synoren.app.fragments.matchmaking.BlitzMatchmakingFragment;
import com.synoren.app.fragments.matchmaking.BlitzMatchmakingFragment_MembersInjector;
import com.synoren.app.fragments.matchmaking.FriendGamesFragment;
import com.synoren.app.fragments.matchmaking.FriendGamesFragment_MembersInjector;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment_MembersInjector;
import com.synoren.app.fragments.matchmaking.NearbyGamesFragment;
import com.synoren.app.fragments.matchmaking.NearbyGamesFragment_MembersInjector;
import com.synoren.app.fragments.menu.MainMenuFragment;
import com.synoren.app.fragments.menu.MainMenuFragment_MembersInjector;
import com.synoren.app.fragments.settings.SettingsFragment;
import com.synoren.app.fragments.settings.SettingsFragment_MembersInjector;
import com.synoren.app.fragments.store.BuyFreePassFragment;
import com.synoren.app.fragments.store.BuyFreePassFragment_MembersInjector;
import com.synoren.app.fragments.store.StoreFragment;
import com.synoren.app.fragments.store.StoreFragment_MembersInjector;
import com.synoren.app.fragments.store.StoreMoreInfoFragment;
import com.synoren.app.fragments.store.StoreMoreInfoFragment_MembersInjector;
import com.synoren.app.fragments.store.pages.AbsStorePageFragment;
import com.synoren.app.fragments.store.pages.AbsStorePageFragment_MembersInjector;
import com.synoren.app.fragments.store.pages.StorePageCakeCoinsFragment;
import com.synoren.app.fragments.store.pages.StorePageCakeCoinsFragment_MembersInjector;
import com.synoren.app.fragments.store.pages.StorePageDecksFragment;
import com.synoren.app.fragments.store.pages.StorePageDecksFragment_MembersInjector;
import com.synoren.app.fragments.store.pages.StorePagePhysicalFragment;
import com.synoren.app.fragments.store.pages.StorePagePhysicalFragment_MembersInjector;
import com.synoren.app.fragments.store.pages.StorePagePowerUpsFragment;
import com.synoren.app.fragments.store.pages.StorePagePowerUpsFragment_MembersInjector;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.app.otherApp.OtherEvilAppWatcherDatastore;
import com.synoren.audio.AudioManager;
import com.synoren.game.UserManager;
import com.synoren.push.PushRegisterService;
import com.synoren.push.PushRegisterService_MembersInjector;
import com.synoren.rewards.RewardsManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AppInstallChecker;
import com.synoren.util.CookieJarInterceptor;
import com.synoren.util.IsSamsungHelper;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;

import java.net.CookieManager;
import java.util.Random;

import javax.inject.Provider;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Holds one provider field per object type the module supplies and one MembersInjector field per
 * injectable class, all set in initialize() and never reassigned afterwards. Field order here does
 * not match creation order; what matters is the order of the assignments in initialize().
 */
public final class DaggerEvilApp_ApplicationComponent implements EvilApp.ApplicationComponent {
  /**
   * Rewards manager shared by MainActivity, MopubEnabledBaseActivity and LobbyFragment; as a
   * scoped provider it is created on first get() and the same instance is returned to all three.
   */
  private Provider<RewardsManager> rewardsManagerProvider;

  /**
   * Supplies the application object from the module; many other providers below (connectivity,
   * server, user manager, Picasso, tips) depend on it, so it is assigned near the top of
   * initialize().
   */
  private Provider<EvilApp> provideEvilAppProvider;

  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<SystemMessagesDatastore> provideSystemMessagesDatastoreProvider;

  private Provider<Server> provideServerProvider;

  private Provider<AdsManager> provideAdsManagerProvider;

  private Provider<EvilApi> provideApiProvider;

  private Provider<Bus> provideBusProvider;

  private Provider<OtherEvilAppWatcherDatastore> provideOtherEvilAppWatcherDatastoreProvider;

  private Provider<AudioManager> provideAudioManagerProvider;

  private Provider<AppInstallChecker> provideAppInstallCheckerProvider;

  private Provider<OtherEvilAppWatcher> provideOtherEvilAppWatcherProvider;

  private Provider<SystemInfoManager> provideSystemInfoManagerProvider;

  private Provider<Answers> provideAnalyticsProvider;

  private Provider<AnalyticsManager> provideAnalyticsManagerProvider;

  private Provider<NavigationManager> provideNavigationManagerProvider;

  private Provider<UserManager> provideUserManagerProvider;

  /**
   * Fills MainActivity from twelve providers, more than any other injector here; it is not scoped
   * itself, but every object it hands out comes from a scoped provider.
   */
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<MopubEnabledBaseActivity> mopubEnabledBaseActivityMembersInjector;

  /**
   * Activity callback built from the server, user manager and endpoint; the only consumer in this
   * component is the injector for the application object.
   */
  private Provider<ActivityCallback> provideActivityCallbackProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<Endpoint> provideEndpointProvider;

  /**
   * Injector for the application object itself, fed by ten providers including the HTTP client and
   * the activity callback.
   */
  private MembersInjector<EvilApp> evilAppMembersInjector;

  private Provider<PlayerStatsManager> providePlayerStatsManagerProvider;

  /**
   * Holds a provider of BackgroundImageProvider despite the field name; it is handed to game,
   * settings, lobby, first-run, login and main-menu screens.
   */
  private Provider<BackgroundImageProvider> provideBackgroundManagerProvider;

  private MembersInjector<GameFragment> gameFragmentMembersInjector;

  private MembersInjector<BlitzMatchmakingFragment> blitzMatchmakingFragmentMembersInjector;

  private MembersInjector<FriendsMatchmakingFragment> friendsMatchmakingFragmentMembersInjector;

  /**
   * One shared Random instance, scoped like the rest; its only consumer is the tip manager
   * factory.
   */
  private Provider<Random> provideRandomProvider;

  private Provider<TipManager> provideTipManagerProvider;

  /**
   * Helper scoped once per component and injected only into CardsFragment.
   */
  private Provider<IsSamsungHelper> samsungHelperProvider;

  private MembersInjector<CardsFragment> cardsFragmentMembersInjector;

  private MembersInjector<FriendsFragment> friendsFragmentMembersInjector;

  private MembersInjector<SettingsFragment> settingsFragmentMembersInjector;

  private MembersInjector<PushRegisterService> pushRegisterServiceMembersInjector;

  private MembersInjector<ContactsFragment> contactsFragmentMembersInjector;

  private MembersInjector<FacebookFriendsFragment> facebookFriendsFragmentMembersInjector;

  private MembersInjector<FriendGamesFragment> friendGamesFragmentMembersInjector;

  private MembersInjector<LobbyFragment> lobbyFragmentMembersInjector;

  private MembersInjector<StoreMoreInfoFragment> storeMoreInfoFragmentMembersInjector;

  /**
   * Injector matched to the static type AbsStorePageFragment; it sets only the five fields that
   * type's injector takes, with no Picasso or API provider.
   */
  private MembersInjector<AbsStorePageFragment> absStorePageFragmentMembersInjector;

  private MembersInjector<ChatFragment> chatFragmentMembersInjector;

  private MembersInjector<FaceboardFragment> faceboardFragmentMembersInjector;

  private MembersInjector<SystemMessageDialog> systemMessageDialogMembersInjector;

  /**
   * First link of the cookie chain: CookieManager feeds the CookieJar, which feeds the
   * CookieJarInterceptor, which feeds the OkHttpClient, so one cookie store backs every HTTP call
   * made through that client.
   */
  private Provider<CookieManager> provideCookieManagerProvider;

  private Provider<CookieJar> provideCookieJarProvider;

  private Provider<CookieJarInterceptor> provideCookieInterceptorProvider;

  private MembersInjector<FirstRunFragment> firstRunFragmentMembersInjector;

  private MembersInjector<LoginFragment> loginFragmentMembersInjector;

  private MembersInjector<ManageFriendsFragment> manageFriendsFragmentMembersInjector;

  private MembersInjector<AvatarsFragment> avatarsFragmentMembersInjector;

  private MembersInjector<DeckPickerFragment> deckPickerFragmentMembersInjector;

  private MembersInjector<MainMenuFragment> mainMenuFragmentMembersInjector;

  private MembersInjector<BuyFreePassFragment> buyFreePassFragmentMembersInjector;

  private MembersInjector<StoreFragment> storeFragmentMembersInjector;

  private MembersInjector<StorePageCakeCoinsFragment> storePageCakeCoinsFragmentMembersInjector;

  private MembersInjector<StorePageDecksFragment> storePageDecksFragmentMembersInjector;

  private MembersInjector<StorePagePhysicalFragment> storePagePhysicalFragmentMembersInjector;

  private MembersInjector<StorePagePowerUpsFragment> storePagePowerUpsFragmentMembersInjector;

  private MembersInjector<NearbyGamesFragment> nearbyGamesFragmentMembersInjector;

  private MembersInjector<InstructionsDialog> instructionsDialogMembersInjector;

  private MembersInjector<CircleGameAvatarView> circleGameAvatarViewMembersInjector;

  private MembersInjector<CircleBaseAvatarView> circleBaseAvatarViewMembersInjector;

  private MembersInjector<CardView> cardViewMembersInjector;

  /**
   * Private so that only Builder.build() can call it, which passes its own non-null self; the
   * assert is checked only when assertions are enabled.
   */
  private DaggerEvilApp_ApplicationComponent(Builder builder) {
    assert builder != null;
    // All providers and injectors are set here, so every inject method can be called as soon as
    // the constructor returns.
    initialize(builder);
  }

  /**
   * Starts configuration; the returned Builder must get a module through evilAppModule() before
   * build(), or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Creates every provider and injector in dependency order. Each factory receives the current
   * value of the provider fields passed to it, so a provider must be assigned before any later
   * statement passes it; moving an assignment below a use would hand that factory a null provider.
   * Nothing from the module is built here: scoped providers create their object on the first
   * get(), usually during some inject call.
   */
  private void initialize(final Builder builder) {

    // ScopedProvider caches the first object its factory returns and returns that same object on
    // every later get(), giving one instance per component for each wrapped type.
    this.rewardsManagerProvider =
        ScopedProvider.create(EvilAppModule_RewardsManagerFactory.create(builder.evilAppModule));

    this.provideEvilAppProvider =
        ScopedProvider.create(EvilAppModule_ProvideEvilAppFactory.create(builder.evilAppModule));

    // Depends on the application provider, which is why that one is assigned just above.
    this.provideConnectivityManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideConnectivityManagerFactory.create(
                builder.evilAppModule, provideEvilAppProvider));

    // A single Gson shared by the server, the API, the user manager, player stats and the
    // application object, so any JSON settings made in the module apply to all of them.
    this.provideGsonProvider =
        ScopedProvider.create(EvilAppModule_ProvideGsonFactory.create(builder.evilAppModule));

    this.provideSystemMessagesDatastoreProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideSystemMessagesDatastoreFactory.create(builder.evilAppModule));

    // The server needs the application, connectivity, Gson and system-messages providers; all four
    // are assigned above this statement for that reason.
    this.provideServerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideServerFactory.create(
                builder.evilAppModule,
                provideEvilAppProvider,
                provideConnectivityManagerProvider,
                provideGsonProvider,
                provideSystemMessagesDatastoreProvider));

    // Endpoint has no provider dependencies but must exist before the API, activity callback and
    // several injectors that take it.
    this.provideEndpointProvider =
        ScopedProvider.create(EvilAppModule_ProvideEndpointFactory.create(builder.evilAppModule));

    this.provideCookieManagerProvider =
        ScopedProvider.create(EvilAppModule_ProvideCookieManagerFactory.create(builder.evilAppModule));

    // The cookie jar is built from the scoped CookieManager, so both share one cookie store.
    this.provideCookieJarProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideCookieJarFactory.create(
                builder.evilAppModule, provideCookieManagerProvider));

    // The interceptor is also injected straight into FirstRunFragment and LoginFragment, so those
    // screens reach the same jar the HTTP client uses.
    this.provideCookieInterceptorProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideCookieInterceptorFactory.create(
                builder.evilAppModule, provideCookieJarProvider));

    // The HTTP client gets the cookie interceptor; since both are scoped, the client and the login
    // screens see the same cookie state.
    this.provideOkHttpClientProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideOkHttpClientFactory.create(
                builder.evilAppModule, provideCookieInterceptorProvider));

    // The API joins the endpoint, the cookie-aware HTTP client and the shared Gson; system info,
    // user manager, watcher and several screens depend on it, so it comes before them.
    this.provideApiProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideApiFactory.create(
                builder.evilAppModule,
                provideEndpointProvider,
                provideOkHttpClientProvider,
                provideGsonProvider));

    // One event bus instance, consumed by the user manager and MainActivity.
    this.provideBusProvider =
        ScopedProvider.create(EvilAppModule_ProvideBusFactory.create(builder.evilAppModule));

    // System info is built on the API; the ads manager, tip manager and many screens read it, so
    // it is created before them.
    this.provideSystemInfoManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideSystemInfoManagerFactory.create(
                builder.evilAppModule, provideApiProvider));

    this.provideOtherEvilAppWatcherDatastoreProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideOtherEvilAppWatcherDatastoreFactory.create(
                builder.evilAppModule));

    // The user manager takes seven providers, the most of any factory here, and nearly every
    // screen depends on it; all seven must be assigned above this line.
    this.provideUserManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideUserManagerFactory.create(
                builder.evilAppModule,
                provideEvilAppProvider,
                provideServerProvider,
                provideApiProvider,
                provideGsonProvider,
                provideBusProvider,
                provideSystemInfoManagerProvider,
                provideOtherEvilAppWatcherDatastoreProvider));

    this.provideAudioManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideAudioManagerFactory.create(builder.evilAppModule));

    this.provideAppInstallCheckerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideAppInstallCheckerFactory.create(builder.evilAppModule));

    // The watcher needs the user manager, API, audio manager, install checker and its datastore;
    // its only provider use of the audio manager is here.
    this.provideOtherEvilAppWatcherProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideOtherEvilAppWatcherFactory.create(
                builder.evilAppModule,
                provideUserManagerProvider,
                provideApiProvider,
                provideAudioManagerProvider,
                provideAppInstallCheckerProvider,
                provideOtherEvilAppWatcherDatastoreProvider));

    // Ads manager depends only on system info among the providers.
    this.provideAdsManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideAdsManagerFactory.create(
                builder.evilAppModule, provideSystemInfoManagerProvider));

    // Supplies the raw analytics client; the analytics manager wraps it, and MainMenuFragment is
    // the one screen given the raw client instead of the manager.
    this.provideAnalyticsProvider =
        ScopedProvider.create(EvilAppModule_ProvideAnalyticsFactory.create(builder.evilAppModule));

    this.provideAnalyticsManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideAnalyticsManagerFactory.create(
                builder.evilAppModule, provideAnalyticsProvider));

    // Navigation manager has no provider dependencies and is shared by MainActivity and most
    // fragments and dialogs.
    this.provideNavigationManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideNavigationManagerFactory.create(builder.evilAppModule));

    // A MembersInjector pulls one value from each provider when injectMembers runs and assigns it
    // to the target; because each provider here is scoped, repeated injections hand out the same
    // shared objects.
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            rewardsManagerProvider,
            provideServerProvider,
            provideOtherEvilAppWatcherProvider,
            provideAdsManagerProvider,
            provideSystemInfoManagerProvider,
            provideApiProvider,
            provideEndpointProvider,
            provideSystemMessagesDatastoreProvider,
            provideBusProvider,
            provideAnalyticsManagerProvider,
            provideNavigationManagerProvider,
            provideUserManagerProvider);

    // The base activity needs only the rewards manager.
    this.mopubEnabledBaseActivityMembersInjector =
        MopubEnabledBaseActivity_MembersInjector.create(rewardsManagerProvider);

    // Created after the MainActivity injector because nothing assigned before it needs it; it must
    // precede the application-object injector, which takes it.
    this.provideActivityCallbackProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideActivityCallbackFactory.create(
                builder.evilAppModule,
                provideServerProvider,
                provideUserManagerProvider,
                provideEndpointProvider));

    // Picasso is built from the application provider and shared with game, main menu, application
    // and most store screens.
    this.providePicassoProvider =
        ScopedProvider.create(
            EvilAppModule_ProvidePicassoFactory.create(
                builder.evilAppModule, provideEvilAppProvider));

    // Injector for the application object; all ten providers it takes are assigned above,
    // including the activity callback and Picasso.
    this.evilAppMembersInjector =
        EvilApp_MembersInjector.create(
            provideOkHttpClientProvider,
            provideServerProvider,
            provideSystemInfoManagerProvider,
            provideActivityCallbackProvider,
            providePicassoProvider,
            provideApiProvider,
            provideGsonProvider,
            provideUserManagerProvider,
            provideNavigationManagerProvider,
            provideEndpointProvider);

    // Player stats are built from the server and Gson and shared by the game, matchmaking and
    // cards screens.
    this.providePlayerStatsManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvidePlayerStatsManagerFactory.create(
                builder.evilAppModule, provideServerProvider, provideGsonProvider));

    this.provideBackgroundManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideBackgroundManagerFactory.create(builder.evilAppModule));

    // GameFragment gets eight providers, including ads, analytics, Picasso and the background
    // image provider.
    this.gameFragmentMembersInjector =
        GameFragment_MembersInjector.create(
            provideServerProvider,
            providePlayerStatsManagerProvider,
            provideUserManagerProvider,
            provideAdsManagerProvider,
            provideNavigationManagerProvider,
            provideAnalyticsManagerProvider,
            providePicassoProvider,
            provideBackgroundManagerProvider);

    // Blitz matchmaking takes system info in addition to the providers friends matchmaking takes;
    // the two injectors also list server and player stats in different orders.
    this.blitzMatchmakingFragmentMembersInjector =
        BlitzMatchmakingFragment_MembersInjector.create(
            provideServerProvider,
            providePlayerStatsManagerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider);

    this.friendsMatchmakingFragmentMembersInjector =
        FriendsMatchmakingFragment_MembersInjector.create(
            providePlayerStatsManagerProvider,
            provideServerProvider,
            provideUserManagerProvider,
            provideNavigationManagerProvider);

    this.provideRandomProvider =
        ScopedProvider.create(EvilAppModule_ProvideRandomFactory.create(builder.evilAppModule));

    // Tip manager combines the application, the shared Random and system info; its only consumer
    // is the cards screen.
    this.provideTipManagerProvider =
        ScopedProvider.create(
            EvilAppModule_ProvideTipManagerFactory.create(
                builder.evilAppModule,
                provideEvilAppProvider,
                provideRandomProvider,
                provideSystemInfoManagerProvider));

    this.samsungHelperProvider =
        ScopedProvider.create(EvilAppModule_SamsungHelperFactory.create(builder.evilAppModule));

    // CardsFragment is the only consumer of the tip manager and Samsung helper, so those two
    // providers are assigned just above it.
    this.cardsFragmentMembersInjector =
        CardsFragment_MembersInjector.create(
            providePlayerStatsManagerProvider,
            provideTipManagerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideAdsManagerProvider,
            provideNavigationManagerProvider,
            provideAnalyticsManagerProvider,
            samsungHelperProvider);

    // Friends, contacts and Facebook friends screens each get the same pair of server and user
    // manager providers.
    this.friendsFragmentMembersInjector =
        FriendsFragment_MembersInjector.create(
            provideServerProvider, provideUserManagerProvider);

    // Settings receives the application object and API along with the server, system info,
    // background, navigation and user manager.
    this.settingsFragmentMembersInjector =
        SettingsFragment_MembersInjector.create(
            provideServerProvider,
            provideSystemInfoManagerProvider,
            provideBackgroundManagerProvider,
            provideNavigationManagerProvider,
            provideEvilAppProvider,
            provideApiProvider,
            provideUserManagerProvider);

    // The push registration service needs only the server provider.
    this.pushRegisterServiceMembersInjector =
        PushRegisterService_MembersInjector.create(provideServerProvider);

    this.contactsFragmentMembersInjector =
        ContactsFragment_MembersInjector.create(
            provideServerProvider, provideUserManagerProvider);

    this.facebookFriendsFragmentMembersInjector =
        FacebookFriendsFragment_MembersInjector.create(
            provideServerProvider, provideUserManagerProvider);

    this.friendGamesFragmentMembersInjector =
        FriendGamesFragment_MembersInjector.create(
            provideServerProvider,
            provideUserManagerProvider,
            provideNavigationManagerProvider,
            provideAnalyticsManagerProvider);

    // Lobby is one of the three consumers of the rewards manager.
    this.lobbyFragmentMembersInjector =
        LobbyFragment_MembersInjector.create(
            provideUserManagerProvider,
            provideBackgroundManagerProvider,
            provideServerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider,
            rewardsManagerProvider);

    // StoreMoreInfoFragment, StorePageCakeCoinsFragment, StorePagePhysicalFragment and
    // StorePagePowerUpsFragment take the same six providers: watcher, install checker, user
    // manager, system info, navigation and Picasso.
    this.storeMoreInfoFragmentMembersInjector =
        StoreMoreInfoFragment_MembersInjector.create(
            provideOtherEvilAppWatcherProvider,
            provideAppInstallCheckerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider,
            providePicassoProvider);

    // Five providers only; a store page injected through this type gets no Picasso or API value
    // from it.
    this.absStorePageFragmentMembersInjector =
        AbsStorePageFragment_MembersInjector.create(
            provideOtherEvilAppWatcherProvider,
            provideAppInstallCheckerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider);

    this.chatFragmentMembersInjector =
        ChatFragment_MembersInjector.create(
            provideUserManagerProvider, provideSystemInfoManagerProvider);

    this.faceboardFragmentMembersInjector =
        FaceboardFragment_MembersInjector.create(
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideAnalyticsManagerProvider);

    // The system message dialog takes the endpoint plus user and analytics managers.
    this.systemMessageDialogMembersInjector =
        SystemMessageDialog_MembersInjector.create(
            provideUserManagerProvider, provideEndpointProvider, provideAnalyticsManagerProvider);

    // First-run takes ten providers, among them connectivity, the cookie interceptor and the API,
    // so it can reach the network directly as well as through the managers.
    this.firstRunFragmentMembersInjector =
        FirstRunFragment_MembersInjector.create(
            provideUserManagerProvider,
            provideEndpointProvider,
            provideNavigationManagerProvider,
            provideAnalyticsManagerProvider,
            provideServerProvider,
            provideCookieInterceptorProvider,
            provideEvilAppProvider,
            provideApiProvider,
            provideConnectivityManagerProvider,
            provideBackgroundManagerProvider);

    // Login also receives the cookie interceptor, sharing the cookie store with the HTTP client.
    this.loginFragmentMembersInjector =
        LoginFragment_MembersInjector.create(
            provideApiProvider,
            provideUserManagerProvider,
            provideEndpointProvider,
            provideBackgroundManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider,
            provideAnalyticsManagerProvider,
            provideCookieInterceptorProvider);

    // Manage friends talks to the API directly alongside the user manager.
    this.manageFriendsFragmentMembersInjector =
        ManageFriendsFragment_MembersInjector.create(
            provideApiProvider, provideUserManagerProvider);

    this.avatarsFragmentMembersInjector =
        AvatarsFragment_MembersInjector.create(provideUserManagerProvider);

    this.deckPickerFragmentMembersInjector =
        DeckPickerFragment_MembersInjector.create(
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider);

    // The raw analytics provider goes here, not the analytics manager used by other screens.
    this.mainMenuFragmentMembersInjector =
        MainMenuFragment_MembersInjector.create(
            provideUserManagerProvider,
            provideBackgroundManagerProvider,
            providePicassoProvider,
            provideAnalyticsProvider,
            provideNavigationManagerProvider);

    this.buyFreePassFragmentMembersInjector =
        BuyFreePassFragment_MembersInjector.create(
            provideEvilAppProvider,
            provideApiProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider);

    this.storeFragmentMembersInjector =
        StoreFragment_MembersInjector.create(provideUserManagerProvider);

    this.storePageCakeCoinsFragmentMembersInjector =
        StorePageCakeCoinsFragment_MembersInjector.create(
            provideOtherEvilAppWatcherProvider,
            provideAppInstallCheckerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider,
            providePicassoProvider);

    // The decks page is the only store page that also gets the API provider, placed between
    // navigation and Picasso.
    this.storePageDecksFragmentMembersInjector =
        StorePageDecksFragment_MembersInjector.create(
            provideOtherEvilAppWatcherProvider,
            provideAppInstallCheckerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider,
            provideApiProvider,
            providePicassoProvider);

    this.storePagePhysicalFragmentMembersInjector =
        StorePagePhysicalFragment_MembersInjector.create(
            provideOtherEvilAppWatcherProvider,
            provideAppInstallCheckerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider,
            providePicassoProvider);

    this.storePagePowerUpsFragmentMembersInjector =
        StorePagePowerUpsFragment_MembersInjector.create(
            provideOtherEvilAppWatcherProvider,
            provideAppInstallCheckerProvider,
            provideUserManagerProvider,
            provideSystemInfoManagerProvider,
            provideNavigationManagerProvider,
            providePicassoProvider);

    this.nearbyGamesFragmentMembersInjector =
        NearbyGamesFragment_MembersInjector.create(
            provideUserManagerProvider, provideNavigationManagerProvider);

    // The instructions dialog needs only navigation.
    this.instructionsDialogMembersInjector =
        InstructionsDialog_MembersInjector.create(provideNavigationManagerProvider);

    // Each avatar and card view takes only system info, so these views can be injected
    // independently of any screen.
    this.circleGameAvatarViewMembersInjector =
        CircleGameAvatarView_MembersInjector.create(provideSystemInfoManagerProvider);

    this.circleBaseAvatarViewMembersInjector =
        CircleBaseAvatarView_MembersInjector.create(provideSystemInfoManagerProvider);

    this.cardViewMembersInjector =
        CardView_MembersInjector.create(provideSystemInfoManagerProvider);
  }

  /**
   * Fields of the activity hold nothing from this component until this runs; each call pulls from
   * the same scoped providers, so injecting twice assigns the same objects again.
   */
  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MopubEnabledBaseActivity activity) {
    mopubEnabledBaseActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Fills the application object; its activity callback and HTTP client are created on this call
   * if no earlier get() created them.
   */
  @Override
  public void inject(EvilApp app) {
    evilAppMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(GameFragment fragment) {
    gameFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BlitzMatchmakingFragment fragment) {
    blitzMatchmakingFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FriendsMatchmakingFragment fragment) {
    friendsMatchmakingFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CardsFragment fragment) {
    cardsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FriendsFragment fragment) {
    friendsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SettingsFragment fragment) {
    settingsFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * A service, not a screen, injected through the same component; it receives only the server.
   */
  @Override
  public void inject(PushRegisterService service) {
    pushRegisterServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(ContactsFragment fragment) {
    contactsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FacebookFriendsFragment fragment) {
    facebookFriendsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FriendGamesFragment fragment) {
    friendGamesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LobbyFragment fragment) {
    lobbyFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StoreMoreInfoFragment fragment) {
    storeMoreInfoFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Java chooses the inject overload by the argument's static type, so passing a concrete store
   * page through an AbsStorePageFragment variable runs this five-provider injector rather than
   * that page's own.
   */
  @Override
  public void inject(AbsStorePageFragment fragment) {
    absStorePageFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ChatFragment fragment) {
    chatFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FaceboardFragment fragment) {
    faceboardFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SystemMessageDialog fragment) {
    systemMessageDialogMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FirstRunFragment fragment) {
    firstRunFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(LoginFragment fragment) {
    loginFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ManageFriendsFragment fragment) {
    manageFriendsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(AvatarsFragment fragment) {
    avatarsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(DeckPickerFragment fragment) {
    deckPickerFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MainMenuFragment fragment) {
    mainMenuFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BuyFreePassFragment fragment) {
    buyFreePassFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StoreFragment fragment) {
    storeFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Passing the object with its concrete type selects this injector, which also sets Picasso.
   */
  @Override
  public void inject(StorePageCakeCoinsFragment fragment) {
    storePageCakeCoinsFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * The decks page injector is the one store injector that supplies the API as well.
   */
  @Override
  public void inject(StorePageDecksFragment fragment) {
    storePageDecksFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StorePagePhysicalFragment fragment) {
    storePagePhysicalFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(StorePagePowerUpsFragment fragment) {
    storePagePowerUpsFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(NearbyGamesFragment fragment) {
    nearbyGamesFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(InstructionsDialog fragment) {
    instructionsDialogMembersInjector.injectMembers(fragment);
  }

  /**
   * Views are injected with only system info; a view must be injected before it reads that field.
   */
  @Override
  public void inject(CircleGameAvatarView view) {
    circleGameAvatarViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(CircleBaseAvatarView view) {
    circleBaseAvatarViewMembersInjector.injectMembers(view);
  }

  @Override
  public void inject(CardView view) {
    cardViewMembersInjector.injectMembers(view);
  }

  /**
   * Collects the one required module; build() may be called more than once, and each call makes a
   * separate component with its own set of scoped instances.
   */
  public static final class Builder {
    /**
     * Stays null until evilAppModule() is called, which build() checks before creating the
     * component.
     */
    private EvilAppModule evilAppModule;

    /**
     * Private so instances come only from the component's static builder() method.
     */
    private Builder() {}

    /**
     * Throws IllegalStateException naming the module class when no module was set, so a component
     * never starts with a null module behind its factories.
     */
    public EvilApp.ApplicationComponent build() {
      if (evilAppModule == null) {
        throw new IllegalStateException(EvilAppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerEvilApp_ApplicationComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws on a null argument, so a null module is rejected here;
     * calling this again replaces the earlier module, and returning this allows chained calls.
     */
    public Builder evilAppModule(EvilAppModule evilAppModule) {
      this.evilAppModule = Preconditions.checkNotNull(evilAppModule);
      return this;
    }
  }
}
