/*
 * Fills one store list row from a StoreItem and sends its taps on to billing, navigation or the
 * hosting page's callback. The constructor binds views once; bind can then run again for each item
 * shown in the row, and it resets header, images, colors, sale badge, card count and purchase
 * button each time so nothing is left over from the previous item. The purchase button takes two
 * taps: unless the item is insta-buy, the first tap only turns the button into a green buy state
 * through hasSetBuyingText, and the second starts a purchase chosen by currency. Both click
 * handlers read item and currentUser, so bind must have run before any tap.
 */
package com.synoren.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.User;
import com.synoren.app.R;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.billing.BillingManager;
import com.synoren.billing.IabResult;
import com.synoren.billing.OnIabPurchaseFinishedListener;
import com.synoren.billing.Purchase;
import com.synoren.store.items.DeckHeaderItem;
import com.synoren.store.items.DeckItem;
import com.synoren.store.items.PhysicalItem;
import com.synoren.store.items.StoreItem;
import com.synoren.util.AppInstallChecker;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.ResizeImageSpan;
import com.synoren.util.Utils;
import com.synoren.util.transformations.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;

public class StoreRowHolder {
    /**
     * Sent to purchasePowerUp for taps on a deck header row; taps on the purchase button pass
     * "store-item" instead.
     */
    public static final String PURCHASE_LOCATION = "store-list";
    @Bind(R.id.store_item_row_header)
    TextView headerText;

    @Bind(R.id.store_item_row_title)
    TextView title;

    @Bind(R.id.store_item_row_tagline)
    TextView tagline;

    @Bind(R.id.store_item_row_cardcount_icon)
    ImageView cardCountIcon;

    @Bind(R.id.store_item_row_cardcount_text)
    TextView cardCount;

    @Bind(R.id.store_item_row_background)
    ImageView backgroundImage;

    @Bind(R.id.store_item_row_purchase_btn)
    Button purchaseButton;

    @Bind(R.id.store_item_row_purchase_progress)
    ProgressBar purchaseProgress;

    @Bind(R.id.store_item_row_picture)
    ImageView image;

    @Bind(R.id.store_item_row_sale)
    TextView sale;

    @Bind(R.id.store_item_bottom_divider)
    View bottomDivider;

    /**
     * These colors and the two drawables below are filled in by the view binder during
     * ButterKnife.bind.
     */
    @BindColor(R.color.evil_apples_black)
    int black;

    @BindColor(R.color.evil_apples_grey)
    int grey;

    @BindColor(R.color.evil_apples_green)
    int green;

    @BindColor(R.color.evil_apples_light_blue)
    int blue;

    @BindDrawable(R.drawable.cake_icon)
    Drawable cake;

    @BindDrawable(R.drawable.eightbit_coin_small)
    Drawable coin;

    View view;
    User currentUser;
    StoreItem item;
    Picasso picasso;
    BillingManager billingManager;
    StoreRowHolder.StoreItemCallback pageFragment;
    NavigationManager navigationManager;
    OtherEvilAppWatcher otherEvilAppWatcher;
    AppInstallChecker appInstallChecker;
    /**
     * Applied only to item images; decoration images are fitted without it.
     */
    private RoundedTransformation roundCorners = new RoundedTransformation(30, 10);
    /**
     * True once the button shows the buy state; each bind resets it from isInstaBuy, so the next
     * tap on an insta-buy item purchases at once.
     */
    boolean hasSetBuyingText = false;


    /**
     * Implemented by the page hosting the rows; purchaseSuccess follows a completed power-up
     * purchase, onPurchaseFlowCompleted follows a consumable flow whatever its result, and
     * launchPurchaseFlow receives the progress bar this row has just made visible.
     */
    public interface StoreItemCallback {
        void purchaseSuccess(StoreItem item);

        void onPurchaseFlowCompleted();

        void launchAppFlow(StoreItem item);

        void launchPurchaseFlow(User user, StoreItem inputItem, ProgressBar progressView);

