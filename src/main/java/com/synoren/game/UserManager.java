/*
 * Keeps the signed-in user in memory, in SharedPreferences as JSON with a write time, and in a
 * BehaviorRelay that replays the latest user to observers. Sign-in stores the auth cookie and an
 * exists flag, then setNewOrRestoredUser sets the user, follows server pushes for that user id and
 * builds the invitation and deck managers; the constructor does the same from disk when the exists
 * flag is set. Server pushes, refreshes and avatar uploads all reach the user through
 * updateCurrentUser, which accepts only the same id while the flag holds. signOut cancels the
 * subscriptions, disconnects the server and clears both preference files and other caches, and the
 * class also keeps one-time UI flags and per-user played modes.
 */
package com.synoren.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.Digits;
import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;
import com.synoren.app.EmptyUploadAvatarService;
import com.synoren.app.EvilApp;
import com.synoren.app.otherApp.OtherEvilAppWatcherDatastore;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AWSCredentials;
import com.synoren.util.SettingsManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.otto.Bus;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import timber.log.Timber;

public class UserManager {

    /**
     * 1000 * 60 * 15 = 900,000 ms, fifteen minutes; a cached user whose stored write time is older
     * than this is refreshed by refreshCurrentUserIfStale.
     */
    private static final long USER_STALE_PERIOD = 1000 * 60 * 15;

    private static final String USER_OBJECT_KEY = "UserJson";
    /**
     * Holds the millis when the user JSON was last written; setUserStale writes 0 and a missing
     * entry reads as 0, and either always counts as stale.
     */
    private static final String USER_OBJECT_TIME_KEY = "UserJsonTime";
    /**
     * The key name is also the prefix of the access token: getAccessToken returns this name, "="
     * and the stored value.
     */
    private static final String EVIL_COOKIE_KEY = "evil_cookie";

    private static final String USER_HAS_PLAYED_GAME = "UserHasPlayedGame";
    private static final String USER_HAS_CHATTED = "UserHasChatted";
    private static final String USER_HAS_PLAYED_WILDCARD = "user has played wildcard";
    private static final String USER_HAS_SEEN_DRAG_AND_DROP_DIALOG = "user has seen drag and drop dialog";
    private static final String USER_HAS_SEEN_STORY_OF_CAKE = "story of cake";
    private static final String USER_EXISTS = "UserExists";

    /**
     * The cookie lives in its own preference file apart from the user data; clearPreferences
     * empties both.
     */
    private static final String EVIL_COOKIE_SHARED_PREFERENCES = "com.synoren.app.evilcookie";
    public static final String USER_SHARED_PREFERENCES_KEY = "com.synoren.game.User";

    /**
     * Suffix of a per-user preference file name, userId + "." + this, that records which modes
     * were played.
     */
    public static final String COMPLETED_EVENTS_PREF = "COMPLETED_EVENTS_PREF";

    /**
     * The setting (a system property) that says where S3 is, or what stands for it; by default
     * this machine.
     */
    public static final String S3_PROPERTY = "synoren.s3";

    private static UserManager INSTANCE;

    private final EvilApp evilApp;

    private final SystemInfoManager systemInfoManager;

    private final EvilApi evilApi;
    final SharedPreferences cookieSharedPreferences;
    final SharedPreferences userSharedPreferences;

    private final Gson gson;
    private final Bus bus;

    /**
     * Replays the most recent user to each new subscriber; fed by setCurrentUser and
     * notifyUserUpdated.
     */
    BehaviorRelay<User> userBehaviorRelay;

    private final Server server;

    private User currentUser;
    private DeckManager deckManager;
    /**
     * Starts as an already unsubscribed subscription so setupUserSubscription and signOut can call
     * unsubscribe without a null check.
     */
    private Subscription userUpdateSubscription = Subscriptions.unsubscribed();
    private Subscription uploadAvatarSubscription;

