/*
 * Turns a Store response into a snapshot of typed store items, grouped by kind and sorted, plus
 * the ids of items priced in "money" and a flag for whether new items appeared. buildStoreResult
 * is the only way to create one: it walks store.getItems() once, wraps each recognized item in its
 * typed class, and compares the server's store index with one saved in SharedPreferences. The
 * getters then either return the prepared read-only lists or search them. getItemById checks the
 * category lists in a fixed order, while getAllDecks and getBuyAllDecksItem filter the combined
 * list by item type.
 */
package com.synoren.store;

import android.content.SharedPreferences;

import com.synoren.api.model.store.Item;
import com.synoren.api.model.store.Store;
import com.synoren.store.items.CakeItem;
import com.synoren.store.items.CoinsItem;
import com.synoren.store.items.DeckHeaderItem;
import com.synoren.store.items.DeckItem;
import com.synoren.store.items.PassItem;
import com.synoren.store.items.PhysicalItem;
import com.synoren.store.items.PowerUpItem;
import com.synoren.store.items.StoreItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import solid.collections.SolidList;
import solid.collectors.ToList;

import timber.log.Timber;

public class StoreResult {

    /**
     * Preferences key whose int value buildStoreResult compares against the server's store index;
     * nothing in this class writes it.
     */
    public static final String STORE_INDEX = "STORE_INDEX";

    private final Store store;

    /**
     * Holds every recognized item in server order; the per-kind lists below hold the same objects,
     * sorted.
     */
    private final List<StoreItem> allItems;
    private final List<DeckHeaderItem> deckHeaders;
    private final List<String> playStoreSKUs;
    /**
     * Mixed list: Deck and Button items as DeckItem plus DeckHeaderItem entries, so the deck tab
     * shows headers among decks.
     */
    private final List<StoreItem> deckItems;
    private final List<CakeItem> cakeItems;
    private final List<CoinsItem> coinsItems;
    private final List<PowerUpItem> powerupItems;
    private final List<PassItem> passItems;
    private final List<PhysicalItem> physicalItems;
    private final boolean newItem;

    /**
     * Kept as received from the store, without the unmodifiable wrapper the item lists get.
     */
    private final List<Store.CategoryIndexItem> categoryIndexItems;

    private StoreResult(final Store store, final List<StoreItem> allItems, final List<DeckHeaderItem> deckHeaders, final List<String> playStoreSKUs, final List<StoreItem> deckItems, final List<CakeItem> cakeItems,
                        final List<CoinsItem> coinsItems, final List<PowerUpItem> powerupItems, final List<PassItem> passItems, final List<PhysicalItem> physicalItems,
                        final boolean newItem, final List<Store.CategoryIndexItem> categoryIndexItems) {
        this.store = store;
        // Wrapping stops callers from changing the lists. The builder's ArrayLists are not kept
        // anywhere else after construction.
        this.allItems = Collections.unmodifiableList(allItems);
        this.deckHeaders = Collections.unmodifiableList(deckHeaders);
        this.playStoreSKUs = Collections.unmodifiableList(playStoreSKUs);
        this.deckItems = Collections.unmodifiableList(deckItems);
        this.cakeItems = Collections.unmodifiableList(cakeItems);
        this.coinsItems = Collections.unmodifiableList(coinsItems);
        this.powerupItems = Collections.unmodifiableList(powerupItems);
        this.passItems = Collections.unmodifiableList(passItems);
        this.physicalItems = Collections.unmodifiableList(physicalItems);
        this.newItem = newItem;
        this.categoryIndexItems = categoryIndexItems;
    }

