/*
 * Wires a deck card holder to its views, its click handler and its resources. bind first resolves
 * each required view by ID and casts it into its field. It attaches a click listener on the card
 * root that calls the holder's onClickDeck. It then reads two colors and two drawables from the
 * Resources of the source's context. unbind clears the view fields but leaves the colors and
 * drawables set.
 */
package com.synoren.app.fragments.adapters;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class DeckPickerAdapter$DeckPickerHolder$$ViewBinder<T extends DeckPickerAdapter.DeckPickerHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The card root serves both as a field and as the click target. It is stored uncast because
    // the field is a plain View.
    view = finder.findRequiredView(source, R.id.deck_picker_item, "field 'view' and method 'onClickDeck'");
    target.view = view;
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClickDeck(v
          );
        }
      });
    view = finder.findRequiredView(source, R.id.deck_picker_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.deck_picker_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.deck_picker_item_price, "field 'price'");
    target.price = finder.castView(view, R.id.deck_picker_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.deck_picker_item_image, "field 'image'");
    target.image = finder.castView(view, R.id.deck_picker_item_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.deck_picker_item_gradient, "field 'gradient'");
    target.gradient = finder.castView(view, R.id.deck_picker_item_gradient, "field 'gradient'");
    view = finder.findRequiredView(source, R.id.deck_picker_item_padlock, "field 'padlock'");
    target.padlock = finder.castView(view, R.id.deck_picker_item_padlock, "field 'padlock'");
    view = finder.findRequiredView(source, R.id.deck_picker_item_padlock_image, "field 'padlockImage'");
    target.padlockImage = finder.castView(view, R.id.deck_picker_item_padlock_image, "field 'padlockImage'");
    // Resources are read after all views are found, so a missing view fails before any resource
    // lookup happens.
    Resources res = finder.getContext(source).getResources();
    target.grey = res.getColor(R.color.evil_apples_grey);
    target.black = res.getColor(android.R.color.black);
    target.cake = res.getDrawable(R.drawable.cake_icon);
    target.coin = res.getDrawable(R.drawable.eightbit_coin_small);
  }

  /**
   * The colors and drawables are left in place. Only view references are released.
   */
  @Override public void unbind(T target) {
    target.view = null;
    target.name = null;
    target.price = null;
    target.image = null;
    target.gradient = null;
    target.padlock = null;
    target.padlockImage = null;
  }
}
