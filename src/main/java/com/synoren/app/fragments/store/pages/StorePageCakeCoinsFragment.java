/*
 * Lists cake and coins store items for the current user, and refetches them after a purchase
 * completes or when the user's decks change. In onAttach the application component injects the
 * fields, and the billing manager is taken from the host activity. onCreate records the current
 * user and the store manager, and onCreateView builds the adapter and starts the first fetch. Each
 * fetch is bound to the fragment lifecycle and delivered on the main thread, where it replaces the
 * adapter's contents. The adapter keeps only items that pass a check against the user held in
 * currentUser, and it uses that same user when drawing each row.
 */
package com.synoren.app.fragments.store.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synoren.api.model.User;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.billing.BillingManager;
import com.synoren.game.UserManager;
import com.synoren.store.StoreManager;
import com.synoren.store.StoreResult;
import com.synoren.store.StoreRowHolder;
import com.synoren.store.items.CakeItem;
import com.synoren.store.items.CoinsItem;
import com.synoren.store.items.StoreItem;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class StorePageCakeCoinsFragment extends AbsStorePageFragment {

    @Inject Picasso picasso;

    /**
     * Not injected; onAttach sets it from the host activity.
     */
    BillingManager billingManager;

    CakeCoinsItemAdapter listAdapter;
    ListView listView;

    private User currentUser;

    /**
     * Hides the superclass field of the same name. The injector fills both fields, and code in
     * this class reads this one.
     */
    @Inject UserManager userManager;
    private StoreManager storeManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
        // The cast requires the host to be a MainActivity; any other activity throws a
        // ClassCastException. Injection has already run by this point, so userManager is ready
        // when onCreate uses it.
        billingManager = ((MainActivity) activity).getBillingManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This user is the baseline that onUserUpdated compares against and dereferences, so it
        // must be non-null before the first user update arrives.
        currentUser = userManager.getCurrentUser();

        storeManager = StoreManager.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = getActivity().getLayoutInflater().inflate(R.layout.fragment_store_page_decks, container, false);

        listAdapter = new CakeCoinsItemAdapter(getActivity(), picasso, billingManager, this);

        listView = (ListView) fragment.findViewById(R.id.fragment_store_page_decks_listview);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {});

        // The fetch runs on every view creation, so a view rebuilt from the back stack reloads the
        // store.
        fetchStoreData();

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new subscription is made on each resume. bindToLifecycle ties it to the fragment
        // lifecycle, so it ends with the matching lifecycle event instead of piling up across
        // resumes.
        userManager.getUserUpdateObservable().compose(this.<User>bindToLifecycle()).subscribe(user -> onUserUpdated(user));
    }

    /**
     * The access token is read at call time. On failure the error is only logged, and the list
     * keeps its previous contents.
     */
    void fetchStoreData() {
        storeManager
                .getStoreResult(userManager.getAccessToken())
                .compose(this.<StoreResult>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((storeResult) -> {
                    // The result can arrive after the view is destroyed. With no view, the swap is
                    // skipped.
                    if (getView() == null) {
                        return;
                    }

                    listAdapter.swapData(storeResult);
                }, (throwable) -> Timber.e(throwable, "Failed to get Store Result"));
    }

    @Override
    public void onPurchaseFlowCompleted() {
        // After a purchase the whole store result is fetched again, so the list reflects the new
        // state.
        fetchStoreData();
    }

    /**
     * A refetch happens only when the deck collections differ by equals. Any other change just
     * replaces currentUser: later rows bind with the new user, but rows already on screen are not
     * redrawn.
     */
    public void onUserUpdated(User user) {
        User old = currentUser;
        currentUser = user;

        if (!old.getDecks().equals(user.getDecks())) {
            // The user's decks changed, so the store items need refreshing.
            fetchStoreData();
        }
    }

    /**
     * Inner adapter that reads the fragment's currentUser, along with its inherited
     * navigationManager, otherEvilAppWatcher and appInstallChecker fields.
     */
    private class CakeCoinsItemAdapter extends ArrayAdapter<StoreItem> {

        private final LayoutInflater inflater;
        Picasso picasso;
        BillingManager billingManager;
        AbsStorePageFragment absStorePageFragment;

        public CakeCoinsItemAdapter(Context context, Picasso picasso, BillingManager billingManager, AbsStorePageFragment fragment) {
            super(context, R.layout.fragment_store_storeitem_row);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.picasso = picasso;
            this.billingManager = billingManager;
            this.absStorePageFragment = fragment;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            StoreRowHolder storeRowHolder;
            // A freshly inflated row gets a new StoreRowHolder stored in its tag, and a recycled
            // row reuses that holder. As a result, a holder's constructor arguments are fixed when
            // the row is first created.
            if (v == null) {
                LayoutInflater vi = inflater;
                v = vi.inflate(R.layout.fragment_store_storeitem_row, parent, false);

                storeRowHolder = new StoreRowHolder(v, picasso, billingManager, absStorePageFragment, navigationManager, otherEvilAppWatcher, appInstallChecker);
                v.setTag(storeRowHolder);
            } else {
                storeRowHolder = (StoreRowHolder) v.getTag();
            }

            final StoreItem i = getItem(position);
            // Binding happens at draw time against whatever currentUser holds at that moment.
            storeRowHolder.bind(currentUser, i, false);

            return v;
        }

        /**
         * Rebuilds the list with cake items first, then coins items, each in source order,
         * dropping any item whose isValidToDisplay fails for currentUser. For example, 2 cake
         * items (1 valid) and 3 coins items (all valid) give 4 rows: the cake row first, then the
         * 3 coins rows.
         */
        public void swapData(StoreResult storeResult) {
            clear();

            for (CakeItem item : storeResult.getCakeItems()) {
                if (item.isValidToDisplay(currentUser)) {
                    add(item);
                }
            }

            for (CoinsItem item : storeResult.getCoinsItems()) {
                if (item.isValidToDisplay(currentUser)) {
                    add(item);
                }
            }
        }
    }

}
