/*
 * Wires a player card's views, click handlers and resources into a PlayerCardHolder. bind looks up
 * each required view by id in the source and casts it into the holder's field. It then attaches
 * debounced click listeners that call the holder's handler methods, and loads two colors and four
 * drawables from the source's context resources. unbind clears the view fields only, so the colors
 * and drawables stay set on the holder.
 */
package com.synoren.app.fragments.game;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;

public class PlayerCardAdapter$PlayerCardHolder$$ViewBinder<T extends PlayerCardAdapter.PlayerCardHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this description instead of returning null, so every id listed
    // here must exist in the inflated card layout.
    view = finder.findRequiredView(source, R.id.player_card_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.player_card_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.player_card_name, "field 'name'");
    target.name = finder.castView(view, R.id.player_card_name, "field 'name'");
    // The report button feeds both a field and onClickMute, so one lookup serves both and its
    // description names both.
    view = finder.findRequiredView(source, R.id.player_card_report, "field 'reportButton' and method 'onClickMute'");
    target.reportButton = finder.castView(view, R.id.player_card_report, "field 'reportButton'");
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled, so a double tap does not run onClickMute twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMute();
      }
    });
    view = finder.findRequiredView(source, R.id.player_card_friend, "field 'friend' and method 'onClickFriend'");
    target.friend = finder.castView(view, R.id.player_card_friend, "field 'friend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFriend();
      }
    });
    view = finder.findRequiredView(source, R.id.player_card_wins, "field 'wins'");
    target.wins = finder.castView(view, R.id.player_card_wins, "field 'wins'");
    view = finder.findRequiredView(source, R.id.player_card_losses, "field 'losses'");
    target.losses = finder.castView(view, R.id.player_card_losses, "field 'losses'");
    view = finder.findRequiredView(source, R.id.player_card_snooze, "field 'snooze' and method 'onSnoozeClicked'");
    target.snooze = finder.castView(view, R.id.player_card_snooze, "field 'snooze'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSnoozeClicked();
      }
    });
    // The card and exit views get only listeners and no fields, because the holder keeps no
    // reference to them.
    view = finder.findRequiredView(source, R.id.player_card, "method 'onClickCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCard();
      }
    });
    view = finder.findRequiredView(source, R.id.player_card_exit, "method 'onClickExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickExit();
      }
    });
    // Colors and drawables are resolved once per bind, through the resources of the context that
    // owns the source view.
    Resources res = finder.getContext(source).getResources();
    target.white = res.getColor(android.R.color.white);
    target.black = res.getColor(android.R.color.black);
    target.checkmarkBlack = res.getDrawable(R.drawable.checkmark_black);
    target.checkmarkWhite = res.getDrawable(R.drawable.checkmark_white);
    target.muteBlack = res.getDrawable(R.drawable.mute_black);
    target.muteWhite = res.getDrawable(R.drawable.mute_white);
  }

  /**
   * Only the seven view fields are nulled; white, black and the four drawables keep their values.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.reportButton = null;
    target.friend = null;
    target.wins = null;
    target.losses = null;
    target.snooze = null;
  }
}
