/*
 * Backs a RecyclerView of decks, each shown as purchasable, switched on or switched off, with an
 * optional buy-all row at the top. updateDecks sorts the catalog into owned and unowned decks and
 * hands the result to clearAddAll, which swaps the list contents and the current user. Whether the
 * user owns every deck decides both the row count and the row-to-list index shift that deck
 * holders rely on. Tapping an owned deck flips its status in place, rebinds that row and publishes
 * the whole list through the deck manager's status subject.
 */
package com.synoren.app.fragments.adapters;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.User;
import com.synoren.api.model.systeminfo.Watermark;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.game.views.SquareImageView;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.billing.BillingManager;
import com.synoren.game.DeckManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.items.DeckHeaderItem;
import com.synoren.store.items.DeckItem;
import com.synoren.store.items.StoreItem;
import com.synoren.store.items.StorePicker;
import com.synoren.util.ResizeImageSpan;
import com.synoren.util.Utils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class DeckPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    DeckManager deckManager;
    NavigationManager navigationManager;

    private final FragmentActivity activity;
    /**
     * Holds the decks in display order, each paired with its status. Deck holders replace entries
     * here when tapped, so the adapter and its holders share this list.
     */
    private ArrayList<Pair<DeckItem, DeckStatus>> data;
    /**
     * Returns the IDs of ACTIVE entries in list order. For example, statuses ACTIVE, INACTIVE,
     * ACTIVE yield the first and third IDs.
     */
    public static List<String> getActiveDecks(List<Pair<DeckItem, DeckStatus>> data) {
        List<String> activeDecks = new ArrayList<>(data.size());
        for (Pair<DeckItem, DeckStatus> pair : data) {
            if (pair.second == DeckStatus.ACTIVE) {
                activeDecks.add(pair.first.getId());
            }
        }
        return activeDecks;
    }
    private final Picasso picasso;
    private final Bus bus;
    private final SystemInfoManager systemInfo;
    private final BillingManager billingManager;

    private DeckHeaderItem deckHeaderItem;
    /**
     * hasAllDecks on this user drives the buy-all row and the index offset, so it must be non-null
     * before any layout pass; the constructor sets it.
     */
    private User user;

    public enum DeckStatus {
        PURCHASE, ACTIVE, INACTIVE
    }

    public DeckPickerAdapter(FragmentActivity activity, Bus bus, User currentUser, SystemInfoManager systemInfoManager, DeckManager deckManager, NavigationManager navigationManager) {
        this.activity = activity;
        this.data = new ArrayList<>();
        this.picasso = Picasso.with(activity);
        this.bus = bus;
        this.systemInfo = systemInfoManager;
        this.deckManager = deckManager;
        this.user = currentUser;

        // The activity must be a MainActivity or this cast throws. The billing manager is fetched
        // once here and reused by the buy-all row.
        this.billingManager = ((MainActivity) activity).getBillingManager();
        this.navigationManager = navigationManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder value;
        View view;
        // View type 1 inflates the buy-all row. Any other value inflates a regular deck card.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(activity).inflate(R.layout.buy_all_deck, parent, false);
                value = new BuyAllHolder(view);
                break;
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.deck, parent, false);
                value = new DeckPickerHolder(view);
        }
        return value;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast matches the holder that
        // onCreateViewHolder made for that type.
        switch (getItemViewType(position)) {
            case 1:
                BuyAllHolder buyAllHolder = (BuyAllHolder) holder;
                buyAllHolder.bind(deckHeaderItem);
                break;
            default:
                DeckPickerHolder deckPickerHolder = (DeckPickerHolder) holder;
                deckPickerHolder.bind(position);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 becomes the buy-all row, and only while the user lacks some deck.
        return position == 0 && !allDecksPurchased() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // With 5 decks and not all owned there are 6 rows. Once every deck is owned there are 5.
        return data.size() + (allDecksPurchased() ? 0 : 1);
    }

    public void clearAddAll(User currentUser, List<Pair<DeckItem, DeckStatus>> deckItems, DeckHeaderItem deckHeaderItem) {
        data.clear();
        data.addAll(deckItems);
        this.deckHeaderItem = deckHeaderItem;
        // This is computed before the user is replaced, because it compares old ownership with
        // new. It is true only when the previous user lacked a deck and the new one owns them all,
        // which is when the buy-all row disappears.
        boolean removeBuyAll = !user.hasAllDecks() && currentUser.hasAllDecks();
        this.user = currentUser;
        if (removeBuyAll) {
            notifyItemRemoved(0);
        }
        notifyDataSetChanged();
    }

    private boolean allDecksPurchased() {
        return user.hasAllDecks();
    }

    /**
     * Shows one deck card. It finds its list entry through the row offset, styles the card by
     * status and toggles the status on tap.
     */
    public class DeckPickerHolder extends RecyclerView.ViewHolder {

        @BindColor(R.color.evil_apples_grey) int grey;
        @BindColor(android.R.color.black) int black;
        @BindDrawable(R.drawable.cake_icon) Drawable cake;
        @BindDrawable(R.drawable.eightbit_coin_small) Drawable coin;

        @Bind(R.id.deck_picker_item_name) AutofitTextView name;
        @Bind(R.id.deck_picker_item_price) TextView price;
        @Bind(R.id.deck_picker_item_image) ImageView image;
        @Bind(R.id.deck_picker_item_gradient) ImageView gradient;
        @Bind(R.id.deck_picker_item_padlock) ImageView padlock;
        @Bind(R.id.deck_picker_item_padlock_image) ImageView padlockImage;
        @Bind(R.id.deck_picker_item) View view;
        /**
         * The adapter position recorded at bind time. The click handler uses it again to find and
         * replace the same list entry.
         */
        private int position;
        private Pair<DeckItem, DeckStatus> pair;

        public DeckPickerHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void bind(int position) {
            // Converts the row index to a list index. For example, while the buy-all row shows,
            // row 3 reads list entry 2.
            this.pair = data.get(getDataPosition(position));
            this.position = position;
            name.setText(pair.first.getTitle());

            // Purchasable decks hide the artwork and gradient and show the padlock instead.
            // INVISIBLE keeps the hidden views' space in the layout.
            image.setVisibility(pair.second == DeckStatus.PURCHASE ? View.INVISIBLE : View.VISIBLE);
            gradient.setVisibility(pair.second == DeckStatus.PURCHASE ? View.INVISIBLE : View.VISIBLE);
            padlock.setVisibility(pair.second == DeckStatus.PURCHASE ? View.VISIBLE : View.GONE);
            padlockImage.setVisibility(pair.second == DeckStatus.PURCHASE ? View.VISIBLE : View.GONE);

            // The same picker image goes into the padlock image for purchasable decks and into the
            // main image otherwise.
            picasso.load(pair.first.getPickerImage()).into(pair.second == DeckStatus.PURCHASE ? padlockImage : image);

            Watermark watermark = systemInfo.getWatermark(pair.first.getId());
            int color;
            // The code prepends '#', so a watermark color such as 336699 is parsed as #336699. A
            // missing watermark or empty color falls back to black, and inactive rows override the
            // color with grey further down.
            if (watermark != null && !TextUtils.isEmpty(watermark.getColor())) {
                color = Color.parseColor("#" + watermark.getColor());
            } else {
                color = black;
            }
            name.setTextColor(color);
            price.setTextColor(color);

            // Each branch adds one rule set and removes the other, because recycled holders keep
            // rules left over from earlier decks. Centered art sits in the middle of the card;
            // other art is pinned to the gradient's right and bottom edges.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            if (pair.first.isCentered()) {
                layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.deck_picker_item_gradient);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.deck_picker_item_gradient);
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            }


            if (pair.second == DeckStatus.PURCHASE) {
                // Scale is reset at once, since a recycled holder may still be shrunk from an
                // inactive deck's animation.
                view.setScaleY(1);
                view.setScaleX(1);

                Drawable currencyDrawable = null;
                if (pair.first.getCurrency() == StoreItem.Currency.CAKE) {
                    currencyDrawable = cake;
                } else if (pair.first.getCurrency() == StoreItem.Currency.COINS) {
                    currencyDrawable = coin;
                }

                if (currencyDrawable != null) {
                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    // The image span covers only the range from 0 to 1, so the first space is
                    // drawn as the 15dp currency icon and the second space separates it from the
                    // price. For example, a price of 100 shows as icon, space, 100.
                    String spacer = "  ";
                    spannable.append(spacer);
                    spannable.append(pair.first.getPrice());

                    ResizeImageSpan span = new ResizeImageSpan(currencyDrawable, "", Utils.dpToPx(activity, 15));
                    spannable.setSpan(span, 0, spacer.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price.setText(spannable);
                }

            } else if (pair.second == DeckStatus.INACTIVE) {
                // Inactive decks get a grey gradient, grey text and the off label. The card
                // animates down to 94% of its size.
                gradient.setImageResource(R.drawable.gradient_grey);
                name.setTextColor(grey);
                price.setTextColor(grey);
                price.setText(R.string.adapter_deck_picker_off);
                view.animate().scaleX(.94f).scaleY(.94f).start();
            } else {
                // Active decks get a top-to-bottom gradient from the deck's two colors, and the
                // card animates back to full size.
                gradient.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {pair.first.getColor1(), pair.first.getColor2()}));
                price.setText(R.string.on_bolded);
                view.animate().scaleX(1).scaleY(1).start();
            }
        }

        @OnClick(R.id.deck_picker_item)
        void onClickDeck(View v) {
            if (pair.second == DeckStatus.PURCHASE) {
                navigationManager.loadStoreMoreInfoFragment(activity, pair.first);
            } else if (pair.second == DeckStatus.INACTIVE) {
                Pair<DeckItem, DeckStatus> pair = data.get(getDataPosition(position));
                Pair<DeckItem, DeckStatus> newPair = new Pair<>(pair.first, DeckStatus.ACTIVE);
                data.set(getDataPosition(position), newPair);

                bind(position);
                deckManager.getDeckStatusSubject().onNext(data);
            }
            else {
                Pair<DeckItem, DeckStatus> pair = data.get(getDataPosition(position));
                Pair<DeckItem, DeckStatus> newPair = new Pair<>(pair.first, DeckStatus.INACTIVE);
                data.set(getDataPosition(position), newPair);

                bind(position);
                deckManager.getDeckStatusSubject().onNext(data);
            }
        }

        // The buy-all row takes position 0 while not every deck is owned
        private int getDataPosition(int position) {
            return allDecksPurchased() ? position : position - 1;

        }
    }

    /**
     * Shows the buy-all row from the current header item and starts a purchase when the row is
     * tapped.
     */
    public class BuyAllHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.buy_all_deck_title) AutofitTextView title;
        @Bind(R.id.buy_all_deck_price) TextView price;
        @Bind(R.id.buy_all_deck_shimmer) ShimmerFrameLayout shimmer;
        @Bind(R.id.buy_all_deck_image) SquareImageView image;

        public BuyAllHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(DeckHeaderItem deckHeaderItem) {
            // With no header item nothing is set, so the row keeps whatever it showed before.
            if (deckHeaderItem != null) {
                itemView.setOnClickListener(v -> {
                    // Ownership is checked at tap time against the current user, so a purchase
                    // starts only if the header item is not yet owned. When billing reports a
                    // non-null purchase, a confetti celebration plays.
                    if (!deckHeaderItem.isPurchased(user, deckHeaderItem.getId())) {
                        billingManager.purchasePowerUp(activity, deckHeaderItem.getId(), "new-friends-game", (iabResult, purchase) -> {
                            if (purchase != null) ((MainActivity) activity).getEffectManager().startConfettiCelebration();
                        });
                    }
                });
                // The header item's ID serves as the SKU for the price lookup and for the purchase
                // call above.
                price.setText(billingManager.getPriceForSku(deckHeaderItem.getId()));
                title.setTextColor(deckHeaderItem.getTextColor());

                // Without a picker, the row shows the header title and always shimmers. With a
                // picker, it uses the picker's title unless that is empty, loads the picker's
                // image only if one is given, and shimmers only for a standalone picker.
                StorePicker picker = deckHeaderItem.getPicker();
                if (picker == null) {
                    title.setText(deckHeaderItem.getTitle());
                    shimmer.startShimmerAnimation();
                } else {
                    String deckTitle = deckHeaderItem.getTitle();
                    title.setText(TextUtils.isEmpty(picker.getTitle()) ? deckTitle : picker.getTitle());

                    String pickerImage = picker.getImage();
                    if (!TextUtils.isEmpty(pickerImage)) {
                        picasso.load(pickerImage).into(image);
                    }
                    if (picker.isStandalone()) {
                        shimmer.startShimmerAnimation();
                    }
                }
            }
        }
    }

    /**
     * Owned decks become ACTIVE if their ID is in activeDecks and INACTIVE otherwise. Unowned
     * decks that are valid to display become PURCHASE, and all other unowned decks are dropped.
     * For example, with owned a and b, active b and catalog a, b, c, the result is a INACTIVE, b
     * ACTIVE, then c PURCHASE. If decks is null, only the header item changes and nothing is
     * refreshed.
     */
    public void updateDecks(User user, List<String> activeDecks, List<DeckItem> decks, DeckHeaderItem deckHeader) {
        deckHeaderItem = deckHeader;
        if (decks != null) {
            List<String> userDecks = user.getDecks();
            ArrayList<Pair<DeckItem, DeckStatus>> active = new ArrayList<>();
            ArrayList<Pair<DeckItem, DeckStatus>> inactive = new ArrayList<>();
            for (StoreItem storeItem : decks) {
                if (storeItem instanceof DeckItem) {
                    DeckItem deckItem = (DeckItem) storeItem;
                    // A null deck list on the user treats every deck as unowned. A null
                    // activeDecks makes every owned deck INACTIVE.
                    if (userDecks != null && userDecks.contains(deckItem.getId())) {
                        if (activeDecks != null && activeDecks.contains(deckItem.getId())) {
                            active.add(new Pair<>(deckItem, DeckStatus.ACTIVE));
                        }
                        else {
                            active.add(new Pair<>(deckItem, DeckStatus.INACTIVE));
                        }
                    } else if (deckItem.isValidToDisplay(user)) {
                        inactive.add(new Pair<>(deckItem, DeckStatus.PURCHASE));
                    }
                } else if (storeItem instanceof DeckHeaderItem) {
                    // header items are not listed
                }
            }
            // Owned decks come first and purchasable ones follow; each group keeps its catalog
            // order.
            active.addAll(inactive);
            clearAddAll(user, active, deckHeader);
        }
    }
}
