/*
 * Shows the store's deck list and lets the user buy or open details for decks. Dependencies are
 * injected in onAttach, the current user and store manager are read in onCreate, and onCreateView
 * builds a CategorizedDeckAdapter from them, so that order must hold. Each resume subscribes to
 * user updates and fetches the store result. Results reach the adapter through a DeckDisplayModel,
 * and a completed purchase flow or a changed deck list triggers another fetch.
 */
package com.synoren.app.fragments.store.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.billing.BillingManager;
import com.synoren.game.UserManager;
import com.synoren.store.CategorizedDeckAdapter;
import com.synoren.store.DeckDisplayModel;
import com.synoren.store.StoreDisplayBasicItem;
import com.synoren.store.StoreManager;
import com.synoren.store.StoreResult;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class StorePageDecksFragment extends AbsStorePageFragment {

  @Inject UserManager userManager;
  @Inject EvilApi evilApi;
  @Inject Picasso picasso;

  ListView listView;
  CategorizedDeckAdapter adapter;

  private User currentUser;
  private StoreManager storeManager;
  private BillingManager billingManager;
  private StoreResult storeResult;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    ((EvilApp)activity.getApplication()).getEvilAppComponent().inject(this);
    // The host activity must be a MainActivity; its billing manager is shared with the adapter and
    // the purchase flow below.
    billingManager = ((MainActivity)getActivity()).getBillingManager();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read here because onAttach has already injected userManager; onCreateView hands this user to
    // the adapter.
    currentUser = userManager.getCurrentUser();
    storeManager = StoreManager.get();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragment = getActivity().getLayoutInflater().inflate(R.layout.fragment_store_page_decks, container, false);

    adapter = new CategorizedDeckAdapter(currentUser, picasso, billingManager, this, navigationManager, otherEvilAppWatcher, appInstallChecker);

    listView = (ListView) fragment.findViewById(R.id.fragment_store_page_decks_listview);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener((parent, view, position, id) -> {
      if (adapter.getItem(position) instanceof StoreDisplayBasicItem) {
        StoreDisplayBasicItem displayItem = (StoreDisplayBasicItem)adapter.getItem(position);

        // Rows flagged shouldOpenMoreInfo open the detail page; other rows start a purchase only
        // when the user doesn't already own the item, so tapping an owned deck does nothing.
        if (!displayItem.shouldOpenMoreInfo) {
          if (!displayItem.item.isPurchased(currentUser, displayItem.item.getId())) {
            billingManager.purchasePowerUp(getActivity(), displayItem.item.getId(), "store-list", (result, info) -> {
              // purchaseSuccess runs only when the callback delivers purchase info; a null info
              // leaves the page unchanged.
              if (info != null) {
                purchaseSuccess(displayItem.item);
              }
            });
          }
        }

        else {
          navigationManager.loadStoreMoreInfoFragment(getActivity(), displayItem.item);
        }
      }
    });

    return fragment;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onResume() {
    super.onResume();

    // Subscribed again on every resume; bindToLifecycle ties each subscription to the fragment's
    // lifecycle.
    userManager.getUserUpdateObservable()
      .compose(bindToLifecycle())
      .subscribe(o -> onUserUpdated(((User)o)));

    fetchStoreData();
  }

  void fetchStoreData() {
    storeManager.getStoreResult(userManager.getAccessToken())
      .compose(bindToLifecycle())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe((o) -> {
        final StoreResult refreshedStoreResult = (StoreResult)o;
        StorePageDecksFragment.this.storeResult = refreshedStoreResult;
        // A result can arrive after the view is gone: it is still kept in storeResult, but the
        // adapter and install check are updated only while a view exists.
        if (getView() != null) {
          adapter.setContent(new DeckDisplayModel(currentUser, storeResult), currentUser);
          checkAppCurrencyInstalls(currentUser, storeResult);
        }
      }, (throwable) -> {
        Timber.e(throwable, "Failed to get Store Result");
      });
  }

  @Override public void onPurchaseFlowCompleted() {
    fetchStoreData();
  }

  public void onUserUpdated(User user) {
    User old = currentUser;
    currentUser = user;
    // The user reference is always replaced, but a refetch happens only when the deck collections
    // differ by equals, e.g. gaining one deck fetches while a change to other user fields alone
    // does not.
    if (!old.getDecks().equals(user.getDecks())) {
      fetchStoreData();
    }
  }
}
