/*
 * Keeps a friend's name and id as public final fields on a View.OnClickListener; newInstance only
 * forwards to the constructor.
 */
package com.synoren.app.fragments.friends;

import android.view.View;

public class FriendClickListener implements View.OnClickListener {
    public final String name;
    public final String id;

    public FriendClickListener(final String name, final String id) {
        this.name = name;
        this.id = id;
    }

    public static FriendClickListener newInstance(final String name, final String id) {
        return new FriendClickListener(name, id);
    }

    @Override
    public void onClick(View v) {

    }

}
