/*
 * Runs the in-app currency purchase flow for store pages and shows the dialogs that follow it.
 * launchPurchaseFlow compares the user's cake or coin balance with the price from billingManager.
 * If the balance is short, it shows a prompt that can navigate to the cake/coins store. Otherwise
 * it posts a PurchaseParam through evilApi, updates userManager with the returned user, and ends
 * in purchaseSuccess or purchaseFailed. The StoreItem success path, purchaseFailed and both prompt
 * dialogs call onPurchaseFlowCompleted, which the base class throws on, so each page must override
 * it. billingManager is only set between onActivityCreated and onDestroyView, so price lookups
 * depend on that window.
 */
package com.synoren.app.fragments.store.pages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.synoren.api.EvilApi;
import com.synoren.api.ServerError;
import com.synoren.api.model.PurchaseParam;
import com.synoren.api.model.User;
import com.synoren.api.model.store.PurchaseResponse;
import com.synoren.api.model.systeminfo.Backup;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.fragments.store.data.PurchaseSuccessStrings;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.otherApp.OtherEvilAppWatcher;
import com.synoren.audio.AudioManager;
import com.synoren.billing.BillingManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.StoreResult;
import com.synoren.store.StoreRowHolder;
import com.synoren.store.items.StoreItem;
import com.synoren.util.AppInstallChecker;
import com.synoren.util.Dialogs;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.HttpException;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * This base class includes the {@link #purchaseSuccess(StoreItem)} and {@link #purchaseFailed(StoreItem, String)}
 * implementations as well as the {@link StoreRowHolder.StoreItemCallback#launchPurchaseFlow(User, StoreItem, ProgressBar)}
 * implementation.
 */
public class AbsStorePageFragment extends BaseFragment implements StoreRowHolder.StoreItemCallback {

    /**
     * Sent as the purchase location by both purchase paths here, the currency purchase and the
     * app-currency purchase.
     */
    public static final String PURCHASE_LOCATION = "store-list";

    /**
     * Filled by the app component in onAttach, so these are null until then.
     */
    @Inject
    SystemInfoManager systemInfoManager;
    @Inject
    NavigationManager navigationManager;
    @Inject
    UserManager userManager;
    @Inject
    AppInstallChecker appInstallChecker;
    @Inject
    OtherEvilAppWatcher otherEvilAppWatcher;

    /**
     * Taken from the MainActivity host in onActivityCreated and set to null in onDestroyView; a
     * price lookup outside that window throws, and the try/catch blocks around each lookup turn
     * that into a snackbar.
     */
    private BillingManager billingManager;
    private EvilApi evilApi;
    private AudioManager audioManager;

    /**
     * Created empty in onCreate; onPause unregisters every receiver in it and then empties it.
     */
    private List<BroadcastReceiver> receivers;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        evilApi = EvilApp.get(getActivity()).getEvilApi();
        audioManager = AudioManager.get();
        receivers = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be MainActivity; any other host fails here with a
        // ClassCastException.
        billingManager = ((MainActivity) getActivity()).getBillingManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        // When the fragment is detached, the receivers stay in the list until a later pause with
        // an activity.
        if (activity != null) {
            for (BroadcastReceiver receiver : receivers) { activity.unregisterReceiver(receiver); }
            // Clearing matters because Android throws IllegalArgumentException when a receiver
            // that is no longer registered is unregistered again.
            receivers.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        billingManager = null;
    }

    @Override
    public void launchAppFlow(StoreItem item){
        // Only the positive button starts or installs the linked app; cancelling just dismisses.
        // Unlike the purchase prompts, this path never calls onPurchaseFlowCompleted.
        new EvilAlertDialog()
            .setTitle(getString(R.string.store_item_app_title))
            .setBody(getString(R.string.store_item_app_description, item.getTitle()))
            .setImageResource(R.drawable.cake_icon)
            .setPositiveButton(getString(R.string.store_item_app_action_install))
            .setNegativeButton(getString(R.string.store_item_app_action_cancel))
                // Show nothing when cancel is clicked
            .onDismiss(status -> {
                if (status == EvilAlertDialog.Status.Positive) {
                    Utils.startOrInstallApp(getActivity(), item.getApp());
                }
            })
            .show(getChildFragmentManager(), "PromptPurchaseCoins");
    }

    @Override
    public final void launchPurchaseFlow(User currentUser, StoreItem item, ProgressBar purchaseProgress) {
        // Any exception in the synchronous part is caught below and reported with the "Ruhroh"
        // snackbar. That includes a non-numeric price, a null billingManager or a null user.
        try {
            // Don't allow the user to purchase an item if they don't have enough cake/coins.
            boolean hasEnoughCurrency = true;
            if (item.getCurrency() == StoreItem.Currency.CAKE) {
                // The price comes back as a string and is parsed here. Example: the user has 30
                // cake and the price is "50", so 30 - 50 = -20 < 0 and the cake prompt is shown.
                // Items in any other currency skip both checks, and hasEnoughCurrency stays true.
                int price = Integer.parseInt(billingManager.getItemPrice(item));
                if (currentUser.getCake() - price < 0) {
                    hasEnoughCurrency = false;
                    promptPurchaseCake(currentUser, item);
                }
            } else if (item.getCurrency() == StoreItem.Currency.COINS) {
                int price = Integer.parseInt(billingManager.getItemPrice(item));
                if (currentUser.getCoins() - price < 0) {
                    hasEnoughCurrency = false;
                    promptPurchaseCoins(currentUser, item);
                }
            }

            if (!hasEnoughCurrency) {
                // The prompt dialog now owns the rest of the flow, so only the spinner is hidden
                // here.
                purchaseProgress.setVisibility(View.GONE);
                return;
            }

            // Currency purchases send an empty receipt and an empty date. postAppCurrencyPurchase
            // sends "none" and a timestamp instead.
            PurchaseParam param = new PurchaseParam.Builder()
                .setProductId(item.getId())
                .setReceipt("")
                .setPurchaseLocation(PURCHASE_LOCATION)
                .setPurchaseDate("")
                .build();

            evilApi.purchase(userManager.getAccessToken(), param)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The stored user, and with it the new balance, is updated even when the view
                    // is already gone.
                    userManager.updateCurrentUser(response.user);
                    if (getView() != null) {
                        if (response.product != null && response.product.fake) {
                            Dialogs.showFakePurchaseDialog(getActivity(), userManager.getCurrentUser());
                        } else {
                            // Text supplied by the server wins. Without it, the local StoreItem
                            // overload shows random success text, plays the celebration and
                            // completes the flow.
                            if (response.product != null && response.product.successText != null) {
                                purchaseSuccess(response.product);
                            } else {
                                purchaseSuccess(item);
                            }
                            purchaseProgress.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    ErrorSnackbar.logSnackbar(throwable, "Failed to purchase item: " + item.toString() + " User: " + currentUser.toString(), getActivity(), "Error Code: Princess! Please try again.");
                    purchaseProgress.setVisibility(View.GONE);
                    // Only the server's answer (its error body) carries a message for the user.
                    // Other errors show just the generic "Could not purchase" text.
                    purchaseFailed(item, throwable instanceof ServerError || throwable instanceof HttpException
                            ? ErrorSnackbar.getThrowableMessage(throwable) : null);
                });
        } catch (Throwable throwable) {
            ErrorSnackbar.logSnackbar(throwable, "Failed to purchase item: " + item.toString() + " User: " + currentUser.toString(), getActivity(), "Error Code: Ruhroh! Please try again.");
        }
    }

    protected final void promptPurchaseCake(User user, StoreItem errorItem) {
        try {
            // The shortfall is |balance - price|, which is only meaningful when the price exceeds
            // the balance, as launchPurchaseFlow ensures. Example: 30 cake and a price of 50 gives
            // "You need 20 more cake".
            int price = Integer.parseInt(billingManager.getItemPrice(errorItem));
            int amount = Math.abs(user.getCake() - price);
            new EvilAlertDialog()
                .setTitle("Buy Cake?")
                .setBody("You need " + amount + " more cake to purchase " + errorItem.getTitle() + ". Want to buy some?")
                .setImageResource(R.drawable.cake_icon)
                .setPositiveButton("Yes")
                .setNegativeButton("No")
                .onDismiss(status -> {
                    if (status == EvilAlertDialog.Status.Positive) {
                        navigateToCakeCoins();
                    }
                    // Runs after either button, so the page refreshes whether or not the user goes
                    // to buy more.
                    onPurchaseFlowCompleted();
                })
                .show(getChildFragmentManager(), "PromptPurchaseCoins");
        } catch (Throwable throwable) {
            ErrorSnackbar.logSnackbar(throwable, "Failed promptPurchaseCake for item: " + errorItem.toString() + " User: " + user.toString(), getActivity(), "Error Code: Cackle! Please try again.");
        }
    }

    protected final void promptPurchaseCoins(User user, StoreItem errorItem) {
        try {
            int price = Integer.parseInt(billingManager.getItemPrice(errorItem));
            int amount = Math.abs(user.getCoins() - price);
            new EvilAlertDialog()
                .setTitle("Buy Coins?")
                .setBody("You need " + amount + " more coins to purchase " + errorItem.getTitle() + ". Want to buy some?")
                .setImageResource(R.drawable.eightbit_coin)
                .setPositiveButton("Yes")
                .setNegativeButton("No")
                .onDismiss(status -> {
                    if (status == EvilAlertDialog.Status.Positive) {
                        navigateToCakeCoins();
                    }
                    onPurchaseFlowCompleted();
                })
                .show(getActivity().getSupportFragmentManager(), "PromptPurchaseCoins");
        } catch (Throwable throwable) {
            ErrorSnackbar.logSnackbar(throwable, "Failed promptPurchaseCoins for item: " + errorItem.toString() + " User: " + user.toString(), getActivity(), "Error Code: Dime! Please try again.");
        }
    }

    @Override
    public final void purchaseSuccess(StoreItem item) {
        // Purchases paid with MONEY skip the applause and confetti; cake and coin purchases get
        // both, with a confetti duration of 3.
        if (item.getCurrency() != StoreItem.Currency.MONEY) {
            AudioManager.get().applause();
            ((MainActivity) getActivity()).getEffectManager().startConfettiCelebrationWithDuration(3);
        }
        new EvilAlertDialog()
                .setTitle("Success!")
                .setBody(PurchaseSuccessStrings.randomStringForItem(item))
                .setImageUrl(item.getImage())
                .setImageRoundCorners(true)
                .setPositiveButton("dismiss")
                .setCanCancel(true)
                .onDismiss(status -> {
                    // After dismissal, a user who is not backed up is offered a backup. The prompt
                    // comes from the server's Backup, or from the bundled string when
                    // systemInfoManager has none.
                    if (!userManager.getCurrentUser().isBackedUp()) {
                        Backup backup = systemInfoManager.getBackup();
                        Utils.suggestBackup(getActivity(), navigationManager, backup == null ? getString(R.string.temp_backup_prompt) : backup.getPrompt());
                    }
                })
                .show(getChildFragmentManager(), "PurchaseSuccess");
        // Called as soon as the dialog is shown, not when it is dismissed.
        onPurchaseFlowCompleted();
    }

    /**
     * Overload used when the server sends its own success text. It shows no image and no
     * celebration, and it does not call onPurchaseFlowCompleted.
     */
    public final void purchaseSuccess(PurchaseResponse.Product product) {
        new EvilAlertDialog()
            .setTitle("Success!")
            .setBody(product.successText)
            .setImageRoundCorners(true)
            .setPositiveButton("dismiss")
            .setCanCancel(true)
            .onDismiss(status -> {
                if (!userManager.getCurrentUser().isBackedUp()) {
                    Backup backup = systemInfoManager.getBackup();
                    Utils.suggestBackup(getActivity(), navigationManager, backup == null ? getString(R.string.temp_backup_prompt) : backup.getPrompt());
                }
            })
            .show(getChildFragmentManager(), "PurchaseSuccess");
    }

    /**
     * Called when the purchase was a failure. Optionally, a errorMessageString error
     * message string can be provided to show the user.
     *
     * @param errorItem the item that could not be purchased
     * @param errorMessageString an optional error message
     */
    protected final void purchaseFailed(StoreItem errorItem, String errorMessageString) {
        // Example: the title "Hat" and the message "Out of stock" give "Could not purchase Hat.
        // Out of stock"; a null message leaves just "Could not purchase Hat".
        String errorDescriptionString = "Could not purchase " + errorItem.getTitle();
        if (errorMessageString != null) {
            errorDescriptionString += ". " + errorMessageString;
        }
        new EvilAlertDialog()
            .setTitle("Failure!")
            .setBody(errorDescriptionString)
            .setPositiveButton("OK")
            .show(getChildFragmentManager(), "PurchaseFailDialog");
        onPurchaseFlowCompleted();
    }

    /**
     * Called when the Cake/Coins purchase flow is complete. Use this as a centralized way
     * to listen for when to update the item the user was trying to purchase.
     */
    @Override
    public void onPurchaseFlowCompleted() {
        // A subclass that does not override this crashes at the end of any purchase flow.
        throw new RuntimeException("You MUST override onPurchaseFlowCompleted in all subclasses: This is used for updating the list views");
    }

    protected void navigateToCakeCoins() {
        // Both prompt dialogs come here on "Yes"; subclasses may override where that leads.
        navigationManager.loadStoreFragment(getActivity(), 2);
    }

    protected void checkAppCurrencyInstalls(User user, StoreResult storeResult) {
        // A missing or zero STORE_OPEN_COUNT in this private preferences file stops the scan
        // before any item is looked at.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.synoren.game.User", Context.MODE_PRIVATE);
        int storeOpens = prefs.getInt("STORE_OPEN_COUNT", 0);
        if (storeOpens <= 0) {
            return;
        } else if (storeResult != null) {
            // Only deck-tab items that pass isValidToDisplay for this user reach
            // handleAppStoreItem; a null storeResult is skipped.
            for (StoreItem item : storeResult.getDeckTabItems()) {
                if (item.isValidToDisplay(user)) {
                    handleAppStoreItem(user, item);
                }
            }
        }
    }

    /**
     * Hook for pages that react to app-currency items; the base class ignores them.
     */
    protected void handleAppStoreItem(User user, StoreItem appStoreItem) {
        // Do nothing by default
    }

    protected void postAppCurrencyPurchase(StoreItem item) {
        // Unlike launchPurchaseFlow, this path sends the receipt "none" and the current time in
        // milliseconds as the purchase date, and it checks no balance first.
        PurchaseParam param = new PurchaseParam.Builder()
            .setProductId(item.getId())
            .setReceipt("none")
            .setPurchaseLocation(PURCHASE_LOCATION)
            .setPurchaseDate(String.valueOf(System.currentTimeMillis()))
            .build();

        evilApi.purchase(userManager.getAccessToken(), param)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .retry()
            .subscribe(response -> {
                // The user is stored before the activity check, so the result is kept even when
                // the screen is gone.
                userManager.updateCurrentUser(response.user);
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return; // User left activity before response received
                }

                if (response.product != null && response.product.fake) {
                    Dialogs.showFakePurchaseDialog(getActivity(), userManager.getCurrentUser());
                } else {
                    // The app returns to the lobby first, then the unlock dialog is shown on this
                    // fragment's child manager.
                    navigationManager.returnToLobby(getActivity());
                    new EvilAlertDialog()
                        .setTitle("Success!")
                        .setBody("You unlocked " + item.getTitle() + "!")
                        .setPositiveButton("OK")
                        .show(getChildFragmentManager(), "PurchaseDialog");

                    // Uses a confetti duration of 5 here, against 3 in purchaseSuccess.
                    activity.getEffectManager().startConfettiCelebrationWithDuration(5);
                    audioManager.applause();
                }
            }, e -> {
                // Errors are only logged here; no dialog or snackbar is shown.
                Timber.e(e, "Failed to purchase with app currency: %s", item.getTitle());
            });
    }
}
