/*
 * Shows pass items and power-up items from the store as a list, and reloads it when a purchase
 * completes or the user's decks change. Injection in onAttach must come before onCreate, which
 * reads userManager and captures the current user and StoreManager. onCreateView builds the
 * adapter, wires row taps to the navigation manager and starts the first fetch. The results are
 * delivered on the main thread into the adapter, which filters every item against the cached
 * currentUser. onResume listens for user updates and compares decks to decide whether to fetch
 * again.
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
import com.synoren.store.items.PassItem;
import com.synoren.store.items.PowerUpItem;
import com.synoren.store.items.StoreItem;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class StorePagePowerUpsFragment extends AbsStorePageFragment {

    @Inject Picasso picasso;
    /**
     * This field hides AbsStorePageFragment's userManager of the same name, and the injector
     * assigns both.
     */
    @Inject UserManager userManager;

    ListView listView;
    PowerupItemAdapter listAdapter;
    /**
     * Taken from the hosting MainActivity and passed to every row holder the adapter creates.
     */
    BillingManager billingManager;
    /**
     * Set in onCreate and replaced by onUserUpdated. It drives both the filtering in swapData and
     * each row's bind call.
     */
    private User currentUser;
    private StoreManager storeManager;

    @Override
    public void onAttach(Activity activity) {
        // Injection follows super.onAttach, so the fields are set before onCreate reads them. The
        // MainActivity cast throws ClassCastException if any other activity hosts this fragment.
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
        billingManager = ((MainActivity) activity).getBillingManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userManager is null until onAttach injects it, so this depends on onAttach having run
        // first.
        currentUser = userManager.getCurrentUser();
        storeManager = StoreManager.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = getActivity().getLayoutInflater().inflate(R.layout.fragment_store_page_decks, container, false);
        listAdapter = new PowerupItemAdapter(getActivity());
        listView = (ListView) fragment.findViewById(R.id.fragment_store_page_decks_listview);
        listView.setAdapter(listAdapter);
        // Tapping a row opens the more-info page for the StoreItem at that position in the
        // adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> navigationManager.loadStoreMoreInfoFragment(getActivity(), listAdapter.getItem(position)));
        // The fetch starts only after listAdapter exists, because the result is written into it.
        fetchStoreData();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // No observeOn is applied here, so onUserUpdated runs on whatever thread the update
        // observable emits on. bindToLifecycle ties the subscription to the fragment's lifecycle.
        userManager.getUserUpdateObservable()
                .compose(this.bindToLifecycle())
                .subscribe(o -> onUserUpdated((User) o));
    }

    void fetchStoreData() {
        storeManager.getStoreResult(userManager.getAccessToken())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // getView returns null once the view has been destroyed, and the result is
                    // dropped in that case.
                    if (getView() != null) {
                        listAdapter.swapData((StoreResult) o);
                    }
                }, throwable -> Timber.e(throwable, "Failed to get Store Result"));
    }

    @Override
    public void onPurchaseFlowCompleted() {
        // Fetching again lets the list reflect what the purchase changed.
        fetchStoreData();
    }

    public void onUserUpdated(User user) {
        User old = currentUser;
        currentUser = user;
        // Reload the store when the user's deck list changes
        if (!old.getDecks().equals(user.getDecks())) {
            fetchStoreData();
        }
    }

    /**
     * The adapter keeps pass items ahead of power-up items, in the order swapData adds them.
     */
    private class PowerupItemAdapter extends ArrayAdapter<StoreItem> {
        public PowerupItemAdapter(Context context) {
            super(context, R.layout.fragment_store_storeitem_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StoreRowHolder holder;
            View v = convertView;
            // A recycled row already carries its StoreRowHolder in its tag, so inflation and
            // holder construction happen only for new rows.
            if (v == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.fragment_store_storeitem_row, parent, false);
                holder = new StoreRowHolder(
                        v,
                        picasso,
                        billingManager,
                        StorePagePowerUpsFragment.this,
                        navigationManager,
                        otherEvilAppWatcher,
                        appInstallChecker
                );
                v.setTag(holder);
            } else {
                holder = (StoreRowHolder) v.getTag();
            }
            // Binding again on every call keeps a recycled row in step with its new position and
            // the current user.
            holder.bind(currentUser, getItem(position), false);
            return v;
        }

        public void swapData(StoreResult storeResult) {
            // The list is rebuilt from scratch, and each clear and add notifies the ListView by
            // default. For example, 2 passes with 1 valid and 3 power-ups with 2 valid give 3
            // rows, with the pass first.
            clear();
            for(PassItem passItem : storeResult.getPassItems()) {
                if (passItem.isValidToDisplay(currentUser)) {
                    add(passItem);
                }
            }
            for(PowerUpItem powerUpItem : storeResult.getPowerupItems()) {
                if (powerUpItem.isValidToDisplay(currentUser)) {
                    add(powerUpItem);
                }
            }
        }
    }
}
