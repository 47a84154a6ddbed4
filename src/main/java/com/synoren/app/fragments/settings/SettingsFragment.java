/*
 * The fragment shows and edits the signed-in user's settings: the sound and push-notification
 * toggles, the username, the avatar photo, and linking or unlinking Facebook and a verified phone
 * number. It also handles logout and navigation to other screens. Values flow from the current
 * User and SettingsManager into paired off/on TextViews through setButtonState, and toggles write
 * back to SettingsManager and push the notification flags to the server. Server calls are Rx
 * observables observed on the main thread, and their resulting User goes to
 * userManager.updateCurrentUser; the user-update stream subscribed in onResume feeds
 * onUserUpdated. onAttach must run first, because it injects the dependencies and prepares
 * SettingsManager before onCreate and the view code use them.
 */
package com.synoren.app.fragments.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;
import com.synoren.api.model.friends.PhoneNumberBody;
import com.synoren.api.model.login.FacebookId;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.fragments.firstrun.CameraPreview;
import com.synoren.app.fragments.friends.ManageFriendsFragment;
import com.synoren.app.fragments.game.views.AvatarEnums;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.JoinBetaIntentCreator;
import com.synoren.util.KeyboardStatusDetector;
import com.synoren.util.PermissionUtils;
import com.synoren.util.SettingsManager;
import com.synoren.util.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Collections;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

