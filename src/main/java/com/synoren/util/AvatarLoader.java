package com.synoren.util;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.squareup.picasso.Picasso;
import com.synoren.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Loads an avatar into a round image view: a muted player shows the muted picture, a player
 * without an avatar the placeholder, and everyone else the picture at the URL, with the
 * placeholder until it arrives. The view crops it to a circle itself, so the image is put in
 * without a fade.
 */
public class AvatarLoader {

    private AvatarLoader() {
    }

    public static void loadAvatar(Context context, String url, boolean isMuted, CircleImageView target) {
        RequestManager glide = Glide.with(context);
        (isMuted ? glide.load(R.drawable.avatar_muted)
                : TextUtils.isEmpty(url) ? glide.load(R.drawable.avatar_placeholder) : glide.load(url))
                .placeholder(R.drawable.avatar_placeholder)
                .dontAnimate()
                .into(target);
    }

    public static void loadAvatarPicasso(Context context, String url, boolean isMuted, CircleImageView target) {
        Picasso picasso = Picasso.with(context);
        (isMuted ? picasso.load(R.drawable.avatar_muted)
                : TextUtils.isEmpty(url) ? picasso.load(R.drawable.avatar_placeholder) : picasso.load(url))
                .placeholder(R.drawable.avatar_placeholder)
                .noFade()
                .into(target);
    }
}
