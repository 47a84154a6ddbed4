/*
 * Generated ButterKnife binder that fills the four view fields of a lobby game row holder from its
 * layout and clears them again. bind looks up each view by its resource id and assigns it, and
 * unbind sets the same four fields back to null.
 */
package com.synoren.app.fragments.lobby;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class LobbyGameRowHolder$$ViewBinder<T extends LobbyGameRowHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call takes a description string that ButterKnife uses in its error if
   * the id is absent from the layout; castView converts the view to the field's declared type, and
   * background skips the cast because its field is a plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fragment_lobby_game_row_title_textview, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.fragment_lobby_game_row_title_textview, "field 'titleTextView'");
    view = (View) finder.findRequiredView(source, R.id.fragment_lobby_game_row_winloss_textview, "field 'winLossText'");
    target.winLossText = finder.castView(view, R.id.fragment_lobby_game_row_winloss_textview, "field 'winLossText'");
    view = (View) finder.findRequiredView(source, R.id.fragment_lobby_game_row_avatars, "field 'avatars'");
    target.avatars = finder.castView(view, R.id.fragment_lobby_game_row_avatars, "field 'avatars'");
    view = (View) finder.findRequiredView(source, R.id.fragment_lobby_game_row_background, "field 'background'");
    target.background = view;
  }

  /**
   * Dropping the references lets the holder stop pointing at views that may be discarded.
   */
  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.winLossText = null;
    target.avatars = null;
    target.background = null;
  }
}
