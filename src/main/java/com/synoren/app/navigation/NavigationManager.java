/*
 * Drives screen changes in the activity by swapping fragments into the single root frame layout.
 * Each public load method builds or reuses a fragment and passes it to the private loadFragment
 * helper with a tag and a slide direction. The tag does two jobs: it names the fragment for later
 * findFragmentByTag lookups, and it names the back-stack entry that returnToLobby and popBackStack
 * unwind to. The first-run and main-menu screens clear the whole back stack so Back cannot reach
 * earlier screens. joinGame chooses between the matchmaking screens and the game screen from the
 * game's state.
 */
package com.synoren.app.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.app.R;
import com.synoren.app.fragments.firstrun.FirstRunFragment;
import com.synoren.app.fragments.firstrun.LoginFragment;
import com.synoren.app.fragments.friends.ManageFriendsFragment;
import com.synoren.app.fragments.game.DeckPickerFragment;
import com.synoren.app.fragments.game.GameFragment;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.app.fragments.matchmaking.BlitzMatchmakingFragment;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment;
import com.synoren.app.fragments.menu.MainMenuFragment;
import com.synoren.app.fragments.settings.CreditsFragment;
import com.synoren.app.fragments.settings.SettingsFragment;
import com.synoren.app.fragments.store.BuyFreePassFragment;
import com.synoren.app.fragments.store.StoreFragment;
import com.synoren.app.fragments.store.StoreMoreInfoFragment;
import com.synoren.store.items.StoreItem;

public class NavigationManager {

    private static NavigationManager instance;

    /**
     * Convenience overload that always adds the transaction to the back stack, so Back undoes the
     * screen change.
     */
    private void loadFragment(FragmentManager fragmentManager, Fragment fragment, String tag, TransitionDirection direction) {
        loadFragment(fragmentManager, fragment, tag, direction, true);
    }

    /**
     * Builds one transaction in order. It sets the animations for the direction, replaces whatever
     * is in the root frame layout, optionally records a back-stack entry named by the tag, and
     * commits asynchronously, so the new fragment is not attached when this returns.
     */
    private void loadFragment(FragmentManager fragmentManager, Fragment fragment, String tag, TransitionDirection direction, boolean addToBackstack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (direction) {
            case FROM_RIGHT:
                // The four animations are enter, exit, pop-enter and pop-exit. The pop pair
                // mirrors the first pair, so Back slides screens the opposite way: FROM_RIGHT
                // pushes the new screen in from the right and, on Back, the restored screen comes
                // in from the left.
                transaction = transaction.setCustomAnimations(
                        R.anim.fragment_slide_in_from_right,
                        R.anim.fragment_slide_out_left,
                        R.anim.fragment_slide_in_from_left,
                        R.anim.fragment_slide_out_right);
                break;
            case FROM_LEFT:
                transaction = transaction.setCustomAnimations(
                        R.anim.fragment_slide_in_from_left,
                        R.anim.fragment_slide_out_right,
                        R.anim.fragment_slide_in_from_right,
                        R.anim.fragment_slide_out_left);
                break;
            case FROM_TOP:
                transaction = transaction.setCustomAnimations(
                        R.anim.fragment_slide_in_from_top,
                        R.anim.fragment_slide_out_bottom,
                        R.anim.fragment_slide_in_from_bottom,
                        R.anim.fragment_slide_out_top);
                break;
            case FROM_BOTTOM:
                transaction = transaction.setCustomAnimations(
                        R.anim.fragment_slide_in_from_bottom,
                        R.anim.fragment_slide_out_top,
                        R.anim.fragment_slide_in_from_top,
                        R.anim.fragment_slide_out_bottom);
                break;
            // The four constants are all handled above, so this only matters if a constant is
            // added later; such a transaction would run without custom animations.
            default:
                break;
        }

        transaction = transaction.replace(R.id.activity_root_framelayout, fragment, tag);

        // Using the tag as the back-stack name is what lets popBackStack(name, 0) later return to
        // this screen.
        if (addToBackstack)
            transaction = transaction.addToBackStack(tag);

        transaction.commit();
    }

