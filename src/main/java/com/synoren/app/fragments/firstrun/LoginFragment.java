/*
 * Shows the first-run sign-in screen, or with showBackup set the account backup screen, offering a
 * Facebook button and a phone-number (Digits) button. A provider's success yields an identifier,
 * either the Facebook user id or an E.164 phone number. That identifier goes to evilApi as a login
 * through retrieveUser or as a backup request through backupUser. A login must leave an
 * "evil_cookie" in the cookie jar for the endpoint host before the user is signed in and the main
 * menu loads; a backup may ask to overwrite an existing account and resend with overwrite set.
 * showProgressBar swaps the buttons for a spinner during each request, and the failure paths swap
 * them back.
 */
package com.synoren.app.fragments.firstrun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthConfig;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.backup.BackupRequest;
import com.synoren.api.model.backup.BackupResponse;
import com.synoren.api.model.friends.PhoneNumberBody;
import com.synoren.api.model.login.FacebookId;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.Endpoint;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.push.PushManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.CookieJarInterceptor;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.SettingsManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LoginFragment extends BaseFragment implements MainActivity.OnFacebookResultListener {
    /**
     * Argument key read in onCreate; newInstance stores the flag under it.
     */
    public static final String SHOW_BACKUP = "SHOW_BACKUP";

    /**
     * Injected fields are filled in onAttach, before onCreate and onCreateView use them.
     */
    @Inject
    EvilApi evilApi;
    @Inject CookieJarInterceptor cookieManager;
    @Inject
    NavigationManager navigationManager;
    @Inject Endpoint endpoint;
    @Inject UserManager userManager;
    @Inject BackgroundImageProvider backgroundImageProvider;
    @Inject SystemInfoManager systemInfoManager;
    @Inject AnalyticsManager analyticsManager;

    /**
     * View fields are set in onCreateView and cleared again in onDestroyView, so they are null
     * while no view exists.
     */
    @Bind(R.id.fragment_login_title) TextView title;
    @Bind(R.id.fragment_login_description) TextView description;
    @Bind(R.id.fragment_login_facebook_button) Button facebookLoginButton;
    @Bind(R.id.fragment_login_digits_button) Button digitsButton;
    @Bind(R.id.fragment_login_progressbar) ProgressBar progressBar;
    @Bind(R.id.fragment_login_background) ImageView background;

    /**
     * Created in onAttach and fed activity results through onFacebookResult; the Facebook login
     * callback is registered on it.
     */
    private CallbackManager callbackManager;
    /**
     * Set when the phone flow starts and cleared in onResume, where it also restores the buttons.
     */
    private boolean digitsClicked;
    /**
     * Chooses backup mode over login mode for the texts, the success handlers and the back button.
     */
    private boolean showBackup = false;
    private AuthCallback authCallback;

    /**
     * Passing true builds the backup screen, and false builds the plain login screen.
     */
    public static LoginFragment newInstance(boolean showBackup) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_BACKUP, showBackup);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    /**
     * The cast means the host activity must be a MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);

        // The Facebook SDK is initialised before the CallbackManager is created.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        ((MainActivity)activity).registerOnFacebookResultListener(this);
    }

    @Override
    public void onDetach() {
        ((MainActivity)getActivity()).unregisterOnFacebookResultListener(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments showBackup keeps its default of false, which gives login mode.
        Bundle args = getArguments();
        if (args != null) {
            showBackup = args.getBoolean(SHOW_BACKUP);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        background.setImageResource(backgroundImageProvider.getMainMenuBackgroundResource());

        // The local shadows the field, so the checks below read the injected instance.
        SystemInfoManager systemInfoManager = this.systemInfoManager;

        title.setText(showBackup ? R.string.login_backup_title : R.string.login_title);
        String descriptionText = getString(R.string.login_description);
        // In backup mode the server-supplied backup description wins when it is non-empty;
        // otherwise the local backup_description string is shown. Login mode always uses
        // login_description.
        if (showBackup) {
            if (systemInfoManager != null &&
                    systemInfoManager.getBackup() != null &&
                    !TextUtils.isEmpty(systemInfoManager.getBackup().getDescription())) {
                descriptionText = systemInfoManager.getBackup().getDescription();
            } else {
                descriptionText = getString(R.string.backup_description);
            }
        }
        description.setText(descriptionText);
        facebookLoginButton.setText(getText(showBackup ? R.string.login_backup_facebook_button : R.string.login_facebook_button));
        digitsButton.setText(getText(showBackup ? R.string.login_backup_digits_button : R.string.login_digits_button));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields so the fragment holds no views between onDestroyView and the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restore the buttons when coming back from the Digits flow.
        if (digitsClicked) {
            digitsClicked = false;
            showProgressBar(false);
        }
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        // MainActivity calls this with its activity result, and the CallbackManager passes it to
        // the LoginManager callback registered on each click.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.fragment_login_facebook_button) void onFacebookClicked(View v) {
        // The spinner shows before login starts, and each outcome of the callback (success via the
        // request handlers, cancel, error) later hides it.
        showProgressBar(true);
        Activity activity = getActivity();

        if (activity != null) {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // Sends the login analytics event on every successful Facebook
                            // authorisation, in backup mode as well.
                            analyticsManager.sendLogin();
                            String userId = loginResult.getAccessToken().getUserId();

                            // In backup mode the Facebook user id is passed as backupUser's
                            // facebookToken argument and the phone argument is null.
                            if (showBackup) {
                                backupUser(userId, null, false);
                            } else {
                                Observable<User> facebook = evilApi.login(new FacebookId(userId));
                                retrieveUser(facebook);
                            }
                        }

                        @Override
                        public void onCancel() {
                            showProgressBar(false);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            showProgressBar(false);
                            ErrorSnackbar.logSnackbar(exception, "Error while logging in to Facebook.", getActivity(), "Facebook had an error, please try again.");
                        }
                    });
            // Opens the Facebook login asking for the public profile and friends permissions; the
            // result comes back through onFacebookResult.
            LoginManager.getInstance().logInWithReadPermissions(
                    activity, Arrays.asList("public_profile", "user_friends"));
        }
    }

    @OnClick(R.id.fragment_login_digits_button) void onDigitsClicked() {
        // Makes onResume restore the buttons when the user returns from the phone flow.
        digitsClicked = true;

        // Clears any saved Digits session before each new authentication.
        if (Digits.getSessionManager() != null) {
            Digits.getSessionManager().clearActiveSession();
        }

        authCallback = new AuthCallback() {
            @Override
            public void success(final DigitsSession session, final String phoneNumber) {
                if (phoneNumber != null) {
                    try {
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        // Numbers without a leading plus are read against the device country. With
                        // country US, "4155550123" parses and then formats in E.164 as
                        // "+14155550123".
                        Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, Locale.getDefault().getCountry());
                        String formattedPhone = phoneNumberUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

                        if (showBackup) {
                            backupUser(null, formattedPhone, false);
                        } else {
                            retrieveUser(evilApi.login(new PhoneNumberBody(formattedPhone)));
                        }
                    } catch (NumberParseException e) {
                        // A parse failure restores the buttons and clears the session, so a retry
                        // starts fresh.
                        showProgressBar(false);
                        if (Digits.getSessionManager() != null) {
                            Digits.getSessionManager().clearActiveSession();
                        }
                        ErrorSnackbar.logSnackbar(
                                e,
                                "Unable to parse phone number for LoginFragment.",
                                getActivity(),
                                "Error Code: Penguin! Failed to verify phone. Please try again.");
                    }
                } else {
                    // A null number is logged as a NOT_A_NUMBER parse error so it goes through the
                    // same snackbar reporting as a real parse failure.
                    if (Digits.getSessionManager() != null) {
                        Digits.getSessionManager().clearActiveSession();
                    }
                    showProgressBar(false);
                    ErrorSnackbar.logSnackbar(
                            new NumberParseException(NumberParseException.ErrorType.NOT_A_NUMBER, "Digits exception."),
                            "Digits returned a null phone number.",
                            getActivity(),
                            "Error Code: Noodle! Failed to verify phone. Please try again.");
                }
            }

            @Override
            public void failure(DigitsException exception) {
                // Digits failures clear the session and restore the buttons before the error
                // snackbar is shown.
                if (Digits.getSessionManager() != null) {
                    Digits.getSessionManager().clearActiveSession();
                }
                showProgressBar(false);
                ErrorSnackbar.logSnackbar(
                        exception,
                        "Digits exception.",
                        getActivity(),
                        "Error Code: Dingo! Failed to verify phone. Please try again.");
            }
        };

        // The config carries only the auth callback built above.
        DigitsAuthConfig config = new DigitsAuthConfig.Builder()
                .withAuthCallBack(authCallback)
                .build();
        Digits.authenticate(config);
    }

    @OnClick(R.id.fragment_login_back) void back() {
        // Same navigation as onBackPressed in login mode: back to the first-run screen.
        navigationManager.loadFirstRunFragment(getActivity(), true);
    }

    @Override
    public boolean onBackPressed() {
        // In login mode back returns to the first-run screen and reports the press as handled;
        // backup mode leaves it to BaseFragment.
        if (!showBackup) {
            navigationManager.loadFirstRunFragment(getActivity(), true);
            return true;
        }
        return super.onBackPressed();
    }

    private void retrieveUser(Observable<User> observable) {
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // views and dialogs are touched.
        observable
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                user -> {
                    Timber.i("Retrieved User");

                    // Reads the cookies stored for the endpoint's scheme and host, which is where
                    // the login response's session cookie is expected.
                    CookieJar cookieJar = cookieManager.getCookieJar();
                    HttpUrl host = new HttpUrl.Builder()
                            .scheme(endpoint.getProtocol())
                            .host(endpoint.getRawEndpoint())
                            .build();
                    List<Cookie> cookies = cookieJar.loadForRequest(host);

                    // The loop keeps the last cookie named evil_cookie if several match.
                    Cookie evilCookie = null;
                    for (Cookie cookie : cookies) {
                        if ("evil_cookie".equals(cookie.name())) {
                            evilCookie = cookie;
                        }
                    }

                    // Without the cookie, the exception is thrown before signIn, so no user state
                    // is changed.
                    if (evilCookie == null) {
                        throw new IllegalStateException("Recovery succeeded with no evil cookie");
                    }

                    showProgressBar(false);
                    // The cookie value is handed to userManager along with the user; the third
                    // argument is null.
                    userManager.signIn(user, evilCookie.value(), null);

                    // Settings and push setup run only while an activity is attached; the
                    // completion event and navigation below run either way.
                    Activity activity = getActivity();
                    if (activity != null) {
                        SettingsManager.get().setUser(user);
                        PushManager.setup(activity);
                    }

                    // The first-run completion event is posted before the main menu is loaded.
                    bus.post(new FirstRunFragment.OnFirstRunCompleted());
                    navigationManager.loadMainMenuFragment(getActivity());
                },
                throwable -> {
                    // A failed login clears any Digits session and shows the failure dialog with
                    // its contact option.
                    Timber.e(throwable, "Failed to Retrieve user");
                    showProgressBar(false);
                    if (Digits.getSessionManager() != null) {
                        Digits.getSessionManager().clearActiveSession();
                    }
                    failureAlert(throwable);
                }
        );
    }

    private void backupUser(String facebookToken, String phoneNumber, boolean overwrite) {
        // Only one of facebookToken and phoneNumber is set by each caller; overwrite is true only
        // after the user confirms in the overwrite dialog.
        BackupRequest request = new BackupRequest(facebookToken, phoneNumber, overwrite);

        // The backup is sent with the access token of the user already signed in, pairing the new
        // identifier with that account.
        evilApi.backupUser(userManager.getAccessToken(), request)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BackupResponse response) -> {
                    // Responses that arrive after the view is gone are ignored.
                    if (getView() != null) {
                        // When the response asks for a prompt, the spinner stays up while the
                        // overwrite dialog is shown.
                        if (response.prompt()) {
                            backupPromptOverwrite(facebookToken, phoneNumber);
                        } else {
                            backupSuccess(response);
                        }
                    }
                }, (Throwable throwable) -> {
                    showProgressBar(false);
                    Digits.getSessionManager().clearActiveSession();
                    failureAlert(throwable);
                });
    }

    /**
     * Hides the spinner and passes the response on to userManager. Without backup settings the
     * screen is popped at once; otherwise the success text is shown first and the screen is popped
     * when that dialog is dismissed.
     */
    private void backupSuccess(User response) {
        showProgressBar(false);
        userManager.notifyUserUpdated(response);

        if (systemInfoManager.getBackup() == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        new EvilAlertDialog()
                .setBody(systemInfoManager.getBackup().getSuccess())
                .setPositiveButton("OK")
                .onDismiss((status) -> {
                    getActivity().getSupportFragmentManager().popBackStack();
                })
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void backupPromptOverwrite(String facebookToken, String phoneNumber) {
        // The warning's "%@" is replaced with the account kind. For a warning such as "Replace
        // your %@?" with an empty facebookToken, the message becomes "Replace your Phone/SMS
        // Account?". With no backup settings there is no message.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle("Existing User Found")
                .setMessage(systemInfoManager.getBackup() == null ? null : systemInfoManager.getBackup()
                        .getWarning()
                        .replace("%@", TextUtils.isEmpty(facebookToken) ? "Phone/SMS Account" : "Facebook Account"))
                .setPositiveButton("Overwrite", (dialog, which) -> backupUser(facebookToken, phoneNumber, true))
                .setNegativeButton("Cancel", (dialog, which) -> {
                    // Cancel only restores the buttons; Overwrite resends the same identifiers
                    // with overwrite set, and the spinner stays up.
                    showProgressBar(false);
                    dialog.dismiss(); })
                .create()
                .show();
    }

    /**
     * Nothing is shown when no activity is attached. An empty message from the throwable falls
     * back to the facebook_failed_recovery string.
     */
    private void failureAlert(Throwable throwable) {
        Activity activity = getActivity();

        if (activity != null) {
            String message = ErrorSnackbar.getThrowableMessage(throwable);

            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.facebook_failed_recovery);
            }

            new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                    .setMessage(message)
                    .setNegativeButton("Dismiss", (dialog, which) -> dialog.dismiss())
                    .setPositiveButton("Contact Us", (dialog, which) -> {
                        // SENDTO with a bare mailto URI limits the chooser to email apps; the
                        // address and subject are filled in as extras.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "login@mail.example" });
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Failed to retrieve account on Android.");
                        startActivity(Intent.createChooser(intent, "Send Email"));
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Shows either the two login buttons or the spinner, never both, so a second request cannot
     * start while one is running.
     */
    private void showProgressBar(boolean show) {
        facebookLoginButton.setVisibility(show ? View.GONE : View.VISIBLE);
        digitsButton.setVisibility(show ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
