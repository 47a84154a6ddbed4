/*
 * Builds the app-wide object graph, where each method constructs one shared service and the graph
 * feeds results into other methods' parameters. The network chain runs from a cookie store,
 * wrapped as an OkHttp CookieJar and then as an interceptor, into the HTTP client, which Retrofit
 * combines with Gson and the endpoint's base URL to produce EvilApi. Server, UserManager,
 * TipManager, AdsManager and the rest are built on top of those. Every method is @Singleton, so
 * within one component each runs at most once and its result is reused.
 */
package com.synoren.app.dagger;

import android.content.Context;
import android.net.ConnectivityManager;

import com.crashlytics.android.answers.Answers;
import com.synoren.ads.AdsManager;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.DecksDeserializer;
import com.synoren.api.EvilApi;
import com.synoren.api.GameTypeDeserializer;
import com.synoren.api.model.friends.FacebookPicture;
import com.synoren.api.model.friends.FacebookPictureDeserializer;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.invitation.InvitationResponse;
import com.synoren.api.model.invitation.InvitationResponseDeserializer;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.api.model.systeminfo.Decks;
import com.synoren.app.ActivityCallback;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.BusProvider;
import com.synoren.app.Endpoint;
import com.synoren.app.EvilApp;
import com.synoren.app.datastore.SystemMessagesDatastore;
import com.synoren.app.fragments.game.tips.TipManager;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.app.otherApp.OtherEvilAppWatcherDatastore;
import com.synoren.audio.AudioManager;
import com.synoren.game.UserManager;
import com.synoren.rewards.RewardsManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AppInstallChecker;
import com.synoren.util.CookieJarInterceptor;
import com.synoren.util.IsSamsungHelper;
import com.synoren.util.MaybeUser;
import com.synoren.util.rx.SchedulerProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.CookieJar;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

@dagger.Module
public class EvilAppModule {

    /**
     * The application passed in at construction; several providers read this field directly
     * instead of taking EvilApp as a parameter.
     */
    EvilApp application;

    public EvilAppModule(EvilApp application) {
        this.application = application;
    }

    @Singleton
    @Provides
    EvilApp provideEvilApp() {
        return application;
    }

    @Singleton
    @Provides
    Endpoint provideEndpoint() {
        return new Endpoint();
    }

    @Singleton
    @Provides
    public CookieManager provideCookieManager() {
        // A null store makes CookieManager use its default in-memory store, so cookies last only
        // as long as the process. ACCEPT_ORIGINAL_SERVER rejects a cookie whose domain doesn't
        // match the host that sent it.
        CookieManager handler = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        return handler;
    }

    @Singleton
    @Provides
    public CookieJar provideCookieJar(CookieManager cookieManager) {
        // Adapts the java.net cookie handler to OkHttp's CookieJar interface. Both the manager and
        // this jar are singletons, so every consumer sees the same cookie store.
        return new JavaNetCookieJar(cookieManager);
    }

    @Singleton
    @Provides
    CookieJarInterceptor provideCookieInterceptor(CookieJar cookieJar) {
        return new CookieJarInterceptor(cookieJar);
    }

    @Singleton
    @Provides
    public OkHttpClient provideOkHttpClient(CookieJarInterceptor cookieJarInterceptor) {
        // Each phase gets its own 15-second limit. A request may wait up to 15 s to connect and
        // then up to 15 s for each read or write, so a slow but steady transfer isn't cut off.
        int timeout = 15;
        return new OkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(cookieJarInterceptor)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }

    @Singleton
    @Provides
    public Gson provideGson() {
        // Registers custom adapters for five types, and every other model class is mapped by
        // Gson's default reflection. This same instance also goes to Server, PlayerStatsManager
        // and UserManager.
        return new GsonBuilder()
                .registerTypeAdapter(Decks.class, new DecksDeserializer())
                .registerTypeAdapter(InvitationResponse.class, new InvitationResponseDeserializer())
                .registerTypeAdapter(FacebookPicture.class, new FacebookPictureDeserializer())
                .registerTypeAdapter(Game.GameType.class, new GameTypeDeserializer())
                .registerTypeAdapter(MaybeUser.class, new MaybeUser.MaybeUserSerializerDeserializer())
                .create();
    }

    @Singleton
    @Provides
    public EvilApi provideApi(Endpoint endpoint, OkHttpClient client, Gson gson) {
        // getHttpEndpointUrl() is read once here and fixed into the singleton EvilApi. Retrofit
        // requires that URL to end in '/', and relative paths in EvilApi resolve against it. The
        // RxJava adapter lets API methods return Rx types, and the Gson converter parses bodies
        // with the adapters above.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endpoint.getHttpEndpointUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(EvilApi.class);
    }

    @Singleton
    @Provides
    public Picasso providePicasso(EvilApp app) {
        Picasso picasso = new Picasso.Builder(app)
                .listener((failedPicasso, uri, exception) -> {
                    if (uri != null) {
                        Timber.e(exception, "Error while Loading image: %s", uri.toString());
                    }
                })
                .downloader(new OkHttp3Downloader(app))
                .build();
        picasso.setLoggingEnabled(false);
        return picasso;
    }

