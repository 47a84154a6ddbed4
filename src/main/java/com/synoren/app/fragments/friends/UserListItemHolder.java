/*
 * Holds the name text, avatar and action button of one friends-list row; ButterKnife fills these
 * fields from the row view passed to the constructor, so later code reuses them without repeated
 * lookups.
 */
package com.synoren.app.fragments.friends;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;

public class UserListItemHolder {

    @Bind(R.id.fragment_friends_list_item_text)
    public TextView name;
    @Bind(R.id.fragment_friends_list_item_avatar)
    public CircleBaseAvatarView avatar;
    @Bind(R.id.fragment_facebook_friends_list_item_button)
    public Button button;

    public UserListItemHolder(View view) {
        ButterKnife.bind(this, view);
    }

}
