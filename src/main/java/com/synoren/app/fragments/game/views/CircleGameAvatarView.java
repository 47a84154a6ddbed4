package com.synoren.app.fragments.game.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AvatarLoader;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import javax.inject.Inject;

/**
 * FrameLayout holding a circular avatar plus an overlay icon with its background, a points label
 * and a chat bubble, all inflated from view_circle_avatar_game.
 */
public class CircleGameAvatarView extends FrameLayout {

    @Inject
    SystemInfoManager systemInfoManager;

    /**
     * Set by ButterKnife.bind through getDimensionPixelSize, which rounds. 4.5 px becomes 5 here,
     * where CircleBaseAvatarView's cast gives 4.
     */
    @BindDimen(R.dimen.avatar_border_width_3dp)
    int three;
    @BindDimen(R.dimen.avatar_border_width_8dp)
    int eight;

    @Bind(R.id.view_circle_avatar_game_circleimageview)
    CircleImageView avatar;

    @Bind(R.id.view_circle_avatar_game_overlay)
    ImageView overlayImage;

    @Bind(R.id.view_circle_avatar_game_overlay_background)
    View overlayBg;

    @Bind(R.id.view_circle_avatar_game_points)
    TextView pointsView;

    @Bind(R.id.view_circle_avatar_game_chat)
    ImageView chatBubbleImage;