    /**
     * A FirstRun fragment the manager still holds is reused. It is committed without a back-stack
     * entry, so Back from it does not return to a prior screen.
     */
    public void loadFirstRunFragment(FragmentActivity activity, boolean isLogout) {

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FirstRunFragment firstRunFragment = (FirstRunFragment)
                fragmentManager.findFragmentByTag("FirstRun");

        if (firstRunFragment == null) {
            firstRunFragment = new FirstRunFragment();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // On logout every back-stack entry is popped first, and the screen slides in from the
        // left. Only enter and exit animations are set because this transaction adds no back-stack
        // entry.
        if (isLogout) {
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            transaction.setCustomAnimations(
                    R.anim.fragment_slide_in_from_left,
                    R.anim.fragment_slide_out_right);
        }

        transaction.replace(R.id.activity_root_framelayout, firstRunFragment, "FirstRun").commit();
    }

    /**
     * An existing Login fragment is reused as it is, so forAccountBackup only takes effect when a
     * new fragment is created.
     */
    public void loadLoginFragment(FragmentActivity activity, boolean forAccountBackup) {

        LoginFragment loginFragment = (LoginFragment)
                activity.getSupportFragmentManager().findFragmentByTag("Login");

        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance(forAccountBackup);
        }

        // The backup screen goes on the back stack, which it pops when done.
        loadFragment(activity.getSupportFragmentManager(), loginFragment, "Login", TransitionDirection.FROM_RIGHT, forAccountBackup);
    }

    /**
     * Clears the entire back stack, then shows the main menu without adding an entry. Nothing
     * remains on the stack for Back to return to, such as login or first run.
     */
    public void loadMainMenuFragment(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        loadFragment(activity.getSupportFragmentManager(),
                new MainMenuFragment(), "MainMenu", TransitionDirection.FROM_RIGHT, false);
    }

    /**
     * Slides up from the bottom and is added to the back stack, so Back removes it and restores
     * the screen beneath.
     */
    public void loadSettingsFragmentModal(FragmentActivity activity) {
        loadFragment(activity.getSupportFragmentManager(),
                new SettingsFragment(), "Settings", TransitionDirection.FROM_BOTTOM);
    }

    /**
     * Its back-stack entry is named "Lobby", which is the entry returnToLobby and both matchmaking
     * loaders pop back to.
     */
    public void loadLobbyFragment(FragmentActivity activity) {
        loadFragment(activity.getSupportFragmentManager(),
                new LobbyFragment(), "Lobby", TransitionDirection.FROM_RIGHT);
    }

    public void loadBlitzMatchmakingFragment(FragmentActivity activity, Game game, String mode, String modeName) {

        BlitzMatchmakingFragment fragment = BlitzMatchmakingFragment.newInstance(game, mode, modeName);

        // Unwinds synchronously to the Lobby entry before pushing, so Back from matchmaking lands
        // on the lobby and not on whatever screen was above it. If no Lobby entry exists, nothing
        // is popped.
        returnToLobby(activity);

        loadFragment(activity.getSupportFragmentManager(),
                fragment, "BlitzMatchmaking", TransitionDirection.FROM_RIGHT);

    }

    public void loadFriendsMatchmakingFragment(FragmentActivity activity, Game game, String mode, String modeName) {

        FriendsMatchmakingFragment fragment = FriendsMatchmakingFragment.newInstance(game, mode, modeName);

        // Same lobby unwind as the blitz loader; note this screen's tag is "FriendMatchmaking".
        returnToLobby(activity);

        loadFragment(activity.getSupportFragmentManager(),
                fragment, "FriendMatchmaking", TransitionDirection.FROM_RIGHT);
    }

    public void loadGameFragment(FragmentActivity activity, Game game, GameRules modifiedRules) {
        // Both checks fail fast because the game id becomes part of the tag. A game with id "42"
        // gets tag "Game.42", giving each game its own named back-stack entry.
        if (game == null) {
            throw new IllegalArgumentException("Can not loadGameFragment with a null game");
        }

        if (TextUtils.isEmpty(game.getGameId())) {
            throw new IllegalArgumentException("Can not loadGameFragment with an empty/null gameId, game: " + game.toString());
        }

        GameFragment gameFragment = GameFragment.newInstance(game, modifiedRules);

        loadFragment(activity.getSupportFragmentManager(), gameFragment, "Game." +
                game.getGameId(), TransitionDirection.FROM_RIGHT);
    }

