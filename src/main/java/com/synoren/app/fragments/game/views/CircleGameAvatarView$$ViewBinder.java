/*
 * Binds CircleGameAvatarView's five child views and its two border widths, and releases the views
 * again. It looks the views up by id in the source, so bind() must run after the
 * view_circle_avatar_game layout has been inflated into the target, as CircleGameAvatarView.init()
 * does before calling ButterKnife.bind().
 */
package com.synoren.app.fragments.game.views;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleGameAvatarView$$ViewBinder<T extends CircleGameAvatarView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {    
    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view has another
    // type; the quoted field name is used in those error messages.
    view = (View) finder.findRequiredView(source, R.id.view_circle_avatar_game_circleimageview, "field 'avatar'");
    target.avatar = (CircleImageView) finder.castView(view, R.id.view_circle_avatar_game_circleimageview, "field 'avatar'");
    view = (View) finder.findRequiredView(source, R.id.view_circle_avatar_game_overlay, "field 'overlayImage'");
    target.overlayImage = (ImageView) finder.castView(view, R.id.view_circle_avatar_game_overlay, "field 'overlayImage'");
    view = (View) finder.findRequiredView(source, R.id.view_circle_avatar_game_overlay_background, "field 'overlayBg'");
    // No cast is needed here because overlayBg is declared as a plain View.
    target.overlayBg = view;
    view = (View) finder.findRequiredView(source, R.id.view_circle_avatar_game_points, "field 'pointsView'");
    target.pointsView = (TextView) finder.castView(view, R.id.view_circle_avatar_game_points, "field 'pointsView'");
    view = (View) finder.findRequiredView(source, R.id.view_circle_avatar_game_chat, "field 'chatBubbleImage'");
    target.chatBubbleImage = (ImageView) finder.castView(view, R.id.view_circle_avatar_game_chat, "field 'chatBubbleImage'");
    Resources res = finder.getContext(source).getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels, and any non-zero size yields at
    // least one pixel; setCircleOutline() then uses these values as border widths.
    target.three = res.getDimensionPixelSize(R.dimen.avatar_border_width_3dp);
    target.eight = res.getDimensionPixelSize(R.dimen.avatar_border_width_8dp);
  }

  @Override
  public void unbind(T target) {    
    // Only the view references are cleared; three and eight are primitive ints, so they keep their
    // values after unbinding.
    target.avatar = null;
    target.overlayImage = null;
    target.overlayBg = null;
    target.pointsView = null;
    target.chatBubbleImage = null;
  }
}
