/*
 * Connects a lobby holder to its row's views, click handlers and resources. bind looks up each
 * required view by id in the source view, casts it to the field's type and stores it on the
 * target. It attaches debounced click listeners that call the target's handlers, then reads the
 * cake drawable and the free-pass title from the context's resources. unbind clears only the view
 * fields. The description string passed with each id names the field or method, so the finder can
 * name it if that view is missing or has the wrong type.
 */
package com.synoren.app.fragments.lobby;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class LobbyStartNewGameHolder$$ViewBinder<T extends com.synoren.app.fragments.lobby.LobbyStartNewGameHolder> implements ViewBinder<T> {
  /**
   * One view variable is reused for every lookup, so a listener must be attached before the next
   * lookup reassigns it.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_lobby_friend_button_cake_text, "field 'friendButtonCakeText'");
    target.friendButtonCakeText = finder.castView(view, R.id.fragment_lobby_friend_button_cake_text, "field 'friendButtonCakeText'");
    // This id backs both a field and a click handler, so the found view is cast into the field and
    // also gets the listener below.
    view = finder.findRequiredView(source, R.id.fragment_lobby_button_game_random_needcake, "field 'buttonNeedCake' and method 'onClickNeedCake'");
    target.buttonNeedCake = finder.castView(view, R.id.fragment_lobby_button_game_random_needcake, "field 'buttonNeedCake'");
    // DebouncingOnClickListener drops a click that arrives right after a previous one, so a quick
    // double tap runs onClickNeedCake once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNeedCake();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_lobby_button_game_random, "field 'buttonGameRandom' and method 'onClickRandom'");
    target.buttonGameRandom = finder.castView(view, R.id.fragment_lobby_button_game_random, "field 'buttonGameRandom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRandom();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_lobby_random_button_cake_text, "field 'randomButtonCakeText'");
    target.randomButtonCakeText = finder.castView(view, R.id.fragment_lobby_random_button_cake_text, "field 'randomButtonCakeText'");
    view = finder.findRequiredView(source, R.id.fragment_lobby_your_cake_text, "field 'yourCakeText'");
    target.yourCakeText = finder.castView(view, R.id.fragment_lobby_your_cake_text, "field 'yourCakeText'");
    view = finder.findRequiredView(source, R.id.fragment_lobby_seasonpass_text, "field 'seasonPassText'");
    target.seasonPassText = finder.castView(view, R.id.fragment_lobby_seasonpass_text, "field 'seasonPassText'");
    view = finder.findRequiredView(source, R.id.fragment_lobby_freepass_button, "field 'buyFreePass' and method 'onClickFreePass'");
    target.buyFreePass = finder.castView(view, R.id.fragment_lobby_freepass_button, "field 'buyFreePass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFreePass();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_lobby_random_loading_indicator, "field 'loadingIndicator'");
    // The field is declared as a plain View, so no cast is needed.
    target.loadingIndicator = view;
    // The friends button has no field on the target, only a click handler, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.fragment_lobby_button_game_friends, "method 'onClickFriend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFriend();
      }
    });
    // The drawable and string come from the source view's context, not from the holder.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.cake = res.getDrawable(R.drawable.cake_icon);
    target.freePassTitle = res.getString(R.string.lobby_free_pass_title);
  }

  /**
   * Only the view references are cleared; cake, freePassTitle and the click listeners on the views
   * stay as they are.
   */
  @Override public void unbind(T target) {
    target.friendButtonCakeText = null;
    target.buttonNeedCake = null;
    target.buttonGameRandom = null;
    target.randomButtonCakeText = null;
    target.yourCakeText = null;
    target.seasonPassText = null;
    target.buyFreePass = null;
    target.loadingIndicator = null;
  }
}
