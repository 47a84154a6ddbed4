/*
 * Adapts the flattened store list from a DeckDisplayModel for a ListView, with three row kinds:
 * category headers, ordinary store items and the random-deck row. setContent swaps in a fresh list
 * and user and triggers a redraw. getView asks getItemViewType for the row kind and hands off to
 * the matching handle method, which inflates or recycles a view. Item rows and random-deck rows
 * share StoreRowHolder, which is kept in the view tag and built once per inflated view from the
 * services given to the constructor.
 */
package com.synoren.store;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synoren.api.model.User;
import com.synoren.app.R;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.billing.BillingManager;
import com.synoren.util.AppInstallChecker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategorizedDeckAdapter extends BaseAdapter {
    /**
     * View type ids must stay within 0..2, below getViewTypeCount, because the list uses them as
     * indexes into its recycled-view pools.
     */
    final int VIEW_TYPE_ITEM = 0;
    final int VIEW_TYPE_HEADER = 1;
    final int VIEW_TYPE_RANDOM = 2;

    BillingManager billingManager;
    StoreRowHolder.StoreItemCallback callback;
    NavigationManager navigationManager;
    OtherEvilAppWatcher otherEvilAppWatcher;
    AppInstallChecker appInstallChecker;

    User currentUser;
    Picasso picasso;

    List<StoreDisplayItem> displayItemList = new ArrayList<>();

    public CategorizedDeckAdapter(User currentUser, Picasso picasso, BillingManager billingManager, StoreRowHolder.StoreItemCallback callback, NavigationManager navigationManager, OtherEvilAppWatcher otherEvilAppWatcher, AppInstallChecker appInstallChecker) {
        this.currentUser = currentUser;
        this.picasso = picasso;
        this.billingManager = billingManager;
        this.callback = callback;
        this.navigationManager = navigationManager;
        this.otherEvilAppWatcher = otherEvilAppWatcher;
        this.appInstallChecker = appInstallChecker;
    }

    /**
     * The user is replaced together with the list because every item row binds against
     * currentUser.
     */
    public void setContent(DeckDisplayModel deckDisplayModel, User currentUser) {
        this.displayItemList = deckDisplayModel.getFlattenedItems();
        this.currentUser = currentUser;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayItemList.size();
    }

    @Override
    public StoreDisplayItem getItem(int i) {
        return displayItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they do not stay stable across setContent calls.
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        int type = getItemViewType(position);

        switch (type) {
            case VIEW_TYPE_ITEM:
                v = handleStandardItem(position, v, parent);
                break;
            case VIEW_TYPE_HEADER:
                v = handleHeader(position, v, parent);
                break;
            case VIEW_TYPE_RANDOM:
                v = handleRandomDeck(position, v, parent);
                break;
        }

        return v;

    }

    public View handleStandardItem(int position, View v, ViewGroup parent) {
        StoreDisplayItem storeDisplayItem = getItem(position);
        // The cast holds because getItemViewType returns VIEW_TYPE_ITEM only for entries that are
        // neither headers nor random-deck items, and DeckDisplayModel puts StoreDisplayBasicItem
        // entries there.
        StoreDisplayBasicItem item = (StoreDisplayBasicItem)storeDisplayItem;
        StoreRowHolder holder;

        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_store_storeitem_row, parent, false);
            holder = new StoreRowHolder(v, picasso, billingManager, callback, navigationManager, otherEvilAppWatcher, appInstallChecker);
            v.setTag(holder);
        } else {
            // The list passes back only a recycled view of the same view type, so the tag is a
            // StoreRowHolder built for this layout.
            holder = (StoreRowHolder)v.getTag();
        }

        // Passes false where the random-deck row passes its disabled flag.
        holder.bind(currentUser, item.item, false);

        return v;
    }

    public View handleRandomDeck(int position, View v, ViewGroup parent) {
        StoreDisplayItem storeDisplayItem = getItem(position);
        StoreDisplayRandomDeckItem item = (StoreDisplayRandomDeckItem)storeDisplayItem;
        StoreRowHolder holder;

        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_store_random_deck_row, parent, false);
            holder = new StoreRowHolder(v, picasso, billingManager, callback, navigationManager, otherEvilAppWatcher, appInstallChecker);
            v.setTag(holder);
        } else {
            holder = (StoreRowHolder)v.getTag();
        }

        // item.item reads the subclass's own item field, which its constructor sets to the same
        // StoreItem as the inherited one.
        holder.bind(currentUser, item.item, item.isDisabled);

        // Runs after bind, so these colours win over any that bind sets on the title and tagline.
        holder.title.setTextColor(Color.WHITE);
        holder.tagline.setTextColor(Color.WHITE);

        return v;
    }

    public View handleHeader(int position, View v, ViewGroup parent) {
        StoreDisplayItem storeDisplayItem = getItem(position);
        StoreDisplayCategoryHeaderItem header = (StoreDisplayCategoryHeaderItem)storeDisplayItem;

        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_store_storeitem_header, parent, false);
        }

        // Header rows keep no holder, so the title view is looked up again on every call.
        TextView t = (TextView)v.findViewById(R.id.store_item_row_header);
        t.setText(header.categoryIndexItem.title);

        return v;
    }

    @Override
    public int getItemViewType(int position) {
        StoreDisplayItem item = getItem(position);
        // StoreDisplayRandomDeckItem extends StoreDisplayBasicItem, so no StoreDisplayBasicItem
        // check may come before this one, or random-deck rows would render as standard items.
        if (item instanceof StoreDisplayCategoryHeaderItem) {
            return VIEW_TYPE_HEADER;
        } else if (item instanceof StoreDisplayRandomDeckItem) {
            return VIEW_TYPE_RANDOM;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
