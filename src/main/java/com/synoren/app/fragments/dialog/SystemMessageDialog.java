/*
 * Displays a system message in a dialog with no title bar: an optional title, body text, an image
 * and up to two action buttons, then carries out the action behind the pressed button. newInstance
 * stores the message in the arguments, and onCreate reads it back. onAttach injects the endpoint,
 * user manager and analytics manager, and onCreateView lays out the views from the message. A
 * click leads to runAction, which either sends an api-scheme URL to the server or opens the URL in
 * a viewer, then dismisses the dialog. The bitmap comes from setImage.
 */
package com.synoren.app.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.model.ButtonData;
import com.synoren.api.model.SystemMessage;
import com.synoren.api.serveraction.ServerActionApi;
import com.synoren.api.serveraction.ServerActionResponse;
import com.synoren.app.Endpoint;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.game.UserManager;
import com.synoren.util.Dialogs;
import com.synoren.util.MaybeUser;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SystemMessageDialog extends DialogFragment {

    public static final String SYSTEM_MESSAGE = "SYSTEM_MESSAGE";
    private SystemMessage systemMessage;

    @Bind(R.id.dialog_system_message_image)            ImageView imageView;
    @Bind(R.id.dialog_system_message_title)            TextView title;
    @Bind(R.id.dialog_system_message_text)             TextView text;
    @Bind(R.id.dialog_system_message_button)           Button button;
    @Bind(R.id.dialog_system_message_button2)          Button button2;

    @Inject Endpoint endpoint;
    @Inject UserManager userManager;
    @Inject AnalyticsManager analyticsManager;

    public static SystemMessageDialog newInstance(SystemMessage systemMessage) {
        Bundle args = new Bundle();
        args.putParcelable(SYSTEM_MESSAGE, systemMessage);
        SystemMessageDialog fragment = new SystemMessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The download waits until something subscribes, and each subscriber triggers its own Picasso
     * get. get blocks and refuses to run on the main thread, so subscribers must be off it. Emits
     * one bitmap and then completes, or passes any exception to onError.
     */
    public static Observable<Bitmap> cacheSystemMessageImage(Activity activity, String src) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap>  subscriber) {
                try {
                    subscriber.onNext(Picasso.with(activity).load(src).get());
                    subscriber.onCompleted();
                } catch(Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppCompatAlertDialogStyle);

        Bundle args = getArguments();
        // Without arguments, systemMessage stays null.
        if (args != null) {
            systemMessage = args.getParcelable(SYSTEM_MESSAGE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_system_message, container, false);
        ButterKnife.bind(this, view);

        // A null or empty title or text hides its view instead of leaving a blank gap.
        title.setVisibility(TextUtils.isEmpty(systemMessage.title) ? View.GONE : View.VISIBLE);
        title.setText(systemMessage.title);
        text.setVisibility(TextUtils.isEmpty(systemMessage.text) ? View.GONE : View.VISIBLE);
        text.setText(systemMessage.text);

        // Buttons
        List<ButtonData> buttonDataList = systemMessage.getButtonActions();
        // Buttons map to action entries by position. With 0 entries the first button only
        // dismisses. With 1 entry it is labeled from entry 0. With 2 or more, both buttons are
        // labeled from entries 0 and 1, so a list of three actions still shows two buttons.
        if(buttonDataList.size() == 0) {
            // No actions: a single dismiss button
            button.setText("Dismiss");
            button.setVisibility(View.VISIBLE);
            button2.setVisibility(View.GONE);
        } else if(buttonDataList.size() == 1) {
            // One action button
            button.setText(buttonDataList.get(0).title);
            button.setVisibility(View.VISIBLE);
            button2.setVisibility(View.GONE);
        } else {
            // Two action buttons
            button.setText(buttonDataList.get(0).title);
            button2.setText(buttonDataList.get(1).title);
            button.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
        }

        // image holds whatever setImage stored before the view was built; if setImage was never
        // called, null is passed and no bitmap shows.
        imageView.setImageBitmap(image);
        return view;
    }

    @OnClick(R.id.dialog_system_message_button)
    void onClickButton() {
        List<ButtonData> buttonDataList = systemMessage.getButtonActions();
        // Matches the "Dismiss" case in onCreateView: with an empty action list, the first button
        // only closes the dialog.
        if (buttonDataList.isEmpty()) {
            dismiss();
            return;
        }
        ButtonData buttonData = buttonDataList.get(0);
        runAction(buttonData);
    }

    @OnClick(R.id.dialog_system_message_button2)
    void onClickButton2() {
        // button2 is visible only when there are at least two actions, so index 1 exists when a
        // click reaches this.
        ButtonData buttonData = systemMessage.getButtonActions().get(1);
        runAction(buttonData);
    }

    /**
     * Sends an analytics event keyed by the message id, handles the URL by its scheme, and
     * dismisses the dialog after either branch. The server request carries on after dismissal.
     */
    private void runAction(ButtonData buttonData) {
        analyticsManager.sendAnalyticsEvent("System Message", "opened", systemMessage.id, null);

        // Both are captured before dismissal. The application context stays usable for the error
        // toast, and the activity is held weakly so the pending request doesn't keep it alive.
        final Context context = getActivity().getApplicationContext();
        final WeakReference<FragmentActivity> fragmentActivityWeakReference = new WeakReference<>(getActivity());
        String url = buttonData.url;
        if(url.toLowerCase().startsWith("synoren://api")) {
            ServerActionApi api = new ServerActionApi(EvilApp.get(getContext()).getOkHttpClient(), EvilApp.get(getContext()).getGson(), endpoint.getHttpEndpointUrl());
            // Each result holds either a response or an updated user. A response with a message is
            // shown in a new dialog if the activity still exists; a user replaces the current user
            // in userManager.
            api.doActionAsync(url, userManager.getAccessToken()).subscribe(new Action1<MaybeUser<ServerActionResponse>>() {
                @Override
                public void call(MaybeUser<ServerActionResponse> serverActionResponseOrUser) {
                    serverActionResponseOrUser.apply(serverActionResponse -> {
                        FragmentActivity activity = fragmentActivityWeakReference.get();
                        if (activity != null && serverActionResponse.message != null) {
                            Dialogs.showServerActionResponseMessage(activity.getSupportFragmentManager(), serverActionResponse);
                        }
                    }, user -> userManager.updateCurrentUser(user));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failed request shows a short toast built from "failed" and the throwable's
                    // message.
                    Toast.makeText(context, "failed" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }});
        } else {
            // Browse to URL
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any other URL goes to whichever app handles ACTION_VIEW for it, for example a
            // browser for an http link.
            intent.setData(Uri.parse(buttonData.url));
            getActivity().startActivity(intent);
        }

        dismiss();
    }

    /**
     * Must be set before onCreateView runs. It is not stored in the arguments, so it is lost if
     * the fragment is recreated.
     */
    private Bitmap image;
    public void setImage(Bitmap image) {
        this.image = image;
    }
}
