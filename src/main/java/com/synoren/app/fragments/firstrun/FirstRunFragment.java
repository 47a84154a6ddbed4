/*
 * Runs the first-run registration screen: the user types a name, can grant camera permission to
 * see a live preview for an avatar photo, and taps the play button to register. Dependencies are
 * injected in onAttach and views are bound in onCreateView. Each resume rechecks the camera
 * permission and opens the camera. The preview stops when the view is destroyed and the camera is
 * released with the fragment. startPlaying chains photo capture, the register call and
 * session-cookie extraction into one observable. Its result signs the user in and posts
 * OnFirstRunCompleted on the bus.
 */
package com.synoren.app.fragments.firstrun;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.api.ForceUpdateException;
import com.synoren.api.model.Credential;
import com.synoren.api.model.User;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.Endpoint;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.push.PushManager;
import com.synoren.server.Server;
import com.synoren.util.CookieJarInterceptor;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.PermissionUtils;
import com.synoren.util.SettingsManager;
import com.synoren.util.Utils;

import java.util.List;

import javax.inject.Inject;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Implementing the callback routes the camera permission result to onRequestPermissionsResult.
 */
public class FirstRunFragment extends BaseFragment
        implements FragmentCompat.OnRequestPermissionsResultCallback {

    @Inject
    EvilApi evilApi;

    @Inject
    BackgroundImageProvider backgroundImageProvider;

    @Inject
    CookieJarInterceptor cookieManager;

    @Inject
    EvilApp evilApp;

    @Bind(R.id.fragment_firstrun_username_edittext)
    EditText usernameTextView;

    @Bind(R.id.fragment_firstrun_start_playing_button)
    Button startPlayingButton;

    @Inject
    ConnectivityManager connectivityManager;

    @Inject
    NavigationManager navigationManager;

    @Inject
    UserManager userManager;

    @Bind(R.id.fragment_firstrun_camera_framelayout)
    FrameLayout cameraSurface;

    @Bind(R.id.fragment_firstrun_blueoutline)
    ImageView outline;

    @Bind(R.id.fragment_firstrun_progressbar)
    ProgressBar progressBar;

    @Inject
    Server server;

    /**
     * Shared by setCamera, startPlaying, onDestroyView and onDestroy; it stays set after the
     * preview stops until onDestroy releases it.
     */
    private Camera camera;
    private CameraPreview cameraPreview;
    /**
     * Replaced by the value setCamera gets from Utils.setCameraOrientRotation, then passed on when
     * the picture is taken.
     */
    private boolean frontFacing = true;

    /**
     * Request code sent by askPermission and checked again when the result comes back.
     */
    private static final int CAMERA_PERMISSION = 100;

    @Bind(R.id.fragment_firstrun_background)
    ImageView background;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    Endpoint endpoint;

    @Override
    public void onAttach(Activity activity) {
        // Injection has to happen here, before onCreateView uses backgroundImageProvider.
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_run, container, false);
        ButterKnife.bind(this, view);
        background.setImageResource(backgroundImageProvider.getMainMenuBackgroundResource());
        // The button starts unclickable and dimmed until the name field has text;
        // setPlayButtonEnabled separately controls the enabled state and the progress bar.
        startPlayingButton.setClickable(false);
        startPlayingButton.setAlpha(0.75f);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkCameraPermission();

        // An existing user signals completion straight away and never goes through registration.
        if (userManager.exists()) {
            bus.post(new OnFirstRunCompleted());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is why later callbacks check getView or null
        // before touching views.
        ButterKnife.unbind(this);
        Timber.d("OnDestroyView, stopping camera");
        if (camera != null) {
            // Only the preview stops here; the camera object is kept until onDestroy.
            camera.stopPreview();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @OnTextChanged(value = R.id.fragment_firstrun_username_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAfterUsernameTextChange(CharSequence text) {

        // The watcher can fire when no view is present, and then the button is left alone.
        if (getView() != null) {
            if (text.length() > 0) {
                startPlayingButton.setClickable(true);
                startPlayingButton.setAlpha(1);
            } else {
                startPlayingButton.setClickable(false);
                startPlayingButton.setAlpha(0.75f);
            }
        }
    }

    @OnClick(R.id.fragment_firstrun_blueoutline)
    public void onCameraClicked() {
        // The system asks for a rationale only after an earlier denial; otherwise the permission
        // is requested directly.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showRationale();
        } else {
            askPermission();
        }
    }

    @OnClick(R.id.fragment_firstrun_start_playing_button)
    public void startPlaying() {
        // Disabled at once so a second tap cannot start another registration; the no-network
        // branch below turns it back on.
        setPlayButtonEnabled(false);
        if (connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
            ErrorSnackbar.displayNoInternetError(getActivity());
            setPlayButtonEnabled(true);
            return;
        }
        Credential credential = new Credential(usernameTextView.getText().toString());
        Observable<RegisterHolder> obs;
        // A photo is taken only when the preview reports ready; otherwise registration goes ahead
        // with a null avatar file.
        if (camera != null && cameraPreview != null && cameraPreview.isReady()) {
            obs = Utils
                    .takeRotateAndSavePicture(evilApp, camera, frontFacing,
                            Utils.getWindowOrientation(getActivity()))
                    .onErrorReturn(throwable -> {
                        Timber.e(throwable, "Error while processing picture");
                        return null;
                    })
                    .flatMap(avatarFile ->
                            evilApi.register(credential)
                                    .map(user -> new RegisterHolder(user, avatarFile, null)));
        } else {
            obs = evilApi.register(credential)
                    .map(user -> new RegisterHolder(user, null, null));
        }
        // The forced-update case is thrown so it reaches the error handler, which sends it to
        // server.handleForcedUpdate.
        obs = obs.map(registerHolder -> {
            if (registerHolder.user.forcedUpdateMessage != null) {
                throw new ForceUpdateException(registerHolder.user.forcedUpdateMessage.message);
            }
            // Read the session cookie stored by the cookie jar for the endpoint.
            CookieJar jar = cookieManager.getCookieJar();
            // The URL has only the endpoint's scheme and host, for example https plus the raw
            // endpoint host, so cookies are matched for the root path.
            List<Cookie> cookies = jar.loadForRequest(
                    new HttpUrl.Builder()
                            .scheme(endpoint.getProtocol())
                            .host(endpoint.getRawEndpoint())
                            .build()
            );
            Cookie evilCookie = null;
            // The loop does not stop at the first match, so with duplicate names the last cookie
            // wins.
            for (Cookie cookie : cookies) {
                if ("evil_cookie".equals(cookie.name())) {
                    evilCookie = cookie;
                }
            }
            // A registration with no session cookie fails the chain and shows the generic network
            // error.
            if (evilCookie == null) {
                throw new IllegalStateException("Register call succeed with no evil cookie");
            }
            return new RegisterHolder(registerHolder.user, registerHolder.avatarFile,
                    evilCookie.value());
        });

        // subscribeOn(io) moves the capture, the register call and the cookie lookup off the main
        // thread; observeOn delivers the results on the main thread.
        obs
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registerHolder -> {
                    // Sign-in runs even when the activity is gone; only the settings update and
                    // push setup need an activity.
                    userManager.signIn(registerHolder.user, registerHolder.cookieValue, registerHolder.avatarFile);
                    Activity activity = getActivity();
                    if (activity != null) {
                        SettingsManager.get().setUser(registerHolder.user);
                        PushManager.setup(activity);
                    }
                    bus.post(new OnFirstRunCompleted());
                    analyticsManager.sendRegister();
                    analyticsManager.sendLogin();
                    // The result can arrive after the view was destroyed, so the button and
                    // progress bar are only touched while a view exists.
                    if (getView() != null) {
                        setPlayButtonEnabled(true);
                    }
                }, throwable -> {
                    // On a forced update the button stays disabled and the progress bar stays
                    // visible.
                    if (throwable instanceof ForceUpdateException) {
                        server.handleForcedUpdate(throwable.getMessage());
                    } else {
                        Timber.e(throwable, "Error while registering user");
                        ErrorSnackbar.displayNetworkError(getActivity(), null);
                        if (getView() != null) {
                            setPlayButtonEnabled(true);
                        }
                    }
                });
    }

    @OnClick(R.id.fragment_firstrun_existing_user)
    void clickExistingAccount() {
        navigationManager.loadLoginFragment(getActivity(), false);
    }

    /**
     * A denied permission shows the camera drawable in the outline as a tap target; a granted one
     * clears it and opens the camera.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            if (outline != null) {
                outline.setBackgroundResource(R.drawable.camera);
            }
        } else {
            if (outline != null) {
                outline.setBackground(null);
            }
            Utils.openCamera()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(openedCamera -> {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            // A configuration failure is swallowed, leaving the screen without a
                            // preview and so registration without a photo.
                            try {
                                setCamera(activity, openedCamera);
                            } catch (RuntimeException e) {
                                // Failures while configuring the camera are ignored.
                            }
                    }, throwable -> {
                        Timber.e(throwable, "Error while opening camera");
                        Activity activity = getActivity();
                        // If opening fails while a camera from an earlier call is still held, that
                        // camera is attached to the surface again.
                        if (activity == null || camera == null || cameraSurface == null) {
                            return;
                        }
                        setCamera(activity, camera);
                    });
        }
    }

    private void showRationale() {
        PermissionUtils.showRationaleAlert(
                getActivity(),
                "Camera Permission Required",
                "To take an awesome avatar photo, we need permission to use " +
                        "your camera.",
                (dialog, which) -> {
                    // The dialog is dismissed before the system permission prompt opens.
                    dialog.dismiss();
                    askPermission();
                }
        );
    }

    private void askPermission() {
        requestPermissions(new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // When granted, the permission check reruns and opens the camera; otherwise a snackbar
        // points the user to the app's system settings.
        if (PermissionUtils.hasPermission(requestCode, grantResults,
                CAMERA_PERMISSION)) {
            checkCameraPermission();
        } else {
            PermissionUtils.showAppSystemSettingSnackbar(
                    getActivity(),
                    "Enable the Camera permission to set your avatar.");
        }
    }

    /**
     * The progress bar is visible exactly while the button is disabled; the null checks cover
     * calls after unbind.
     */
    private void setPlayButtonEnabled(boolean enabled) {
        if (startPlayingButton != null) {
            startPlayingButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    private void setCamera(Activity activity, Camera camera) {
        // The field is assigned even when camera is null, and in that case nothing else changes.
        this.camera = camera;
        if (camera != null) {
            frontFacing = Utils.setCameraOrientRotation(activity, camera);

            Camera.Size cameraSize = camera.getParameters().getPreviewSize();
            FrameLayout.LayoutParams surfaceLayoutParams =
                    (FrameLayout.LayoutParams) cameraSurface.getLayoutParams();
            // Height follows width times width/height of the preview: a 640x480 preview gives
            // 1.333, so a 720-wide surface becomes 960 tall.
            float aspect = ((float) cameraSize.width) / cameraSize.height;
            surfaceLayoutParams.height = (int) (surfaceLayoutParams.width * aspect);

            Timber.d("CalculatedCamera: Aspect->(%f) surfaceHeight->(%d) + surfaceWidth->(%d)",
                    aspect, surfaceLayoutParams.height, surfaceLayoutParams.width);
            cameraSurface.setLayoutParams(surfaceLayoutParams);

            // The old preview is removed first so the surface holds only one preview for the
            // current camera.
            if (cameraPreview != null) {
                cameraSurface.removeView(cameraPreview);
            }
            cameraPreview = new CameraPreview(getActivity(), camera);
            cameraSurface.addView(cameraPreview);
        }
    }

    /**
     * Carries the user, the avatar file path and the cookie value between stages; cookieValue
     * stays null until the cookie stage fills it in.
     */
    static class RegisterHolder {
        public final User user;
        public final String avatarFile;
        public final String cookieValue;

        private RegisterHolder(User user, String avatarFile, String cookieValue) {
            this.user = user;
            this.avatarFile = avatarFile;
            this.cookieValue = cookieValue;
        }
    }

    /**
     * Posted both when a user already exists on resume and after a successful registration.
     */
    public static class OnFirstRunCompleted {}
}
