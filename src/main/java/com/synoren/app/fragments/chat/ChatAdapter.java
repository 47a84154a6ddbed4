/*
 * Feeds a RecyclerView with the chat entries of one game. Entries are kept in arrival order in
 * chatEntries, and every change made through clear, addAll or setContent rebuilds
 * flattenedChatEntries, where runs of messages by the same player become one entry. All adapter
 * callbacks read only the flattened list. getItemViewType gives the current user's messages a
 * right row, other players' messages a left row and entries without a player message a victory
 * row, and onCreateViewHolder inflates the matching layout. Holders look up avatars, names and
 * game type through the shared Game and SystemInfoManager.
 */
package com.synoren.app.fragments.chat;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.game.ChatMessage;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.game.PlayerMessage;
import com.synoren.api.model.game.VictoryMessage;
import com.synoren.api.model.systeminfo.FirstChat;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.AvatarEnums;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;
import com.synoren.server.SystemInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

/**
 * Recycler view adapter for the chat window
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * VICTORY or RIGHT as LEFT.
     */
    private static final int RIGHT = 0;
    private static final int LEFT = 1;
    private static final int VICTORY = 2;
    /**
     * Unmerged entries in the order they were added; each change to it is followed by rebuilding
     * the flattened list.
     */
    private final List<ChatMessage> chatEntries;
    private final ChatMessage firstMessage;
    private final String currentUserId;
    /**
     * Shared with every holder made in onCreateViewHolder, for participant lookup and the game
     * type.
     */
    Game game;
    SystemInfoManager infoManager;
    // Copy of original but possibly flattened to merge messages
    private List<ChatMessage> flattenedChatEntries;

    public ChatAdapter(String playerId, SystemInfoManager manager, Game game) {
        this.game = game;
        this.currentUserId = playerId;
        infoManager = manager;
        chatEntries = new ArrayList<>();
        flattenedChatEntries = new ArrayList<>();
        // setContent starts the list with this entry unless FirstChat is marked hidden. Its message
        // id is 0, the same id that clear() gives its welcome entry.
        firstMessage = new ChatMessage(0, infoManager.getFirstChatMessage(), "0", "");
        // Ids come from messageId through getItemId; a merged entry carries the id of the newest
        // message in its run, so its id changes as the run grows.
        setHasStableIds(true);
        // Seeds both lists with the welcome entry, so a new adapter can already hold one item
        // before any messages arrive.
        clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Own messages get the right-hand layout with a red outline, all others the left-hand
        // layout with a blue one.
        switch (viewType) {
            case VICTORY:
                holder = new VictoryMessageViewHolder(inflater.inflate(R.layout.chat_victory_message, parent, false), game);
                break;
            case RIGHT:
                holder = new MessageAvatarHolder(inflater.inflate(R.layout.fragment_game_right_chat_row, parent, false), game, infoManager, AvatarEnums.Outline.Red3dp);
                break;
            default:
                holder = new MessageAvatarHolder(inflater.inflate(R.layout.fragment_game_left_chat_row, parent, false), game, infoManager, AvatarEnums.Outline.Blue3dp);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The type is computed from the same entry, so it matches the holder made for it;
        // parseDate returns null for a date it can't parse, and the player holder clears its
        // caption in that case.
        switch (getItemViewType(position)) {
            case LEFT:
            case RIGHT:
                MessageAvatarHolder messageHolder = (MessageAvatarHolder) holder;
                messageHolder.bind(flattenedChatEntries.get(position).getPlayerMessage(), ChatDateUtils.parseDate(flattenedChatEntries.get(position).date));
                break;
            case VICTORY:
                VictoryMessageViewHolder victoryHolder = (VictoryMessageViewHolder) holder;
                victoryHolder.bind(flattenedChatEntries.get(position).victoryMessage, ChatDateUtils.parseDate(flattenedChatEntries.get(position).date));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return flattenedChatEntries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For player messages, currentUserId is compared with the sender, so a null playerId gives
        // LEFT.
        ChatMessage chatMessage = flattenedChatEntries.get(position);

        if (chatMessage.getPlayerMessage() != null) {
            return currentUserId.equals(chatMessage.getPlayerMessage().playerId) ? RIGHT : LEFT;
        }

        return VICTORY;
    }

    @Override
    public long getItemId(int position) {
        return flattenedChatEntries.get(position).messageId;
    }

    /**
     * Both lists are emptied and the view notified first, then the welcome entry is re-added only
     * when FirstChat exists and is not hidden; unlike setContent, nothing is added when there is
     * no FirstChat.
     */
    public void clear() {
        flattenedChatEntries.clear();
        chatEntries.clear();
        notifyDataSetChanged();

        FirstChat firstChat = infoManager.getFirstChat();
        if (firstChat != null && !firstChat.isHidden()) {
            chatEntries.add(new ChatMessage(0, firstChat.getMsg(), "0", ""));
        }

        flattenedChatEntries = flattenMessageAvatarList(chatEntries);
        notifyDataSetChanged();
    }

    /**
     * Adding at oldSize appends. The whole list is reflattened, so a message from the same player
     * as the current last row merges into that row instead of adding one; that is why the whole
     * data set is notified rather than an inserted range.
     */
    public void addAll(List<ChatMessage> entries) {

        int oldSize = chatEntries.size();

        chatEntries.addAll(oldSize, entries);

        flattenedChatEntries = flattenMessageAvatarList(chatEntries);

        notifyDataSetChanged();
    }

    /**
     * Replaces every entry with the constructor's firstMessage followed by content.
     */
    public void setContent(List<ChatMessage> content) {

        chatEntries.clear();
        // Like clear(), this leaves out the first message when FirstChat is marked hidden.
        FirstChat firstChat = infoManager.getFirstChat();
        if (firstChat == null || !firstChat.isHidden()) {
            chatEntries.add(firstMessage);
        }
        chatEntries.addAll(content);

        flattenedChatEntries = flattenMessageAvatarList(chatEntries);

        notifyDataSetChanged();
    }

    // Takes a list of message avatars and "flattens" them
    // Flattening makes it so consecutive messages by the same player
    // Are merged into a single entry
    public static List<ChatMessage> flattenMessageAvatarList(List<ChatMessage> avatars) {


        // Folds the list into a new synchronized list, comparing each entry with the last one
        // collected. Example: A "hi", A "there", B "yo" gives two entries, A "hi\nthere" and B
        // "yo". toBlocking().first() waits for the single collected list; an empty input gives an
        // empty list.
        return Observable.from(avatars).collect(new Func0<List>() {
            @Override
            public List call() {
                return Collections.synchronizedList(new ArrayList<ChatMessage>());
            }
        }, new Action2<List, ChatMessage>() {
            @Override
            public void call(List messages, ChatMessage message) {
                if (messages.isEmpty()) {
                    messages.add(message);
                } else {
                    // Concat the avatar that was just added's message to the new one
                    ChatMessage lastMessage = (ChatMessage) messages.remove(messages.size() - 1);

                    PlayerMessage lastPlayerMessage = lastMessage.getPlayerMessage();
                    PlayerMessage newPlayerMessage = message.getPlayerMessage();

                    // Victory entries and messages with a null playerId never merge and end a run.
                    if (lastPlayerMessage != null && newPlayerMessage != null
                            && lastPlayerMessage.playerId != null && newPlayerMessage.playerId != null
                            && lastPlayerMessage.playerId.equals(newPlayerMessage.playerId)) {
                        // The merged entry takes the newer message's id and date. Three messages
                        // a, b, c from one player chain: b merges into a, then c into that result,
                        // giving "a\nb\nc".
                        ChatMessage newMessage = new ChatMessage(message.messageId, message.date, new PlayerMessage(lastPlayerMessage.playerId, lastPlayerMessage.text + "\n" + newPlayerMessage.text), null);

                        messages.add(newMessage);
                    } else {
                        messages.add(lastMessage);
                        messages.add(message);
                    }
                }
            }
        }).toBlocking().first();
    }

    /**
     * Row for a player message; the outline is set once at creation, while avatar, text and
     * caption change on each bind.
     */
    public static class MessageAvatarHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.chat_row_avatar)
        CircleGameAvatarView avatar;

        @Bind(R.id.chat_row_text)
        TextView text;

        @Bind(R.id.chat_row_name_timestamp)
        TextView nameTimestampText;

        SystemInfoManager infoManager;

        Game game;

        public MessageAvatarHolder(View itemView, Game game, SystemInfoManager infoManager, AvatarEnums.Outline outline) {
            super(itemView);
            this.game = game;
            ButterKnife.bind(this, itemView);
            avatar.setCircleOutline(outline);
            this.infoManager = infoManager;
        }

        public void bind(@NonNull PlayerMessage avatar, Date timestamp) {
            // A null message is logged and returns early, leaving the views as an earlier bind set
            // them.
            if (avatar == null) {
                Log.e("ChatAdapter", "tried to bind null playerMessage");
                return;
            }
            Participant participant = game.getParticipant(avatar.playerId);

            // A playerId with no participant in the game falls back to the FirstChat image, or to
            // null when there is no FirstChat.
            if (participant != null) {
                this.avatar.setAvatarUrl(participant.getAvatar());
            } else {
                FirstChat firstChat = infoManager.getFirstChat();
                this.avatar.setAvatarUrl(firstChat != null ? firstChat.getImg() : null);
            }

            text.setText(avatar.text);
            // Runs after setText so that web and email addresses in the new text become links.
            Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

            // Caption is "name - time" with a participant, the time alone without one, and empty
            // when there is no parsed date.
            if (participant != null && timestamp != null) {
                nameTimestampText.setText(participant.getName() + " - " + ChatDateUtils.toChatDisplayString(itemView.getContext(), timestamp, new Date()));
            } else if (timestamp != null) {
                nameTimestampText.setText(ChatDateUtils.toChatDisplayString(itemView.getContext(), timestamp, new Date()));
            } else {
                nameTimestampText.setText(null);
            }
        }
    }

    /**
     * Row announcing a round's winner, with text chosen by the game's type.
     */
    public static class VictoryMessageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.chat_victory_text)
        TextView victoryText;

        @Bind(R.id.chat_victory_user)
        TextView user;

        Game game;

        public VictoryMessageViewHolder(View itemView, Game game) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.game = game;
        }

        public void bind(VictoryMessage message, Date date) {
            // For winner P1 in round 3 this shows "- P1, Round 3".
            user.setText(String.format("- %s, Round %s", message.winner, message.round));
            String html = message.getDisplayVictoryText(game.getGameType());
            victoryText.setText(Html.fromHtml(html));
        }
    }
}
