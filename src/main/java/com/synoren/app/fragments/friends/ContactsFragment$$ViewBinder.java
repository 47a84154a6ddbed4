/*
 * Wires ContactsFragment's views from a layout source onto its fields and hooks up its two click
 * handlers, then clears those fields again on unbind. bind looks up each id as a required view and
 * casts it to the field's type where the field needs one. It attaches debounced listeners that
 * call onDisconnectClicked and onConnectClicked on the target. unbind nulls the seven view fields
 * so the target stops holding the view hierarchy.
 */
package com.synoren.app.fragments.friends;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class ContactsFragment$$ViewBinder<T extends com.synoren.app.fragments.friends.ContactsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error findRequiredView raises when the id is missing,
    // so a layout lacking any of these ids fails during binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.fragment_contacts_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.fragment_contacts_listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.fragment_contacts_connect, "field 'connectView'");
    // connectView is declared as a plain View, so no cast is needed.
    target.connectView = view;
    view = finder.findRequiredView(source, R.id.fragment_contacts_with_text, "field 'friendsWithText'");
    target.friendsWithText = finder.castView(view, R.id.fragment_contacts_with_text, "field 'friendsWithText'");
    view = finder.findRequiredView(source, R.id.fragment_contacts_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.fragment_contacts_progress, "field 'progress'");
    // One view backs both a field and a click handler, which is why the description names both.
    view = finder.findRequiredView(source, R.id.fragment_contacts_disconnect_button, "field 'disconnectButton' and method 'onDisconnectClicked'");
    target.disconnectButton = finder.castView(view, R.id.fragment_contacts_disconnect_button, "field 'disconnectButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDisconnectClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_contacts_none_text, "field 'noFriends'");
    target.noFriends = finder.castView(view, R.id.fragment_contacts_none_text, "field 'noFriends'");
    view = finder.findRequiredView(source, R.id.fragment_contacts_list_layout, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.fragment_contacts_list_layout, "field 'listLayout'");
    // This button has only a click handler and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.fragment_contacts_button, "method 'onConnectClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onConnectClicked();
        }
      });
  }

  /**
   * The listeners stay attached to the views; only the target's references are dropped.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.connectView = null;
    target.friendsWithText = null;
    target.progress = null;
    target.disconnectButton = null;
    target.noFriends = null;
    target.listLayout = null;
  }
}