public class SettingsFragment extends BaseFragment implements
        MainActivity.OnFacebookResultListener,
        FragmentCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code handed to requestPermissions and matched again in onRequestPermissionsResult;
     * it only has to differ from any other request code this fragment uses.
     */
    private static final int CAMERA_PERMISSION = 100;

    /**
     * Each setting is a pair of off/on TextViews, and setButtonState shows the state by making one
     * of the pair bold in the enabled color; there is no separate checkbox state.
     */
    @Bind(R.id.fragment_settings_sounds_off)
    public TextView soundOff;
    @Bind(R.id.fragment_settings_sounds_on)
    public TextView soundOn;
    @Bind(R.id.fragment_settings_turn_notify_off)
    public TextView turnNotifyOff;
    @Bind(R.id.fragment_settings_turn_notify_on)
    public TextView turnNotifyOn;
    @Bind(R.id.fragment_settings_invitation_notify_off)
    public TextView invitationNotifyOff;
    @Bind(R.id.fragment_settings_invitation_notify_on)
    public TextView invitationNotifyOn;
    @Bind(R.id.fragment_settings_game_notify_off)
    public TextView gameNotifyOff;
    @Bind(R.id.fragment_settings_game_notify_on)
    public TextView gameNotifyOn;
    @Bind(R.id.fragment_settings_chat_notify_off)
    public TextView chatNotifyOff;
    @Bind(R.id.fragment_settings_chat_notify_on)
    public TextView chatNotifyOn;
    @Bind(R.id.fragment_settings_cake_notify_off)
    public TextView cakeNotifyOff;
    @Bind(R.id.fragment_settings_cake_notify_on)
    public TextView cakeNotifyOn;

    @Bind(R.id.settings_version_text)
    public TextView versionText;

    @Bind(R.id.fragment_settings_facebook_off)
    public TextView facebookOff;
    @Bind(R.id.fragment_settings_facebook_on)
    public TextView facebookOn;
    @Bind(R.id.fragment_settings_digits_off)
    public TextView digitsOff;
    @Bind(R.id.fragment_settings_digits_on)
    public TextView digitsOn;

    /**
     * Shown only when systemInfoManager.shouldShowBetaButton() is true, otherwise set to GONE in
     * onCreateView.
     */
    @Bind(R.id.fragment_settings_join_beta)
    public View betaButton;

    @Bind(R.id.fragment_settings_avatar_view)
    public CircleGameAvatarView avatarView;

    @Bind(R.id.fragment_settings_username)
    public EditText usernameEditText;

    /**
     * Holds the CameraPreview while retaking a picture; setCamera recomputes its height from the
     * preview aspect ratio before adding the preview.
     */
    @Bind(R.id.fragment_settings_avatar_frame)
    public FrameLayout cameraFrame;

    @Bind(R.id.fragment_settings_picture_retake)
    public View retakePictureBtn;
    @Bind(R.id.fragment_settings_picture_confirm_panel)
    public View retakePicturePanel;
    @Bind(R.id.fragment_settings_picture_cancel)
    public View cancelPictureBtn;
    @Bind(R.id.fragment_settings_picture_save)
    public View savePictureBtn;
    @Bind(R.id.fragment_settings_picture_upload_spinner)
    public ProgressBar retakePictureSpinner;
    /**
     * Filled in onCreateView with the resource chosen by backgroundImageProvider.
     */
    @Bind(R.id.settings_background)
    ImageView background;

    /**
     * All injected fields are filled by the component's inject call in onAttach and are null
     * before it.
     */
    @Inject
    EvilApi evilApi;
    @Inject
    EvilApp evilApp;
    @Inject
    Server server;
    @Inject
    UserManager userManager;
    @Inject
    NavigationManager navigationManager;
    @Inject
    SystemInfoManager systemInfoManager;
    @Inject
    BackgroundImageProvider backgroundImageProvider;

    /**
     * The latest known user, set in onCreate and replaced in onUserUpdated; click handlers and
     * loadViewStatesForSettings read its link flags and name, so they depend on onCreate having
     * run.
     */
    private User currentUser;

    /**
     * Created on each attach; onFacebookResult forwards activity results into it so the
     * FacebookCallback registered in onFacebookOnClicked is invoked.
     */
    private CallbackManager callbackManager;
    private SettingsManager settingsManager;

    /**
     * Kept so takePictureAndUpload can unsubscribe an earlier upload before starting another; this
     * chain is not passed through bindToLifecycle.
     */
    private Subscription uploadAvatarSubscription;
    /**
     * Non-null only between setCamera with an opened camera and the next destroyCamera; the save
     * button requires both this and camera.
     */
    private CameraPreview cameraPreview;
    private Camera camera;
    /**
     * Set from Utils.setCameraOrientRotation whenever a camera is attached and passed to the
     * capture call so the picture is rotated for the chosen camera.
     */
    private boolean frontFacing = true;
    /**
     * Watches the root view for keyboard show and hide; on hide, unsaved edits in the username
     * field are replaced by the stored name.
     */
    private KeyboardStatusDetector keyboardStatusDetector;
    /**
     * True while a name update request is in flight, so that closing the keyboard does not
     * overwrite the typed name with the old one.
     */
    private boolean savingUsername;

    @Override
    public void onAttach(Activity activity) {
        // Injection has to come before anything else here, because onCreate reads userManager
        // right after attach.
        super.onAttach(activity);
        ((EvilApp) activity.getApplication())
                .getEvilAppComponent()
                .inject(this);

        // The SDK is initialized before the CallbackManager is created and before any LoginManager
        // call made by the Facebook click handler.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // The cast means the fragment must be hosted by MainActivity, which then forwards Facebook
        // activity results through onFacebookResult.
        callbackManager = CallbackManager.Factory.create();
        ((MainActivity) activity).registerOnFacebookResultListener(this);
        // SettingsManager gets its context here; onCreate then gives it the current user, and
        // every toggle getter and setter below relies on both.
        settingsManager = SettingsManager.get();
        settingsManager.setContext(activity);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).unregisterOnFacebookResultListener(this);
        // Removes the listener added in onAttach so the activity no longer forwards Facebook
        // results to this fragment.
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userManager is already available because injection ran in onAttach.
        currentUser = userManager.getCurrentUser();
        settingsManager.setUser(currentUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binds the @Bind fields and @OnClick methods; setupView and everything after it rely on
        // the bound views.
        ButterKnife.bind(this, view);
        background.setImageResource(backgroundImageProvider.getMainMenuBackgroundResource());
        // Clears the will-not-draw flag so the root view's own drawing pass is not skipped.
        view.setWillNotDraw(false);
        setupView();
        keyboardStatusDetector = new KeyboardStatusDetector();
        keyboardStatusDetector
                .registerView(view)
                .setVisibilityListener(keyboardVisible -> {
                    // Closing the keyboard without a save in flight discards the edit; during a
                    // save the typed text stays until onUserUpdated replaces it with the server's
                    // value.
                    if (!keyboardVisible && !savingUsername) {
                        usernameEditText.setText(currentUser.getName());
                    }
                });

        // The beta button visibility is fixed when the view is created and is not re-evaluated on
        // resume.
        betaButton.setVisibility(systemInfoManager.shouldShowBetaButton()
                ? View.VISIBLE
                : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The detector is unregistered before unbinding, so its listener does not run against
        // usernameEditText after ButterKnife.unbind.
        keyboardStatusDetector.unRegister();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume subscribes again; bindToLifecycle ties each subscription to the fragment
        // lifecycle so updates are delivered to onUserUpdated only while it is active.
        userManager.getUserUpdateObservable()
                .compose(bindToLifecycle())
                .subscribe(this::onUserUpdated);
        // Reloads all toggles and the name from storage, since they may have changed while the
        // fragment was paused.
        loadViewStatesForSettings();
    }

    @Override
    public void onStop() {
        // make sure we properly close the keyboard
        if (getView() != null) {
            // Hides the soft keyboard before the fragment leaves the screen so it does not stay
            // open over the next screen.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        // The camera is released on every stop; the user must tap retake again to reopen it.
        destroyCamera();
        super.onStop();
    }

    /**
     * Called for every user update; it restores focusability of the name field, clears the Waiting
     * overlay set by an avatar save, and redraws every toggle from the new user.
     */
    public void onUserUpdated(@NonNull User user) {
        currentUser = user;
        usernameEditText.setText(currentUser.getName());
        usernameEditText.setFocusableInTouchMode(true);
        avatarView.setOverlayImage(AvatarEnums.OverlayImage.None);
        avatarView.setAvatarUrl(currentUser.getAvatar());
        settingsManager.setUser(currentUser);
        loadViewStatesForSettings();
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        // Passes Facebook activity results to callbackManager, which dispatches them to the
        // callback registered in onFacebookOnClicked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void setupView() {

        // The version label comes from a format string with a fixed argument.
        versionText.setText(getString(R.string.settings_app_version, "1.5.9 (2e65070)"));

        usernameEditText.setOnEditorActionListener((textView, actionId, event) -> {
            // Only the DONE action with non-empty text triggers a save; returning true consumes
            // every editor action, including the ones that are ignored here.
            if (actionId == EditorInfo.IME_ACTION_DONE && !usernameEditText.getText().toString().equals("")) {
                // Stops further edits until a user update arrives or the save fails; either makes
                // the field focusable again.
                usernameEditText.setFocusableInTouchMode(false);
                saveUsername(usernameEditText.getText());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }
            return true;
        });
        // allow the user to disable sound
        soundOff.setOnClickListener(view -> {
            // Sound toggles follow the same pattern as the notification toggles: store the flag,
            // then redraw the pair.
            settingsManager.setSoundEnabled(false);
            // Passing true makes setButtonState call savePushDetails, which sends all five
            // notification flags even though sound is not among them.
            setButtonState(soundOff, soundOn, false, true);
        });

        // allow the user to enable sound
        soundOn.setOnClickListener(view -> {
            settingsManager.setSoundEnabled(true);
            setButtonState(soundOff, soundOn, true, true);
        });

        turnNotifyOff.setOnClickListener(view -> {
            // The flag is stored before setButtonState runs, because savePushDetails reads every
            // flag back from settingsManager and would otherwise send the old value.
            settingsManager.setTurnsEnabled(false);
            setButtonState(turnNotifyOff, turnNotifyOn, false, true);
        });

        turnNotifyOn.setOnClickListener(view -> {
            settingsManager.setTurnsEnabled(true);
            setButtonState(turnNotifyOff, turnNotifyOn, true, true);
        });

        invitationNotifyOff.setOnClickListener(view -> {
            settingsManager.setInvitationsEnabled(false);
            setButtonState(invitationNotifyOff, invitationNotifyOn, false, true);
        });

        invitationNotifyOn.setOnClickListener(view -> {
            settingsManager.setInvitationsEnabled(true);
            setButtonState(invitationNotifyOff, invitationNotifyOn, true, true);
        });

        gameNotifyOff.setOnClickListener(view -> {
            settingsManager.setGameNotifyEnabled(false);
            setButtonState(gameNotifyOff, gameNotifyOn, false, true);
        });

        gameNotifyOn.setOnClickListener(view -> {
            settingsManager.setGameNotifyEnabled(true);
            setButtonState(gameNotifyOff, gameNotifyOn, true, true);
        });

        chatNotifyOff.setOnClickListener(view -> {
            settingsManager.setChatNotifyEnabled(false);
            setButtonState(chatNotifyOff, chatNotifyOn, false, true);
        });

        chatNotifyOn.setOnClickListener(view -> {
            settingsManager.setChatNotifyEnabled(true);
            setButtonState(chatNotifyOff, chatNotifyOn, true, true);
        });

        cakeNotifyOff.setOnClickListener(view -> {
            settingsManager.setCakeNotifyEnabled(false);
            setButtonState(cakeNotifyOff, cakeNotifyOn, false, true);
        });

        cakeNotifyOn.setOnClickListener(view -> {
            settingsManager.setCakeNotifyEnabled(true);
            setButtonState(cakeNotifyOff, cakeNotifyOn, true, true);
        });

        retakePictureBtn.setOnClickListener(view -> {
            // Permission is checked on every tap because it can be revoked while the app runs; a
            // denied result goes through the request flow, and anything else opens the camera
            // directly.
            int res = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA);
            if (res == PackageManager.PERMISSION_DENIED) {
                startPermissionFlow();
            } else {
                launchCameraPreview();
            }
        });

        cancelPictureBtn.setOnClickListener(view -> {
            // Cancelling releases the camera, removes the preview, and shows the avatar and retake
            // button again instead of the confirm panel.
            destroyCamera();
            retakePictureBtn.setVisibility(VISIBLE);
            retakePicturePanel.setVisibility(INVISIBLE);
            avatarView.setVisibility(VISIBLE);
        });

        savePictureBtn.setOnClickListener(view -> {

            // Taps before the camera has opened or before the preview reports ready are ignored,
            // since the capture needs a running preview.
            if (camera == null || cameraPreview == null || !cameraPreview.isReady()) {
                return;
            }

            // Hides both the retake button and the confirm panel and shows the spinner, so no
            // second capture can be started from the UI until resetPicturePanel runs.
            retakePictureBtn.setVisibility(INVISIBLE);
            retakePicturePanel.setVisibility(INVISIBLE);
            retakePictureSpinner.setVisibility(VISIBLE);
            // The Waiting overlay stays until onUserUpdated, or a failed upload, replaces it with None.
            avatarView.setOverlayImage(AvatarEnums.OverlayImage.Waiting);
            avatarView.setVisibility(VISIBLE);
            // Both outcomes of the upload end in resetPicturePanel, which releases the camera and
            // restores the buttons.
            takePictureAndUpload();
        });

        // The avatar on this screen is drawn without a circle outline.
        avatarView.setCircleOutline(AvatarEnums.Outline.None);
    }

    @OnClick(R.id.fragment_settings_facebook_on)
    void onFacebookOnClicked() {
        // Acts only when the account is not linked yet; the on button is shown as selected
        // immediately and is reverted on cancel or error.
        if (!currentUser.isFacebookBackedUp()) {
            setButtonState(facebookOff, facebookOn, true, false);
            // The callback is registered on every tap against this fragment's callbackManager,
            // which receives the result through onFacebookResult.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    AccessToken fbAccessToken = loginResult.getAccessToken();
                    // Only the Facebook user id from the access token is sent to the server,
                    // wrapped in a FacebookId.
                    FacebookId facebookId = new FacebookId(fbAccessToken.getUserId());
                    registerFacebookWithServer(facebookId);
                }

                @Override
                public void onCancel() {
                    setButtonState(facebookOff, facebookOn, false, false);
                }

                @Override
                public void onError(FacebookException exception) {
                    setButtonState(facebookOff, facebookOn, false, false);
                    // The first message goes to the log and the second is the text shown to the
                    // user.
                    ErrorSnackbar.logSnackbar(exception, "Facebook login failed.", getActivity(),
                            "Error code: Ladybug! Facebook login failed. Please try again.");
                }
            });
            // Starts the login requesting the user_friends read permission; the result returns as
            // an activity result to MainActivity and then to the callback above.
            LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("user_friends"));
        }
    }

    @OnClick(R.id.fragment_settings_facebook_off)
    void onFacebookOffClicked() {
        // Acts only when the account is linked; the unlink request is sent only after the user
        // confirms in the dialog.
        if (currentUser.isFacebookBackedUp()) {
            // if user is already logged in
            new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.fragment_facebook_disconnect_dialog_title)
                    .setMessage(R.string.fragment_facebook_disconnect_dialog_message)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.fragment_facebook_friends_disconnect, (dialog, which) -> {
                        unregisterFacebookAccount();
                    })
                    .show();
        }
    }


    private void startPermissionFlow() {
        // The rationale is shown when the user has denied the permission before without choosing
        // not to be asked again; otherwise the system request is made directly.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showRationale();
        } else {
            askPermission();
        }
    }

    private void showRationale() {
        PermissionUtils.showRationaleAlert(getActivity(),
                "Camera Permission Required", "To take an awesome avatar photo, we need permission to use your camera.",
                (dialog, which) -> {
                    dialog.dismiss();
                    // The permission request follows only after the rationale dialog's button is
                    // pressed.
                    askPermission();
                });
    }

    private void askPermission() {
        // The fragment's own requestPermissions is used so the result is routed back to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both the request code and the grant must match; any other code or a denial lands in the
        // else branch, which points the user to the app's system settings.
        if (requestCode == CAMERA_PERMISSION
                && PermissionUtils.hasPermission(requestCode, grantResults, CAMERA_PERMISSION)) {
            launchCameraPreview();
        } else {
            PermissionUtils.showAppSystemSettingSnackbar(getActivity(),
                    "Enable the Camera permission to re-take your " +
                            "picture.");
        }
    }

    final void registerFacebookWithServer(FacebookId facebookId) {
        // The request runs on the io scheduler and its result is delivered on the main thread.
        evilApp.getEvilApi()
                .connectFacebookAccount(userManager.getAccessToken(), facebookId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        user -> {
                            // The view may be gone when the response arrives; in that case the
                            // user update is skipped as well as the button redraw.
                            if (getView() != null) {
                                setButtonState(facebookOff, facebookOn, true, false);
                                userManager.updateCurrentUser(user);
                            }
                        },
                        throwable -> {
                            // On failure the button reverts to off to undo the optimistic state
                            // set in onFacebookOnClicked.
                            setButtonState(facebookOff, facebookOn, false, false);
                            ErrorSnackbar.logSnackbar(throwable,
                                    "Error disconnecting contacts.",
                                    getActivity(),
                                    "Error code: Narwhal! Unable to connect your account, please try again.");
                        });
    }

    private void unregisterFacebookAccount() {
        // The off state is shown before the request finishes and is switched back to on if the
        // request fails.
        setButtonState(facebookOff, facebookOn, false, false);
        // No subscribeOn is applied, so the thread the request runs on depends on the observable
        // returned by the server; results are handled on the main thread.
        server.unregisterFacebookObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> userManager.updateCurrentUser(user),
                        throwable -> {
                            setButtonState(facebookOff, facebookOn, true, false);
                            ErrorSnackbar.logSnackbar(throwable,
                                    "Error disconnecting contacts.",
                                    getActivity(),
                                    "Error code: Bumblebee! Please try again.");
                        });
    }

    @OnClick(R.id.fragment_settings_digits_on)
    void onDigitsOnClicked() {
        // Acts only when no phone number is linked; the on button is shown immediately and
        // reverted on any failure below.
        if (!currentUser.isContactsBackedUp()) {
            setButtonState(digitsOff, digitsOn, true, false);
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void success(DigitsSession session, String phoneNumber) {
                    // The callback may arrive after the fragment has detached; without an activity
                    // no UI or request work is done.
                    if (getActivity() != null) {
                        setButtonState(digitsOff, digitsOn, true, false);
                        if (phoneNumber != null) {
                            try {
                                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                                // The device locale's country is used as the region for numbers
                                // written without an international prefix; with region US, a
                                // ten-digit national number is formatted by E164 as +1 followed by
                                // those ten digits.
                                Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber,
                                        Locale.getDefault().getCountry());
                                String formattedNumber = phoneUtil.format(parsedNumber,
                                        PhoneNumberUtil.PhoneNumberFormat.E164);
                                submitUserPhoneNumber(formattedNumber);
                            } catch (NumberParseException e) {
                                // Clearing the session on a parse failure makes the next tap start
                                // a fresh verification instead of reusing this one.
                                Digits.getSessionManager().clearActiveSession();
                                setButtonState(digitsOff, digitsOn, false, false);
                                ErrorSnackbar.logSnackbar(e,
                                        "Unable to parse user phone number.",
                                        getActivity(),
                                        "Error Code: Pterodactyl! Failed to verify phone. Please try again.");
                            }
                        } else {
                            // A null phone number is treated as a failure, and a
                            // NumberParseException is built only so the snackbar helper has
                            // something to log.
                            if (Digits.getSessionManager() != null) {
                                Digits.getSessionManager().clearActiveSession();
                            }
                            setButtonState(digitsOff, digitsOn, false, false);
                            ErrorSnackbar.logSnackbar(new NumberParseException(
                                            NumberParseException.ErrorType.NOT_A_NUMBER,
                                            "Digits exception."
                                    ),
                                    "Unable to parse phone number for LoginFragment.",
                                    getActivity(),
                                    "Error Code: Megalodon! Failed to verify phone. Please try again.");
                        }
                    }
                }

                @Override
                public void failure(DigitsException exception) {
                    try {
                        // Any exception from the log call is swallowed so the session cleanup and
                        // button reset below still run.
                        Crashlytics.log("Digits error: " + exception.getMessage());
                    } catch (Exception e) {
                        // ignore
                    }
                    if (Digits.getSessionManager() != null) {
                        Digits.getSessionManager().clearActiveSession();
                    }
                    setButtonState(digitsOff, digitsOn, false, false);
                    ErrorSnackbar.logSnackbar(exception, "Digits exception.", getActivity(),
                            "Error Code: Dingo! Failed to verify phone. Please try again.");
                }
            };
            // Starts the phone verification; the callback above receives the success or failure.
            Digits.authenticate(authCallback);
        }
    }

    @OnClick(R.id.fragment_settings_digits_off)
    void onDigitsOffClicked() {
        // Acts only when a phone number is linked; the button is switched to off when the user
        // confirms, before the request is sent.
        if (currentUser.isContactsBackedUp()) {
            // user was already logged in
            new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.fragment_contacts_disconnect_dialog_title)
                    .setMessage(R.string.fragment_contacts_disconnect_dialog_message)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.fragment_contacts_disconnect, (dialog, which) -> {
                        setButtonState(digitsOff, digitsOn, false, false);
                        disconnectContacts();
                    })
                    .show();
        }
    }

    private void disconnectContacts() {
        // The Digits session is cleared on success and on failure; on success the returned user is
        // stored.
        server.unregisterContactsObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                            Digits.getSessionManager().clearActiveSession();
                            userManager.updateCurrentUser(user);
                        },
                        throwable -> {
                            Digits.getSessionManager().clearActiveSession();
                            ErrorSnackbar.logSnackbar(throwable,
                                    "Error disconnecting contacts.",
                                    getActivity(),
                                    "Error code: Pickles! Please try again.");
                        });
    }

    @OnClick(R.id.settings_back_button)
    public void backButton() {
        // Pops the top back-stack entry, returning to the previous screen.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.fragment_settings_logout)
    public void performLogout() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Returns without showing a dialog if there is no fragment manager or no user.
        if (fragmentManager == null || currentUser == null) {
            return;
        }
        String buttonText;
        // A backed-up user is signed out, while a user without a backup is warned that the account
        // will be deleted; the same button label is put into the body so the text names the button
        // to tap.
        if (currentUser.isBackedUp()) {
            buttonText = evilApp.getString(R.string.settings_sign_out);
        } else {
            buttonText = evilApp.getString(R.string.settings_delete_user);
        }
        String body = (currentUser.isBackedUp() ?
                "You are about to sign out of Evil Apples." :
                "You are about to permanently delete your user. Your" +
                        " Evil Apples data is not currently backed up; your accomplishments will be lost and your games abandoned.") +

                String.format(" To proceed, tap %s and hold on to your butts.", buttonText);

        // Only a positive result signs the user out and opens the first-run screen; a cancel or
        // negative result does nothing.
        EvilAlertDialog.EvilDialogListener listener = status -> {
            if (status == EvilAlertDialog.Status.Positive) {
                userManager.signOut();
                navigationManager.loadFirstRunFragment(getActivity(), true);
            }
        };

        new EvilAlertDialog()
                .setTitle("Danger Will Robinson!")
                .setBody(body)
                .setCanCancel(true)
                .setNegativeButton("Nevermind")
                .setPositiveButton(buttonText)
                .onDismiss(listener)
                .show(getActivity().getSupportFragmentManager(), "LogoutAlert");
    }

    @OnClick(R.id.fragment_settings_join_beta)
    public void onJoinBetaClicked() {
        startActivity(JoinBetaIntentCreator.buildIntent());
    }

    @OnClick(R.id.fragment_settings_credits)
    public void onCreditsClicked() {
        navigationManager.loadCreditsFragment(getActivity());
    }

    @OnClick(R.id.fragment_settings_manage_friends)
    public void manageFriends() {
        // Opens the friend management screen starting on its friends tab.
        navigationManager.loadManageFriendsFragment(getActivity(), ManageFriendsFragment.StartingFragment.FRIENDS);
    }

    private void loadViewStatesForSettings() {
        // Every call passes false, so redrawing from stored values never re-sends push details to
        // the server.
        setButtonState(soundOff, soundOn, settingsManager.getSoundEnabled(), false);
        setButtonState(turnNotifyOff, turnNotifyOn, settingsManager.getTurnsEnabled(), false);
        setButtonState(invitationNotifyOff, invitationNotifyOn, settingsManager.getInvitationsEnabled(), false);
        setButtonState(gameNotifyOff, gameNotifyOn, settingsManager.getGameNotifyEnabled(), false);
        setButtonState(chatNotifyOff, chatNotifyOn, settingsManager.getChatNotifyEnabled(), false);
        setButtonState(cakeNotifyOff, cakeNotifyOn, settingsManager.getCakeNotifyEnabled(), false);
        // The two link buttons come from the current user rather than from settingsManager, so
        // they change only when a new User arrives.
        setButtonState(facebookOff, facebookOn, currentUser.isFacebookBackedUp(), false);
        setButtonState(digitsOff, digitsOn, currentUser.isContactsBackedUp(), false);
        usernameEditText.setText(currentUser.getName());
        avatarView.setAvatarUrl(currentUser.getAvatar());
    }

    /**
     * With isOn true the on button gets the enabled color and bold while the off button gets the
     * disabled color and normal weight; false swaps them; savePreferences true also sends every
     * notification flag through savePushDetails.
     */
    final void setButtonState(TextView offBtn, TextView onBtn, boolean isOn, boolean savePreferences) {

        Resources res = getResources();
        int colorDisabled = res.getColor(R.color.evil_apples_settings_disabled);
        int colorEnabled = res.getColor(R.color.evil_apples_settings_enabled);
        offBtn.setTextColor(isOn ? colorDisabled : colorEnabled);
        offBtn.setTypeface(null, isOn ? Typeface.NORMAL : Typeface.BOLD);

        onBtn.setTextColor(isOn ? colorEnabled : colorDisabled);
        onBtn.setTypeface(null, isOn ? Typeface.BOLD : Typeface.NORMAL);

        if (savePreferences) {
            savePushDetails();
        }
    }

    private void takePictureAndUpload() {

        // Cancels an upload still in progress, so only the newest capture can update the user and
        // the panel.
        if (uploadAvatarSubscription != null) {
            uploadAvatarSubscription.unsubscribe();
        }

        // Maps the display rotation constant to degrees, for example ROTATION_90 to 90; this value
        // goes only to the log line, and the capture takes its orientation from
        // Utils.getWindowOrientation.
        int statusBarOrientation = 0;
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                statusBarOrientation = 0;
                break;
            case Surface.ROTATION_90:
                statusBarOrientation = 90;
                break;
            case Surface.ROTATION_180:
                statusBarOrientation = 180;
                break;
            case Surface.ROTATION_270:
                statusBarOrientation = 270;
                break;
        }
        Timber.e("ROTATION %d", statusBarOrientation);

        // The capture emits the saved file name, flatMap uploads that file and emits the updated
        // user, the whole chain runs on the io scheduler, and the result is handled on the main
        // thread.
        uploadAvatarSubscription = Utils.takeRotateAndSavePicture(evilApp,
                camera, frontFacing, Utils.getWindowOrientation(getActivity()))
                .flatMap(fileName -> userManager.uploadToAwsAndUpdateUser(fileName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        user -> {
                            Timber.i("New avatar uploaded.");
                            // The new user replaces the current one; the Waiting overlay is
                            // cleared when the update reaches onUserUpdated.
                            userManager.updateCurrentUser(user);
                            resetPicturePanel();
                        },
                        throwable -> {
                            Timber.e(throwable, "Error while uploading avatar");
                            ErrorSnackbar.displayErrorSnackbar(getActivity(),
                                    getString(R.string.error_upload_failed));
                            // The upload can finish after the view is gone, so the overlay is
                            // touched only while a view exists; resetPicturePanel does its own
                            // check.
                            if (getView() != null) {
                                avatarView.setOverlayImage(AvatarEnums.OverlayImage.None);
                            }
                            resetPicturePanel();
                        });
    }

    private void launchCameraPreview() {
        // The UI switches to the preview panel before the camera opens, so the cancel button is
        // available while opening is still in progress.
        retakePictureBtn.setVisibility(INVISIBLE);
        retakePicturePanel.setVisibility(VISIBLE);
        avatarView.setVisibility(INVISIBLE);
        Utils.openCamera()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        openedCamera -> {
                            // The preview is attached only while the fragment still has a view.
                            if (getView() != null) {
                                setCamera(openedCamera);
                            }
                        },
                        throwable -> {
                            Timber.e(throwable, "Error while opening camera");
                            // On failure the camera stays null and the panel remains in preview
                            // mode, where cancel restores the avatar and save is ignored.
                            setCamera(null);
                        });
    }

    private void setCamera(Camera newCamera) {
        camera = newCamera;

        // A null camera leaves the frame unchanged; only an opened camera resizes it and adds a
        // preview.
        if (camera == null) {
            // Purposefully do nothing
        } else {
            frontFacing = Utils.setCameraOrientRotation(getActivity(), camera);

            Camera.Size cameraSize = camera.getParameters().getPreviewSize();
            FrameLayout.LayoutParams surfaceLayoutParams =
                    (FrameLayout.LayoutParams) cameraFrame.getLayoutParams();

            // Height equals the width times the preview's width-to-height ratio; a 640x480 preview
            // gives 1.3333334, and a frame 300 pixels wide becomes 400 pixels high.
            float aspect = ((float) cameraSize.width) / cameraSize.height;
            float surfaceHeight = aspect * surfaceLayoutParams.width;
            surfaceLayoutParams.height = (int) surfaceHeight;
            // The resized frame is centered vertically and aligned to the left in its parent.
            surfaceLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            Timber.d("CalculatedCamera: Aspect->(%f) surfaceHeight->(%d) surfaceWidth->(%d)",
                    aspect, surfaceLayoutParams.height, surfaceLayoutParams.width);
            cameraFrame.setLayoutParams(surfaceLayoutParams);
            // The preview added here is removed from the frame again by destroyCamera.
            cameraPreview = new CameraPreview(getActivity(), camera); // Pass in camera
            cameraFrame.addView(cameraPreview);
        }
    }

    private void destroyCamera() {
        // Each step is null-checked, so calling this repeatedly, or before any camera was opened,
        // does nothing.
        if (camera != null) {
            camera.release();
        }
        camera = null;
        if (cameraPreview != null) {
            cameraFrame.removeView(cameraPreview);
        }
        cameraPreview = null;
    }

    private void submitUserPhoneNumber(String formattedNumber) {
        // Sends the E.164 string in a PhoneNumberBody with the access token; success marks the
        // button on and stores the user, and failure reverts it to off.
        evilApi.connectPhoneNumber(userManager.getAccessToken(), new PhoneNumberBody(formattedNumber))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        user -> {
                            setButtonState(digitsOff, digitsOn, true, false);
                            userManager.updateCurrentUser(user);
                        },
                        throwable -> {
                            setButtonState(digitsOff, digitsOn, false, false);
                            ErrorSnackbar.logSnackbar(throwable, "Error submitting phone number.",
                                    getActivity(),
                                    "Error Code: Cobra! Failed to backup data. Please try again.");
                        });
    }

    private void resetPicturePanel() {
        // Called from upload callbacks that can run after the view is gone; without a view nothing
        // is changed.
        View view = getView();
        if (view != null) {
            destroyCamera();
            retakePictureBtn.setVisibility(VISIBLE);
            retakePicturePanel.setVisibility(INVISIBLE);
            retakePictureSpinner.setVisibility(INVISIBLE);
        }
    }

    private void saveUsername(final CharSequence username) {
        if (!username.equals(currentUser.getName())) {
            // Set before the request so the keyboard-hide listener keeps the typed text; both
            // outcomes clear it.
            savingUsername = true;
            // Only the name is set on the UserParam sent with the access token.
            evilApi.updateUser(userManager.getAccessToken(), new UserParam.Builder().setName(username.toString()).build())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            user -> {
                                Timber.i("User name updated");
                                userManager.updateCurrentUser(user);
                                savingUsername = false;
                            },
                            throwable -> {
                                Timber.e(throwable, "Error while updating user name.");
                                savingUsername = false;
                                // On failure the field becomes editable again so the user can
                                // retry; on success the same step happens in onUserUpdated.
                                usernameEditText.setFocusableInTouchMode(true);
                                ErrorSnackbar.displayErrorSnackbar(getActivity(), getString(R.string.error_updating_name));
                            });
        }
    }

    private void savePushDetails() {
        // Sends all five notification flags together, each read from storage at call time under
        // its server key, so the order of the local setter calls before this matters.
        server.putPushDetails()
                .param("pushInvitations", SettingsManager.get().getInvitationsEnabled())
                .param("pushChats", settingsManager.getChatNotifyEnabled())
                .param("pushDailyCakes", settingsManager.getCakeNotifyEnabled())
                .param("pushGames", settingsManager.getGameNotifyEnabled())
                .param("pushTurnReminders", settingsManager.getTurnsEnabled())
                .transact();
    }
}
