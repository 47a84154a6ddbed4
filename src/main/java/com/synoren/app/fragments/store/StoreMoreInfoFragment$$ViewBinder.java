/*
 * Binds the seven view fields of the store item detail fragment to views in its inflated layout,
 * and clears them again. bind looks up each id with findRequiredView and then assigns it to the
 * target field through castView. The quoted field name is only used in the error raised when a
 * view is missing or of the wrong type. unbind nulls the same seven fields so the fragment keeps
 * no views once its view is gone.
 */
package com.synoren.app.fragments.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CardHandScrollView;

public class StoreMoreInfoFragment$$ViewBinder<T extends StoreMoreInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the inflated fragment view. Each lookup is required, so a layout without any one
   * of these ids fails here rather than leaving a null field behind.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_store_cake_count, "field 'cakeCount'");
    target.cakeCount = finder.castView(view, R.id.fragment_store_cake_count, "field 'cakeCount'");
    view = finder.findRequiredView(source, R.id.fragment_store_coin_count, "field 'coinCount'");
    target.coinCount = finder.castView(view, R.id.fragment_store_coin_count, "field 'coinCount'");
    view = finder.findRequiredView(source, R.id.fragment_store_close_textview, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.fragment_store_close_textview, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.store_item_row_tagline, "field 'tagline'");
    target.tagline = finder.castView(view, R.id.store_item_row_tagline, "field 'tagline'");
    view = finder.findRequiredView(source, R.id.store_moreinfo_description, "field 'description'");
    target.description = finder.castView(view, R.id.store_moreinfo_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.store_moreinfo_cardscroller, "field 'cardScroller'");
    target.cardScroller = finder.castView(view, R.id.store_moreinfo_cardscroller, "field 'cardScroller'");
    view = finder.findRequiredView(source, R.id.store_more_info_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.store_more_info_image, "field 'imageView'");
  }

  /**
   * The fields cleared here must match the list set in bind; a field added to one should be added
   * to the other.
   */
  @Override public void unbind(T target) {
    target.cakeCount = null;
    target.coinCount = null;
    target.backButton = null;
    target.tagline = null;
    target.description = null;
    target.cardScroller = null;
    target.imageView = null;
  }
}
