/*
 * Binds the card layout's child views and a set of resources onto a CardView's package-visible
 * fields, and clears the view fields again on unbind. bind finds each view by id under the given
 * source and casts it to the field's declared type. It then reads colors, a dimension and
 * drawables from the source context's resources. The quoted field names are what Butter Knife puts
 * in its error message when a lookup or cast fails.
 */
package com.synoren.app.fragments.game.views;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class CardView$$ViewBinder<T extends CardView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with an error naming the field when the id is absent from the
   * source, so the inflated layout must contain every id listed here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_view_front_layout, "field 'mCardFrontLayout'");
    target.mCardFrontLayout = finder.castView(view, R.id.card_view_front_layout, "field 'mCardFrontLayout'");
    view = finder.findRequiredView(source, R.id.card_view_front_textview, "field 'mCardFrontTextView'");
    target.mCardFrontTextView = finder.castView(view, R.id.card_view_front_textview, "field 'mCardFrontTextView'");
    view = finder.findRequiredView(source, R.id.card_view_back_imageview, "field 'mCardBackImageView'");
    target.mCardBackImageView = finder.castView(view, R.id.card_view_back_imageview, "field 'mCardBackImageView'");
    view = finder.findRequiredView(source, R.id.card_view_participant_name, "field 'mParticipantNameTextView'");
    target.mParticipantNameTextView = finder.castView(view, R.id.card_view_participant_name, "field 'mParticipantNameTextView'");
    view = finder.findRequiredView(source, R.id.card_view_deck_title, "field 'mDeckTitleTextView'");
    target.mDeckTitleTextView = finder.castView(view, R.id.card_view_deck_title, "field 'mDeckTitleTextView'");
    view = finder.findRequiredView(source, R.id.card_view_deck_image, "field 'mDeckImageView'");
    target.mDeckImageView = finder.castView(view, R.id.card_view_deck_image, "field 'mDeckImageView'");
    view = finder.findRequiredView(source, R.id.card_view_cloud, "field 'cloud'");
    target.cloud = finder.castView(view, R.id.card_view_cloud, "field 'cloud'");
    view = finder.findRequiredView(source, R.id.card_view_share_button, "field 'shareButton'");
    // shareButton is declared as a plain View, so the found view is assigned without a cast; the
    // same holds for the discard tint and badge below.
    target.shareButton = view;
    view = finder.findRequiredView(source, R.id.card_view_front_imageview, "field 'mCardFrontImageView'");
    target.mCardFrontImageView = finder.castView(view, R.id.card_view_front_imageview, "field 'mCardFrontImageView'");
    view = finder.findRequiredView(source, R.id.card_view_discard_tint, "field 'mDiscardTintView'");
    target.mDiscardTintView = view;
    view = finder.findRequiredView(source, R.id.card_view_discard_badge, "field 'mDiscardTrashBadge'");
    target.mDiscardTrashBadge = view;
    // Resources come from the context of the source view, so the values follow that context's
    // configuration.
    Resources res = finder.getContext(source).getResources();
    target.lightBlue = res.getColor(R.color.evil_apples_light_blue);
    target.grey = res.getColor(R.color.evil_apples_grey);
    target.gold = res.getColor(R.color.evil_apples_swap_participant_gold);
    target.cornerRadius = res.getDimensionPixelSize(R.dimen.card_corner_radius);
    target.whiteCard = res.getDrawable(R.drawable.card_front_white);
    target.redCard = res.getDrawable(R.drawable.card_front_red);
    target.transparentCardNoShadow = res.getDrawable(R.drawable.card_front_transparent_no_shadow);
  }

  /**
   * Only view references are cleared; the color, dimension and drawable fields keep the values set
   * by bind.
   */
  @Override public void unbind(T target) {
    target.mCardFrontLayout = null;
    target.mCardFrontTextView = null;
    target.mCardBackImageView = null;
    target.mParticipantNameTextView = null;
    target.mDeckTitleTextView = null;
    target.mDeckImageView = null;
    target.cloud = null;
    target.shareButton = null;
    target.mCardFrontImageView = null;
    target.mDiscardTintView = null;
    target.mDiscardTrashBadge = null;
  }
}
