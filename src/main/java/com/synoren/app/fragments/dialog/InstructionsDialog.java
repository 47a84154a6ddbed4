/*
 * Shows a game mode's instruction image in a dialog with no title bar and a single "Start Game"
 * button, then either calls a listener set by the caller or opens matchmaking for that mode.
 * newInstance packs the mode and the random flag into the arguments, and onCreate unpacks them.
 * onAttach injects the NavigationManager, and onCreateView binds the views and loads the image.
 * The mode must be in the arguments before the view is built, because onCreateView reads its
 * instructions image directly.
 */
package com.synoren.app.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.systeminfo.ModeOptions;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.navigation.NavigationManager;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class InstructionsDialog extends DialogFragment {

    /**
     * Keys under which newInstance stores the mode and the flag and onCreate reads them back.
     */
    public static final String MODE = "MODE";
    public static final String RANDOM = "RANDOM";
    private ModeOptions mode;
    private boolean isRandom;

    @Inject
    NavigationManager navigationManager;

    @Bind(R.id.dialog_system_message_image)           ImageView image;
    @Bind(R.id.dialog_system_message_title)           TextView title;
    @Bind(R.id.dialog_system_message_text)            TextView text;
    @Bind(R.id.dialog_system_message_button)          Button button;

    private DialogInterface.OnClickListener listener;

    /**
     * Values go into the arguments Bundle rather than fields, so the mode and flag are restored
     * when the system recreates the fragment.
     */
    public static InstructionsDialog newInstance(ModeOptions mode, boolean isRandom) {
        Bundle args = new Bundle();
        args.putParcelable(MODE, mode);
        args.putBoolean(RANDOM, isRandom);
        InstructionsDialog fragment = new InstructionsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // After the superclass attach, the application component fills navigationManager;
        // onClickButton needs it whenever no listener is set.
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppCompatAlertDialogStyle);

        Bundle args = getArguments();
        // Without arguments, mode stays null and isRandom stays false.
        if (args != null) {
            mode = args.getParcelable(MODE);
            isRandom = args.getBoolean(RANDOM);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, so the title bar is
        // removed right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_system_message, container, false);
        ButterKnife.bind(this, view);

        Picasso.with(getActivity()).load(mode.getInstructions().getImage()).into(image);
        button.setText("Start Game");

        // The shared layout's title and text views are hidden, leaving only the image and the
        // button.
        text.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        return view;
    }

    @OnClick(R.id.dialog_system_message_button)
    void onClickButton() {
        // The dialog is dismissed first. A listener from setClickListener then takes over
        // completely and receives which = 0. Otherwise isRandom picks blitz matchmaking (true) or
        // friends matchmaking (false), each given the mode's id and name.
        dismiss();

        if(listener != null) {
            listener.onClick(getDialog(), 0);
        } else {
            if(isRandom) {
                navigationManager.loadBlitzMatchmakingFragment(getActivity(), null, mode.getId(), mode.getName());
            } else {
                navigationManager.loadFriendsMatchmakingFragment(getActivity(), null, mode.getId(), mode.getName());
            }
        }
    }

    /**
     * The listener is kept only in this field and not in the arguments, so a dialog rebuilt by the
     * system falls back to navigation.
     */
    public void setClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
