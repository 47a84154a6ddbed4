/*
 * Wires a card-game fragment to its inflated layout. bind looks up each required view in source
 * through the ButterKnife Finder and casts it into the matching field of target. It also attaches
 * click and text-change listeners that call straight back into target methods. The fields hold
 * views only between bind and unbind, and unbind clears them so the fragment stops pointing at a
 * discarded layout. Lookups run one after another through a single reused local, so each listener
 * must be attached before that local moves on to the next view.
 */
package com.synoren.app.fragments.game;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

/**
 * T is bounded to CardsFragment so the fields and handler methods named below are reached directly
 * on target, with no reflection.
 */
public class CardsFragment$$ViewBinder<T extends CardsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches, such as a view root. findRequiredView throws an
   * exception quoting the description string when an id is absent, so binding stops at that id and
   * the fields bound before it stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_game_cards_yourhand_scrollview, "field 'yourHandScroller'");
    // castView converts the found view to the field's declared type. A view of the wrong class
    // raises an error naming the same field description instead of a bare ClassCastException.
    target.yourHandScroller = finder.castView(view, R.id.fragment_game_cards_yourhand_scrollview, "field 'yourHandScroller'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_answers_scrollview, "field 'answersHandScroller'");
    target.answersHandScroller = finder.castView(view, R.id.fragment_game_cards_answers_scrollview, "field 'answersHandScroller'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_victory_curtain, "field 'victoryCurtain'");
    target.victoryCurtain = finder.castView(view, R.id.fragment_game_cards_victory_curtain, "field 'victoryCurtain'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_next_button, "field 'nextButton' and method 'onClickNext'");
    // Stored with no cast, so this field accepts any View. The description also names onClickNext
    // because this one view is both a field and a click target.
    target.nextButton = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread re-enables
    // clicks after an earlier one, so a fast double tap does not run onClickNext twice. The
    // clicked view argument is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_game_cards_trashwildcardlayout, "field 'trashWildcardLayout'");
    target.trashWildcardLayout = finder.castView(view, R.id.fragment_game_cards_trashwildcardlayout, "field 'trashWildcardLayout'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_trash_button, "field 'discardButton' and method 'onClickDiscard'");
    target.discardButton = finder.castView(view, R.id.fragment_game_cards_trash_button, "field 'discardButton'");
    // The listener goes on the uncast local view, which is the same object just stored in
    // discardButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDiscard();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_game_cards_discard_panel, "field 'discardPanel'");
    target.discardPanel = finder.castView(view, R.id.fragment_game_cards_discard_panel, "field 'discardPanel'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_discard_cost, "field 'discardCost'");
    target.discardCost = finder.castView(view, R.id.fragment_game_cards_discard_cost, "field 'discardCost'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_discard_confirm_button, "field 'discardConfirmButton' and method 'onClickDiscardConfirm'");
    target.discardConfirmButton = finder.castView(view, R.id.fragment_game_cards_discard_confirm_button, "field 'discardConfirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDiscardConfirm();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_game_cards_wildcard_button, "field 'wildcardButton' and method 'onClickWildcard'");
    target.wildcardButton = finder.castView(view, R.id.fragment_game_cards_wildcard_button, "field 'wildcardButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickWildcard();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_game_cards_deck_picker, "field 'deckPicker' and method 'onClickDeckPicker'");
    target.deckPicker = finder.castView(view, R.id.fragment_game_cards_deck_picker, "field 'deckPicker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDeckPicker();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_game_cards_wildcard_panel, "field 'wildcardPanel'");
    target.wildcardPanel = finder.castView(view, R.id.fragment_game_cards_wildcard_panel, "field 'wildcardPanel'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_wildcard_edittext, "field 'wildcardEditText' and method 'onTextChangedWildcard'");
    target.wildcardEditText = finder.castView(view, R.id.fragment_game_cards_wildcard_edittext, "field 'wildcardEditText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-change callback is forwarded. castParam passes the Editable on as a
        // CharSequence, so onTextChangedWildcard sees the whole current text after every edit.
        target.onTextChangedWildcard(
            finder.<CharSequence>castParam(p0, "afterTextChanged", 0, "onTextChangedWildcard", 0));
      }
      // The before and during callbacks stay empty because TextWatcher requires all three methods
      // to be implemented.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_game_cards_wildcard_submit, "field 'wildcardSubmit' and method 'onClickWildcardSubmit'");
    target.wildcardSubmit = finder.castView(view, R.id.fragment_game_cards_wildcard_submit, "field 'wildcardSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickWildcardSubmit();
      }
    });
    // Both waiting dialogs and the emitter anchor below are kept as plain View values with no
    // cast.
    view = finder.findRequiredView(source, R.id.fragment_game_cards_dialog_waitforotherplayers, "field 'dialogWaitForOtherPlayers'");
    target.dialogWaitForOtherPlayers = view;
    view = finder.findRequiredView(source, R.id.fragment_game_cards_dialog_waitforplayersasjudge, "field 'dialogWaitForPlayersAsJudge'");
    target.dialogWaitForPlayersAsJudge = view;
    view = finder.findRequiredView(source, R.id.fragment_game_dialog_waitforplayers_card, "field 'tipCard'");
    target.tipCard = finder.castView(view, R.id.fragment_game_dialog_waitforplayers_card, "field 'tipCard'");
    view = finder.findRequiredView(source, R.id.fragment_game_dialog_waitforplayers_tip, "field 'tipBody'");
    target.tipBody = finder.castView(view, R.id.fragment_game_dialog_waitforplayers_tip, "field 'tipBody'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_next_emitter_anchor, "field 'starEmitterAnchor'");
    target.starEmitterAnchor = view;
    view = finder.findRequiredView(source, R.id.fragment_game_cards_question, "field 'redCardView'");
    target.redCardView = finder.castView(view, R.id.fragment_game_cards_question, "field 'redCardView'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_answer_drop_area, "field 'cardDropArea'");
    target.cardDropArea = finder.castView(view, R.id.fragment_game_cards_answer_drop_area, "field 'cardDropArea'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_answer, "field 'activeCard'");
    target.activeCard = finder.castView(view, R.id.fragment_game_cards_answer, "field 'activeCard'");
    view = finder.findRequiredView(source, R.id.fragment_game_cards_round_state, "field 'roundStateDisplayView'");
    target.roundStateDisplayView = finder.castView(view, R.id.fragment_game_cards_round_state, "field 'roundStateDisplayView'");
    // The powerups and wildcard cancel views are looked up only to attach listeners. No field
    // holds them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.fragment_game_cards_powerups, "method 'onClickPowerups'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPowerups();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_game_cards_wildcard_cancel, "method 'onClickWildcardCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickWildcardCancel();
      }
    });
    // This is a drawable, not a view. It is loaded from the source's Context resources each time
    // bind runs and is not cleared by unbind.
    target.cake = finder.getContext(source).getResources().getDrawable(R.drawable.cake_icon);
  }

  /**
   * Nulls every view field set in bind so the fragment can outlive its layout without holding it.
   * Listeners stay on the views and cake keeps its drawable, so bind must run again before these
   * fields are used.
   */
  @Override public void unbind(T target) {
    target.yourHandScroller = null;
    target.answersHandScroller = null;
    target.victoryCurtain = null;
    target.nextButton = null;
    target.trashWildcardLayout = null;
    target.discardButton = null;
    target.discardPanel = null;
    target.discardCost = null;
    target.discardConfirmButton = null;
    target.wildcardButton = null;
    target.deckPicker = null;
    target.wildcardPanel = null;
    target.wildcardEditText = null;
    target.wildcardSubmit = null;
    target.dialogWaitForOtherPlayers = null;
    target.dialogWaitForPlayersAsJudge = null;
    target.tipCard = null;
    target.tipBody = null;
    target.starEmitterAnchor = null;
    target.redCardView = null;
    target.cardDropArea = null;
    target.activeCard = null;
    target.roundStateDisplayView = null;
  }
}
