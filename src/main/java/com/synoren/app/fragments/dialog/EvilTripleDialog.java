/*
 * Shows a dialog fragment with up to three image buttons and an optional dismiss button, each of
 * which reports an Action to one registered EvilDialogListener. Chained setters store text and
 * either a drawable resource id or an image URL for each slot, through the explicit slot methods
 * or through addButton, which fills slots in call order. onCreateDialog reads the stored values
 * once and hides any slot or text left null. It loads URL images with the app's Picasso instance
 * and wires each image and the dismiss button to report its Action and then close the dialog.
 */
package com.synoren.app.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.squareup.picasso.Picasso;

public class EvilTripleDialog extends DialogFragment {
  private EvilDialogListener listener;
  /**
   * CharSequence fields keep any spans passed in; a null value hides the matching view.
   */
  private CharSequence body;
  private CharSequence title;
  private CharSequence negativeButton;
  private CharSequence buttonOneText;
  private CharSequence buttonTwoText;
  private CharSequence buttonThreeText;
  private String buttonOneImageUrl;
  private String buttonTwoImageUrl;
  private String buttonThreeImageUrl;
  /**
   * -1 means the slot has no drawable resource; any other value takes precedence over that slot's
   * image URL.
   */
  int buttonOneImageResId = -1;
  int buttonTwoImageResId = -1;
  int buttonThreeImageResId = -1;
  /**
   * Counts addButton calls to pick the next slot; the explicit buttonOne, buttonTwo and
   * buttonThree methods do not change it.
   */
  private int buttonsAdded = 0;

