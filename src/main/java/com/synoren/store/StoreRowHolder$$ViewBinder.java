/*
 * Connects a store row layout to a StoreRowHolder: it fills the holder's view fields, attaches
 * click handlers and loads four colors and two drawables from resources. bind looks up each
 * required view by id and casts it to the field's type; findRequiredView throws, naming the quoted
 * field, when an id is absent from the layout. unbind clears only the view fields, so colors and
 * drawables keep their values after it runs.
 */
package com.synoren.store;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class StoreRowHolder$$ViewBinder<T extends StoreRowHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view lookup is followed by a cast to the declared field type, so a layout view of the
    // wrong class fails here rather than later in StoreRowHolder.bind.
    view = finder.findRequiredView(source, R.id.store_item_row_header, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.store_item_row_header, "field 'headerText'");
    view = finder.findRequiredView(source, R.id.store_item_row_title, "field 'title'");
    target.title = finder.castView(view, R.id.store_item_row_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.store_item_row_tagline, "field 'tagline'");
    target.tagline = finder.castView(view, R.id.store_item_row_tagline, "field 'tagline'");
    view = finder.findRequiredView(source, R.id.store_item_row_cardcount_icon, "field 'cardCountIcon'");
    target.cardCountIcon = finder.castView(view, R.id.store_item_row_cardcount_icon, "field 'cardCountIcon'");
    view = finder.findRequiredView(source, R.id.store_item_row_cardcount_text, "field 'cardCount'");
    target.cardCount = finder.castView(view, R.id.store_item_row_cardcount_text, "field 'cardCount'");
    view = finder.findRequiredView(source, R.id.store_item_row_background, "field 'backgroundImage'");
    target.backgroundImage = finder.castView(view, R.id.store_item_row_background, "field 'backgroundImage'");
    view = finder.findRequiredView(source, R.id.store_item_row_purchase_btn, "field 'purchaseButton' and method 'onPurchaseClicked'");
    target.purchaseButton = finder.castView(view, R.id.store_item_row_purchase_btn, "field 'purchaseButton'");
    // A DebouncingOnClickListener drops rapid repeat taps, so a double tap on the purchase button
    // leads to one onPurchaseClicked call rather than two purchase attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.store_item_row_purchase_progress, "field 'purchaseProgress'");
    target.purchaseProgress = finder.castView(view, R.id.store_item_row_purchase_progress, "field 'purchaseProgress'");
    view = finder.findRequiredView(source, R.id.store_item_row_picture, "field 'image'");
    target.image = finder.castView(view, R.id.store_item_row_picture, "field 'image'");
    view = finder.findRequiredView(source, R.id.store_item_row_sale, "field 'sale'");
    target.sale = finder.castView(view, R.id.store_item_row_sale, "field 'sale'");
    view = finder.findRequiredView(source, R.id.store_item_bottom_divider, "field 'bottomDivider'");
    // The divider field is a plain View, so no cast is needed.
    target.bottomDivider = view;
    // The whole-row view is optional; a layout without it gets no row click handler, and
    // onRowClicked is then never called from a tap.
    view = finder.findOptionalView(source, R.id.store_item_row, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRowClicked();
        }
      });
    }
    // Colors and drawables are resolved once, through the context of the bound source, and stored
    // on the holder for reuse on every later StoreRowHolder.bind.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.black = res.getColor(R.color.evil_apples_black);
    target.grey = res.getColor(R.color.evil_apples_grey);
    target.green = res.getColor(R.color.evil_apples_green);
    target.blue = res.getColor(R.color.evil_apples_light_blue);
    target.cake = res.getDrawable(R.drawable.cake_icon);
    target.coin = res.getDrawable(R.drawable.eightbit_coin_small);
  }

  @Override
  public void unbind(T target) {
    // Only view references are cleared here; the color ints and drawables stay set.
    target.headerText = null;
    target.title = null;
    target.tagline = null;
    target.cardCountIcon = null;
    target.cardCount = null;
    target.backgroundImage = null;
    target.purchaseButton = null;
    target.purchaseProgress = null;
    target.image = null;
    target.sale = null;
    target.bottomDivider = null;
  }
}