        FragmentActivity getActivity();
    }

    public StoreRowHolder(View view,
                          Picasso picasso,
                          BillingManager billingManager,
                          StoreRowHolder.StoreItemCallback pageFragment,
                          NavigationManager navigationManager,
                          OtherEvilAppWatcher otherEvilAppWatcher,
                          AppInstallChecker appInstallChecker) {
        this.view = view;
        // Fills the view, color and drawable fields; bind and the click handlers dereference them.
        ButterKnife.bind(this, view);

        this.picasso = picasso;
        this.billingManager = billingManager;
        this.pageFragment = pageFragment;
        this.navigationManager = navigationManager;
        this.otherEvilAppWatcher = otherEvilAppWatcher;
        this.appInstallChecker = appInstallChecker;
    }

    /**
     * Starts from a default look (hidden header and background, black title, grey tagline), then
     * applies item-specific images, sale badge, card count and button state in that order, so
     * later steps can override earlier ones.
     */
    public void bind(User currentUser, StoreItem storeItem, boolean isDisabled) {
        this.currentUser = currentUser;
        this.item = storeItem;

        if (headerText != null) headerText.setVisibility(View.GONE);
        title.setText(item.getTitle());
        title.setTextColor(black);
        // Hidden on every bind and shown only when the current item has a background image, so a
        // reused row doesn't keep the previous item's background visible.
        backgroundImage.setVisibility(View.GONE);
        tagline.setText(item.getDescription());
        tagline.setTextColor(grey);
        // An item image takes precedence over a decoration image. If neither exists, the picture
        // view is cleared.
        if (item.getImage() != null) {
            picasso.load(item.getImage())
                    .transform(roundCorners)
                    .into(image);
        } else if (item.getDecorationImage(isDisabled) != null) {
            picasso.load(item.getDecorationImage(isDisabled))
                    .fit()
                    .into(image);
        } else {
            // Cancelling the pending load keeps an earlier request for this view from filling it
            // after it has been cleared.
            picasso.cancelRequest(image);
            image.setImageDrawable(null);
        }
        if (item.getBackgroundImage(isDisabled) != null) {
            picasso.load(item.getBackgroundImage(isDisabled))
                    .into(backgroundImage);
            backgroundImage.setVisibility(View.VISIBLE);
        }

        if (isDisabled) {
            purchaseButton.setVisibility(View.GONE);
        } else {
            purchaseButton.setVisibility(View.VISIBLE);
        }
        // The sale badge and bottom divider are shown in turn: a discount text hides the divider,
        // and no prices or no discount text shows the divider and hides the badge.
        StoreItem.RetailSalePair prices = item.getRetailSale(billingManager);
        CharSequence saleText = null;
        if (prices != null) {
            saleText = StoreItem.getRetailDiscount(prices.price, prices.retailPrice, view.getResources().getString(R.string.store_row_discount));
        }

        if (saleText == null) {
            bottomDivider.setVisibility(View.VISIBLE);
            sale.setVisibility(View.GONE);
        } else {
            sale.setText(saleText);
            sale.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);
        }

        // Reset first because the deck header branch below changes this color, and a reused row
        // would keep it otherwise.
        cardCount.setTextColor(black);
        if (item.getItemType() == StoreItem.Type.Deck) {
            cardCountIcon.setVisibility(View.VISIBLE);
            cardCount.setVisibility(View.VISIBLE);
            // The count is grouped by the default locale; for example 1200 in an English locale
            // gives " x 1,200".
            cardCount.setText(String.format(" x %s", NumberFormat.getInstance().format(((DeckItem) item).getCount())));
        } else if (item.getItemType() == StoreItem.Type.DeckHeader) {
            cardCount.setTextColor(((DeckHeaderItem) item).getTextColor());
            title.setTextColor(((DeckHeaderItem) item).getTextColor());
            tagline.setTextColor(((DeckHeaderItem) item).getTextColor());
            cardCountIcon.setVisibility(View.VISIBLE);
            cardCount.setVisibility(View.VISIBLE);
            cardCount.setText(String.format(" x %s", NumberFormat.getInstance().format(((DeckHeaderItem) item).getCount())));
            // Deck headers show no picture, so the bitmap is cleared after the image step above
            // has run.
            image.setImageBitmap(null);
        } else {
            cardCountIcon.setVisibility(View.GONE);
            cardCount.setVisibility(View.GONE);
        }

