/*
 * Connects MainMenuFragment's view fields to the inflated menu layout and clears them again.
 * ButterKnife.bind(this, view) in MainMenuFragment.onCreateView reaches bind, and
 * ButterKnife.unbind in onDestroyView reaches unbind. Each field is found by resource id, cast to
 * the field's declared type, and assigned to the target, so the field types and layout ids must
 * agree.
 */
package com.synoren.app.fragments.menu;

import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class MainMenuFragment$$ViewBinder<T extends com.synoren.app.fragments.menu.MainMenuFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is missing from the inflated hierarchy, findRequiredView
   * fails, and the quoted field description goes into its error message. Lookups run in order, so
   * a failure leaves the earlier fields set and the later ones unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_menu_background, "field 'background'");
    target.background = finder.castView(view, R.id.main_menu_background, "field 'background'");
    view = finder.findRequiredView(source, R.id.main_menu_question_card, "field 'questionCard'");
    target.questionCard = finder.castView(view, R.id.main_menu_question_card, "field 'questionCard'");
    view = finder.findRequiredView(source, R.id.main_menu_rate_card, "field 'rateCard'");
    target.rateCard = finder.castView(view, R.id.main_menu_rate_card, "field 'rateCard'");
    view = finder.findRequiredView(source, R.id.main_menu_play_card, "field 'playCard'");
    target.playCard = finder.castView(view, R.id.main_menu_play_card, "field 'playCard'");
    view = finder.findRequiredView(source, R.id.main_menu_card_dashedoutline, "field 'dashedOutline'");
    target.dashedOutline = finder.castView(view, R.id.main_menu_card_dashedoutline, "field 'dashedOutline'");
    view = finder.findRequiredView(source, R.id.main_menu_finger, "field 'finger'");
    target.finger = finder.castView(view, R.id.main_menu_finger, "field 'finger'");
    view = finder.findRequiredView(source, R.id.main_menu_settings_button, "field 'settings'");
    target.settings = finder.castView(view, R.id.main_menu_settings_button, "field 'settings'");
    view = finder.findRequiredView(source, R.id.fragment_main_menu_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.fragment_main_menu_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.fragment_main_menu_cake_count, "field 'cakeCount'");
    target.cakeCount = finder.castView(view, R.id.fragment_main_menu_cake_count, "field 'cakeCount'");
    view = finder.findRequiredView(source, R.id.fragment_main_menu_coin_count, "field 'coinCount'");
    target.coinCount = finder.castView(view, R.id.fragment_main_menu_coin_count, "field 'coinCount'");
    view = finder.findRequiredView(source, R.id.fragment_main_menu_evil_shop, "field 'shop'");
    target.shop = finder.castView(view, R.id.fragment_main_menu_evil_shop, "field 'shop'");
    // No castView call is needed here because emitterAnchor is declared as a plain View.
    view = finder.findRequiredView(source, R.id.fragment_main_menu_emitter_anchor, "field 'emitterAnchor'");
    target.emitterAnchor = view;
  }

  /**
   * Drops every reference that bind set, so the fragment no longer holds a destroyed view
   * hierarchy. After this call, any code that touches these fields before the next bind gets a
   * NullPointerException.
   */
  @Override public void unbind(final T target) {
    target.background = null;
    target.questionCard = null;
    target.rateCard = null;
    target.playCard = null;
    target.dashedOutline = null;
    target.finger = null;
    target.settings = null;
    target.avatar = null;
    target.cakeCount = null;
    target.coinCount = null;
    target.shop = null;
    target.emitterAnchor = null;
  }
}