    public static StoreResult buildStoreResult(final Store store, final SharedPreferences prefs) {
        final List<StoreItem> allItems = new ArrayList<>();
        final List<DeckHeaderItem> deckHeaders = new ArrayList<>();
        final List<String> playStoreSKUs = new ArrayList<>();
        final List<StoreItem> deckItems = new ArrayList<>();
        final List<CakeItem> cakeItems = new ArrayList<>();
        final List<CoinsItem> coinsItems = new ArrayList<>();
        final List<PowerUpItem> powerupItems = new ArrayList<>();
        final List<PassItem> passItems = new ArrayList<>();
        final List<PhysicalItem> physicalItems = new ArrayList<>();
        for (final Item
                storeItem : store.getItems()) {
            // SKUs are collected before the type dispatch, so a money-priced item of Unknown type
            // still lands in playStoreSKUs although it appears in no item list.
            if("money".equals(storeItem.getPriceCurrency())) {
                playStoreSKUs.add(storeItem.getId());
            }
            final StoreItem.Type it = StoreItem.getTypeForString(storeItem.getType());
            switch(it) {
                // Button falls through to Deck, so both become DeckItem in allItems and deckItems.
                case Button:
                case Deck: {
                    final DeckItem deckItem = new DeckItem(storeItem);
                    allItems.add(deckItem);
                    deckItems.add(deckItem);
                    break;
                }
                case DeckHeader: {
                    final DeckHeaderItem deckHeader = new DeckHeaderItem(storeItem);
                    allItems.add(deckHeader);
                    deckHeaders.add(deckHeader);
                    // A header goes into three lists. getDeckHeader reads deckHeaders, the deck
                    // tab reads deckItems, and getBuyAllDecksItem scans allItems.
                    deckItems.add(deckHeader);
                    break;
                }
                case Coins: {
                    final CoinsItem coinsItem = new CoinsItem(storeItem);
                    allItems.add(coinsItem);
                    coinsItems.add(coinsItem);
                    break;
                }
                case Cake: {
                    final CakeItem cakeItem = new CakeItem(storeItem);
                    allItems.add(cakeItem);
                    cakeItems.add(cakeItem);
                    break;
                }
                case Pass: {
                    final PassItem passItem = new PassItem(storeItem);
                    allItems.add(passItem);
                    passItems.add(passItem);
                    break;
                }
                case PowerUp: {
                    final PowerUpItem powerupItem = new PowerUpItem(storeItem);
                    allItems.add(powerupItem);
                    powerupItems.add(powerupItem);
                    break;
                }
                case Physical: {
                    final PhysicalItem physicalItem = new PhysicalItem(storeItem);
                    allItems.add(physicalItem);
                    physicalItems.add(physicalItem);
                    break;
                }
                // Unknown items are only logged and are left out of every item list.
                case Unknown: {
                    Timber.d("Unsupported StoreItem: %s", storeItem.toString());
                    break;
                }
                default:
                    break;
            }
        }

        // Items are new when the server index grew past a previously saved positive index
        boolean newItem = false;
        // A saved value of -1 (never stored) gives false. Saved 5 with server 7 gives true. Saved
        // 7 with server 7 gives false. Saved 0 also gives false, because the saved index must be
        // positive.
        if(store.getStoreIndex() != null) {
            final int storeIndex = prefs.getInt(STORE_INDEX, -1);
            newItem = store.getStoreIndex() > storeIndex && storeIndex > 0;
        }

        // Sorting runs after allItems is filled, so allItems keeps server order while each
        // category list follows the StoreItem ordering.
        Collections.sort(deckItems);
        Collections.sort(cakeItems);
        Collections.sort(coinsItems);
        Collections.sort(powerupItems);
        Collections.sort(passItems);
        Collections.sort(physicalItems);
        return new StoreResult(store, allItems, deckHeaders, playStoreSKUs, deckItems, cakeItems, coinsItems, powerupItems, passItems, physicalItems, newItem, store.getCategories());
    }

    public Store getStore() {
        return store;
    }

    /**
     * Returns the first non-hidden header in server order. It returns null when there are no
     * headers or all of them are hidden.
     */
    public DeckHeaderItem getDeckHeader() {
        DeckHeaderItem deckHeaderItem = null;
        for(DeckHeaderItem deckHeader : deckHeaders) {
            if(!deckHeader.isHidden()) {
                deckHeaderItem = deckHeader;
                break;
            }
        }
        return deckHeaderItem;
    }