        // Insta-buy items start in the buy state, skipping the first confirming tap.
        hasSetBuyingText = item.isInstaBuy();

        if (item.isPurchased(currentUser, item.getId())) {
            purchaseButton.setText(R.string.fragment_abs_store_owned);
            purchaseButton.setTextColor(green);
            purchaseButton.setBackgroundResource(R.drawable.button_background_green_outline);
            // An owned item's button gets no click listener, so tapping it does nothing.
            purchaseButton.setOnClickListener(null);
        } else if (hasSetBuyingText) {
            purchaseButton.setText(R.string.fragment_abs_store_buy);
            purchaseButton.setBackgroundResource(R.drawable.button_background_green_outline);
            purchaseButton.setTextColor(green);
        } else {
            purchaseButton.setBackgroundResource(R.drawable.button_background_outline_blue);
            purchaseButton.setTextColor(blue);
            Drawable currencyDrawable = null;
            if(item.getCurrency() == StoreItem.Currency.CAKE) {
                currencyDrawable = cake;
                // An ImageSpan draws its drawable within its bounds, so the bounds are set to the
                // intrinsic size before the span wraps it.
                currencyDrawable.setBounds(0, 0, currencyDrawable.getIntrinsicWidth(), currencyDrawable.getIntrinsicHeight());
            } else if (item.getCurrency() == StoreItem.Currency.COINS) {
                currencyDrawable = coin;
                currencyDrawable.setBounds(0, 0, currencyDrawable.getIntrinsicWidth(), currencyDrawable.getIntrinsicHeight());
            }
            if (currencyDrawable != null) {
                String price = billingManager.getItemPrice(item);
                // A price of "0" in cake or coins is shown as FREE with no currency icon.
                if ((item.getCurrency() == StoreItem.Currency.CAKE || item.getCurrency() == StoreItem.Currency.COINS) && price.equals("0")) {
                    purchaseButton.setText("FREE");
                } else {
                    // The icon span covers only index 0 of "  " + price; for a price of 50 the
                    // text is "  50", the first space is drawn as a 15dp icon and the second
                    // separates it from the number.
                    int size = Utils.dpToPx(purchaseButton.getContext(), 15);
                    ResizeImageSpan span = new ResizeImageSpan(currencyDrawable, "", size);
                    SpannableStringBuilder purchaseBtnSpan = new SpannableStringBuilder();
                    purchaseBtnSpan.append("  ").append(price);
                    purchaseBtnSpan.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    purchaseButton.setText(purchaseBtnSpan);
                }
            } else if (item.getCurrency() == StoreItem.Currency.APP) {
                // An app item reads FREE when its app is already installed and shows the install
                // label otherwise.
                if (appInstallChecker.isAppInstalled(item.getApp())) {
                    purchaseButton.setText("FREE");
                } else {
                    purchaseButton.setText(view.getResources().getString(R.string.store_item_app_action_install));
                }
            } else {
                // Any other currency shows the price string from the billing manager as is.
                purchaseButton.setText(billingManager.getItemPrice(item));
            }
        }
    }

    @Nullable
    @OnClick(R.id.store_item_row)
    void onRowClicked() {
        // Checks run in order: unowned deck headers buy a power-up, physical items open their URL,
        // Button-type rows act like the purchase button, and anything else opens the more-info
        // page when an activity is present. An owned deck header does nothing.
        if (item instanceof DeckHeaderItem) {
            if (!item.isPurchased(currentUser, item.getId())) {
                OnIabPurchaseFinishedListener listener = (IabResult result, Purchase purchase) -> {
                    // Success is reported only when a Purchase came back; a failed or cancelled
                    // flow calls nothing.
                    if (purchase != null) {
                        pageFragment.purchaseSuccess(item);
                    }
                };
                billingManager.purchasePowerUp(pageFragment.getActivity(), item.getId(), PURCHASE_LOCATION, listener);
            }
        } else if (item instanceof PhysicalItem) {
            Activity activity = pageFragment.getActivity();
            if (activity != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            }
        } else if (StoreItem.Type.Button.equals(item.getItemType())) {
            onPurchaseClicked();
        } else if (pageFragment != null && pageFragment.getActivity() != null) {
            navigationManager.loadStoreMoreInfoFragment(pageFragment.getActivity(), item);
        }
    }

    @OnClick(R.id.store_item_row_purchase_btn)
    void onPurchaseClicked() {
        try {
            if (!item.isPurchased(currentUser, item.getId())) {
                if (item.getCurrency() == StoreItem.Currency.APP) {
                    if (appInstallChecker.isAppInstalled(item.getApp())) {
                        // An installed app is recorded through the watcher with its title, id and
                        // app; an app not yet installed is handed to the page's app flow.
                        otherEvilAppWatcher.persistEvilAppData(item.getTitle(), item.getId(), item.getApp());
                    } else {
                        pageFragment.launchAppFlow(item);
                    }
                } else if (!hasSetBuyingText) {
                    // First tap on a non-insta-buy item: only switches the button to the buy
                    // state; the purchase starts on the next tap.
                    hasSetBuyingText = true;
                    purchaseButton.setText(R.string.fragment_abs_store_buy);
                    purchaseButton.setBackgroundResource(R.drawable.button_background_green_outline);
                    purchaseButton.setTextColor(green);
                } else {
                    if (item.getCurrency() == StoreItem.Currency.MONEY) {
                        // Cake and coin packs bought with money go through purchaseConsumable, and
                        // the page is told the flow finished whatever the result; other money
                        // items are bought as power-ups and report success only with a Purchase.
                        if (item.getItemType() == StoreItem.Type.Cake || item.getItemType() == StoreItem.Type.Coins) {
                            OnIabPurchaseFinishedListener listener = (IabResult result, Purchase purchase) -> {
                                pageFragment.onPurchaseFlowCompleted();
                            };
                            billingManager.purchaseConsumable(pageFragment.getActivity(), item.getId(), "store-item", listener);
                        } else {
                            OnIabPurchaseFinishedListener listener = (IabResult result, Purchase purchase) -> {
                                if (purchase != null) {
                                    pageFragment.purchaseSuccess(item);
                                }
                            };
                            billingManager.purchasePowerUp(pageFragment.getActivity(), item.getId(), "store-item", listener);
                        }
                    } else if (item.getCurrency() == StoreItem.Currency.CAKE || item.getCurrency() == StoreItem.Currency.COINS) {
                        // The progress bar is made visible before the page's purchase flow starts
                        // and is passed along with it.
                        purchaseProgress.setVisibility(View.VISIBLE);
                        pageFragment.launchPurchaseFlow(currentUser, item, purchaseProgress);
                    } else if (item.getCurrency() == StoreItem.Currency.WEBSITE) {
                        Activity activity = pageFragment.getActivity();
                        if (activity != null) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                        }
                    } else {
                        // A currency not handled above is logged with the item's text and shown to
                        // the user as an error.
                        ErrorSnackbar.logSnackbar(new Exception("PurchaseFailure"),
                                "AbsStorePageFragment item onClick failed for item: " + item.toString(),
                                pageFragment.getActivity(),
                                "Error code: Impossible! Failed to purchase item, please try again.");
                    }
                }
            }
        } catch (Throwable t) {
            ErrorSnackbar.logSnackbar(t, "Failed to click purchase button.",
                    pageFragment.getActivity(),
                    "Error code: Python! Failed to purchase item, please try again.");
        }
    }
}
