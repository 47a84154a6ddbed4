/*
 * Static helpers that build and show the app's dialogs for in-app purchases, game-mode picking,
 * mode instructions, server and system messages, and moderation or reward prompts. Most methods
 * set up an EvilTripleDialog or EvilAlertDialog, attach a callback that maps the tapped button to
 * a list index or a caller-supplied action, then show it through a FragmentManager. The game-start
 * methods fall back to randomGameDialog or direct NavigationManager calls when fewer than two
 * modes exist, and send a picked mode through showInstructionOrStart or
 * showInstructionOrPlayAgain. nextGameModeDialog races a user pick against a game update and acts
 * only on whichever arrives first.
 */
package com.synoren.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.synoren.api.model.SystemMessage;
import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.systeminfo.Instructions;
import com.synoren.api.model.systeminfo.ModeOptions;
import com.synoren.api.model.systeminfo.Type;
import com.synoren.api.serveraction.ServerActionResponse;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.fragments.dialog.EvilTripleDialog;
import com.synoren.app.fragments.dialog.GenericSystemDialog;
import com.synoren.app.fragments.dialog.InstructionsDialog;
import com.synoren.app.fragments.dialog.SystemMessageDialog;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.items.CakeItem;
import com.synoren.store.items.CoinsItem;
import com.jakewharton.rxrelay.PublishRelay;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class Dialogs {

    /**
     * Button images picked by button position 0 to 2; the purchase loops stop at three buttons, so
     * the index never passes the end of either array.
     */
    private static final int coinImages[] = new int[]{R.drawable.coin_iap0, R.drawable.coin_iap1, R.drawable.coin_iap2};
    private static final int cakeImages[] = new int[]{R.drawable.cake_iap0, R.drawable.cake_iap1, R.drawable.cake_iap2};

    /**
     * Turns at most three of the offered coin items into buttons, taking the first ones that pass
     * isValidToDisplay for the user and skipping the rest. itemsUsed keeps the same order as the
     * buttons, so a tapped position maps back to its item. For example, items [A invalid, B, C, D,
     * E] give buttons B, C, D, and ButtonTwo buys C.
     */
    public static void purchaseCoinDialog(MainActivity activity,int imageSize, String message, List<CoinsItem> optionItems, User user, String purchaseLocation)
    {
        EvilTripleDialog build = new EvilTripleDialog().setTitle("Want some?").setBody(message).setNegativeButtonText("nevermind");
        // Bounds are set to the drawable's intrinsic size before it is wrapped in a
        // ResizeImageSpan along with imageSize.
        Drawable coin = activity.getResources().getDrawable(R.drawable.eightbit_coin_small);
        coin.setBounds(0, 0, coin.getIntrinsicWidth(), coin.getIntrinsicHeight());
        ResizeImageSpan is = new ResizeImageSpan(coin, "", imageSize );
        // i is both the count of buttons added and the index into coinImages; it only grows when
        // an item is actually used.
        int i= 0;
        final List<CoinsItem> itemsUsed = new ArrayList<>(3);
        for (CoinsItem coinsItem : optionItems)
        {
            if (coinsItem.isValidToDisplay(user))
            {
                SpannableStringBuilder buttonOneSpan = new SpannableStringBuilder();
                // Replacing "Coins" with a space makes the title's last character a placeholder
                // that the image span on the next line covers; "100 Coins" becomes "100  " with
                // the span on the final space. If the title has no "Coins", the span covers its
                // real last character.
                buttonOneSpan.append(coinsItem.getTitle().replace("Coins", " "));
                buttonOneSpan.setSpan(is, buttonOneSpan.toString().length() - 1, buttonOneSpan.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The price goes on a second line under the title.
                buttonOneSpan.append("\n ").append(coinsItem.getPrice());

                // The button is labelled with the unmodified title and gets the coin image for its
                // position.
                build.addButton(coinsItem.getTitle(), coinImages[i]);
                itemsUsed.add(coinsItem);
                i++;
                if (i == 3)
                {
                    break;
                }
            }
        }

        // Each button action maps to the itemsUsed entry at the same position, and that item's id
        // is bought along with the caller's purchase location. Any other action, such as the
        // "nevermind" button, buys nothing.
        build.onAction(action ->
        {
            if (action == EvilTripleDialog.Action.ButtonOne)
            {
                activity.getBillingManager().purchaseConsumable(activity, itemsUsed.get(0).getId(), purchaseLocation, null);
            }
            else if (action == EvilTripleDialog.Action.ButtonTwo)
            {
                activity.getBillingManager().purchaseConsumable(activity, itemsUsed.get(1).getId(), purchaseLocation, null);
            }
            else if (action == EvilTripleDialog.Action.ButtonThree)
            {
                activity.getBillingManager().purchaseConsumable(activity, itemsUsed.get(2).getId(), purchaseLocation, null);
            }
        }).show(activity.getSupportFragmentManager(), "CoinPurchaseDialog");
    }

    /**
     * Works like purchaseCoinDialog but for cake items, with a fixed body, the cake drawable,
     * cakeImages, and "Cake" as the word removed from titles.
     */
    public static void purchaseCakeDialog(MainActivity activity, int imageSize, List<CakeItem> cakeItems, User user, String purchaseLocation)
    {
        EvilTripleDialog build = new EvilTripleDialog().setTitle("Want some?").setBody("You need 1 more Cake to start a Random Blitz game.").setNegativeButtonText("nevermind");
        Drawable cake = activity.getResources().getDrawable(R.drawable.cake_icon);
        cake.setBounds(0, 0, cake.getIntrinsicWidth(), cake.getIntrinsicHeight());
        ResizeImageSpan is = new ResizeImageSpan(cake, "", imageSize);
        int i= 0;
        final List<CakeItem> itemsUsed = new ArrayList<>(3);
        for (CakeItem cakeItem : cakeItems)
        {
            if (cakeItem.isValidToDisplay(user))
            {
                SpannableStringBuilder buttonOneSpan = new SpannableStringBuilder();
                // Same placeholder trick as in the coin dialog: "3 Cake" becomes "3  " and the
                // cake span sits on the last character.
                buttonOneSpan.append(cakeItem.getTitle().replace("Cake", " "));
                buttonOneSpan.setSpan(is, buttonOneSpan.toString().length() - 1, buttonOneSpan.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buttonOneSpan.append("\n ").append(cakeItem.getPrice());

                build.addButton(cakeItem.getTitle(), cakeImages[i]);
                itemsUsed.add(cakeItem);
                i++;
                if (i == 3)
                {
                    break;
                }
            }
        }

        // Button positions map to itemsUsed indexes 0 to 2, matching the order in which the
        // buttons were added.
        build.onAction(action ->
        {
            if (action == EvilTripleDialog.Action.ButtonOne)
            {
                activity.getBillingManager().purchaseConsumable(activity, itemsUsed.get(0).getId(), purchaseLocation, null);
            }
            else if (action == EvilTripleDialog.Action.ButtonTwo)
            {
                activity.getBillingManager().purchaseConsumable(activity, itemsUsed.get(1).getId(), purchaseLocation, null);
            }
            else if (action == EvilTripleDialog.Action.ButtonThree)
            {
                activity.getBillingManager().purchaseConsumable(activity, itemsUsed.get(2).getId(), purchaseLocation, null);
            }
        }).show(activity.getSupportFragmentManager(), "CakePurchaseDialog");
    }

    /**
     * Chooses how a random game starts from the count of humor types: with none, matchmaking
     * starts with no type id or name; with exactly one, it starts with that type and no dialog;
     * with two or more, a picker dialog is shown.
     */
    public static void randomGameDialog(FragmentActivity activity, FragmentManager fragmentManager, SystemInfoManager systemInfoManager, NavigationManager nav)
    {
        List<Type> humorTypes = systemInfoManager.getHumorData();
        if (humorTypes.size() == 0)
        {
            nav.loadBlitzMatchmakingFragment(activity, null, null, null);
        }
        else if (humorTypes.size() == 1)
        {
            Type type = humorTypes.get(0);
            nav.loadBlitzMatchmakingFragment(activity, null, type.getId(), type.getName());
        }
        else
        {
            final EvilTripleDialog tripleDialog = new EvilTripleDialog().setTitle(systemInfoManager.getHumorPickerTitle()).setNegativeButtonText("nevermind");

            for (Type type : humorTypes)
            {
                tripleDialog.addButton(type.getName(), type.getImage()+"@2x." + type.getExtension());
            }

            // Only the first three positions are mapped to humor types; each choice starts blitz
            // matchmaking with that type's id and name.
            tripleDialog.onAction(action ->
            {
                switch (action)
                {
                    case ButtonOne:
                        // The activity is checked when the button is tapped, not when the dialog
                        // is built, since the lambda runs later.
                        if (activity != null)
                        {
                            nav.loadBlitzMatchmakingFragment(activity, null, humorTypes.get(0).getId(), humorTypes.get(0).getName());
                        }
                        break;
                    case ButtonTwo:
                        if (activity != null)
                        {
                            nav.loadBlitzMatchmakingFragment(activity, null, humorTypes.get(1).getId(), humorTypes.get(1).getName());
                        }
                        break;
                    case ButtonThree:
                        if (activity != null)
                        {
                            nav.loadBlitzMatchmakingFragment(activity, null, humorTypes.get(2).getId(), humorTypes.get(2).getName());
                        }
                        break;
                }
            }).show(fragmentManager, "HumorPickerDialog");
        }
    }

    /**
     * Chooses the random or friends mode list by isRandom. If that list is empty or the user has
     * not played yet, no mode picker is shown and a default path is taken. With one mode, that
     * mode starts directly; with more, a picker of up to three modes routes the choice through
     * showInstructionOrStart.
     */
    public static void startGameModeDialog(FragmentActivity activity, FragmentManager fragmentManager, boolean isRandom, boolean hasPlayed, UserManager userManager, SystemInfoManager systemInfoManager, NavigationManager nav)
    {
        List<ModeOptions> modes;
        if (isRandom)
        {
            modes = systemInfoManager.getRandomModeData();
        }
        else
        {
            modes = systemInfoManager.getFriendsModeData();
        }
        // Example: isRandom true, hasPlayed false and two modes still lands here and starts the
        // default blitz game, because a first-time player is never asked to pick a mode.
        if (modes.size() == 0 || !hasPlayed)
        {
            if (isRandom)
            {
                if (hasPlayed)
                {
                    // A random player who has played but has no modes still gets the humor-type
                    // choice.
                    randomGameDialog(activity, fragmentManager, systemInfoManager, nav);
                }
                else //if the user hasn't played yet, start the default game
                {
                    nav.loadBlitzMatchmakingFragment(activity, null, null, null);
                }
            }
            else //don't ask for friendly
            {
                // Friends games never fall back to the humor picker; they start with no mode id or
                // name.
                nav.loadFriendsMatchmakingFragment(activity, null, null, null);
            }
        }
        else
        {
            if (modes.size() == 1)
            {
                ModeOptions mode = modes.get(0);
                if (isRandom)
                {
                    nav.loadBlitzMatchmakingFragment(activity, null, mode.getId(), mode.getName());
                }
                else
                {
                    nav.loadFriendsMatchmakingFragment(activity, null, mode.getId(), mode.getName());
                }
            }
            else
            {
                final EvilTripleDialog tripleDialog = new EvilTripleDialog().setTitle(isRandom ? "Pick a Random Game" : "Pick a Friends Game").setNegativeButtonText("nevermind");
                // Capped at three because the dialog's actions only go up to ButtonThree; with
                // five modes, only modes 0 to 2 become buttons.
                int numButtons = (modes.size() > 3) ? 3 : modes.size();
                for (int i = 0; i < numButtons; ++i)
                {
                    ModeOptions mode = modes.get(i);
                    tripleDialog.addButton(mode.getName(), mode.getImage());
                }

                tripleDialog.onAction(action ->
                {
                    switch (action)
                    {
                        case ButtonOne:
                            // The mode at the tapped position may show its instructions first
                            // instead of starting straight away.
                            showInstructionOrStart(activity,fragmentManager,modes.get(0),isRandom, userManager, nav);
                            break;
                        case ButtonTwo:
                            showInstructionOrStart(activity,fragmentManager,modes.get(1),isRandom, userManager, nav);
                            break;
                        case ButtonThree:
                            showInstructionOrStart(activity,fragmentManager,modes.get(2),isRandom, userManager, nav);
                            break;
                    }
                }).show(fragmentManager, "HumorPickerDialog");
            }
        }
    }

    /**
     * Picks the next game's mode after a game ends. The empty and single-mode cases match
     * startGameModeDialog, but hasPlayed is not checked. With several modes, the picker and
     * incoming game updates both feed one relay, and only the first value is acted on.
     */
    public static void nextGameModeDialog(FragmentActivity activity, Server server, FragmentManager fragmentManager, boolean isRandom, String lastGameId, Observable<Game> gameUpdate, UserManager userManager, SystemInfoManager systemInfoManager, NavigationManager nav)
    {
        List<ModeOptions> modes;
        if (isRandom)
        {
            modes = systemInfoManager.getRandomModeData();
        }
        else
        {
            modes = systemInfoManager.getFriendsModeData();
        }

        if (modes.size() == 0)
        {
            if (isRandom)
            {
                randomGameDialog(activity,fragmentManager,systemInfoManager,nav);
            }
            else
            {
                // With no friends modes, friends matchmaking starts with no game, id or name.
                nav.loadFriendsMatchmakingFragment(activity, null, null, null);
            }
        }
        else if (modes.size() == 1)
        {
            ModeOptions mode = modes.get(0);
            if (isRandom)
            {
                nav.loadBlitzMatchmakingFragment(activity, null, mode.getId(), mode.getName());
            }
            else
            {
                nav.loadFriendsMatchmakingFragment(activity, null, mode.getId(), mode.getName());
            }
        }
        else
        {
            // Titles differ from startGameModeDialog, but the button cap and the position mapping
            // are the same.
            final EvilTripleDialog tripleDialog = new EvilTripleDialog().setTitle(isRandom ? "Random Games" : "Friends Game").setNegativeButtonText("nevermind");
            int numButtons = (modes.size() > 3) ? 3 : modes.size();
            for (int i = 0; i < numButtons; ++i)
            {
                ModeOptions mode = modes.get(i);
                tripleDialog.addButton(mode.getName(), mode.getImage());
            }

            // Each Pair has exactly one side set: a button tap sends (null, mode), and a game
            // update sends (nextGameId, null).
            final PublishRelay<Pair<String,ModeOptions>> modeChooseRelay = PublishRelay.create();
            tripleDialog.onAction(action ->
            {
                switch (action)
                {
                    case ButtonOne:
                        // Tapping a button does not start anything itself; it only pushes the
                        // picked mode into the relay for the subscriber below.
                        modeChooseRelay.call(new Pair<>(null,modes.get(0)));
                        break;
                    case ButtonTwo:
                        modeChooseRelay.call(new Pair<>(null,modes.get(1)));
                        break;
                    case ButtonThree:
                        modeChooseRelay.call(new Pair<>(null,modes.get(2)));
                        break;
                }
            }).show(fragmentManager, "HumorPickerDialog");

            // Keeps only updates whose next game id is non-empty and turns them into relay values.
            // This subscription stays active until it is unsubscribed inside the relay subscriber.
            final Subscription gameUpdateSubscription = gameUpdate
                    .filter(game -> !TextUtils.isEmpty(game.getNextGameId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(game -> modeChooseRelay.call(new Pair<>(game.getNextGameId(),null)));
            // first() takes only the earliest pair, so a later tap or game update after a choice
            // is ignored.
            modeChooseRelay
                    .first()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pair ->
                    {
                        // A non-null second means the user picked a mode; otherwise the pair came
                        // from a game update.
                        if(pair.second != null)
                        {
                            // isRandom is passed as false, so any instructions are shown in the
                            // friends form. The listener asks the server to play again with the
                            // last game id and the picked mode id, then opens friends matchmaking
                            // with the returned game; a failure is only logged.
                            showInstructionOrPlayAgain(activity,
                                    fragmentManager,
                                    pair.second,
                                    false,
                                    (dialog, which) ->
                                    server.playAgainObservable(lastGameId, pair.second.getId())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(newGame -> nav.loadFriendsMatchmakingFragment(activity, newGame, pair.second.getId(), pair.second.getName()), throwable -> Timber.e(throwable, "Failed to play")),
                                    userManager);
                        }
                        else
                        {
                            // A Game holding only the next game id is enough here for friends
                            // matchmaking to join the game already created.
                            Game nextGame = new Game();
                            nextGame.setGameId(pair.first);
                            nav.loadFriendsMatchmakingFragment(activity, nextGame, null, null);
                        }
                        // Stops listening for game updates once a choice is handled, so later
                        // updates push nothing more into the relay.
                        gameUpdateSubscription.unsubscribe();
                    });
        }
    }

    /**
     * Does nothing if activity is null. Instructions are shown only when the mode has some and the
     * user has not played that mode; the listener is then handed to the dialog. Otherwise the
     * listener runs at once.
     */
    public static void showInstructionOrPlayAgain(Activity activity, FragmentManager fragmentManager, ModeOptions mode, boolean isRandom, DialogInterface.OnClickListener onClick, UserManager userManager)
    {
        if (activity != null)
        {
            Instructions instruction = mode.getInstructions();
            if (instruction != null && !userManager.hasUserPlayedMode(mode.getId()))
            {
                 InstructionsDialog dialog = InstructionsDialog.newInstance(mode,isRandom);
                dialog.setClickListener(onClick);
                dialog.show(fragmentManager, "Instructions");
            }
            else
            {
                // Called with a null dialog and which 0, so a listener passed here must not use
                // either argument.
                onClick.onClick(null,0);
            }
        }
    }

    /**
     * Applies the same instructions check as showInstructionOrPlayAgain, but no listener is set on
     * the InstructionsDialog, so this method starts no matchmaking when instructions are shown.
     * When no instructions are needed, it starts blitz or friends matchmaking with the mode's id
     * and name.
     */
    public static void showInstructionOrStart(FragmentActivity activity, FragmentManager fragmentManager, ModeOptions mode, boolean isRandom, UserManager userManager, NavigationManager navigationManager)
    {
        if (activity != null)
        {
            Instructions instruction = mode.getInstructions();
            if (instruction != null && !userManager.hasUserPlayedMode(mode.getId()))
            {
                InstructionsDialog dialog = InstructionsDialog.newInstance(mode, isRandom);
                dialog.show(fragmentManager, "Instructions");
            }
            else if (isRandom)
            {
                navigationManager.loadBlitzMatchmakingFragment(activity, null, mode.getId(), mode.getName());
            }
            else
            {
                navigationManager.loadFriendsMatchmakingFragment(activity, null, mode.getId(), mode.getName());
            }
        }
    }

    /**
     * Shows the response's title and message. It uses plain commit(), unlike showFragment, so it
     * must run before the activity's state is saved.
     */
    public static void showServerActionResponseMessage(FragmentManager fragmentManager, ServerActionResponse response)
    {
        GenericSystemDialog dialog = GenericSystemDialog.create(response.title,response.message);
        fragmentManager.beginTransaction().add(dialog, "serverActionResponse").commit();
    }

    /**
     * The dialog is only shown once the image cache stream completes. On an error it is logged and
     * the dialog is never shown, because an Rx error ends the stream without calling the
     * completion action.
     */
    public static void displaySystemMessage(FragmentActivity activity, SystemMessage message)
    {
        final SystemMessageDialog fragment = SystemMessageDialog.newInstance(message);
            SystemMessageDialog.cacheSystemMessageImage(activity, message.image)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(fragment::setImage,
                    throwable -> Timber.d(throwable, "Failed to displaySystemMessage"),
                    () ->
                    {
                        // By completion the activity may have been closed while the image loaded,
                        // so showing is skipped then.
                        if(!activity.isFinishing() && !activity.isDestroyed())
                        {
                            showFragment(fragment, activity.getSupportFragmentManager());
                        }
                    });
    }

    /**
     * Every fragment shown here is tagged "SystemMessageDialog" whatever its type.
     * commitAllowingStateLoss lets this run after the activity's state is saved instead of
     * throwing.
     */
    public static void showFragment(Fragment fragment, FragmentManager manager)
    {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(fragment, "SystemMessageDialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * "Report" is the positive button and runs the mute-and-report callback; "Mute" is the
     * negative button and runs mute only. Any other dismiss status runs neither callback.
     */
    public static void showMuteDialog(String playerToMute, FragmentManager fragmentManager, Action0 muteOnlyCallback, Action0 muteAndReportcallback)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setBody("If " + playerToMute + " is using hate speech, threats, nudity, or being sexually aggressive in chat, please file an Abuse Report by tapping Report. If they are merely being rude, offensive, or annoying, tap Mute to stop seeing their messages and wildcards.");
        dialog.setPositiveButton("Report");
        dialog.setNegativeButton("Mute");
        dialog.setCanCancel(true);
        dialog.onDismiss(status ->
        {
            switch (status)
            {
                case Positive:
                    muteAndReportcallback.call();
                    break;
                case Negative:
                    muteOnlyCallback.call();
                    break;
            }
        });
        dialog.show(fragmentManager, "mute");
    }

    /**
     * Only the positive "unfriend" button runs the callback. The dialog reuses the "mute" tag that
     * the mute dialog uses.
     */
    public static void showUnfriendDialog(String playerToUnfriend, FragmentManager fragmentManager, Action0 unfriendAndContinueCallback)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setBody("To file an Abuse Report for " + playerToUnfriend  + ", you must first un-friend them. Tap \"Unfriend\" to un-friend them and file an Abuse Report.");
        dialog.setNegativeButton("cancel");
        dialog.setPositiveButton("unfriend");
        dialog.setCanCancel(true);
        dialog.onDismiss(status ->
        {
            switch (status)
            {
                case Positive:
                    unfriendAndContinueCallback.call();
                    break;
            }
        });
        dialog.show(fragmentManager, "mute");
    }



    /**
     * An informational dialog with a single button and no callback; the body is one fixed string
     * with three emoji built from code points.
     */
    public static final void showStoryOfCakeDialog(FragmentManager fragmentManager)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setTitle("The Story of Cake");
        dialog.setBody("You can always play with Friends for free, but Random games require Cake to play.\n\nHow to earn more Cake:\n\n" + new String(Character.toChars(0x1F602)) + " Win games! You get +1 Cake for Friendly games, and +3 for Random\n\n" + new String(Character.toChars(0x1F60D)) + " Wait a day. Every day around 5pm Pacific, we give +1 Free Cake to every player who has 0 left\n\n" + new String(Character.toChars(0x1F47F)) + " Purchase Cake and support us! Evil Apples started as 2 jobless dudes working full time from their kitchen, and servers are expensive.");
        dialog.setPositiveButton("Let's Dance!");
        dialog.setCanCancel(true);
        dialog.show(fragmentManager, "story of cake");
    }

    /**
     * The caller's default price is inserted into the body as given.
     */
    public static void showWildcardPriceExplanationDialog(FragmentManager fragmentManager, int defaultWildcardPrice)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setBody("At the beginning of every game, Wildcards cost " + defaultWildcardPrice + " coins each. Each time you play one, the price doubles, so use them carefully!" );
        dialog.setPositiveButton("ok");
        dialog.setCanCancel(true);
        dialog.show(fragmentManager, "wildcard");
    }

    /**
     * It cannot be cancelled, and the callback runs on every dismiss status, so the reward
     * callback always runs once the dialog closes.
     */
    public static void showEarnedCakeDialog(FragmentManager fragmentManager, Action0 callback)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setTitle("Congratulations!");
        dialog.setBody("You earned +1 cake!");
        dialog.setPositiveButton("Collect Cake");
        dialog.setCanCancel(false);
        dialog.onDismiss(status -> callback.call());
        dialog.show(fragmentManager, "reward");
    }

    /**
     * Like showEarnedCakeDialog, but it is committed allowing state loss, so it can be shown after
     * the activity's state is saved.
     */
    public static void showNoRewardAdsDialog(FragmentManager fragmentManager, Action0 callback)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setTitle("Lucky You!");
        dialog.setBody("We don't have any ads for you right now, but we're giving you a cake anyway!");
        dialog.setPositiveButton("Collect Cake");
        dialog.setCanCancel(false);
        dialog.onDismiss(status -> callback.call());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, "reward2");
        ft.commitAllowingStateLoss();
    }

    /**
     * Only the positive "install" button runs the callback; "ignore" just closes the dialog.
     */
    public static void showSamsungDragAndDropDialog(FragmentManager fragmentManager, Action0 callback)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setTitle("Trouble playing cards?");
        dialog.setBody("If you're having trouble judging, try installing the Samsung Game Tuner app, and setting Evil Apples to maximum");
        dialog.setPositiveButton("install");
        dialog.setNegativeButton("ignore");
        dialog.setCanCancel(true);
        dialog.onDismiss(status ->
        {
            switch (status)
            {
                case Positive:
                    callback.call();
                    break;
            }
        });
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, "drag and drop");
        ft.commitAllowingStateLoss();
    }

    /**
     * It cannot be cancelled. Only "Contact" acts, starting an activity from a support intent
     * built with a fixed subject and the user; "Close" does nothing else.
     */
    public static void showFakePurchaseDialog(FragmentActivity activity, User user)
    {
        final EvilAlertDialog dialog = new EvilAlertDialog();
        dialog.setTitle("Invalid purchase!");
        dialog.setBody("We were unable to validate your receipt. If you believe this was in error, please contact us");
        dialog.setPositiveButton("Contact");
        dialog.setNegativeButton("Close");
        dialog.setCanCancel(false);
        dialog.onDismiss(status ->
        {
            switch(status)
            {
                case Positive:
                    activity.startActivity(new ContactSupportIntentBuilder().buildContactSupportIntent("Purchase Receipt Validation Error", user));
                    break;
            }
        });
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "fakepurchase");
        ft.commitAllowingStateLoss();
    }
}
