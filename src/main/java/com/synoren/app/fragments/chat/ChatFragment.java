/*
 * Shows one game's chat as a scrolling list, sends typed messages, hides messages from players the
 * current user has censored, and plays a sound for new incoming ones. The game arrives through the
 * fragment arguments. onAttach gathers the managers and the user, onCreate derives the chat holder
 * and the initial muted list, and onCreateView builds the views, so these must run in that order.
 * onResume subscribes to a full chat fetch, to incremental chat updates and to game updates, all
 * handled by update on the main thread, and onPause drops them. The last-read message id lives in
 * the game manager's per-game cache and is written only while the drawer reports this fragment
 * active, or at the moment it becomes inactive.
 */
package com.synoren.app.fragments.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.game.Chat;
import com.synoren.api.model.game.ChatMessage;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.audio.AudioManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ChatFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the game and onCreate reads it back.
     */
    private static final String GAME = "GAME";
    /**
     * Gap passed to VerticalSpacingItemDecoration between chat rows.
     */
    private static final int VERTICAL_SPACING = 20;

    private RecyclerView recyclerView;
    private EditText chatEditText;
    private Button chatSendButton;

    @Inject UserManager userManager;
    @Inject SystemInfoManager systemInfoManager;
    private GameManager gameManager;
    private AudioManager audioManager;
    private ChatAdapter chatAdapter;

    private Game game;
    /**
     * Messages gathered so far: replaced on a full refresh, appended to on incremental updates,
     * and filtered again when the muted list changes.
     */
    private Chat chats;
    private User currentUser;
    /**
     * Player ids whose messages are hidden; null until known, and update replaces null with an
     * empty list.
     */
    private List<String> muted;
    private EvilApi api;
    private CompositeSubscription subscriptions;

    /**
     * Newest message of the latest batch passed to update, compared by reference to avoid
     * replaying the sound and used as the read marker.
     */
    private ChatMessage lastMessage;
    /**
     * Set by onDrawerStatusChanged; while true, update records each new batch as read.
     */
    private boolean isCurrentlyActive = false;

    private TextWatcher chatEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Ignore.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Ignore.
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button stays visible but dimmed and unclickable while the field is empty.
            if (s.length() > 0) {
                chatSendButton.setClickable(true);
                chatSendButton.setAlpha(1.0f);
            } else {
                chatSendButton.setClickable(false);
                chatSendButton.setAlpha(0.75f);
            }
        }
    };

    private View.OnClickListener chatSendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String chatMessage = chatEditText.getText().toString();
            // Empty text sends nothing.
            if (!TextUtils.isEmpty(chatMessage)) {
                gameManager.putChatMessage(game.getGameId(), chatMessage);
                // Clearing the field fires the watcher, which dims the button again, and the
                // keyboard is then hidden.
                chatEditText.setText("");
                chatEditText.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
            }
        }
    };

    /**
     * A null game leaves the arguments empty, so onCreate sets no game and no chat holder.
     */
    public static ChatFragment newInstance(Game game) {
        ChatFragment chatFragment = new ChatFragment();

        Bundle args = new Bundle();
        if (game != null) {
            args.putParcelable(GAME, game);
        }
        chatFragment.setArguments(args);

        return chatFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
        this.gameManager = GameManager.get();
        currentUser = userManager.getCurrentUser();
        audioManager = AudioManager.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            game = arguments.getParcelable(GAME);
            if (game != null) {
                chats = new Chat(game.getGameId());

                // muted stays null when there is no current user id or the user is not a
                // participant of the game.
                if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserId())){
                    Participant me = game.getParticipant(currentUser.getUserId());
                    if (me != null) {
                        muted = me.getCensored();
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_chat, container, false);

        // currentUser comes from onAttach and must be non-null here; the adapter keeps only its
        // id.
        chatAdapter = new ChatAdapter(currentUser.getUserId(), systemInfoManager, game);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_game_chat_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps the newest messages at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(chatAdapter);
        recyclerView.addItemDecoration(new VerticalSpacingItemDecoration(VERTICAL_SPACING));

        chatSendButton = (Button) rootView.findViewById(R.id.fragment_game_chat_send);
        chatSendButton.setOnClickListener(chatSendOnClickListener);

        chatEditText = (EditText) rootView.findViewById(R.id.fragment_game_chat_edittext);
        chatEditText.addTextChangedListener(chatEditTextWatcher);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // User updates only refresh currentUser; this subscription is bound to the lifecycle
        // through bindToLifecycle, not to the composite below.
        userManager.getUserUpdateObservable()
                .compose(bindToLifecycle())
                .subscribe(user -> {
                    onUserUpdated((User) user);
                });

        // A new composite on each resume, because onPause unsubscribes the previous one and an
        // unsubscribed CompositeSubscription cannot take new subscriptions.
        subscriptions = new CompositeSubscription();
        // Results from this fetch replace the whole list; the getActivity check skips emissions
        // that arrive after the fragment has detached.
        subscriptions.add(gameManager.getChatMessages(((EvilApp) getActivity().getApplication()).getEvilApi(), game.getGameId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((data) -> {
                    if (getActivity() != null) {
                        update((Chat) data, true);
                    }
                }, (err) -> Timber.e((Throwable) err, "Error while getting chat messages."))
        );
        // Chat updates are handled as new messages and appended to the stored ones.
        subscriptions.add(gameManager.observeChatUpdates(game.getGameId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((data) -> {
                    if (getActivity() != null) {
                        update((Chat) data, false);
                    }
                }, (err) -> Timber.e((Throwable) err, "Failed to observeChatUpdates"))
        );
        // Game updates are reduced to the current user's censored list, with a missing participant
        // or list read as empty. Only a list that differs from muted passes the filter, and the
        // stored chats are then rendered again under the new list.
        subscriptions.add(gameManager.observeGameUpdates(game.getGameId())
                .subscribeOn(Schedulers.io())
                .map(data -> {
                    Participant me = ((Game) data).getParticipant(currentUser.getUserId());
                    return me != null && me.getCensored() != null ? me.getCensored() : new ArrayList<String>();
                })
                .filter(data -> !data.equals(muted))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((data) -> {
                    if (getActivity() != null) {
                        muted = (List<String>) data;
                        update(chats, true);
                    }
                }, (err) -> Timber.e((Throwable) err, "Failed to observeGameUpdates"))
        );
    }

    @Override
    public void onPause() {
        // chatEditText is needed here, so onCreateView must have run.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
        // Stops the three chat and game streams so nothing is delivered while paused.
        subscriptions.unsubscribe();
        super.onPause();
    }

    private void update(Chat data, boolean refreshData) {
        // A null or empty batch changes nothing: no redraw, no sound and no read marker.
        if (data != null && data.getMessages() != null && data.getMessages().size() != 0) {
            List<ChatMessage> cms = data.getMessages();
            if (refreshData) {
                chatAdapter.clear();
                chats = data;
            } else {
                // The incremental path changes the existing chats list in place, so chats must
                // already be set.
                chats.getMessages().addAll(cms);
            }

            if (muted == null) {
                muted = new ArrayList<>();
            }

            // Don't render messages from muted users.
            List<ChatMessage> mesages = Observable.from(chats.getMessages())
                    .filter((msg) -> msg.victoryMessage != null ||
                            (msg.getPlayerMessage() != null && !muted.contains(msg.getPlayerMessage().playerId)) ||
                            (msg.playerId != null && !muted.contains(msg.playerId)))
                    .toList()
                    .toBlocking()
                    .first();
            // Example: with muted = [p2], a message from p1, a message from p2 and a victory
            // message give two rows, the p1 message and the victory message.
            chatAdapter.setContent(mesages);

            // Jumps to the last row, then scrolls further by the height of the last attached
            // child; if no child is laid out yet, only the jump happens.
            recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (lastChild != null) {
                recyclerView.smoothScrollBy(0, lastChild.getHeight());
            }
            // The sound needs all of these: a message object different from the previous batch's,
            // a player message from someone else, an id above the cached last_message_read, and an
            // unmuted sender.
            ChatMessage previousMessage = lastMessage;
            // Taken from the incoming batch cms, not from the filtered list, so it can be a muted
            // or victory message.
            lastMessage = cms.get(cms.size() - 1);
            // If I'm not the sender of this message and the
            // message ID is greater than any messages I have read
            if (lastMessage != previousMessage && lastMessage.getPlayerMessage() != null &&
                    !currentUser.getUserId().equals(lastMessage.getPlayerMessage().playerId) &&
                    lastMessage.messageId.intValue() > gameManager.getCache(game.getGameId()).getInt("last_message_read")) {

                // and I haven't muted the sender, play a sound.
                if (muted == null || !muted.contains(lastMessage.getPlayerMessage().playerId)) {
                    audioManager.chatIncoming();
                }
            }

            // If the chat fragment is active, mark
            // previous messages as 'read'.
            if (isCurrentlyActive) {
                gameManager.getCache(game.getGameId()).set("last_message_read", lastMessage.messageId.intValue());
            }
        }
    }

    /**
     * Leaving the chat marks the latest message as read, even if it arrived while the chat was
     * inactive.
     */
    public void onDrawerStatusChanged(boolean isCurrentlyActive) {
        this.isCurrentlyActive = isCurrentlyActive;
        if (!isCurrentlyActive && lastMessage != null) {
            // If the user moves to another fragment
            // we'll just mark this as read.
            gameManager.getCache(game.getGameId()).set("last_message_read", lastMessage.messageId.intValue());
        }
    }

    /**
     * Only replaces the stored user; the adapter keeps the user id it was built with.
     */
    public void onUserUpdated(User user) {
        this.currentUser = user;
    }

}
