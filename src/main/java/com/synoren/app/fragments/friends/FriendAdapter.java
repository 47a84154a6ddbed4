/*
 * Abstract ArrayAdapter that renders Friend items as fragment_friend_list_item rows, filling in
 * the name and avatar. It leaves the row button's label and click behaviour to subclasses. getView
 * recycles rows by keeping a FriendHolder in each view's tag. The holder binds its views through
 * ButterKnife once per inflated row, and every getView call then runs setupButtonText and
 * setupOnClick for the item at that position.
 */
package com.synoren.app.fragments.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.friends.Friend;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;

public abstract class FriendAdapter extends ArrayAdapter<Friend> {

    private final LayoutInflater inflater;

    public FriendAdapter(Context context) {
        super(context, R.layout.fragment_friend_list_item);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendHolder holder;
        // A recycled row already carries the holder set when it was inflated, so the view lookups
        // are skipped. This depends on every recycled row having been built by the branch below.
        if (convertView != null) {
            holder = (FriendHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.fragment_friend_list_item, parent, false);
            holder = new FriendHolder(convertView);
            convertView.setTag(holder);
        }

        final Friend friend = getItem(position);

        holder.name.setText(friend.getName());
        holder.avatar.setAvatarUrl(friend.getAvatar());

        setupButtonText(holder);
        // The button listener is set again on every bind; otherwise a recycled row would keep
        // acting on the friend it showed before.
        setupOnClick(friend.getName(), friend.getId(), holder);

        return convertView;
    }

    protected abstract void setupButtonText(FriendHolder holder);

    protected abstract void setupOnClick(final String name, final String id, FriendHolder holder);

    /**
     * Inner class. name and avatar are package-private so the binder in this package can assign
     * them, and button is public.
     */
    public class FriendHolder {
        @Bind(R.id.fragment_facebook_friends_list_item_button)
        public Button button;

        @Bind(R.id.fragment_friends_list_item_text)
        TextView name;

        @Bind(R.id.fragment_friends_list_item_avatar)
        CircleBaseAvatarView avatar;

        public FriendHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
