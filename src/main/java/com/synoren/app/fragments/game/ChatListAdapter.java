/*
 * Turns chat messages into list rows, each showing a speech bubble and one avatar: on the right
 * for the current user's messages and on the left for everyone else's. Each item pairs a Message
 * with its sender's avatar URL, which is looked up once when the item is built. getView reuses row
 * views through a holder kept in the view's tag. Every call therefore resets gravity, avatar
 * visibility, text, bubble and avatar for that row's message.
 */
package com.synoren.app.fragments.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Message;
import com.synoren.api.model.game.Participant;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.AvatarEnums;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;

public class ChatListAdapter extends ArrayAdapter<ChatListAdapter.MessageAvatar> {
    /**
     * Compared with each message's sender to choose the side, bubble and avatar view.
     */
    private final String currentUserId;

    public ChatListAdapter(final Context context, final String currentUserId) {
        super(context, R.layout.fragment_game_chat_row);
        this.currentUserId = currentUserId;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MessageAvatarHolder holder;
        // A new row is inflated without a parent and given a holder. A recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.fragment_game_chat_row, null);
            holder = new MessageAvatarHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageAvatarHolder) convertView.getTag();
        }

        final MessageAvatar messageAvatar = getItem(position);

        final boolean fromCurrentUser = messageAvatar.message.isFrom(currentUserId);

        holder.layout.setGravity(fromCurrentUser ? Gravity.RIGHT : Gravity.LEFT);

        // Both avatar views are set on every call because a recycled row may have shown the other
        // side.
        holder.avatarViewRight.setVisibility(fromCurrentUser ? View.VISIBLE : View.GONE);
        holder.avatarViewLeft.setVisibility(!fromCurrentUser ? View.VISIBLE : View.GONE);

        holder.textView.setText(messageAvatar.message.getText());
        holder.textView.setBackgroundResource(
                fromCurrentUser ? R.drawable.bubble_mine : R.drawable.bubble_someone);

        if (fromCurrentUser) {
            holder.avatarViewRight.setAvatarUrl(messageAvatar.avatar);
        } else {
            holder.avatarViewLeft.setAvatarUrl(messageAvatar.avatar);
        }

        return convertView;
    }

    public class MessageAvatarHolder {
        @Bind(R.id.chat_row_layout) RelativeLayout layout;
        @Bind(R.id.chat_row_avatar_left) CircleGameAvatarView avatarViewLeft;
        @Bind(R.id.chat_row_avatar_right) CircleGameAvatarView avatarViewRight;
        @Bind(R.id.chat_row_text) TextView textView;

        public MessageAvatarHolder(View view) {
            ButterKnife.bind(this, view);
            // The outlines are set once per row: blue on the right for the user's own messages,
            // red on the left for others.
            avatarViewRight.setCircleOutline(AvatarEnums.Outline.Blue3dp);
            avatarViewLeft.setCircleOutline(AvatarEnums.Outline.Red3dp);
        }
    }

    public static class MessageAvatar {
        public final Message message;
        public final String avatar;

        private MessageAvatar(final Message message, final String avatar) {
            this.message = message;
            this.avatar = avatar;
        }

        /**
         * Searches the active participants first, then the snoozed ones, and the first matching id
         * wins. If the sender is in neither list, the avatar stays null and is passed to the view
         * unchanged.
         */
        public static MessageAvatar build(final Game game, final Message chatMessage) {
            String avatar = null;
            for (Participant p : game.getParticipants()) {
                if (p.getId().equals(chatMessage.getPlayerId())) {
                    avatar = p.getAvatar();
                    break;
                }
            }

            // If the avatar wasn't found, check in the snoozed users list.
            if (avatar == null) {
                for (Participant p : game.getSnoozedParticipants()) {
                    if (p.getId().equals(chatMessage.getPlayerId())) {
                        avatar = p.getAvatar();
                        break;
                    }
                }
            }

            return new MessageAvatar(chatMessage, avatar);
        }
    }
}
