/*
 * Builds an alert dialog fragment through chained setters that each return the same instance. When
 * the framework asks for the dialog, it turns the stored title, body, button labels and optional
 * image into views. The setters only fill fields, and onCreateDialog reads them once, so most
 * changes must be made before the dialog is shown. The exception is the String overloads of
 * setTitle and setBody, which also rewrite the text of a live dialog through refreshDialogIfNeeded
 * and setupView. A button press dismisses the dialog and reports a Status to the single registered
 * EvilDialogListener.
 */
package com.synoren.app.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;
import com.synoren.util.transformations.RoundedTransformation;

public class EvilAlertDialog extends DialogFragment {
  /**
   * The one receiver of the outcome; while it is null, button presses only dismiss the dialog.
   */
  private EvilDialogListener listener;
  private SpannableStringBuilder body;
  private SpannableStringBuilder title;
  private SpannableStringBuilder positiveButton;
  private SpannableStringBuilder negativeButton;
  /**
   * Avatar URL shown in a circular avatar view, used only when imageResId and imageUrl are both
   * unset, because either of those replaces it in onCreateDialog.
   */
  private String avatar = null;
  private String imageUrl = null;
  /**
   * -1 marks no drawable resource; any other value wins over both imageUrl and avatar.
   */
  private int imageResId = -1;
  private RoundedTransformation roundCorners = new RoundedTransformation(30, 10);
  private boolean imageRoundCorners = false;
  /**
   * False by default, so back presses and outside taps do not close the dialog unless
   * setCanCancel(true) is called before it is created.
   */
  private boolean canCancel = false;

  public enum Status {
    Positive, Negative, Cancel
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
  }

