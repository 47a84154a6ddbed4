/*
 * Holds one avatar cell, whose circle avatar view ButterKnife looks up and whose URL is set on
 * each bind.
 */
package com.synoren.app.fragments.lobby;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;

public class LobbyAvatarHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.view_circle_avatar)
    public CircleGameAvatarView avatar;


    public LobbyAvatarHolder(View itemView) {
        super(itemView);
        // Binding must run before avatar is used, and the avatar is then made non-clickable so it
        // does not handle taps itself.
        ButterKnife.bind(this, itemView);
        avatar.setClickable(false);
    }

    public void bind(String avatarUrl){
        avatar.setAvatarUrl(avatarUrl);
    }
}
