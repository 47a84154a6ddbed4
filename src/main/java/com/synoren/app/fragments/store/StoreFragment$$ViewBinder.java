/*
 * Wires a StoreFragment to its inflated layout. bind looks up six views by id, casts each into the
 * matching fragment field, and attaches click handlers that forward to the fragment's music, close
 * and help methods. unbind clears the six view fields so the fragment keeps no views once its
 * layout is gone, while the click listeners stay on the views themselves.
 */
package com.synoren.app.fragments.store;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;
import com.synoren.util.BetterViewAnimator;

public class StoreFragment$$ViewBinder<T extends com.synoren.app.fragments.store.StoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids makes binding fail instead of
    // leaving a null field; the quoted text only names the target in that failure message.
    view = finder.findRequiredView(source, R.id.store_animator, "field 'animatorView'");
    target.animatorView = finder.castView(view, R.id.store_animator, "field 'animatorView'");
    view = finder.findRequiredView(source, R.id.fragment_store_tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.fragment_store_tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.store_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.store_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.fragment_store_cake_count, "field 'cakeCount'");
    target.cakeCount = finder.castView(view, R.id.fragment_store_cake_count, "field 'cakeCount'");
    view = finder.findRequiredView(source, R.id.fragment_store_coin_count, "field 'coinCount'");
    target.coinCount = finder.castView(view, R.id.fragment_store_coin_count, "field 'coinCount'");
    // The music button is both stored in a field and given a click handler, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.fragment_store_music_button, "field 'musicToggle' and method 'onMusicClicked'");
    target.musicToggle = finder.castView(view, R.id.fragment_store_music_button, "field 'musicToggle'");
    // The debounced listener drops rapid repeated taps, so a double tap does not toggle music
    // twice or pop the back stack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onMusicClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_store_close_textview, "method 'onCloseClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onCloseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_store_help_textview, "method 'onHelpClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onHelpClicked();
      }
    });
  }

  /**
   * Only the field-backed views are cleared; the close and help views were never stored on the
   * target.
   */
  @Override public void unbind(T target) {
    target.animatorView = null;
    target.tabs = null;
    target.viewPager = null;
    target.cakeCount = null;
    target.coinCount = null;
    target.musicToggle = null;
  }
}
