/*
 * Binds the deck picker layout to a DeckPickerFragment. bind copies the grid RecyclerView and a
 * colour resource into the fragment's package-visible fields, and unbind later clears the view
 * reference.
 */
package com.synoren.app.fragments.game;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class DeckPickerFragment$$ViewBinder<T extends DeckPickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deck_picker_recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.deck_picker_recyclerview, "field 'recyclerview'");
    Context context = finder.getContext(source);
    // The colour is read from resources once here, and unbind leaves it in place because it holds
    // no view.
    target.backgroundColor = context.getResources().getColor(R.color.fragment_friends_matchmaking_purple);
  }

  @Override public void unbind(final T target) {
    target.recyclerview = null;
  }
}
