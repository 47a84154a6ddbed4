/*
 * Wires the three views that EffectManager marks with @Bind: bind looks each one up by id in the
 * inflated layout and assigns it to the fragment's field, and unbind clears those fields again.
 */
package com.synoren.app.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class EffectManager$$ViewBinder<T extends EffectManager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so a
    // missing view shows up at bind time.
    view = finder.findRequiredView(source, R.id.fragment_effect_manager_confetti_anchor, "field 'confettiAnchor'");
    target.confettiAnchor = view;
    view = finder.findRequiredView(source, R.id.fragment_effect_manager_street_fighter, "field 'streetFighter'");
    // castView converts the plain View to the field's declared type, TextView here and ViewGroup
    // below.
    target.streetFighter = finder.castView(view, R.id.fragment_effect_manager_street_fighter, "field 'streetFighter'");
    view = finder.findRequiredView(source, R.id.fragment_effect_confetti_container, "field 'confettiContainer'");
    target.confettiContainer = finder.castView(view, R.id.fragment_effect_confetti_container, "field 'confettiContainer'");
  }

  /**
   * Nulling the fields stops the fragment from holding views after its layout is gone.
   */
  @Override public void unbind(T target) {
    target.confettiAnchor = null;
    target.streetFighter = null;
    target.confettiContainer = null;
  }
}
