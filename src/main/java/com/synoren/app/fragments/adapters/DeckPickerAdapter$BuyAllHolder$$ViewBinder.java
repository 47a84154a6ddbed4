/*
 * Wires the buy-all row's holder fields to their views. bind looks up each required view by ID and
 * casts it into the title, price, shimmer and image fields. unbind clears those same fields.
 */
package com.synoren.app.fragments.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class DeckPickerAdapter$BuyAllHolder$$ViewBinder<T extends DeckPickerAdapter.BuyAllHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error that findRequiredView raises when the layout
    // lacks this ID, so binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.buy_all_deck_title, "field 'title'");
    target.title = finder.castView(view, R.id.buy_all_deck_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.buy_all_deck_price, "field 'price'");
    target.price = finder.castView(view, R.id.buy_all_deck_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.buy_all_deck_shimmer, "field 'shimmer'");
    target.shimmer = finder.castView(view, R.id.buy_all_deck_shimmer, "field 'shimmer'");
    view = finder.findRequiredView(source, R.id.buy_all_deck_image, "field 'image'");
    target.image = finder.castView(view, R.id.buy_all_deck_image, "field 'image'");
  }

  /**
   * Clears only the four view references that bind assigned.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.price = null;
    target.shimmer = null;
    target.image = null;
  }
}