    /**
     * Constructor
     */
    public CircleGameAvatarView(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * Constructor
     */
    public CircleGameAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Initialization
     */
    private void init(Context context, AttributeSet attrs) {
        // inject our reference to systemInfoManager using Dagger
        ((EvilApp) context.getApplicationContext()).getEvilAppComponent().inject(this);

        // inflate layout for this object
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the children belong to this view. ButterKnife.bind must come
        // after this, or its required lookups throw. setCircleOutline must come after bind,
        // because it uses avatar and three.
        inflater.inflate(R.layout.view_circle_avatar_game, this, true);

        // Bind View using ButterKnife
        ButterKnife.bind(this);

        // Set the outline before doing any
        // modifications to the image so our
        // border will be applied to the image
        setCircleOutline(AvatarEnums.Outline.Blue3dp);
    }

    /**
     * Show points card view
     */
    public void showPointsCard() {
        pointsView.setVisibility(View.VISIBLE);
    }

    /**
     * Hide points card view
     */
    public void hidePointsCard() {
        // INVISIBLE keeps the label's layout space, so hiding it does not shift the other
        // children.
        pointsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Display or hide the chat bubble icon
     *
     * @param showIcon if true, show, false, hide
     */
    public void showChatBubble(boolean showIcon) {
        // Hidden as INVISIBLE rather than GONE, for the same reason as the points label.
        chatBubbleImage.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Set points value to show on the card
     */
    public void setPoints(int points) {
        pointsView.setText(String.valueOf(points));
    }

    /**
     * Set the avatar url, make sure we use cdn and the image isn't muted, since this is setAvatarUrl()
     */
    public void setAvatarUrl(String avatarUrl) {
        // Not muted, with the CDN rewrite.
        setAvatarUrl(avatarUrl, false, true);
    }

    /**
     * Set the avatar from a drawable resource
     *
     * @param resource drawable resource identifier for the avatar
     */
    public void setAvatarResource(@DrawableRes int resource) {
        // Does not touch the overlay, unlike the URL setters.
        avatar.setImageResource(resource);
    }

    /**
     * Apply an outline
     */
    public void setCircleOutline(AvatarEnums.Outline outline) {
        // A null outline throws NullPointerException. None keeps the last colour and only sets the
        // width to 0.
        switch (outline) {
            case Blue3dp:
                avatar.setBorderColorResource(R.color.evil_apples_light_blue);
                avatar.setBorderWidth(three);
                break;
            case Blue8dp:
                avatar.setBorderColorResource(R.color.evil_apples_light_blue);
                avatar.setBorderWidth(eight);
                break;
            case Red3dp:
                avatar.setBorderColorResource(R.color.evil_apples_red);
                avatar.setBorderWidth(three);
                break;
            case Red8dp:
                avatar.setBorderColorResource(R.color.evil_apples_red);
                avatar.setBorderWidth(eight);
                break;
            case Yellow3dp:
                avatar.setBorderColorResource(R.color.evil_apples_yellow);
                avatar.setBorderWidth(three);
                break;
            case Yellow8dp:
                avatar.setBorderColorResource(R.color.evil_apples_yellow);
                avatar.setBorderWidth(eight);
                break;
            case None:
                avatar.setBorderWidth(0);
                break;
        }
    }

    /**
     * Set overlay image
     */
    public void setOverlayImage(AvatarEnums.OverlayImage overlay) {
        // Every state except None shows both the background and the icon. None uses GONE, so the
        // hidden views take no space.
        switch (overlay) {
            case None:
                overlayBg.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);
                break;
            case Waiting:
                overlayBg.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
                overlayImage.setImageResource(R.drawable.overlay_icon_hourglass);
                break;
            case Judging:
                overlayBg.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
                overlayImage.setImageResource(R.drawable.overlay_icon_judging);
                break;
            case Snoozed:
                overlayBg.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
                overlayImage.setImageResource(R.drawable.overlay_icon_disconnected);
                break;
        }
    }

    /**
     * Set the avatar url, make sure we use cdn
     *
     * @param isMuted true if we are going to mute the image
     */
    public void setAvatarUrl(String avatarUrl, boolean isMuted) {
        setAvatarUrl(avatarUrl, isMuted, true);
    }

    /**
     * Delegate set avatar call
     *
     * @param isMuted true if we are going to mute the image, false if not
     * @param isCdn   true if avatar is going to cdn, false if not
     */
    public void setAvatarUrl(String avatarUrl, boolean isMuted, boolean isCdn) {
        // clear the image view
        avatar.setImageBitmap(null);

        // An empty or null URL is not rewritten and is passed to the loader as it is.
        if (isCdn && !TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = systemInfoManager.getCdnUrl(avatarUrl, "small");
        }

        // load image
        AvatarLoader.loadAvatar(getContext(), avatarUrl, isMuted, avatar);

        // clear the overlay if we are not muted
        if (!isMuted && !TextUtils.isEmpty(avatarUrl)) {
            // Checked after the CDN rewrite. Muted loads and empty URLs leave any overlay set
            // earlier in place.
            setOverlayImage(AvatarEnums.OverlayImage.None);
        }
    }

    /**
     * Delegate set avatar call, loading the image synchronously.
     *
     * @param isMuted true if we are going to mute the image, false if not
     * @param isCdn   true if avatar is going to cdn, false if not
     */
    public void setAvatarUrlSynchronous(String avatarUrl, boolean isMuted, boolean isCdn) {
        // clear the image view
        avatar.setImageBitmap(null);

        if (isCdn && !TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = systemInfoManager.getCdnUrl(avatarUrl, "small");
        }

        // load image
        try {
            // get() blocks the calling thread until the download finishes and throws IOException
            // on failure. Picasso refuses to run it on the main thread.
            Bitmap myBitmap = Picasso.with(getContext())
                    .load(avatarUrl)
                    .get();
            avatar.setImageBitmap(myBitmap);
        } catch (IOException e) {
            // On failure the avatar stays cleared, and the overlay check below still runs.
            e.printStackTrace();
        }


        // clear the overlay if we are not muted
        if (!isMuted && !TextUtils.isEmpty(avatarUrl)) {
            setOverlayImage(AvatarEnums.OverlayImage.None);
        }
    }

    /**
     * Delegate set avatar call using picasso
     *
     * @param isMuted true if we are going to mute the image, false if not
     * @param isCdn   true if avatar is going to cdn, false if not
     */
    public void setAvatarUrlWithPicasso(String avatarUrl, boolean isMuted, boolean isCdn) {
        // clear the image view
        avatar.setImageBitmap(null);

        if (isCdn && !TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = systemInfoManager.getCdnUrl(avatarUrl, "small");
        }

        // load image
        AvatarLoader.loadAvatarPicasso(getContext(), avatarUrl, isMuted, avatar);

        // clear the overlay if we are not muted
        if (!isMuted && !TextUtils.isEmpty(avatarUrl)) {
            // The same overlay rule applies as in setAvatarUrl.
            setOverlayImage(AvatarEnums.OverlayImage.None);
        }
    }


}
