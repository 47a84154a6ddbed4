/*
 * Shows a game's chat as a list, hides messages from players the current user has muted, and sends
 * typed messages through GameManager. onCreate reads the game and the starting muted list from the
 * arguments, and onCreateView builds the views. onResume then subscribes to three streams, each
 * bound to the fragment lifecycle and delivered on the main thread. A full chat load or a change
 * to the muted list rebuilds the whole list through update, while live chat updates only append.
 * The parent reports how far the chat is scrolled into view, and that decides when the newest
 * message is saved as read in the game cache.
 */
package com.synoren.app.fragments.game;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Chat;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Message;
import com.synoren.api.model.game.Participant;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.audio.AudioManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.lifecycle.LifecycleObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class ChatFragment extends BaseFragment {
    /**
     * Key for the Game parcelable in the fragment arguments.
     */
    private static final String GAME = "GAME";

    private GameManager gameManager;
    private AudioManager audioManager;
    private User currentUser;

    private View background;
    private EditText chatEditText;
    private Button chatSendButton;
    private ListView listView;
    private ChatListAdapter listAdapter;

    private Game game;
    /**
     * Every message accepted so far. A refresh replaces it and an append extends it, so a change
     * to the muted list can rebuild the full list from it.
     */
    private Chat chats;
    /**
     * Last message of the most recent batch given to update. It is compared by reference to tell a
     * new batch from the previous one, and its id is what gets saved as read.
     */
    private Message lastMessage;
    /**
     * Player ids whose messages are hidden. Null or empty means nothing is filtered.
     */
    private List<String> muted;
    /**
     * True only while the chat is more than 95% scrolled into view. Only then does update save
     * messages as read.
     */
    private boolean isCurrentlyActive = false;

    public static ChatFragment newInstance(Game game) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();

        if (game != null) {
            args.putParcelable(GAME, game);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameManager = GameManager.get();
        currentUser = UserManager.get().getCurrentUser();
        audioManager = AudioManager.get();

        Bundle args = getArguments();
        if (args != null) {
            game = args.getParcelable(GAME);
            // Gives chats a value before any update arrives, so an append-mode update has
            // something to add to.
            chats = new Chat(game.getGameId());
            // The muted list is read only when a user id is known and that user is a participant
            // in the game. Otherwise muted stays null and every message is shown.
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserId())) {
                Participant currentParticipant = game.getParticipant(currentUser.getUserId());
                if (currentParticipant != null) {
                    muted = currentParticipant.getCensored();
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View fragment = getActivity().getLayoutInflater().inflate(R.layout.fragment_game_chat, container, false);

        background = fragment.findViewById(R.id.fragment_game_chat_bg);

        // The adapter uses this id to put the user's own messages on the right, so currentUser
        // must be non-null by this point.
        listAdapter = new ChatListAdapter(getActivity(), currentUser.getUserId());

        listView = (ListView) fragment.findViewById(R.id.fragment_game_chat_listview);
        listView.setFocusable(false);
        listView.setAdapter(listAdapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from taking over the gesture, so the list can scroll inside a
                // scrolling parent. Returning false still lets the ListView handle the event
                // itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        chatSendButton = (Button) fragment.findViewById(R.id.fragment_game_chat_send);
        chatSendButton.setOnClickListener(chatSendOnClickListener);

        chatEditText = (EditText) fragment.findViewById(R.id.fragment_game_chat_edittext);
        chatEditText.addTextChangedListener(chatEditTextWatcher);

        return fragment;
    }

    @Override
    public void onResume() {
        // Each subscription is bound to the fragment lifecycle, so the lifecycle releases it and
        // the streams are not stacked across repeated resumes.
        super.onResume();

        // Get all chats for this game.
        LifecycleObservable
                .bindFragmentLifecycle(lifecycle(), gameManager.getChatMessages(game.getGameId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Chat>() {
                    @Override
                    public void call(Chat chat) {
                        // A result can arrive after the view is gone. The null check skips the
                        // update so the list views are not touched.
                        if (getView() != null) {
                            // True means the full chat replaces whatever the list shows.
                            update(chat, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error while getting chat messages.");
                    }
                });

        // Listen for new chats from action in the game.
        LifecycleObservable
                .bindFragmentLifecycle(lifecycle(), gameManager.getChatUpdate(game.getGameId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Chat>() {
                    @Override
                    public void call(Chat chat) {
                        if (getView() != null) {
                            // False means these messages are appended after the rows already
                            // shown.
                            update(chat, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Failed to getChatUpdate");
                    }
                });

        // Listen for updates from the game (mute is one of these updates).
        LifecycleObservable
                .bindFragmentLifecycle(lifecycle(), gameManager.getGameUpdate(game.getGameId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Game>() {
                    @Override
                    public void call(Game updatedGame) {
                        if (getView() != null) {
                            Participant updatedParticipant = updatedGame.getParticipant(currentUser.getUserId());
                            List<String> newMuted =
                                    updatedParticipant != null ? updatedParticipant.getCensored() : null;
                            // If muted has changed, need to update chat.
                            if (muted == null ? newMuted != null : !muted.equals(newMuted)) {
                                muted = newMuted;
                                // Rebuilds from the stored chats so that messages newly muted or
                                // unmuted show or hide correctly.
                                update(chats, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Failed to getGameUpdate");
                    }
                });
    }

    @Override
    public void onPause() {
        // Hide keyboard if it's still visible when exiting.
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);

        super.onPause();
    }

    /**
     * Shows one batch of messages. A null or empty batch returns at once, leaving the list,
     * lastMessage and the read state unchanged. With refresh the rows are cleared and chats
     * becomes this batch; without it the batch is added to chats and its rows are appended.
     */
    private void update(final Chat chat, boolean refresh) {
        if (chat == null || chat.getMessages().size() == 0) {
            return;
        }
        if (refresh) {
            listAdapter.clear();
            chats = chat;
        } else {
            // Keeping chats complete in append mode lets a later change to the muted list rebuild
            // every message from it.
            chats.getMessages().addAll(chat.getMessages());
        }

        // Rows are built from this batch only, not from the whole of chats.
        List<ChatListAdapter.MessageAvatar> messageAvatars = new ArrayList<>(chat.getMessages().size());
        for (Message chatMessage : chat.getMessages()) {
            if (muted != null && !muted.isEmpty()) {
                // Only display chat message if not muted.
                if (!muted.contains(chatMessage.getPlayerId())) {
                    messageAvatars.add(ChatListAdapter.MessageAvatar.build(game, chatMessage));
                }
            } else {
                messageAvatars.add(ChatListAdapter.MessageAvatar.build(game, chatMessage));
            }

        }
        if (!messageAvatars.isEmpty()) {
            // Sorts with Message.compareTo. In append mode only the new rows are sorted, and they
            // are placed after the rows already shown.
            Collections.sort(messageAvatars, new Comparator<ChatListAdapter.MessageAvatar>() {
                @Override
                public int compare(ChatListAdapter.MessageAvatar lhs, ChatListAdapter.MessageAvatar rhs) {
                    return lhs.message.compareTo(rhs.message);
                }
            });
        }

        listAdapter.addAll(messageAvatars);
        // Scrolls to the end so the newest rows are visible.
        listView.smoothScrollToPosition(listAdapter.getCount());

        Message previousMessage = lastMessage;
        // Taken from the batch as delivered, before filtering and sorting, so it can be a muted
        // player's message. The sound check below skips that case.
        lastMessage = chat.getMessages().get(chat.getMessages().size() - 1);

        // Play sound when we get a new message from someone else.
        if (lastMessage != previousMessage && !lastMessage.isFrom(currentUser.getUserId())
                && lastMessage.getMessageId().intValue() > gameManager.getCache(game.getGameId()).getInt("last_message_read")) {
            // Sound plays only when the batch is new, its last message is from someone else, and
            // that message's id is above last_message_read. For example, with 41 stored, message
            // 42 from an unmuted player plays and message 41 does not.
            if (muted == null || !muted.contains(lastMessage.getPlayerId())) {
                audioManager.chatIncoming();
            }
        }

        // Save the last message as read if we can actually see it.
        if (isCurrentlyActive) {
            // Saving here keeps messages that arrive while the chat is on screen from playing a
            // sound again later.
            gameManager.getCache(game.getGameId())
                    .set("last_message_read", lastMessage.getMessageId().intValue());
        }
    }

    // EVENT LISTENERS
    public void onGameFragmentScrollChanged(final float percentage) {
        // Background alpha rises with visibility up to 0.75. For example, a percentage of 0.5
        // gives 0.375.
        background.setAlpha(0.75f * percentage);

        // Don't want the edittext focusable when it's not visible.
        if (percentage > 0.95f) {
            // Above 0.95 the chat counts as visible: the field can take focus and update starts
            // saving messages as read.
            chatEditText.setFocusableInTouchMode(true);
            chatEditText.setFocusable(true);
            isCurrentlyActive = true;

            // When this becomes visible, save that the user has now read it.
            if (lastMessage != null) {
                // Saves the newest message id as read as soon as the chat comes into view, so
                // older messages no longer play a sound.
                gameManager.getCache(game.getGameId())
                        .set("last_message_read", lastMessage.getMessageId().intValue());
            }
        } else {
            // Below the threshold the field cannot take focus and new messages stay unread.
            chatEditText.setFocusableInTouchMode(false);
            chatEditText.setFocusable(false);
            isCurrentlyActive = false;
        }
    }

    @Subscribe
    public void onUserUpdated(final UserManager.UserUpdatedEvent evt) {
        // Replaces the user that later ownership and sound checks compare against.
        currentUser = evt.user;
    }

    // TEXTWATCHER
    private TextWatcher chatEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The send button is clickable and fully opaque only while there is text. Empty text
            // dims it to 0.75 and disables it.
            if (editable.length() > 0) {
                chatSendButton.setClickable(true);
                chatSendButton.setAlpha(1.0f);
            } else {
                chatSendButton.setClickable(false);
                chatSendButton.setAlpha(0.75f);
            }
        }
    };

    // LISTENERS
    private View.OnClickListener chatSendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String message = chatEditText.getText().toString();
            // Empty text is ignored. After a send, the field is cleared, which the watcher turns
            // into a disabled button, and focus is dropped.
            if (!TextUtils.isEmpty(message)) {
                gameManager.putChatMessage(game.getGameId(), message);
                chatEditText.setText("");
                chatEditText.clearFocus();
            }
        }
    };
}
