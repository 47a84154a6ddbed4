/*
 * Backs a list of friend entries and shows each one as a row with a name, an avatar and a status
 * button. The fragment fills the list through clear and addAll. getView binds each row, and for
 * ADD rows it wires the button to post a friend invitation through EvilApi. When the server
 * answers, updateInvitation swaps in a new entry with the invitation's status and redraws the
 * list.
 */
package com.synoren.app.fragments.friends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synoren.api.EvilApi;
import com.synoren.api.model.friends.EvilFacebookFriend;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.api.model.invitation.InvitationRequest;
import com.synoren.api.model.invitation.InvitationResponse;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.game.UserManager;

import java.util.ArrayList;
import java.util.Collection;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

class FacebookFriendsAdapter extends BaseAdapter {
  private final EvilApi evilApi;
  UserManager userManager;
  private BaseFragment fragment;
  /**
   * The backing list holds one entry per row, in display order; getCount, getItem and
   * updateInvitation all read this list.
   */
  ArrayList<EvilFacebookFriend> friends;

  public FacebookFriendsAdapter(BaseFragment fragment, EvilApi evilApi, UserManager userManager) {
    this.fragment = fragment;
    this.evilApi = evilApi;
    this.userManager = userManager;
    friends = new ArrayList<>();
  }

  @Override
  public int getCount() {
    return friends.size();
  }

  @Override
  public EvilFacebookFriend getItem(int position) {
    return friends.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports the same id -1, so callers cannot tell rows apart by id.
    return -1;
  }

  public void clear() {
    friends.clear();
    notifyDataSetChanged();
  }

  public void addAll(Collection<EvilFacebookFriend> friendList) {
    friends.addAll(friendList);
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    UserListItemHolder holder;
    // A recycled view already carries its holder in its tag, so only new views are inflated and
    // given a holder.
    if(view != null) {
      holder = (UserListItemHolder) view.getTag();
    }
    else {
      view = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_friend_list_item, parent, false);
      holder = new UserListItemHolder(view);
      view.setTag(holder);
    }
    final EvilFacebookFriend friend = getItem(position);
    holder.name.setText(friend.getFriend().getName());
    holder.avatar.setAvatarUrl(friend.getFriend().getPicture().getUrl(), false);

    // Only PENDING rows get a disabled, grey button; ADD and FRIEND rows stay enabled and blue.
    boolean enabled = friend.getStatus() != FriendStatus.PENDING;
    holder.button.setEnabled(enabled);
    holder.button.setTextColor(enabled ? fragment.getResources().getColor(R.color.evil_apples_light_blue) : fragment.getResources().getColor(R.color.evil_apples_grey));
    // The button label is the enum constant's name, for example ADD, PENDING or FRIEND.
    holder.button.setText(friend.getStatus().name());

    boolean canAddFriend = friend.getStatus() == FriendStatus.ADD;
    holder.button.setClickable(canAddFriend);

    if(canAddFriend) {
      // The listener keeps this bind's friend; the request runs on the io scheduler, the result
      // comes back on the main thread, and bindToLifecycle ties the call to the fragment's
      // lifecycle.
      holder.button.setOnClickListener(v -> {
        evilApi.postFriendInvitation(userManager.getAccessToken(), new InvitationRequest(friend.getId()))
            .compose(fragment.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((InvitationResponse invitationResponse) -> {
              // The list only changes if the fragment still has a view; on a failure the error is
              // only logged and the row stays ADD.
              if(fragment.getView() != null) {
                updateInvitation(invitationResponse.getInvitation());
              }
            }, throwable -> {
              Timber.e(throwable, "Failed to postFriendInvitation");
            });
      });
    }
    else {
      // Recycled views can still hold the previous row's listener, so rows that are not ADD clear
      // it here.
      holder.button.setOnClickListener(null);
    }

    return view;
  }

  /**
   * Scans the rows in order and replaces the first one whose id matches the invitation's sender or
   * recipient. PENDING maps to PENDING, ACCEPTED to FRIEND and any other state to ADD; for
   * example, a PENDING invitation to u2 in [u1, u2] relabels row 1 as a grey, disabled PENDING
   * button.
   */
  public void updateInvitation(Invitation invitation) {
    for (int i = 0; i < getCount(); i++) {
      EvilFacebookFriend friend = getItem(i);
      if(friend.getId().equals(invitation.getTo().getId()) || friend.getId().equals(invitation.getFrom().getId())) {
        final EvilFacebookFriend updated;
        if(invitation.getState() == Invitation.InvitationState.PENDING) {
          updated = new EvilFacebookFriend(friend.getId(), friend.getFriend(), FriendStatus.PENDING);
        }
        else if(invitation.getState() == Invitation.InvitationState.ACCEPTED) {
          updated = new EvilFacebookFriend(friend.getId(), friend.getFriend(), FriendStatus.FRIEND);
        }
        else {
          updated = new EvilFacebookFriend(friend.getId(), friend.getFriend(), FriendStatus.ADD);
        }
        friends.set(i, updated);
        notifyDataSetChanged();
        // Only the first match changes; if no row matches, the list is left as it was and no
        // redraw is requested.
        break;
      }
    }
  }
}
