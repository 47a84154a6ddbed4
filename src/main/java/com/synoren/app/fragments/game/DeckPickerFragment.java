/*
 * Shows a two-column grid of store decks for one game and marks which decks the current user has
 * active in it. Arguments from newInstance give onCreate the game id and a background flag;
 * onAttach injects managers before onCreate reads the current user, and onCreateView builds the
 * adapter that later callbacks refill. On resume, and again whenever a JoinedGameEvent names a
 * game, loadDecks joins the store catalogue with live game updates and pushes decks, header and
 * active decks to the adapter. User updates push the same cached fields again with the new user.
 */
package com.synoren.app.fragments.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.adapters.DeckPickerAdapter;
import com.synoren.app.fragments.events.JoinedGameEvent;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.StoreManager;
import com.synoren.store.StoreResult;
import com.synoren.store.items.DeckHeaderItem;
import com.synoren.store.items.DeckItem;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

import timber.log.Timber;

public class DeckPickerFragment extends BaseFragment {
    public static final String GAME_ID = "GAME_ID";
    public static final String BACKGROUND = "BACKGROUND";

    @Bind(R.id.deck_picker_recyclerview)
    RecyclerView recyclerview;

    @Inject
    UserManager userManager;

    @Inject
    SystemInfoManager systemInfoManager;

    @Inject
    NavigationManager navigationManager;

    @BindColor(R.color.fragment_friends_matchmaking_purple)
    int backgroundColor;

    private DeckPickerAdapter adapter;

    private User currentUser;

    StoreManager storeManager;

    private String gameId;
    public List<DeckItem> decks;
    private DeckHeaderItem deckHeader;
    private List<String> activeDecks;
    private boolean setBackground;
    private Subscription decksSubscription;

    /**
     * A null game leaves the fragment without arguments, so gameId stays null, no background is
     * applied, and decks load only after a JoinedGameEvent.
     */
    public static DeckPickerFragment newInstance(Game game, boolean setBackground) {
        DeckPickerFragment fragment = new DeckPickerFragment();

        if (game != null) {
            Bundle args = new Bundle();
            args.putString(GAME_ID, game.getGameId());
            args.putBoolean(BACKGROUND, setBackground);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Injection must finish here because onCreate reads userManager right after.
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);

        storeManager = StoreManager.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentUser is captured once here and replaced only by onUserUpdated.
        this.currentUser = userManager.getCurrentUser();

        Bundle args = getArguments();

        if (args != null) {
            gameId = args.getString(GAME_ID);
            setBackground = args.getBoolean(BACKGROUND);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deck_picker, container, false);
        ButterKnife.bind(this, view);

        // Span count 2 lays the decks out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerview.setLayoutManager(layoutManager);

        adapter = new DeckPickerAdapter(getActivity(), bus, currentUser,
                systemInfoManager, userManager.getDeckManager(), navigationManager);
        recyclerview.setAdapter(adapter);

        // setBackground stays false unless the arguments set it.
        if (setBackground) {
            view.setBackgroundColor(backgroundColor);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        userManager.getUserUpdateObservable()
                .compose(bindToLifecycle())
                .subscribe(user -> onUserUpdated(user));

        // A null or empty id skips loading.
        if (!TextUtils.isEmpty(gameId)) {
            loadDecks(gameId);
        }
    }

    private void loadDecks(String gameId) {
        // Cancels the earlier stream so that only one game's updates drive the adapter, for
        // example after onJoinedGame switches games.
        if (decksSubscription != null) {
            decksSubscription.unsubscribe();
        }
        // combineLatest emits once both the store result and a game update have arrived, then
        // again each time either source emits. The combiner stores the results in fields and
        // returns an empty Observable only as a signal. The subscriber ignores that value and
        // hands the cached fields to the adapter on the main thread, while errors are only logged.
        decksSubscription = Observable.combineLatest(getDeckData(),
                GameManager.get().observeGameUpdates(gameId),
                new Func2<DeckData, Game, Observable>() {
                    @Override
                    public Observable call(DeckData deckData, Game game) {
                        decks = deckData.decks;
                        deckHeader = deckData.buyAllDecks;

                        Participant participant = game.getParticipant(currentUser.getUserId());

                        // When the user is not a participant, activeDecks keeps whatever an
                        // earlier emission set, which is null at first.
                        if (participant != null) {
                            activeDecks = participant.getDecks();
                        }

                        return Observable.empty();
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        observable -> adapter.updateDecks(currentUser, activeDecks, decks, deckHeader),
                        throwable -> Timber.e(throwable, "Failed to loadDecks")
                );
    }

    /**
     * Pairs the store's deck list with its buy-all item so the combiner receives both in one
     * value.
     */
    public Observable<DeckData> getDeckData() {
        return getStoreResult(userManager.getAccessToken())
                .map(storeResult -> new DeckData(storeResult.getAllDecks(), storeResult.getBuyAllDecksItem()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Observable<List<DeckItem>> getDeckItemObservable(String cookie) {
        return storeManager.getStoreResult(cookie)
                .flatMap(storeResult -> Observable.just(storeResult.getAllDecks()));
    }

    private Observable<StoreResult> getStoreResult(String cookie) {
        return storeManager.getStoreResult(cookie);
    }

    public void onUserUpdated(User user) {
        // Refreshes when no user is known yet, or when the new user's deck list differs from the
        // cached one. A null user passes only when currentUser is also null. This relies on
        // onCreateView having built the adapter.
        if (currentUser == null || (user != null && !user.getDecks().equals(currentUser.getDecks()))) {
            currentUser = user;
            adapter.updateDecks(currentUser, activeDecks, decks, deckHeader);
        }
    }

    @Subscribe
    public void onJoinedGame(JoinedGameEvent joinedGameEvent) {
        gameId = joinedGameEvent.getGame().getGameId();
        loadDecks(gameId);
    }

    /**
     * Immutable pair of the deck list and the buy-all header item taken from one store result.
     */
    static class DeckData {
        public final List<DeckItem> decks;
        public final DeckHeaderItem buyAllDecks;

        public DeckData(List<DeckItem> decks, DeckHeaderItem buyAllDecks) {
            this.decks = decks;
            this.buyAllDecks = buyAllDecks;
        }
    }
}
