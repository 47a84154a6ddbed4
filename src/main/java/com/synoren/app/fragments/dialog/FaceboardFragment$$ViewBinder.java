/*
 * Attaches the faceboard dialog's views, click handlers and resource values to a FaceboardFragment
 * through ButterKnife. bind looks up each required view by id in the source, stores image,
 * playAgain and buttonLayout on the target, and gives the clickable views listeners that forward
 * to the target's handlers. The dismiss view and the outside view both call onDismissClicked. It
 * then reads the white colour, the avatar dimension and the cake drawable from the source's
 * resources. unbind clears only the three view fields.
 */
package com.synoren.app.fragments.dialog;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class FaceboardFragment$$ViewBinder<T extends FaceboardFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names what needs this id, so a missing view is reported against the
    // field and method that expected it.
    view = finder.findRequiredView(source, R.id.dialog_faceboard_image, "field 'image' and method 'onImageClicked'");
    target.image = finder.castView(view, R.id.dialog_faceboard_image, "field 'image'");
    // The debouncing listener keeps a quick double tap from firing the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_faceboard_play_again, "field 'playAgain' and method 'onPlayAgainClicked'");
    target.playAgain = finder.castView(view, R.id.dialog_faceboard_play_again, "field 'playAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPlayAgainClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_faceboard_layout, "field 'buttonLayout'");
    target.buttonLayout = finder.castView(view, R.id.dialog_faceboard_layout, "field 'buttonLayout'");
    view = finder.findRequiredView(source, R.id.dialog_faceboard_dismiss, "method 'onDismissClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDismissClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_faceboard_outside, "method 'onDismissClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDismissClicked();
      }
    });
    // bind runs from onCreateView, after onCreate has already set avatarSize from the arguments.
    // This assignment therefore replaces that value, but createFaceboard has already received the
    // argument value as a parameter.
    Resources res = finder.getContext(source).getResources();
    target.white = res.getColor(android.R.color.white);
    target.avatarSize = res.getDimensionPixelSize(R.dimen.avatar_view_height);
    target.cake = res.getDrawable(R.drawable.cake_icon);
  }

  /**
   * Only the view references are released; the listeners and resource fields stay on the target.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.playAgain = null;
    target.buttonLayout = null;
  }
}
