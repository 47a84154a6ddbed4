/*
 * Finds the device's location and lists the games near it. On every resume it checks for location
 * hardware, the fine-location permission and whether location is switched on. It then uses the
 * last known fix from the best enabled provider, or asks that provider for a single update. A fix
 * from the listener is posted as FindLocalGamesEvent, which runs the query on GameManager and
 * fills the list. lastKnownLocation and hasLocation are shared by the location path, the refresh
 * button and the query. The visibility helpers switch between the permission prompt, the settings
 * prompt, the "unable to locate" prompt, the spinner and the list. Injection in onAttach and view
 * binding in onCreateView must come before onResume, which uses both.
 */
package com.synoren.app.fragments.matchmaking;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.location.LocationRelay;
import com.synoren.util.ErrorSnackbar;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class NearbyGamesFragment extends BaseFragment implements FragmentCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int FINE_LOCATION_PERMISSION = 100;

    @Inject
    NavigationManager navigationManager;

    @Inject
    UserManager userManager;

    @Bind(R.id.fragment_nearby_games_location_text)
    TextView locationText;

    @Bind(R.id.fragment_nearby_games_location_button)
    Button locationButton;

    @Bind(R.id.fragment_nearby_games_unable_to_locate)
    TextView noLocation;

    @Bind(R.id.fragment_nearby_games_gps_button)
    Button noLocationButton;

    @Bind(R.id.fragment_nearby_games_finding_gps_text)
    TextView findingGpsText;

    @Bind(R.id.fragment_nearby_games_finding_gps_progress)
    ProgressBar findingGpsProgressBar;

    @Bind(R.id.fragment_nearby_games_list)
    RecyclerView nearbyGamesList;

    @Bind(R.id.fragment_nearby_games_layout)
    RelativeLayout nearbyGamesLayout;

    @Bind(R.id.fragment_nearby_games_refresh_title)
    TextView refreshTitle;

    @Bind(R.id.fragment_nearby_games_refresh)
    ImageButton refresh;

    @Bind(R.id.fragment_nearby_games_permission)
    TextView locationPermission;

    @Bind(R.id.fragment_nearby_games_permission_button)
    Button locationEnablePermission;

    /**
     * Built in onCreateView, so it depends on navigationManager having already been injected in
     * onAttach.
     */
    private LocalGamesAdapter nearbyGamesAdapter;
    private GameManager gameManager;

    /**
     * Holds the listener for the current single-update request. It stays non-null after its
     * updates are removed, so stopLocationSearch may remove an already removed listener.
     */
    private LocationListener locationListener;
    private LocationManager locationManager;
    private Criteria criteria;
    /**
     * Set by getBestProvider with enabledOnly true. It is null when no enabled provider fits, and
     * requestLocationUpdate then shows the "unable to locate" prompt.
     */
    private String provider;
    /**
     * The location that findLocalGames queries with; it comes either from the provider's cached
     * fix or from the listener.
     */
    private Location lastKnownLocation;

    private ObjectAnimator refreshAnimator;
    /**
     * Set true only by a fix from the listener and cleared by showNoLocation. A cached fix leaves
     * it unchanged, so after a cached fix a refresh requests a new update instead of rerunning the
     * query.
     */
    private boolean hasLocation;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gameManager = GameManager.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_nearby_games, container, false);
        // Views must be bound before the animator is built on the refresh field.
        ButterKnife.bind(this, view);

        // Spins the refresh icon from 0 to 360 degrees, repeating until cancelled. It is cancelled
        // when a fix arrives, when no location is reported or when the games query ends.
        refreshAnimator = ObjectAnimator.ofFloat(refresh, "rotation", 0, 360);
        refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        this.nearbyGamesAdapter = new LocalGamesAdapter(navigationManager, getActivity());
        this.nearbyGamesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.nearbyGamesList.setAdapter(nearbyGamesAdapter);

        // The criteria below ask for fine accuracy at low power; getBestProvider uses them in
        // startLocationSearch.
        this.locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        this.criteria = new Criteria();
        this.criteria.setAccuracy(Criteria.ACCURACY_FINE);
        this.criteria.setPowerRequirement(Criteria.POWER_LOW);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause removes the listener, so each resume starts the search over from the permission
        // and settings checks.
        startLocationSearch();
    }

    public void startLocationSearch() {
        // The list stays hidden until findLocalGames shows it.
        nearbyGamesLayout.setVisibility(View.GONE);
        Activity activity = getActivity();
        boolean hasLocationFeature = systemHasLocationFeature(activity);
        // Without location hardware, locationServiceIssue(false, false) shows the "not supported"
        // text with no settings button. The method still carries on to the permission check.
        if (!hasLocationFeature) {
            locationServiceIssue(false, false);
            setFindingGpsVisibility(View.GONE);
        }
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            displayEnablePermission(false);
            boolean enabled = isLocationEnabled();
            // If location is switched off, (true, true) shows the location-services text and the
            // button that opens location settings.
            if (!enabled) {
                locationServiceIssue(true, true);
                setFindingGpsVisibility(View.GONE);
            } else {
                // (true, false) hides both the location text and the settings button.
                locationServiceIssue(true, false);
                this.provider = locationManager.getBestProvider(criteria, true);
                Timber.d("Requesting last known location from provider: %s", provider);
                // When provider is null the call is skipped and the location stays null.
                // requestLocationUpdate then sees the same null provider and shows the "unable to
                // locate" prompt.
                this.lastKnownLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation == null) {
                    Timber.d("No last known location");
                    setFindingGpsVisibility(View.VISIBLE);
                    requestLocationUpdate();
                } else {
                    Timber.d("Found last location: %s", lastKnownLocation);
                    // A cached fix is published to LocationRelay and queried directly, without
                    // going through the bus.
                    findingGpsText.setText(R.string.fragment_nearby_games_gps_location_found);
                    LocationRelay.get().updateLocation(lastKnownLocation);
                    findLocalGames();
                }
            }
        } else {
            // Without the permission, only the spinner is hidden; the request itself is made in
            // setUserVisibleHint.
            setFindingGpsVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending single-update listener, so no callbacks reach this fragment while it
        // is paused.
        stopLocationSearch();
    }

    public void stopLocationSearch() {
        // locationListener is null until the first requestLocationUpdate call; removeUpdates
        // throws SecurityException when the permission is missing, and that is logged rather than
        // rethrown.
        if (locationListener != null) {
            try {
                this.locationManager.removeUpdates(locationListener);
            } catch (SecurityException ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The permission is requested only when the fragment becomes visible to the user and the
        // permission is currently denied.
        if (isVisibleToUser) {
            boolean denied = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
            if (denied) {
                requestLocationPermission();
            }
        }
    }

    private void requestLocationPermission() {
        // When the platform says a rationale should be shown, the in-layout prompt and its button
        // appear instead of the system dialog.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationServiceIssue(true, false);
            setFindingGpsVisibility(View.GONE);
            displayEnablePermission(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == FINE_LOCATION_PERMISSION) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // ignored. A grant is not acted on here; the search reruns at the next onResume.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Snackbar.with(getActivity())
                        .text("Enable Location permission to find nearby games.")
                        .type(SnackbarType.MULTI_LINE)
                        .actionLabel("ENABLE PERMISSION")
                        .actionListener((Snackbar snackbar) -> {
                            // Opens this app's settings page; the package URI is only added if the
                            // fragment is still attached.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Activity act = getActivity();
                            if (null != act) {
                                intent.setData(Uri.parse("package:" + act.getPackageName()));
                            }
                            startActivity(intent);
                        }).show(getActivity());
            }
        }
    }

    private void requestLocationUpdate() {
        // With no usable provider, the prompt is shown and no listener is registered.
        if (provider == null) {
            showNoLocation();
        } else {
            try {
                // Removes the previous listener before replacing it, so at most one request is
                // outstanding.
                stopLocationSearch();
                this.locationListener = new LocationListener() {
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        Timber.d("LocationListenerStatusChanged: %d", status);
                        // A provider that is out of service or temporarily unavailable is treated
                        // as a failure: updates stop and the retry prompt appears.
                        if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                            try {
                                locationManager.removeUpdates(locationListener);
                            } catch (SecurityException ex) {
                                Crashlytics.logException(ex);
                            }
                            showNoLocation();
                        }
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        Timber.d("LocationListenerProviderEnabled: %s", provider);
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        Timber.d("LocationListenerProviderDisabled: %s", provider);
                        try {
                            locationManager.removeUpdates(locationListener);
                        } catch (SecurityException ex) {
                            Crashlytics.logException(ex);
                        }
                        showNoLocation();
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        // A null fix is handled like a failure. Otherwise the fix is stored and
                        // hasLocation is set, so a later refresh reruns the query instead of
                        // asking again.
                        if (location == null) {
                            showNoLocation();
                        } else {
                            hasLocation = true;
                            hideNoLocation();
                            setFindingGpsVisibility(View.GONE);
                            lastKnownLocation = location;
                            Timber.d("Found new location: %s", lastKnownLocation);
                            // Posted on the bus and handled by onFindLocalGameEvent, which runs
                            // findLocalGames with the lastKnownLocation stored above.
                            bus.post(new FindLocalGamesEvent());
                            LocationRelay.get().updateLocation(location);
                        }
                        //We don't need further locations, so clear up location updates
                        try {
                            locationManager.removeUpdates(locationListener);
                        } catch (SecurityException ex) {
                            Crashlytics.logException(ex);
                        }

                        // Stops the refresh spinner in both outcomes; the animator only exists
                        // once onCreateView has run.
                        if (refreshAnimator != null) {
                            refreshAnimator.cancel();
                        }
                    }
                };
                // Callbacks run on the calling thread's looper. This method is called from
                // lifecycle and click handlers, which run on the main thread.
                locationManager.requestSingleUpdate(provider, locationListener, Looper.myLooper());
            } catch (SecurityException ex) {
                Crashlytics.logException(ex);
            }
        }
    }

    private boolean systemHasLocationFeature(Activity activity) {
        // A detached fragment has no activity, and that counts as having no location feature.
        return activity != null && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isLocationEnabled() {
        // On KitKat and later, a missing LOCATION_MODE setting leaves this default, so location
        // counts as switched off.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Timber.e(e, "isLocationEnabled e");
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat the setting lists the allowed providers, separated by commas; a null
            // or empty value means location is off.
            String locationProviders = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Subscribe
    public void onFindLocalGameEvent(FindLocalGamesEvent event) {
        // Entry point for a fix from the listener, which the listener posts as
        // FindLocalGamesEvent.
        findLocalGames();
    }

    /**
     * Requires lastKnownLocation to be set. The request runs on the io scheduler and results
     * arrive on the main thread. bindToLifecycle ties the subscription to the fragment lifecycle.
     * Results that arrive after the view is gone are dropped. On error, the spinner is hidden and
     * a message is shown; refresh can be used to try again.
     */
    private void findLocalGames() {
        // Changes the spinner text from finding a location to finding games, and shows the list
        // area before the results arrive.
        findingGpsText.setText(R.string.fragment_nearby_games_finding_local_games);
        nearbyGamesLayout.setVisibility(View.VISIBLE);
        this.gameManager.getNearbyGames(lastKnownLocation)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(games -> {
                    // Results can arrive after the view is destroyed; getView() being null means
                    // the bound views can no longer be updated.
                    View view = getView();
                    if (view != null) {
                        setFindingGpsVisibility(View.GONE);
                        if (refreshAnimator != null) {
                            refreshAnimator.cancel();
                        }
                        this.nearbyGamesAdapter.updateGames(games, this.userManager.getCurrentUser());
                        // The title depends on the count: a list of 0 games shows the "no games
                        // found" text, and 1 or more shows the normal title.
                        if (games.size() > 0) {
                            refreshTitle.setText(R.string.fragment_nearby_games_title);
                        } else {
                            refreshTitle.setText(R.string.fragment_nearby_games_no_games_found);
                        }
                    }
                }, error -> {
                    Timber.e(error, "Error while listing nearby games");
                    if (getView() != null) {
                        setFindingGpsVisibility(View.GONE);
                        if (refreshAnimator != null) {
                            refreshAnimator.cancel();
                        }
                        ErrorSnackbar.displayNetworkError(getActivity(), null);
                    }
                });
    }

    @OnClick(R.id.fragment_nearby_games_gps_button)
    void onClickNoLocation() {
        // Hides the prompt and shows the spinner, then tries again. If provider is still null,
        // showNoLocation brings the prompt straight back.
        hideNoLocation();
        requestLocationUpdate();
    }

    @OnClick(R.id.fragment_nearby_games_location_button)
    void onClickEnableLocation() {
        // Opens the system location settings; the next onResume repeats the checks.
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(myIntent);
        }
    }

    @OnClick(R.id.fragment_nearby_games_refresh)
    void onRefreshClicked(View refresh) {
        // The spin is stopped by a listener fix, by showNoLocation or by the end of the query. It
        // is started here before either path.
        refreshAnimator.start();
        // With a fix from the listener, the stored location is queried again; otherwise a new
        // single update is requested.
        if (hasLocation) {
            findLocalGames();
        } else {
            requestLocationUpdate();
        }
    }

    @OnClick(R.id.fragment_nearby_games_permission_button)
    void onEnablePermissionClicked() {
        // Same settings page as the snackbar action in onRequestPermissionsResult.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Activity activity = getActivity();
        if (null != activity) {
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        startActivity(intent);
    }

    private void setFindingGpsVisibility(int visibility) {
        // The spinner text and progress bar are always shown or hidden together.
        findingGpsText.setVisibility(visibility);
        findingGpsProgressBar.setVisibility(visibility);
    }

    private void showNoLocation() {
        noLocation.setVisibility(View.VISIBLE);
        noLocationButton.setVisibility(View.VISIBLE);
        setFindingGpsVisibility(View.GONE);
        nearbyGamesLayout.setVisibility(View.GONE);
        // Clearing the flag makes the next refresh ask for a new fix instead of querying.
        hasLocation = false;
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
        }
    }

    private void hideNoLocation() {
        noLocation.setVisibility(View.GONE);
        noLocationButton.setVisibility(View.GONE);
        // Hides the prompt and shows the spinner, because a new attempt follows.
        setFindingGpsVisibility(View.VISIBLE);
    }

    private void displayEnablePermission(boolean display) {
        locationPermission.setVisibility(display ? View.VISIBLE : View.GONE);
        locationEnablePermission.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    private void locationServiceIssue(boolean hasFeature, boolean locationDisabled) {
        // Three cases occur: (false, false) shows the "not supported" text with no button; (true,
        // true) shows the location-services text and the settings button; (true, false) hides
        // both.
        boolean enabled = (hasFeature && !locationDisabled);
        locationText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        locationText.setText(hasFeature ? R.string.fragment_nearby_location_services : R.string.fragment_nearby_location_support);
        locationButton.setVisibility(locationDisabled ? View.VISIBLE : View.GONE);
    }
}