    @Singleton
    @Provides
    public ConnectivityManager provideConnectivityManager(EvilApp app) {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Singleton
    @Provides
    public SystemMessagesDatastore provideSystemMessagesDatastore() {
        // Uses the module's field instead of an EvilApp parameter; both are the same object handed
        // to the constructor.
        return new SystemMessagesDatastore(application);
    }

    @Singleton
    @Provides
    public Server provideServer(EvilApp app, ConnectivityManager connectivityManager, Gson gson, SystemMessagesDatastore datastore) {
        return new Server(app, connectivityManager, gson, datastore);
    }

    @Singleton
    @Provides
    public PlayerStatsManager providePlayerStatsManager(Server server, Gson gson) {
        // Gson is set before the manager is returned, so it is in place before any other object
        // receives this manager.
        PlayerStatsManager playerStatsManager = new PlayerStatsManager(server);
        playerStatsManager.setGson(gson);
        return playerStatsManager;
    }

    @Singleton
    @Provides
    public Random provideRandom() {
        return new Random();
    }

    @Singleton
    @Provides
    public TipManager provideTipManager(EvilApp app, Random random, SystemInfoManager systemInfoManager) {
        return new TipManager(app, random, systemInfoManager);
    }

    @Singleton
    @Provides
    public SystemInfoManager provideSystemInfoManager(EvilApi api) {
        return new SystemInfoManager(api);
    }

    @Singleton
    @Provides
    public Bus provideBus() {
        // Delegates to the static BusProvider accessor instead of constructing a Bus, so the graph
        // does not own the bus's creation.
        return BusProvider.get();
    }

    @Singleton
    @Provides
    public UserManager provideUserManager(EvilApp app, Server server, EvilApi evilApi, Gson gson, Bus bus, SystemInfoManager systemInfoManager, OtherEvilAppWatcherDatastore otherEvilAppWatcherDatastore) {
        // UserManager depends on both Server and EvilApi, so building it forces the whole network
        // chain above to be created first.
        return new UserManager(app, server, evilApi, gson, bus, systemInfoManager, otherEvilAppWatcherDatastore);
    }

    @Singleton
    @Provides
    public AudioManager provideAudioManager() {
        // Calls init() on the static AudioManager instance before handing it out. @Singleton keeps
        // this provider, and so the init() call, from running more than once per component.
        AudioManager.get().init();
        return AudioManager.get();
    }

    @Provides
    @Singleton
    public AppInstallChecker provideAppInstallChecker() {
        return new AppInstallChecker(application);
    }

    @Provides
    @Singleton
    public OtherEvilAppWatcherDatastore provideOtherEvilAppWatcherDatastore() {
        return new OtherEvilAppWatcherDatastore(OtherEvilAppWatcherDatastore.getSharedPreferences(application));
    }

    @Provides
    @Singleton
    public OtherEvilAppWatcher provideOtherEvilAppWatcher(UserManager userManager, EvilApi api, AudioManager audioManager, AppInstallChecker appInstallChecker, OtherEvilAppWatcherDatastore otherEvilAppWatcherDatastore) {
        // Argument order differs from this method's parameters. The datastore goes first, and the
        // schedulers come last, taken from the static SchedulerProvider rather than from the
        // graph.
        return new OtherEvilAppWatcher(otherEvilAppWatcherDatastore, userManager, api, audioManager, appInstallChecker, SchedulerProvider.getAppSchedulers());
    }

    @Singleton
    @Provides
    public BackgroundImageProvider provideBackgroundManager() {
        // Generated factories are named after the method, not the returned type, which is why
        // BackgroundImageProvider is built by EvilAppModule_ProvideBackgroundManagerFactory.
        // Renaming this method renames that class.
        return new BackgroundImageProvider();
    }


    @Singleton
    @Provides
    public Answers provideAnalytics() {
        return Answers.getInstance();
    }

    @Provides
    @Singleton
    public AnalyticsManager provideAnalyticsManager(Answers answers) {
        return new AnalyticsManager(application, false, answers);
    }

    @Provides
    @Singleton
    public AdsManager provideAdsManager(SystemInfoManager systemInfomanager) {
        return new AdsManager(systemInfomanager);
    }

    @Provides
    @Singleton
    ActivityCallback provideActivityCallback(Server server, UserManager userManager, Endpoint endpoint) {
        return new ActivityCallback(server, userManager, endpoint);
    }

    @Provides
    @Singleton
    NavigationManager provideNavigationManager() {
        return new NavigationManager();
    }

    @Provides
    @Singleton
    RewardsManager rewardsManager(){
        return new RewardsManager();
    }

    @Provides
    @Singleton
    IsSamsungHelper samsungHelper(){
        return new IsSamsungHelper();
    }
}
