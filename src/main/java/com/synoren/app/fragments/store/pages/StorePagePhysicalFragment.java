/*
 * Shows the store's physical items in a list, using the same layout as the deck page. Injection
 * happens in onAttach, the store manager and user are read in onCreate, and onCreateView builds
 * the inner adapter and starts the first fetch. Instead of being bound to the lifecycle, fetches
 * are held in one Subscription that each new fetch and onDestroy cancel. Results pass through
 * swapData, which keeps only the items valid to display for the current user.
 */
package com.synoren.app.fragments.store.pages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.synoren.store.items.PhysicalItem;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class StorePagePhysicalFragment extends AbsStorePageFragment {

  @Inject UserManager userManager;
  @Inject Picasso picasso;

  BillingManager billingManager;

  private ListView listView;
  private PhysicalItemAdapter listAdapter;

  private User currentUser;
  private StoreManager storeManager;
  private Subscription subscription;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    // The activity passed in is cast directly and must be a MainActivity.
    billingManager = ((MainActivity) activity).getBillingManager();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    storeManager = StoreManager.get();
    currentUser = userManager.getCurrentUser();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Reuses the deck page's layout and list id.
    View fragment = getActivity().getLayoutInflater().inflate(R.layout.fragment_store_page_decks, container, false);

    listAdapter = new PhysicalItemAdapter(getActivity(), picasso, billingManager, this);

    listView = (ListView) fragment.findViewById(R.id.fragment_store_page_decks_listview);
    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener((parent, view, position, id) -> {

    });

    // Fetched once per view creation rather than on resume; later fetches come from completed
    // purchases and deck changes.
    fetchStoreData();
    return fragment;
  }

  @Override
  public void onResume() {
    super.onResume();

    // bindToLifecycle scopes this user-update subscription, while the fetch subscription is
    // managed by hand.
    userManager.getUserUpdateObservable()
      .compose(bindToLifecycle())
      .subscribe(o -> onUserUpdated((User) o));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Cancels a fetch still in flight so its callback won't reach the adapter after the fragment
    // is destroyed.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  @Override
  public void onPurchaseFlowCompleted() {
    fetchStoreData();
  }

  public void onUserUpdated(User user) {
    User old = currentUser;
    currentUser = user;
    if (!old.getDecks().equals(user.getDecks())) {
      fetchStoreData();
    }
  }

  void fetchStoreData() {
    // Each call cancels any earlier fetch and holds the newest one instead.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    subscription = storeManager.getStoreResult(userManager.getAccessToken())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe((o) -> {
        StoreResult storeResult = (StoreResult) o;
        // Results arriving with no view are dropped; unlike the deck page nothing is cached.
        if (getView() != null) {
          listAdapter.swapData(storeResult);
        }
      }, (throwable) -> {
        Timber.e(throwable, "Failed to get Store Result");
      });
  }

  private class PhysicalItemAdapter extends ArrayAdapter<PhysicalItem> {
    private final LayoutInflater inflater;

    Picasso picasso;
    BillingManager billingManager;
    AbsStorePageFragment fragment;

    public PhysicalItemAdapter(Context context, Picasso picasso, BillingManager billingManager, AbsStorePageFragment fragment) {
      // The resource id given to ArrayAdapter is not used for rows, because the overridden getView
      // inflates them itself.
      super(context, R.layout.fragment_store_physical_item_row);

      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      this.picasso = picasso;
      this.billingManager = billingManager;
      this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      StoreRowHolder holder;

      // New rows get a StoreRowHolder stored as the view tag; recycled rows read it back instead
      // of rebuilding it.
      if (view == null) {
        view = inflater.inflate(R.layout.fragment_store_physical_item_row, parent, false);

        try {
          holder = new StoreRowHolder(view, picasso, billingManager, fragment, navigationManager, otherEvilAppWatcher, appInstallChecker);
          view.setTag(holder);
        }
        catch (Exception e) {
          Log.d("TAG", "fail", e.getCause());
          holder = new StoreRowHolder(null, null, null, null, navigationManager, otherEvilAppWatcher, appInstallChecker);
        }
      }
      else {
        holder = (StoreRowHolder) view.getTag();
      }

      // Each bind uses whatever currentUser holds when the row is drawn.
      holder.bind(currentUser, getItem(position), false);

      return view;
    }

    public void swapData(StoreResult result) {
      // Filtering uses currentUser at swap time, e.g. 5 physical items with 2 not valid to display
      // leave 3 rows; clear and each add notify the list by default.
      clear();
      for(PhysicalItem item : result.getPhysicalItems()) {
        if (item.isValidToDisplay(currentUser)) {
          add(item);
        }
      }
    }
  }
}
