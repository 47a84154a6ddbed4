/*
 * Shows a detail page for one store item passed in through its arguments: cake and coin balances,
 * a description, a tagline, a buy row and, for decks, a scrolling preview of cards. onAttach
 * injects dependencies and takes the billing manager from the host activity. onCreate reads the
 * current user and the item, onCreateView inflates the view and builds the preview, and
 * onActivityCreated and onResume bind the buy row. Each resume subscribes to user updates. Each
 * update replaces currentUser, refreshes the balances and the row, and re-runs the app-item
 * handling when the user's decks changed.
 */
package com.synoren.app.fragments.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Card;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CardHandScrollView;
import com.synoren.app.fragments.store.pages.AbsStorePageFragment;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.billing.BillingManager;
import com.synoren.game.UserManager;
import com.synoren.store.StoreRowHolder;
import com.synoren.store.items.DeckItem;
import com.synoren.store.items.StoreItem;
import com.synoren.util.AppInstallChecker;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;
import timber.log.Timber;

public class StoreMoreInfoFragment extends AbsStorePageFragment {
    /**
     * Argument key under which newInstance stores the item and onCreate reads it back.
     */
    public static final String STORE_ITEM =  "STORE_ITEM";

    StoreItem storeItem;
    BillingManager billingManager;
    private User currentUser;
    private StoreRowHolder storeRowHolder;

    @Bind(R.id.fragment_store_cake_count)
    TextView cakeCount;
    @Bind(R.id.fragment_store_coin_count)
    TextView coinCount;
    @Bind(R.id.fragment_store_close_textview)
    TextView backButton;
    @Bind(R.id.store_item_row_tagline)
    TextView tagline;
    @Bind(R.id.store_moreinfo_description)
    TextView description;

    @Bind(R.id.store_moreinfo_cardscroller)
    CardHandScrollView cardScroller;

    @Bind(R.id.store_more_info_image)
    ImageView imageView;

    @Inject Picasso picasso;
    @Inject UserManager userManager;
    @Inject NavigationManager navigationManager;
    @Inject OtherEvilAppWatcher otherEvilAppWatcher;
    @Inject AppInstallChecker appInstallChecker;

    /**
     * The item goes into the arguments bundle as a Parcelable rather than into a field, so it is
     * restored when the framework recreates the fragment.
     */
    public static StoreMoreInfoFragment newInstance(StoreItem item) {
        Bundle b = new Bundle();
        b.putParcelable(STORE_ITEM, item);
        StoreMoreInfoFragment f = new StoreMoreInfoFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
        // The host must be a MainActivity or this cast throws. Injection must happen here, before
        // onCreate, because onCreate already uses userManager.
        billingManager = ((MainActivity) activity).getBillingManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This snapshot is what every later step reads; only onUserUpdated replaces it.
        currentUser = userManager.getCurrentUser();

        Bundle b = getArguments();
        // storeItem stays null without arguments; newInstance always supplies them, and the view
        // code below dereferences the item directly.
        if (b != null) {
            storeItem = b.getParcelable(STORE_ITEM);
        }

    }

