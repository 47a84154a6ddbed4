/*
 * Runs once per process before any activity starts. It plants the debug logger, gives three
 * singletons the application context, builds the Dagger graph and injects its own fields. It then
 * registers the activity lifecycle tracker and installs the StoreManager and GameManager
 * singletons, both built from injected objects. Activities reach the graph and these objects
 * through get(context), and each step in onCreate relies on the one before it.
 */
package com.synoren.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.synoren.api.EvilApi;
import com.synoren.app.dagger.EvilAppComponent;
import com.synoren.app.dagger.EvilAppModule;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.audio.AudioManager;
import com.synoren.game.GameCacheManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.StoreManager;
import com.synoren.util.SettingsManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Builds the object graph, then sets up the process-wide singletons that the code reads through
 * their static get() methods.
 */
public class EvilApp extends Application {

    /**
     * Filled by evilAppComponent.inject(this) in onCreate and null before that.
     */
    @Inject OkHttpClient okHttpClient;
    @Inject Server server;
    @Inject SystemInfoManager systemInfoManager;
    @Inject ActivityCallback activityCallback;
    @Inject Picasso picasso;
    @Inject EvilApi evilApi;
    @Inject Gson gson;
    @Inject UserManager userManager;
    @Inject NavigationManager navigationManager;
    @Inject Endpoint endpoint;

    /**
     * Null until onCreate builds it; Application.onCreate runs before any activity is created, so
     * an activity's onCreate can already read it through get(this).
     */
    private ApplicationComponent evilAppComponent;

    /**
     * The graph that DaggerEvilApp_ApplicationComponent implements.
     */
    public interface ApplicationComponent extends EvilAppComponent {
    }

    /**
     * Throws ClassCastException if the process's application object is not an EvilApp.
     */
    public static EvilApp get(Context context) {
        return (EvilApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted first so that logging during the rest of start-up is printed.
        Timber.plant(new Timber.DebugTree());

        // The singletons that the graph's providers use must have their context first: UserManager
        // restores the stored user while it is injected, and the AudioManager provider loads sounds.
        GameCacheManager.get().setContext(this);
        SettingsManager.get().setContext(this);
        AudioManager.get().setContext(this);

        evilAppComponent = DaggerEvilApp_ApplicationComponent.builder()
                .evilAppModule(new EvilAppModule(this))
                .build();
        // Must follow the builder and come before the set-up below, which reads the injected
        // fields.
        evilAppComponent.inject(this);

        // Lets activityCallback follow every activity's lifecycle; isActivityResumed answers from
        // it.
        registerActivityLifecycleCallbacks(activityCallback);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        StoreManager.setInstance(new StoreManager(this, connectivityManager, evilApi));
        // Installs the GameManager built from injected fields and the GameCacheManager whose
        // context was set above.
        GameManager.setInstance(new GameManager(server, GameCacheManager.get(), gson,
                AndroidSchedulers.mainThread(), evilApi, userManager, systemInfoManager, navigationManager));
    }

    public ApplicationComponent getEvilAppComponent() {
        return evilAppComponent;
    }

    public EvilApi getEvilApi() {
        return evilApi;
    }

    public Gson getGson() {
        return gson;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    public boolean isActivityResumed() {
        return activityCallback.isActivityResumed();
    }
}
