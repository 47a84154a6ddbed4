/*
 * Shows the offer screen for the season pass and runs its free purchase. onCreateView binds the
 * views, fills the three feature lines and puts the season pass name into the title, description
 * and button text. Each resume asks the billing manager whether it is ready and switches the
 * animator between a loading child and the content child. A tap on the buy button disables it and
 * starts a billing purchase. On success the purchase is posted to the server, and the returned
 * user is stored before a fake-purchase dialog or a return to the lobby with a success dialog,
 * confetti and applause.
 */
package com.synoren.app.fragments.store;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.EvilApi;
import com.synoren.api.model.PurchaseParam;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.audio.AudioManager;
import com.synoren.billing.BillingManager;
import com.synoren.billing.IabResult;
import com.synoren.billing.OnIabPurchaseFinishedListener;
import com.synoren.billing.Purchase;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.BetterViewAnimator;
import com.synoren.util.Dialogs;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class BuyFreePassFragment extends BaseFragment {

    /**
     * Fixed strings written into the three line views at view creation instead of coming from
     * layout text.
     */
    private static final String line1 = "\uD83D\uDE02 No Ads Ever!";
    private static final String line2 =  "\uD83D\uDE08 Play Random for Free!";
    private static final String line3 = "\uD83D\uDE0D +1,000 Coins. Shiny!";

    @Inject 
    EvilApp evilApp;
    
    @Inject
    EvilApi evilApi;

    @Inject
    UserManager userManager;

    @Inject
    SystemInfoManager systemInfoManager;

    @Inject
    NavigationManager navigationManager;

    @Bind(R.id.buy_free_pass_animator)
    BetterViewAnimator animatorView;

    @Bind(R.id.fragment_buyfreepass_line1)
    TextView line1View;

    @Bind(R.id.fragment_buyfreepass_line2)
    TextView line2View;

    @Bind(R.id.fragment_buyfreepass_line3)
    TextView line3View;
    
    @Bind(R.id.fragment_buyfreepass_button)
    TextView buyFreePass;

    @Bind(R.id.fragment_buyfreepass_title)
    TextView titleView;

    @Bind(R.id.fragment_buyfreepass_description_block)
    TextView descriptionView;

    private AudioManager audioManager;
    private BillingManager billingManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held for the fragment's lifetime; it is used in onStart and again after a successful
        // purchase.
        audioManager = AudioManager.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_buyfreepass, container, false);
        // Binding must come before the setText calls below, or the view fields would still be
        // null.
        ButterKnife.bind(this, rootView);

        line1View.setText(line1);
        line2View.setText(line2);
        line3View.setText(line3);

        // Replace the {seasonPassName} token in each of these text views the same way
        String titleText = titleView.getText().toString();
        // Every occurrence of the token is replaced. For example, "Get {seasonPassName}" with the
        // name "Gold Pass" becomes "Get Gold Pass". Text without the token is left unchanged.
        titleView.setText(titleText.replace("{seasonPassName}", systemInfoManager.getSeasonPassName()));

        String descriptionText = descriptionView.getText().toString();
        descriptionView.setText(descriptionText.replace("{seasonPassName}", systemInfoManager.getSeasonPassName()));

        String freePassText = buyFreePass.getText().toString();
        buyFreePass.setText(freePassText.replace("{seasonPassName}", systemInfoManager.getSeasonPassName()));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a MainActivity or the cast throws. The billing manager is fetched here,
        // which runs before onResume reads it in checkBillingReady.
        billingManager = ((MainActivity) getActivity()).getBillingManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Dropped together with the views, so only the billing callbacks registered earlier still
        // reference this fragment.
        billingManager = null;
    }

    @OnClick(R.id.fragment_buyfreepass_x)
    void onCancelClicked() {
        navigationManager.returnToLobby(getActivity());
    }

    @OnClick(R.id.fragment_buyfreepass_button)
    void onBuyFreePassClicked() {
        // The button stays unclickable until the billing result fails. On the success path it is
        // never re-enabled, because the screen leaves for the lobby or shows a dialog.
        buyFreePass.setClickable(false);
        doFreePassPurchase();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The achievement sound plays every time the fragment becomes visible, not just on first
        // creation.
        audioManager.achievement();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Readiness is checked again on every resume, so returning to the screen refreshes the
        // loading or content state.
        checkBillingReady();
    }

    void checkBillingReady() {
        // The stream is composed with the base class's lifecycle transformer, and results are
        // delivered on the main thread before touching views.
        billingManager.isReady()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isReady -> {
                            // An emission can arrive after unbind has nulled animatorView or after
                            // the view is destroyed, so both are checked before switching
                            // children.
                            if (getView() != null && animatorView != null) {
                                if (isReady) {
                                    animatorView.setDisplayedChildId(R.id.buy_free_pass_content);
                                } else {
                                    animatorView.setDisplayedChildId(R.id.buy_free_pass_loading);
                                }
                            }
                        },
                        throwable -> Timber.e(throwable, "Failed to check billingManager.isReady"));
    }

    private void doFreePassPurchase() {
        //IAB stuff with a callback
        final FragmentActivity activity = getActivity();
        // The activity is captured before the async call so the failure branch can still reach its
        // fragment manager from inside the callback.
        billingManager.purchaseFreePass(activity, new OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(final IabResult result, final Purchase purchaseInfo) {
                Timber.d("PurchaseFinished! %s", result.toString());
                if (result.isSuccess() || (result.getResponse() == 7)) { //Check for "already have" response code of 7
                    final Purchase purchase;
                    if (purchaseInfo != null) {
                        purchase = purchaseInfo;
                    } else { // no purchase passed back, look it up in billingManager
                        // When billing returns no purchase object, the stored purchase for the
                        // free pass SKU is used instead.
                        purchase = billingManager.getPurchase(billingManager.getFreePassSKU());
                    }
                    // The server receives the SKU, the purchase token as the receipt, and the
                    // purchase time as decimal text. For example, a time of 1500 becomes "1500".
                    final PurchaseParam param = new PurchaseParam.Builder()
                            .setProductId(purchase.getSku())
                            .setReceipt(purchase.getToken())
                            .setPurchaseDate(String.valueOf(purchase.getPurchaseTime()))
                            .build();
                    // The server call runs on the io scheduler and its result is handled on the
                    // main thread, where the dialogs and navigation happen.
                    evilApi.purchase(userManager.getAccessToken(), param)
                            .compose(bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(purchaseResponse -> {
                                        // The user is updated before the activity check, so the
                                        // new state is kept even if the fragment has already
                                        // detached.
                                        userManager.updateCurrentUser(purchaseResponse.user);
                                        final MainActivity activity1 = (MainActivity) getActivity();
                                        // A null activity means the fragment has detached; in that
                                        // case the UI feedback is skipped.
                                        if (activity1 != null) {
                                            // A product flagged as fake shows the fake-purchase
                                            // dialog instead of the lobby return and celebration.
                                            if (purchaseResponse.product != null && purchaseResponse.product.fake) {
                                                Dialogs.showFakePurchaseDialog(getActivity(), userManager.getCurrentUser());
                                            } else {
                                                navigationManager.returnToLobby(getActivity());
                                                new EvilAlertDialog()
                                                        .setTitle("Success!")
                                                        .setBody("You successfully purchased a " +
                                                                systemInfoManager.getSeasonPassName() + "!")
                                                        .setPositiveButton("OK")
                                                        .show(getActivity().getSupportFragmentManager(), "PurchaseDialog");
                                                // The confetti is started with a duration argument
                                                // of 5.
                                                activity1.getEffectManager().startConfettiCelebrationWithDuration(5);
                                                audioManager.applause();
                                            }
                                        }
                                    },
                                    throwable -> {
                                        Timber.e(throwable, "Error while purchasing");
                                        // The toast uses the injected application as context,
                                        // which stays valid even if the fragment has detached. The
                                        // inventory is refreshed, but the buy button is left
                                        // unclickable on this path.
                                        Toast.makeText(evilApp, R.string.fragment_buy_free_pass_available_soon, Toast.LENGTH_LONG).show();
                                        billingManager.refreshInventory();
                                    });
                } else {
                    // Only a failed billing result makes the button tappable again. The result and
                    // the captured activity's fragment manager are then passed to checkResponse.
                    buyFreePass.setClickable(true);
                    billingManager.checkResponse(result, activity.getSupportFragmentManager());
                }
            }
        });
    }

}