    public List<String> getPlayStoreSKUs() {
        return playStoreSKUs;
    }

    public List<StoreItem> getDeckTabItems() {
        return deckItems;
    }

    /**
     * Filters by reported type Deck, then keeps only DeckItem instances by mapping each to a
     * one-element or empty list, which acts as a checked cast. Header entries are excluded because
     * their type differs. A new list is built on every call.
     */
    public List<DeckItem> getAllDecks() {
        return SolidList.stream(allItems)
            .filter(item -> StoreItem.Type.Deck.equals(item.getItemType()))
            .flatMap(storeItem -> (storeItem instanceof DeckItem)
                ? Collections.singletonList((DeckItem) storeItem)
                : Collections.<DeckItem>emptyList())
            .collect(ToList.toList());
    }

    /**
     * Uses getAllDecks, so the same type rule applies, then drops hidden decks.
     */
    public List<DeckItem> getAllVisibleDecks() {
            return SolidList.stream(getAllDecks())
                .filter(item -> !item.isHidden())
                .collect(ToList.toList());
    }

    /**
     * Unlike getDeckHeader, this searches allItems by reported type and runs synchronously through
     * toBlocking(). firstOrDefault(null) makes first() yield null instead of throwing when no
     * visible header matches.
     */
    public DeckHeaderItem getBuyAllDecksItem() {
        return Observable.from(getAllItems())
                .filter(item -> !item.isHidden())
                .filter(item -> StoreItem.Type.DeckHeader.equals(item.getItemType()))
                .flatMap(new Func1<StoreItem, Observable<DeckHeaderItem>>() {
                    @Override
                    public Observable<DeckHeaderItem> call(StoreItem storeItem) {
                            return (storeItem instanceof DeckHeaderItem) ? Observable.just((DeckHeaderItem) storeItem) : Observable.<DeckHeaderItem>empty();
                    }
                })
                .firstOrDefault(null).toBlocking().first();
    }

    public List<CakeItem> getCakeItems() {
        return cakeItems;
    }

    public List<CoinsItem> getCoinsItems() {
        return coinsItems;
    }

    public List<PowerUpItem> getPowerupItems() {
        return powerupItems;
    }

    public List<PassItem> getPassItems() {
        return passItems;
    }

    public List<PhysicalItem> getPhysicalItems() {
        return physicalItems;
    }

    public List<StoreItem> getAllItems() {
        return allItems;
    }

    public boolean hasNewItems() {
        return newItem;
    }

    /**
     * Linear search, and the first match wins. Headers sit in both deckHeaders and deckItems, so
     * the first loop finds them. Items dropped as Unknown are never found, and a missing id
     * returns null.
     */
    public StoreItem getItemById(final String productId) {
        for(DeckHeaderItem deckHeaderItem : deckHeaders) {
            if(deckHeaderItem.getId().equals(productId)) {
                return deckHeaderItem;
            }
        }

        for(StoreItem deckItem : deckItems) {
            if(deckItem.getId().equals(productId)) {
                return deckItem;
            }
        }

        for(CakeItem cakeItem : cakeItems) {
            if(cakeItem.getId().equals(productId)) {
                return cakeItem;
            }
        }

        for(CoinsItem coinsItem : coinsItems) {
            if(coinsItem.getId().equals(productId)) {
                return coinsItem;
            }
        }

        for(PowerUpItem powerUpItem : powerupItems) {
            if(powerUpItem.getId().equals(productId)) {
                return powerUpItem;
            }
        }

        for(PassItem passItem : passItems) {
            if(passItem.getId().equals(productId)) {
                return passItem;
            }
        }

        for(PhysicalItem physicalItem : physicalItems) {
            if(physicalItem.getId().equals(productId)) {
                return physicalItem;
            }
        }

        return null;
    }

    /**
     * Returns the store's category list directly, not wrapped, so changes through it affect the
     * same list the Store holds.
     */
    public List<Store.CategoryIndexItem> getCategoryIndexItems() {
        return categoryIndexItems;
    }
}
