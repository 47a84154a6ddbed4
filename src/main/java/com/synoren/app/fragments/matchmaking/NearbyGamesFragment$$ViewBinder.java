/*
 * Looks up each of the twelve views that the fragment declares, casts each one to its field's type
 * and stores it in the target. Four of those views also get click listeners that forward to the
 * fragment's handlers. bind fills the fields and unbind clears them. The target's field names and
 * view ids must match the layout passed in as source, because every lookup here is a required one.
 */
package com.synoren.app.fragments.matchmaking;

import android.view.View;

import com.synoren.app.R;

public class NearbyGamesFragment$$ViewBinder<T extends com.synoren.app.fragments.matchmaking.NearbyGamesFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * The single local view variable is reused for every lookup. Each listener must therefore be
   * attached right after its own lookup and cast, before the next findRequiredView call replaces
   * the variable. The quoted description names the field, and the method where there is one, so
   * that the error raised for a missing view can say what was expected.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_location_text, "field 'locationText'");
    target.locationText = finder.castView(view, R.id.fragment_nearby_games_location_text, "field 'locationText'");
    // One lookup serves both the locationButton field and the onClickEnableLocation handler, so
    // the description names both.
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_location_button, "field 'locationButton' and method 'onClickEnableLocation'");
    target.locationButton = finder.castView(view, R.id.fragment_nearby_games_location_button, "field 'locationButton'");
    // DebouncingOnClickListener drops a click that arrives too soon after an earlier one, so a
    // rapid double tap runs the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickEnableLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_unable_to_locate, "field 'noLocation'");
    target.noLocation = finder.castView(view, R.id.fragment_nearby_games_unable_to_locate, "field 'noLocation'");
    // The "unable to locate" retry button; its handler hides the prompt and asks for a new
    // location fix.
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_gps_button, "field 'noLocationButton' and method 'onClickNoLocation'");
    target.noLocationButton = finder.castView(view, R.id.fragment_nearby_games_gps_button, "field 'noLocationButton'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickNoLocation();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_finding_gps_text, "field 'findingGpsText'");
    target.findingGpsText = finder.castView(view, R.id.fragment_nearby_games_finding_gps_text, "field 'findingGpsText'");
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_finding_gps_progress, "field 'findingGpsProgressBar'");
    target.findingGpsProgressBar = finder.castView(view, R.id.fragment_nearby_games_finding_gps_progress, "field 'findingGpsProgressBar'");
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_list, "field 'nearbyGamesList'");
    target.nearbyGamesList = finder.castView(view, R.id.fragment_nearby_games_list, "field 'nearbyGamesList'");
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_layout, "field 'nearbyGamesLayout'");
    target.nearbyGamesLayout = finder.castView(view, R.id.fragment_nearby_games_layout, "field 'nearbyGamesLayout'");
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_refresh_title, "field 'refreshTitle'");
    target.refreshTitle = finder.castView(view, R.id.fragment_nearby_games_refresh_title, "field 'refreshTitle'");
    // The refresh button is bound to the refresh field and to onRefreshClicked; its listener is
    // attached below.
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_refresh, "field 'refresh' and method 'onRefreshClicked'");
    target.refresh = finder.castView(view, R.id.fragment_nearby_games_refresh, "field 'refresh'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // This is the one handler that receives the clicked view. The others take no arguments.
        target.onRefreshClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_permission, "field 'locationPermission'");
    target.locationPermission = finder.castView(view, R.id.fragment_nearby_games_permission, "field 'locationPermission'");
    // The permission button is bound to a field and to onEnablePermissionClicked, so a single
    // lookup covers both.
    view = finder.findRequiredView(source, R.id.fragment_nearby_games_permission_button, "field 'locationEnablePermission' and method 'onEnablePermissionClicked'");
    target.locationEnablePermission = finder.castView(view, R.id.fragment_nearby_games_permission_button, "field 'locationEnablePermission'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onEnablePermissionClicked();
      }
    });
  }

  /**
   * Nulling the twelve fields drops the target's references to the old view hierarchy. The click
   * listeners stay on the views themselves and are not removed here.
   */
  @Override public void unbind(T target) {
    target.locationText = null;
    target.locationButton = null;
    target.noLocation = null;
    target.noLocationButton = null;
    target.findingGpsText = null;
    target.findingGpsProgressBar = null;
    target.nearbyGamesList = null;
    target.nearbyGamesLayout = null;
    target.refreshTitle = null;
    target.refresh = null;
    target.locationPermission = null;
    target.locationEnablePermission = null;
  }
}
