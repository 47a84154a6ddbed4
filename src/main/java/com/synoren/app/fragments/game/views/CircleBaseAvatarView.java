package com.synoren.app.fragments.game.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.AvatarLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.inject.Inject;

/**
 * Custom avatar view that provides a circular view of an avatar
 * with the ability to add a colored border
 */
public class CircleBaseAvatarView extends CircleImageView {
    /**
     * Filled by the component call in init. It must stay non-private because
     * CircleBaseAvatarView_MembersInjector assigns it directly.
     */
    @Inject
    SystemInfoManager systemInfoManager;

    /**
     * Border widths in pixels. The int cast truncates getDimension's float, so 3dp at density 1.5
     * gives 4.5 px, stored as 4.
     */
    private int three, eight;

    /**
     * Constructor
     */
    public CircleBaseAvatarView(Context context) {
        super(context);

        // No XML attributes exist when the view is built in code, so init gets null.
        init(context, null);
    }

    /**
     * Constructor
     */
    public CircleBaseAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Initialization
     */
    protected void init(Context context, AttributeSet attrs) {
        // inject our reference to systemInfoManager using Dagger
        ((EvilApp) context.getApplicationContext()).getEvilAppComponent().inject(this);

        // get sizes
        three = (int) context.getResources().getDimension(R.dimen.avatar_border_width_3dp);
        eight = (int) context.getResources().getDimension(R.dimen.avatar_border_width_8dp);

        // Set the outline before doing any
        // modifications to the image so our
        // border will be applied to the image
        setCircleOutline(AvatarEnums.Outline.Blue3dp);
    }

    /**
     * Set the avatar url, make sure we use cdn
     */
    public void setAvatarUrl(String avatarUrl) {
        // Defaults to the CDN rewrite.
        setAvatarUrl(avatarUrl, true);
    }

    /**
     * Delegate set avatar call
     *
     * @param isCdn true if avatar is going to cdn, false if not
     */
    public void setAvatarUrl(String avatarUrl, boolean isCdn) {
        // clear the image view
        setImageBitmap(null);

        // A null or empty URL skips the CDN rewrite and reaches the loader unchanged. Rewritten
        // URLs always ask for the "small" variant.
        if (isCdn && !TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = systemInfoManager.getCdnUrl(avatarUrl, "small");
        }

        // load image
        AvatarLoader.loadAvatar(getContext(), avatarUrl, false, this);
    }

    /**
     * Apply an outline
     */
    public void setCircleOutline(AvatarEnums.Outline outline) {
        // A null outline throws NullPointerException here. None only zeroes the width, so the
        // previous border colour comes back if a width is set again.
        switch (outline) {
            case Blue3dp:
                setBorderColorResource(R.color.evil_apples_light_blue);
                setBorderWidth(three);
                break;
            case Blue8dp:
                setBorderColorResource(R.color.evil_apples_light_blue);
                setBorderWidth(eight);
                break;
            case Yellow3dp:
                setBorderColorResource(R.color.evil_apples_yellow);
                setBorderWidth(three);
                break;
            case Yellow8dp:
                setBorderColorResource(R.color.evil_apples_yellow);
                setBorderWidth(eight);
                break;
            case Red3dp:
                setBorderColorResource(R.color.evil_apples_red);
                setBorderWidth(three);
                break;
            case Red8dp:
                setBorderColorResource(R.color.evil_apples_red);
                setBorderWidth(eight);
                break;
            case None:
                setBorderWidth(0);
                break;
        }
    }
}