  /**
   * Stores the listener and returns this so it can be chained with the setters; a later call
   * replaces the earlier listener.
   */
  public EvilAlertDialog onDismiss(EvilDialogListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Besides storing the text, pushes it into the views when the dialog already exists, so the
   * title of a dialog on screen can be changed.
   */
  public EvilAlertDialog setTitle(String titleString) {
    title = new SpannableStringBuilder(titleString);
    refreshDialogIfNeeded();
    return this;
  }

  public EvilAlertDialog setBody(String bodyString) {
    body = new SpannableStringBuilder(bodyString);
    refreshDialogIfNeeded();
    return this;
  }

  public EvilAlertDialog setPositiveButton(String positiveString) {
    positiveButton = new SpannableStringBuilder(positiveString);
    return this;
  }

  public EvilAlertDialog setNegativeButton(String negativeString) {
    negativeButton = new SpannableStringBuilder(negativeString);
    return this;
  }

  /**
   * Unlike the String overload, only stores the span and does not refresh a dialog that already
   * exists.
   */
  public EvilAlertDialog setTitle(SpannableStringBuilder title) {
    this.title = title;
    return this;
  }

  public EvilAlertDialog setBody(SpannableStringBuilder body) {
    this.body = body;
    return this;
  }

  public EvilAlertDialog setPositiveButton(SpannableStringBuilder positiveButton) {
    this.positiveButton = positiveButton;
    return this;
  }

  public EvilAlertDialog setNegativeButton(SpannableStringBuilder negativeButton) {
    this.negativeButton = negativeButton;
    return this;
  }

  public EvilAlertDialog setAvatar(String avatar) {
    this.avatar = avatar;
    return this;
  }

  public EvilAlertDialog setImageUrl(String url) {
    this.imageUrl = url;
    return this;
  }

  public EvilAlertDialog setImageResource(int resId) {
    this.imageResId = resId;
    return this;
  }

  public EvilAlertDialog setImageRoundCorners(boolean round) {
    this.imageRoundCorners = round;
    return this;
  }

  public EvilAlertDialog setCanCancel(boolean c) {
    this.canCancel = c;
    return this;
  }

  /**
   * Does nothing before onCreateDialog has run, because getDialog() is null then; afterwards finds
   * the root view by R.id.alert_dialog in the dialog window.
   */
  private void refreshDialogIfNeeded () {
    Dialog dialog = getDialog();
    if (dialog != null) {
      View view = dialog.getWindow().findViewById(R.id.alert_dialog);
      setupView(view);
    }
  }

  /**
   * Updates only the body and title; button labels and the image are not rebuilt here.
   */
  private void setupView (View view) {
    TextView bodyTextView = ButterKnife.findById(view, R.id.evil_dialog_text);
    TextView titleTextView = ButterKnife.findById(view, R.id.evil_dialog_title);

    if (body == null) {
      bodyTextView.setVisibility(View.GONE);
    } else {
      bodyTextView.setText(body);
    }

    if (title == null) {
      titleTextView.setVisibility(View.GONE);
    } else {
      titleTextView.setText(title);
    }
  }

  /**
   * False both before the dialog is created and after it is hidden.
   */
  public boolean isShowing() {
    return getDialog() != null && getDialog().isShowing();
  }


  @Override
  @SuppressLint("InflateParams")
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Requested before setContentView below, because Android rejects window features requested
    // after the content is set.
    dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
    // The content view is only built while attached to an activity
    if (getActivity() != null) {
      // Inflated without a parent because the dialog window becomes its parent through
      // setContentView; the lint suppression above covers this.
      View view = dialog.getLayoutInflater().inflate(R.layout.fragment_evil_alert_dialog, null, false);
      final TextView bodyTextView = (TextView)view.findViewById(R.id.evil_dialog_text);
      final TextView titleTextView = (TextView)view.findViewById(R.id.evil_dialog_title);
      TextView positiveBtnTextView = (TextView)view.findViewById(R.id.evil_dialog_positive_button);
      TextView negativeBtnTextView = (TextView)view.findViewById(R.id.evil_dialog_negative_button);
      final FrameLayout imageViewFrame = (FrameLayout)view.findViewById(R.id.evil_dialog_icon_frame);

      // Dismisses first and then tells the listener, so the listener runs while the dialog is
      // already closing.
      positiveBtnTextView.setOnClickListener(v -> {
        dismiss();
        if (listener != null) {
          listener.onDismiss(Status.Positive);
        }
      });

      negativeBtnTextView.setOnClickListener(v -> {
        dismiss();
        if (listener != null) {
          listener.onDismiss(Status.Negative);
        }
      });

      if (body == null) {
        bodyTextView.setVisibility(View.GONE);
      } else {
        bodyTextView.setText(body);
      }

      if (title == null) {
        titleTextView.setVisibility(View.GONE);
      } else {
        titleTextView.setText(title);
      }

      if (positiveButton == null) {
        positiveBtnTextView.setVisibility(View.GONE);
      } else {
        positiveBtnTextView.setText(positiveButton);
      }

      if (negativeButton == null) {
        negativeBtnTextView.setVisibility(View.GONE);
      } else {
        negativeBtnTextView.setText(negativeButton);
      }

      // The image is chosen by precedence. The avatar view is built first, but a drawable resource
      // replaces it when imageResId is not -1, and otherwise a Picasso-loaded URL replaces it. For
      // example, setting both avatar and imageUrl shows the URL image.
      View imageView = null;
      if (avatar != null) {
          CircleBaseAvatarView winnerAvatar = new CircleBaseAvatarView(getActivity());
          winnerAvatar.setAvatarUrl(avatar);
          imageView = winnerAvatar;
      }

      if (this.imageResId != -1) {
        ImageView iv = new ImageView(getActivity());
        iv.setImageResource(this.imageResId);
        imageView = iv;
      } else if (imageUrl != null) {
        ImageView iv = new ImageView(getActivity());
        imageView = iv;
        // roundCorners is one transformation created with the field and applied only when rounded
        // corners were requested; fit() sizes the loaded image to the ImageView.
        if (this.imageRoundCorners) {
          EvilApp.get(getActivity()).getPicasso()
              .load(imageUrl)
              .fit()
              .transform(roundCorners)
              .into(iv);
        } else {
          EvilApp.get(getActivity()).getPicasso()
              .load(imageUrl)
              .fit()
              .into(iv);
        }
      }

      if (imageView == null) {
        imageViewFrame.setVisibility(View.GONE);
      } else {
        imageViewFrame.setVisibility(View.VISIBLE);
        imageViewFrame.addView(imageView);
        // When an image is shown, the body text is left-aligned.
        bodyTextView.setGravity(Gravity.LEFT);
      }

      dialog.setContentView(view);
      // Registers a listener that reports Status.Cancel when the dialog is cancelled rather than
      // closed by a button.
      dialog.setOnCancelListener(dialogInterface -> {
        if (listener != null) {
          listener.onDismiss(Status.Cancel);
        }
      });
      // The fragment's cancelable flag and the outside-touch flag both follow canCancel, so back
      // presses and outside taps behave the same way.
      if (canCancel) {
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
      } else {
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
      }
    }
    // When the fragment is not attached to an activity, the plain dialog is returned without
    // content.
    return dialog;
  }

  public interface EvilDialogListener {
    void onDismiss(Status status);
  }
}
