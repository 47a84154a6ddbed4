/*
 * Wires the store fragment's views and click handlers to it. bind looks up each required view by
 * resource id in the source, casts it into the matching field of the target, and attaches click
 * listeners that forward taps to the target's handler methods. unbind clears the same view fields,
 * so the fragment stops holding them once its view is gone.
 */
package com.synoren.app.fragments.store;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class BuyFreePassFragment$$ViewBinder<T extends com.synoren.app.fragments.store.BuyFreePassFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buy_free_pass_animator, "field 'animatorView'");
    target.animatorView = finder.castView(view, R.id.buy_free_pass_animator, "field 'animatorView'");
    // One lookup serves both the field and the click handler, so the description names both uses
    // and a missing view reports both.
    view = finder.findRequiredView(source, R.id.fragment_buyfreepass_button, "field 'buyFreePass' and method 'onBuyFreePassClicked'");
    target.buyFreePass = finder.castView(view, R.id.fragment_buyfreepass_button, "field 'buyFreePass'");
    // The debouncing listener routes clicks through doClick and filters out rapid repeat taps
    // before they reach the fragment's purchase handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBuyFreePassClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_buyfreepass_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.fragment_buyfreepass_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.fragment_buyfreepass_description_block, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.fragment_buyfreepass_description_block, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.fragment_buyfreepass_line1, "field 'line1View'");
    target.line1View = finder.castView(view, R.id.fragment_buyfreepass_line1, "field 'line1View'");
    view = finder.findRequiredView(source, R.id.fragment_buyfreepass_line2, "field 'line2View'");
    target.line2View = finder.castView(view, R.id.fragment_buyfreepass_line2, "field 'line2View'");
    view = finder.findRequiredView(source, R.id.fragment_buyfreepass_line3, "field 'line3View'");
    target.line3View = finder.castView(view, R.id.fragment_buyfreepass_line3, "field 'line3View'");
    // The close control gets a click handler but no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.fragment_buyfreepass_x, "method 'onCancelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views and still
    // reference the target.
    target.animatorView = null;
    target.buyFreePass = null;
    target.titleView = null;
    target.descriptionView = null;
    target.line1View = null;
    target.line2View = null;
    target.line3View = null;
  }
}
