/*
 * Shows the current user's friends with an unfriend button on each row. Fields are injected in
 * onAttach, and onCreateView binds the views and builds the adapter. onResume draws the current
 * user and subscribes to user updates, and each update redraws the list through setupListView.
 * Unfriending goes from the row button through a confirmation dialog to unfriendUser. That method
 * sends the server request on an IO thread, handles the result on the main thread, and on success
 * asks userManager to refresh the user.
 */
package com.synoren.app.fragments.friends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.User;
import com.synoren.api.model.friends.Friend;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.ServerRequest;
import com.synoren.util.ErrorSnackbar;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendsFragment extends BaseFragment {

  @Bind(R.id.fragment_friends_listview)
  ListView listview;

  @Bind(R.id.fragment_friends_with_text)
  TextView friendsWithText;

  @Bind(R.id.fragment_friends_none_text)
  TextView noFriendsText;

  private FriendAdapter adapter;

  @Inject Server server;
  @Inject UserManager userManager;

  @Override
  public void onAttach(Activity activity) {
    // Injection happens here, before onCreateView and onResume, so userManager is set by the time
    // onResume reads it.
    super.onAttach(activity);
    ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_friends, container, false);
    ButterKnife.bind(this, view);
    // setupListView reuses this one adapter every time it redraws.
    adapter = new UnfriendAdapter(getActivity());
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume subscribes again, and it also draws the current user at once rather than waiting
    // for the first update.
    userManager.getUserUpdateObservable().compose(bindToLifecycle()).subscribe(user -> onUserUpdated(user));
    setupListView(userManager.getCurrentUser());
  }

  private void setupListView(final User user) {
    final List<Friend> friends = user.getFriends();

    // Example: with an empty list, noFriendsText is shown and friendsWithText is hidden; with one
    // or more friends it is the other way round.
    final boolean anyFriends = friends.size() > 0;

    noFriendsText.setVisibility(anyFriends ? View.GONE : View.VISIBLE);
    friendsWithText.setVisibility(anyFriends ? View.VISIBLE : View.GONE);

    // Clearing first makes a redraw replace the rows rather than add to them: 3 friends followed
    // by an update with 2 leaves 2 rows.
    adapter.clear();
    adapter.addAll(friends);

    listview.setAdapter(adapter);
  }

  private void unfriendUser(final String userId) {
    // observeOn moves the result to the main thread, so refreshUser and the snackbar run there.
    // The list itself changes only when onUserUpdated runs.
    unfriendObservable(userId).compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(s -> {
          userManager.refreshUser();
        }, (err) -> {
          // The retry action calls unfriendUser again with the same id, which starts a new request
          // and a new subscription.
          ErrorSnackbar.logSnackbar(err, "Failed to unfriend user.", getActivity(), "Error Code: Uptown! Error while unfriending.", "Try Again", snackbar -> {
            unfriendUser(userId);
          });
        });
  }

  public void onUserUpdated(final User user) {
    setupListView(user);
  }

  private Observable<String> unfriendObservable(final String userId) {
    // Turns the callback-style server request into an Observable. subscribeOn(Schedulers.io())
    // makes the request start off the main thread.
    return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
      try {
        server.unfriend(userId)
            .onResponse(new ServerRequest.OnServerResponseListener() {
              @Override
              public void onResponse(JSONObject json) {
                try {
                  // A response without a string "message" throws here and reaches the subscriber
                  // as onError rather than escaping the callback.
                  final String result = json.getString("message");
                  subscriber.onNext(result);
                  subscriber.onCompleted();
                } catch (Throwable err) {
                  subscriber.onError(err);
                }
              }
            })
            .transact();
      } catch(Throwable err) {
        subscriber.onError(err);
      }
    }).subscribeOn(Schedulers.io());
  }

  /**
   * Non-static inner class, so the click handler can call the fragment's getString, getActivity
   * and unfriendUser.
   */
  class UnfriendAdapter extends FriendAdapter {

    public UnfriendAdapter(Context context) {
      super(context);
    }

    @Override
    protected void setupButtonText(FriendHolder holder) {
      holder.button.setText(R.string.fragment_friends_unfriend);
    }

    @Override
    public void setupOnClick(final String name, final String id, final FriendHolder holder) {
      // Every click opens a confirmation dialog with the friend's name formatted into its title
      // and body. Only a Positive dismiss status sends the unfriend request; any other status does
      // nothing.
      holder.button.setOnClickListener(view -> {
        new EvilAlertDialog()
            .setTitle(String.format(getString(R.string.fragment_friends_unfriend_dialog_title), name))
            .setBody(String.format(getString(R.string.fragment_friends_unfriend_dialog_body), name))
            .setPositiveButton(getString(R.string.unfriend))
            .setNegativeButton(getString(R.string.cancel))
            .onDismiss(status -> {
              if (status == EvilAlertDialog.Status.Positive) {
                unfriendUser(id);
              }
            }).show(getActivity().getSupportFragmentManager(), "UnfriendDialog");
      });

    }

  }
}