    /**
     * Keeps refreshUser from starting overlapping requests; cleared on success, on error and by
     * signOut.
     */
    private boolean userRefreshInProgress = false;
    private Subscription refreshUserSubscription;
    OtherEvilAppWatcherDatastore otherEvilAppWatcherDatastore;
    InvitationManager invitationManager;

    public UserManager(EvilApp evilApp, Server server, EvilApi evilApi, Gson gson, Bus bus, SystemInfoManager systemInfoManager, OtherEvilAppWatcherDatastore otherEvilAppWatcherDatastore) {
        this.evilApp = evilApp;
        this.evilApi = evilApi;
        this.gson = gson;
        this.bus = bus;
        this.systemInfoManager = systemInfoManager;
        this.server = server;
        this.userBehaviorRelay = BehaviorRelay.create();
        // Logs the id of each emitted user at debug level.
        this.userBehaviorRelay.asObservable().subscribe(user -> {
            Timber.d("USER EDITOR " + " https://dev-editor.game-studio.example/users/" + user.getUserId());
        });

        // Both files must be open before maybeRestoreCurrentUser, which reads them.
        cookieSharedPreferences = evilApp.getSharedPreferences(EVIL_COOKIE_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        userSharedPreferences = evilApp.getSharedPreferences(USER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        maybeRestoreCurrentUser();
        this.otherEvilAppWatcherDatastore = otherEvilAppWatcherDatastore;
    }

    /**
     * Restores only when the exists flag is set: the stored JSON is parsed with Gson and a refresh
     * request starts if the stored write time is more than fifteen minutes old.
     */
    private void maybeRestoreCurrentUser() {
        if (exists()) {
            currentUser = gson.fromJson(userSharedPreferences.getString(USER_OBJECT_KEY, null), User.class);
            // Checked before setNewOrRestoredUser caches the user again with the current time.
            refreshCurrentUserIfStale();
            setNewOrRestoredUser(currentUser);
        }
    }

    /**
     * Wires a user into the manager: sets and caches it, follows server pushes for its id,
     * refreshes system info with the access token, and builds a new InvitationManager and
     * DeckManager from the token and the user's active decks, replacing any earlier ones.
     */
    private void setNewOrRestoredUser(User currentUser) {
        setCurrentUser(currentUser);
        setupUserSubscription(currentUser);
        systemInfoManager.refresh(getAccessToken());
        invitationManager = new InvitationManager(evilApp, evilApi, gson, getAccessToken(), server);
        deckManager = new DeckManager(evilApi, currentUser.getActiveDecks(), this);
    }

    /**
     * Each pushed JSON is parsed into a User and kept only if its id matches the user passed here;
     * stream errors are logged and end the stream quietly, and matches reach updateCurrentUser on
     * the main thread.
     */
    private void setupUserSubscription(final User user) {
        // Drops the earlier listener so pushes are followed for one user at a time.
        userUpdateSubscription.unsubscribe();
        //noinspection Convert2MethodRef
        userUpdateSubscription =
                server.getUsersUpdate()
                        .map((JSONObject json) -> gson.fromJson(json.toString(), User.class))
                        .filter(newUser -> user.getUserId().equals(newUser.getUserId()))
                        .onErrorResumeNext(throwable -> {
                            Timber.e(throwable, "Error while listening to user Update.");
                            return Observable.empty();
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateCurrentUser, throwable -> Timber.e(throwable, "Failed to getUsersUpdate"));
    }

    /**
     * Emits the latest user on subscribe and then each later one, delivered on the main thread.
     */
    public Observable<User> getUserUpdateObservable() {
        return userBehaviorRelay.asObservable().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refresh and upload are cancelled first so their callbacks cannot hand a user back while
     * state is being torn down; then the push listener and server connection, then memory, disk
     * and caches, then the Facebook and Digits sessions.
     */
    public void signOut() {
        if (refreshUserSubscription != null) {
            refreshUserSubscription.unsubscribe();
            refreshUserSubscription = null;
        }
        userRefreshInProgress = false;
        if (uploadAvatarSubscription != null) {
            uploadAvatarSubscription.unsubscribe();
            uploadAvatarSubscription = null;
        }
        if (server != null) {
            userUpdateSubscription.unsubscribe();
            server.disconnect();
        }
        currentUser = null;
        clearPreferences();
        GameCacheManager.get().clear();
        SettingsManager.get().clear();
        otherEvilAppWatcherDatastore.clear();
        invitationManager = null;
        deckManager = null;
        // LoginManager is touched only after the Facebook SDK has been initialized.
        if (FacebookSdk.isInitialized()) {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager != null) {
                loginManager.logOut();
            }
        }
        Digits.getSessionManager().clearActiveSession();
    }

    /**
     * Cookie and exists flag are written before setNewOrRestoredUser, because it reads the access
     * token and updateCurrentUser requires exists(); a null profileImage skips the avatar upload.
     */
    public void signIn(User user, String authToken, String profileImage) {
        setEvilCookie(authToken);
        setUserExists();
        setNewOrRestoredUser(user);
        if (profileImage != null) {
            uploadAvatar(profileImage);
        }
    }

    /**
     * Runs on the io scheduler and passes the updated user to updateCurrentUser on the main
     * thread; errors are only logged. The subscription is kept so signOut can cancel it.
     */
    public void uploadAvatar(String filePath) {
        uploadAvatarSubscription = uploadToAwsAndUpdateUser(filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    Timber.i("Upload avatar complete.");
                    updateCurrentUser(user);
                }, throwable -> {
                    Timber.e(throwable, "Error while uploading avatar");

                });
    }

    /**
     * Observable.using starts EmptyUploadAvatarService as the resource before the upload and stops
     * it on completion, error or unsubscribe; the resource value itself is null. The uploaded URL
     * is then sent as the avatar in an updateUser call, whose returned user is emitted.
     */
    public Observable<User> uploadToAwsAndUpdateUser(String filePath) {
        return Observable.using(
                () -> {
                    evilApp.startService(new Intent(evilApp, EmptyUploadAvatarService.class));
                    return null;
                },
                o -> uploadToAws(filePath)
                        .flatMap(url -> evilApi.updateUser(getAccessToken(), new UserParam.Builder().setAvatar(url).build())),
                o -> evilApp.stopService(new Intent(evilApp, EmptyUploadAvatarService.class))
        );
    }

    /**
     * Emits the URL of the uploaded file and completes, or passes any thrown error to onError;
     * runs on the io scheduler.
     */
    private Observable<String> uploadToAws(final String filePath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The endpoint comes from the S3_PROPERTY system property with a default, and
                    // the same base builds the returned URL.
                    String s3 = System.getProperty(S3_PROPERTY, "http://localhost:8082");
                    String imagePath = s3 + "/synoren/avatars/android/";
                    String mBucket = "synoren/avatars/android";
                    // A random UUID names the object, so each upload gets a new key; the URL is
                    // base + "/synoren/avatars/android/" + that UUID, matching the bucket path.
                    String mPhotoName = UUID.randomUUID().toString();
                    File imageFile = new File(filePath);
                    PutObjectRequest por = new PutObjectRequest(mBucket, mPhotoName, imageFile)
                            .withCannedAcl(CannedAccessControlList.PublicRead);
                    AmazonS3Client s3Client = new AmazonS3Client(AWSCredentials.getBasicAwsCredentials());
                    try {
                        s3Client.setEndpoint(s3);
                        s3Client.putObject(por);
                    } finally {
                        // A shutdown failure must not fail the upload or hide a put failure.
                        try {
                            s3Client.shutdown();
                        } catch (Throwable throwable) {
                            Timber.w(throwable, "Ignoring s3 shutdown failure");
                        }
                    }
                    // Reached only after the put succeeds; a failed put skips the delete and the
                    // URL and goes to onError.
                    imageFile.delete();
                    subscriber.onNext(imagePath + mPhotoName);
                    subscriber.onCompleted();
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Accepts the user only when one is loaded, the exists flag is set and the ids match;
     * otherwise it logs a warning, so responses that arrive after signOut or for another account
     * are dropped.
     */
    public void updateCurrentUser(User user) {
        if (currentUser != null && exists() && currentUser.getUserId().equals(user.getUserId())) {
            setCurrentUser(user);
        } else {
            Timber.w("Trying to update current user who doesn't exit anymore.");
        }
    }

    /**
     * The write time is stored next to the JSON for the staleness check; apply writes to disk
     * asynchronously.
     */
    private void cacheUserToDisk(User user, long currentTime) {
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString(USER_OBJECT_KEY, gson.toJson(user));
        editor.putLong(USER_OBJECT_TIME_KEY, currentTime);
        editor.apply();
    }

    /**
     * Rewrites the cached user with time 0, so the next refreshCurrentUserIfStale finds it older
     * than fifteen minutes and refreshes.
     */
    public void setUserStale() {
        cacheUserToDisk(getCurrentUser(), 0L);
    }

    /**
     * Sends updateUser with an empty parameter and takes the returned user as the fresh copy. Does
     * nothing without a cookie or while a refresh is running; synchronized guards the check and
     * set of the flag, which is cleared on the main thread on success or error.
     */
    public synchronized void refreshUser() {

        String cachedCookie = getAccessToken();
        if (cachedCookie != null && !userRefreshInProgress) {
            userRefreshInProgress = true;
            refreshUserSubscription = evilApi.updateUser(cachedCookie, new UserParam.Builder().build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        updateCurrentUser(user);
                        userRefreshInProgress = false;
                    }, throwable -> {
                        userRefreshInProgress = false;
                        Timber.e(throwable, "Error while refreshing current user");
                    });
        }
    }

    private long getUsetLastUpdatedTime() {
        return userSharedPreferences.getLong(USER_OBJECT_TIME_KEY, 0);
    }

    public boolean hasEvilCookie() {
        return cookieSharedPreferences.contains(EVIL_COOKIE_KEY);
    }

    private String getEvilCookieValue() {
        return cookieSharedPreferences.getString(EVIL_COOKIE_KEY, null);
    }

    private void setEvilCookie(String cookie) {
        cookieSharedPreferences.edit().putString(EVIL_COOKIE_KEY, cookie).apply();
    }

    public String getAccessToken() {
        String value = getEvilCookieValue();
        // Example: a stored value abc gives "evil_cookie=abc"; no stored value gives null, which
        // makes refreshUser do nothing.
        return value == null ? null : EVIL_COOKIE_KEY + "=" + value;
    }

    public void refreshCurrentUserIfStale() {
        // Example: last write at time T, now T + 900,001 ms exceeds 900,000 and refreshes; at
        // exactly T + 900,000 it does not.
        boolean isCurrentUserStale = System.currentTimeMillis() - getUsetLastUpdatedTime() > USER_STALE_PERIOD;
        if (isCurrentUserStale) {
            Timber.i("Current User is stale refreshing.");
            refreshUser();
        }
    }

    private void setUserExists() {
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean(USER_EXISTS, true);
        editor.apply();
    }

    /**
     * Set by signIn and removed only when clearPreferences empties the file in signOut; gates
     * restore and updateCurrentUser.
     */
    public boolean exists() {
        return userSharedPreferences.getBoolean(USER_EXISTS, false);
    }

    public void setUserHasPlayedAGame() {
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean(USER_HAS_PLAYED_GAME, true);
        editor.apply();
    }

    public boolean hasPlayedAGame() {
        return userSharedPreferences.getBoolean(USER_HAS_PLAYED_GAME, false);
    }

    public void setUserHasChatted() {
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putBoolean(USER_HAS_CHATTED, true);
        editor.apply();
    }

    /**
     * Inverted: true until setUserHasChatted has been called.
     */
    public boolean hasNotChatted() {
        return !userSharedPreferences.getBoolean(USER_HAS_CHATTED, false);
    }

    public boolean hasPlayedWildCard() {
        return userSharedPreferences.getBoolean(USER_HAS_PLAYED_WILDCARD, false);
    }

    public void setUserHasPlayedWildcard() {
        userSharedPreferences.edit().putBoolean(USER_HAS_PLAYED_WILDCARD, true).apply();
    }

    public boolean hasUserSeenDragAndDropHelp() {
        return userSharedPreferences.getBoolean(USER_HAS_SEEN_DRAG_AND_DROP_DIALOG, false);
    }

    public void setUserHasSeenDragAndDropDialog() {
        userSharedPreferences.edit().putBoolean(USER_HAS_SEEN_DRAG_AND_DROP_DIALOG, true).apply();
    }

    /**
     * Unlike the other flag setters, takes a value, so this flag can be set back to false.
     */
    public void setUserHasSeenStoryOfCake(boolean storyOfCakeHasBeenSeen) {
        userSharedPreferences.edit().putBoolean(USER_HAS_SEEN_STORY_OF_CAKE, storyOfCakeHasBeenSeen).apply();
    }
    public boolean hasUserSeenStoryOfCake(){
        return userSharedPreferences.getBoolean(USER_HAS_SEEN_STORY_OF_CAKE, false);
    }

    /**
     * Records the first time each mode was played, in a preference file named by the current
     * user's id, so accounts on the same device keep separate records; later calls keep the first
     * timestamp. A current user must be set, and signOut does not clear these files.
     */
    public void setUserHasPlayedMode(String mode) {
        SharedPreferences completedEvents = evilApp.getSharedPreferences(currentUser.getUserId() + "." + COMPLETED_EVENTS_PREF, Context.MODE_PRIVATE);
        if (!completedEvents.contains(mode)) {
            completedEvents.edit().putLong(mode, System.currentTimeMillis()).apply();
        }
    }

    /**
     * True once setUserHasPlayedMode has stored the mode for the current user's id.
     */
    public boolean hasUserPlayedMode(String mode) {
        SharedPreferences completedEvents = evilApp.getSharedPreferences(currentUser.getUserId() + "." + COMPLETED_EVENTS_PREF, Context.MODE_PRIVATE);
        return completedEvents.contains(mode);
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Order: Crashlytics identifier, field, disk cache stamped with the current time, then relay
     * emission, so observers get a user that is already cached.
     */
    private void setCurrentUser(@NonNull User user) {
        Timber.i("Setting current user");
        Crashlytics.setUserIdentifier(user.getUserId());
        this.currentUser = user;
        cacheUserToDisk(currentUser, System.currentTimeMillis());
        userBehaviorRelay.call(currentUser);
    }

    /**
     * clear removes every entry in both files, including the cookie, the exists flag and the
     * one-time UI flags.
     */
    private void clearPreferences() {
        cookieSharedPreferences.edit().clear().apply();
        userSharedPreferences.edit().clear().apply();
    }


    /**
     * Ends the deck manager's subscriptions but keeps the instance.
     */
    public void unsubscribeDeckManager() {
        if (deckManager != null) {
            deckManager.unsubscribeAll();
        }
    }

    /**
     * Emits to observers without setting currentUser or caching to disk, unlike setCurrentUser.
     */
    public void notifyUserUpdated(User updatedUser) {
        userBehaviorRelay.call(updatedUser);
    }

    /**
     * Null before any sign-in or restore and after signOut.
     */
    public DeckManager getDeckManager() {
        return deckManager;
    }

    /**
     * Null before any sign-in or restore and after signOut.
     */
    public InvitationManager getInvitationManager() {
        return invitationManager;
    }
}