    /**
     * The lint suppression covers String.format calls made without a Locale, such as the "+ %d
     * more!" card below.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_store_moreinfo, container, false);
        ButterKnife.bind(this, view);
        // The holder gets the whole page view and this fragment, and it draws the buy row each
        // time bind is called on it later.
        storeRowHolder = new StoreRowHolder(view, picasso, billingManager, this, navigationManager, otherEvilAppWatcher, appInstallChecker);

        // NumberFormat uses the default locale's grouping, so a cake count of 12345 shows as
        // "12,345" in an English locale before going into the shared cake_coin_count pattern.
        cakeCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCake())));
        coinCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCoins())));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        description.setText(String.format(getString(R.string.fragment_store_more_info_description), storeItem.getDescription()));

        // Image previews take priority. Text previews are used only when the deck has no preview
        // image list.
        if (storeItem.getItemType() == StoreItem.Type.Deck) {
            if (storeItem instanceof DeckItem) {
                DeckItem deckItem = (DeckItem) storeItem;
                if (deckItem.getPreviewCardImage() != null) {
                    List<String> previewCardList = deckItem.getPreviewCardImage();

                    if (previewCardList != null) {
                        for (String c : previewCardList) {
                            cardScroller.addCard(Card.buildImageAnswer(c), null);
                        }

                        // Worked example: a deck with getCount 40 and 5 preview entries gives
                        // remaining 35 and appends a "+ 35 more!" card. No extra card appears when
                        // there are no previews or when they cover the whole deck.
                        int size = previewCardList.size();
                        int remaining = ((DeckItem) storeItem).getCount() - size;
                        if (size > 0 && remaining > 0) {
                            cardScroller.addCard(Card.buildAnswer(String.format("+ %d more!", remaining)), null);
                        }
                    }
                }
                else {
                    List<String> previewCardList = deckItem.getPreviewCards();

                    if (previewCardList != null) {
                        for (String c : previewCardList) {
                            cardScroller.addCard(Card.buildAnswer(c), null);
                        }

                        int size = previewCardList.size();
                        int remaining = ((DeckItem) storeItem).getCount() - size;
                        if (size > 0 && remaining > 0) {
                            cardScroller.addCard(Card.buildAnswer(String.format("+ %d more!", remaining)), null);
                        }
                    }
                }

                // Decks priced in the APP currency have their title, id and app recorded with the
                // watcher when the page is built.
                if (storeItem.getCurrency().equals(StoreItem.Currency.APP)) {
                    otherEvilAppWatcher.persistEvilAppData(storeItem.getTitle(), storeItem.getId(), storeItem.getApp());
                }
            } else {
                // The type says Deck but the object is not a DeckItem, so the error is logged with
                // the item and the preview stays empty instead of crashing.
                Timber.e(new Exception("Item of type Deck was not a deckItem"), storeItem.toString());
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The row is bound once the activity exists; onResume binds it again with the same
        // arguments.
        storeRowHolder.bind(currentUser, storeItem, false);
        tagline.setText(storeItem.getTagline());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new subscription is made on every resume; bindToLifecycle, from the base class, is
        // what ends it. The emitted object is cast to User, so the observable must emit users.
        userManager.getUserUpdateObservable().compose(bindToLifecycle()).subscribe(new Action1() {
            @Override
            public void call(Object object) {
                onUserUpdated((User) object);
            }
        });

        // The null check guards against the views having been unbound in onDestroyView. The
        // preview is shown face up, dragging is locked, and the scroller then scrolls through
        // every card.
        if (cardScroller != null) {
            cardScroller.revealAll();
            cardScroller.lockDrag();
            cardScroller.smoothScrollThroughAllCards(false);
        }

        // Re-running this on every resume picks up changes made while the page was paused, such as
        // an app being installed meanwhile.
        handleAppStoreItem(currentUser, storeItem);
        storeRowHolder.bind(currentUser, storeItem, false);
        tagline.setText(storeItem.getTagline());
    }

    @Subscribe
    public void onUserUpdated(User updated) {
        // The previous user is kept only to compare deck lists; its getDecks must not be null.
        final User old = currentUser;
        currentUser = updated;

        cakeCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCake())));
        coinCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCoins())));

        // App-item handling is redone only when the deck list differs, not on balance-only
        // changes.
        if (!old.getDecks().equals(updated.getDecks())) {
            handleAppStoreItem(currentUser, storeItem);
        }

        storeRowHolder.bind(currentUser, storeItem, false);
        tagline.setText(storeItem.getTagline());
    }

    @Override
    public void onPurchaseFlowCompleted() {

    }

    /**
     * After the base class step, the back stack is popped to the "EvilShop" entry. This is skipped
     * when the fragment is no longer attached, since getActivity then returns null.
     */
    @Override
    protected void navigateToCakeCoins() {
        super.navigateToCakeCoins();

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            navigationManager.popBackStack(getActivity(), "EvilShop");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this call the bound views are null, which is why onResume checks cardScroller
        // before using it.
        ButterKnife.unbind(this);
    }
}
