/*
 * Fills a LobbyInvitationHolder's five view fields and four label strings from its row layout and
 * resources. bind looks up each view by id, casts it to the field's type, then reads the strings
 * through the source's context; unbind later clears only the view fields, leaving the strings set.
 */
package com.synoren.app.fragments.lobby;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;

public class LobbyInvitationHolder$$ViewBinder<T extends LobbyInvitationHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view must exist under this id; the quoted text names the field in the error
    // raised when it is absent.
    view = finder.findRequiredView(source, R.id.invitation_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.invitation_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.invitation_name, "field 'name'");
    target.name = finder.castView(view, R.id.invitation_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.invitation_type, "field 'type'");
    target.type = finder.castView(view, R.id.invitation_type, "field 'type'");
    view = finder.findRequiredView(source, R.id.invitation_accept, "field 'accept'");
    target.accept = finder.castView(view, R.id.invitation_accept, "field 'accept'");
    view = finder.findRequiredView(source, R.id.invitation_ignore, "field 'ignore'");
    target.ignore = finder.castView(view, R.id.invitation_ignore, "field 'ignore'");
    Resources res = finder.getContext(source).getResources();
    target.friendInvitation = res.getString(R.string.friend_invitation);
    target.gameInvitation = res.getString(R.string.game_invitation);
    target.approve = res.getString(R.string.approve);
    target.join = res.getString(R.string.join);
  }

  /**
   * Only views are released; the strings hold no reference into the layout.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.type = null;
    target.accept = null;
    target.ignore = null;
  }
}