  public enum Action {
    Dismiss, ButtonOne, ButtonTwo, ButtonThree
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeDialogCustom);
  }

  /**
   * A later call replaces the earlier listener.
   */
  public EvilTripleDialog onAction(EvilDialogListener listener) {
    this.listener = listener;
    return this;
  }

  public EvilTripleDialog setTitle(CharSequence titleString) {
    title = titleString;
    return this;
  }

  public EvilTripleDialog setBody(CharSequence body) {
    this.body = body;
    return this;
  }

  public EvilTripleDialog setNegativeButtonText(String negativeString) {
    negativeButton = negativeString;
    return this;
  }

  /**
   * Fills slot one with a drawable resource; the URL overload of the same slot sets a different
   * field, so a resource set here still wins over a URL set through that overload.
   */
  public EvilTripleDialog buttonOne(CharSequence text, int resId) {
    buttonOneText = text;
    buttonOneImageResId = resId;
    return this;
  }

  public EvilTripleDialog buttonOne(CharSequence text, String imageUrl) {
    buttonOneText = text;
    buttonOneImageUrl = imageUrl;
    return this;
  }

  public EvilTripleDialog buttonTwo(CharSequence text, int resId) {
    buttonTwoText = text;
    buttonTwoImageResId = resId;
    return this;
  }

  public EvilTripleDialog buttonTwo(CharSequence text, String imageUrl) {
    buttonTwoText = text;
    buttonTwoImageUrl = imageUrl;
    return this;
  }

  public EvilTripleDialog buttonThree(CharSequence text, int resId) {
    buttonThreeText = text;
    buttonThreeImageResId = resId;
    return this;
  }

  public EvilTripleDialog buttonThree(CharSequence text, String imageUrl) {
    buttonThreeText = text;
    buttonThreeImageUrl = imageUrl;
    return this;
  }

  /**
   * Fills slots in call order: the first call fills slot one, the second slot two and the third
   * slot three. A fourth or later call still increments the counter but stores nothing. Slots
   * already set through buttonOne and the others are not skipped, so addButton after buttonOne
   * overwrites slot one.
   */
  public EvilTripleDialog addButton(CharSequence text, String imageUrl) {
    buttonsAdded ++;

    if (buttonsAdded == 1) {
      buttonOne(text, imageUrl);
    } else if (buttonsAdded == 2) {
      buttonTwo(text, imageUrl);
    } else if (buttonsAdded == 3) {
      buttonThree(text, imageUrl);
    }

    return this;
  }

  /**
   * Uses the same slot order and the same counter as the URL overload, so the two can be mixed;
   * for example, addButton with a URL and then addButton with a resId fills slots one and two.
   */
  public EvilTripleDialog addButton(String text, int resId) {
    buttonsAdded ++;

    if (buttonsAdded == 1) {
      buttonOne(text, resId);
    } else if (buttonsAdded == 2) {
      buttonTwo(text, resId);
    } else if (buttonsAdded == 3) {
      buttonThree(text, resId);
    }

    return this;
  }

  @Override
  @SuppressLint("InflateParams")
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Requested before setContentView, which Android requires for window features.
    dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
    Picasso p = EvilApp.get(getActivity()).getPicasso();
    // The content view is only built while attached to an activity
    if (getActivity() != null) {
      View view = dialog.getLayoutInflater().inflate(R.layout.fragment_evil_triple_dialog, null, false);
      final TextView titleTextView = (TextView)view.findViewById(R.id.evil_tripledialog_title);
      final TextView bodyTextView = (TextView)view.findViewById(R.id.evil_tripledialog_body);
      Button negativeBtnTextView = (Button)view.findViewById(R.id.evil_tripledialog_dismiss_button);
      final View buttonOne = view.findViewById(R.id.evil_tripledialog_button1);
      ImageView buttonOneImageView = (ImageView)view.findViewById(R.id.evil_tripledialog_button1_imageview);
      TextView buttonOneTextView = (TextView)view.findViewById(R.id.evil_tripledialog_button1_textview);
      final View buttonTwo = view.findViewById(R.id.evil_tripledialog_button2);
      ImageView buttonTwoImageView = (ImageView)view.findViewById(R.id.evil_tripledialog_button2_imageview);
      TextView buttonTwoTextView = (TextView)view.findViewById(R.id.evil_tripledialog_button2_textview);
      final View buttonThree = view.findViewById(R.id.evil_tripledialog_button3);
      ImageView buttonThreeImageView = (ImageView)view.findViewById(R.id.evil_tripledialog_button3_imageview);
      TextView buttonThreeTextView = (TextView)view.findViewById(R.id.evil_tripledialog_button3_textview);

      if (title == null) {
        titleTextView.setVisibility(View.GONE);
      } else {
        titleTextView.setText(title);
      }

      if (body == null) {
        bodyTextView.setVisibility(View.GONE);
      } else {
        bodyTextView.setText(body);
      }

      if (negativeButton == null) {
        negativeBtnTextView.setVisibility(View.GONE);
      } else {
        negativeBtnTextView.setText(negativeButton);
      }

      // Whether a slot is visible depends on its text alone; a hidden slot still gets its image
      // set below if one was given.
      if (buttonOneText == null) {
        buttonOne.setVisibility(View.GONE);
      } else {
        buttonOneTextView.setText(buttonOneText);
      }

      // A drawable resource is used first and a URL second; with neither, the image from the
      // layout stays.
      if (buttonOneImageResId != -1) {
        buttonOneImageView.setImageResource(buttonOneImageResId);
      } else if (buttonOneImageUrl != null) {
        p.load(buttonOneImageUrl)
            .into(buttonOneImageView);
      }

      if (buttonTwoText == null) {
        buttonTwo.setVisibility(View.GONE);
      } else {
        buttonTwoTextView.setText(buttonTwoText);
      }

      if (buttonTwoImageResId != -1) {
        buttonTwoImageView.setImageResource(buttonTwoImageResId);
      } else if (buttonTwoImageUrl != null) {
        p.load(buttonTwoImageUrl)
            .into(buttonTwoImageView);
      }

      if (buttonThreeText == null) {
        buttonThree.setVisibility(View.GONE);
      } else {
        buttonThreeTextView.setText(buttonThreeText);
      }

      if (buttonThreeImageResId != -1) {
        buttonThreeImageView.setImageResource(buttonThreeImageResId);
      } else if (buttonThreeImageUrl != null) {
        p.load(buttonThreeImageUrl)
            .into(buttonThreeImageView);
      }

      // Each slot takes clicks on its image view, and the listener hears the action before
      // dismiss() is called, which is the reverse of the order in EvilAlertDialog.
      buttonOneImageView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onAction(Action.ButtonOne);
        }
        dismiss();
      });

      buttonTwoImageView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onAction(Action.ButtonTwo);
        }
        dismiss();
      });

      buttonThreeImageView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onAction(Action.ButtonThree);
        }
        dismiss();
      });

      // Reports Dismiss only for this button; back presses and outside taps close the dialog
      // without any callback, because no cancel listener is set.
      negativeBtnTextView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onAction(Action.Dismiss);
        }
        dismiss();
      });

      dialog.setContentView(view);
      // Unlike EvilAlertDialog, this dialog can always be cancelled by a back press or an outside
      // touch.
      setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
    }
    // Without an activity, the bare dialog is returned.
    return dialog;
  }

  public interface EvilDialogListener {
    void onAction(Action action);
  }
}