    /**
     * If the manager already holds a store fragment, it is told which page to show. The stack is
     * then popped back to its entry instead of pushing a second store screen. Flag 0 keeps the
     * EvilShop entry itself, and this pop runs asynchronously.
     */
    public void loadStoreFragment(FragmentActivity activity, int pageToScrollTo) {
        StoreFragment storeFragment = (StoreFragment)
                activity.getSupportFragmentManager().findFragmentByTag("EvilShop");

        if (storeFragment == null) {
            storeFragment = StoreFragment.newInstance(pageToScrollTo);
            loadFragment(activity.getSupportFragmentManager(), storeFragment, "EvilShop", TransitionDirection.FROM_TOP);
        } else {
            storeFragment.setCurrentPage(pageToScrollTo);
            activity.getSupportFragmentManager().popBackStack("EvilShop", 0);
        }
    }

    /**
     * Each call creates a fresh fragment for the given item and pushes it from the right.
     */
    public void loadStoreMoreInfoFragment(FragmentActivity activity, StoreItem item) {
        loadFragment(activity.getSupportFragmentManager(),
                StoreMoreInfoFragment.newInstance(item), "StoreMoreInfo", TransitionDirection.FROM_RIGHT);
    }

    public void loadBuyFreePassFragmentModal(FragmentActivity activity) {
        loadFragment(activity.getSupportFragmentManager(),
                new BuyFreePassFragment(), "BuyFreePass", TransitionDirection.FROM_TOP);
    }

    /**
     * Each call creates a new fragment for the starting location and pushes it from the bottom,
     * even when a ManageFriends screen is already on the stack.
     */
    public void loadManageFriendsFragment(FragmentActivity activity, ManageFriendsFragment.StartingFragment locationToStartOn) {
        ManageFriendsFragment manageFriendsFragment = ManageFriendsFragment.newInstance(locationToStartOn);

        loadFragment(activity.getSupportFragmentManager(), manageFriendsFragment, "ManageFriends", TransitionDirection.FROM_BOTTOM);
    }

    public void loadCreditsFragment(FragmentActivity activity) {
        CreditsFragment creditsFragment = (CreditsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("CreditsFragment");

        if (creditsFragment == null) {
            creditsFragment = new CreditsFragment();
        }

        loadFragment(activity.getSupportFragmentManager(), creditsFragment, "CreditsFragment", TransitionDirection.FROM_RIGHT);
    }

    public void loadDeckPickerFragment(FragmentActivity activity, Game game, boolean forPreGame) {

        DeckPickerFragment deckPickerFragment = DeckPickerFragment.newInstance(game, forPreGame);

        loadFragment(activity.getSupportFragmentManager(), deckPickerFragment, "DeckPickerFragment", TransitionDirection.FROM_RIGHT);
    }

    /**
     * Synchronously pops every entry above the one named fragmentTag and keeps that entry; a tag
     * with no matching entry pops nothing.
     */
    public void popBackStack(FragmentActivity activity, String fragmentTag) {
        activity.getSupportFragmentManager().popBackStackImmediate(fragmentTag, 0);
    }

    public void returnToLobby(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStackImmediate("Lobby", 0);
    }

    public void joinGame(FragmentActivity activity, Game game) {
        // A NEW game goes to matchmaking, random games to blitz and others to friends, with null
        // mode and mode name. Any other state opens the game screen with no modified rules.
        if (game.getState() == Game.GameState.NEW) {
            if (game.isRandomMatchmaking()) {
                loadBlitzMatchmakingFragment(activity, game, null, null);
            } else {
                loadFriendsMatchmakingFragment(activity, game, null, null);
            }
        } else {
            loadGameFragment(activity, game, null);
        }
    }
}
