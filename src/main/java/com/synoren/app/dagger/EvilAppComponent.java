/*
 * Lists the objects that receive dependencies from the graph: the application, activities,
 * fragments, dialogs, custom views and a push-registration service. Each inject overload takes an
 * object that already exists and fills its injected members, so a target's injected fields stay
 * unset until it passes itself in. The overload is chosen by the argument's static type, and that
 * type decides which class's members get injected.
 */
package com.synoren.app.dagger;

import com.synoren.ads.MopubEnabledBaseActivity;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.fragments.chat.ChatFragment;
import com.synoren.app.fragments.dialog.FaceboardFragment;
import com.synoren.app.fragments.dialog.InstructionsDialog;
import com.synoren.app.fragments.dialog.SystemMessageDialog;
import com.synoren.app.fragments.firstrun.FirstRunFragment;
import com.synoren.app.fragments.firstrun.LoginFragment;
import com.synoren.app.fragments.friends.ContactsFragment;
import com.synoren.app.fragments.friends.FacebookFriendsFragment;
import com.synoren.app.fragments.friends.FriendsFragment;
import com.synoren.app.fragments.friends.ManageFriendsFragment;
import com.synoren.app.fragments.game.AvatarsFragment;
import com.synoren.app.fragments.game.CardsFragment;
import com.synoren.app.fragments.game.DeckPickerFragment;
import com.synoren.app.fragments.game.GameFragment;
import com.synoren.app.fragments.game.views.CardView;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.app.fragments.matchmaking.BlitzMatchmakingFragment;
import com.synoren.app.fragments.matchmaking.FriendGamesFragment;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment;
import com.synoren.app.fragments.matchmaking.NearbyGamesFragment;
import com.synoren.app.fragments.menu.MainMenuFragment;
import com.synoren.app.fragments.settings.SettingsFragment;
import com.synoren.app.fragments.store.BuyFreePassFragment;
import com.synoren.app.fragments.store.StoreFragment;
import com.synoren.app.fragments.store.StoreMoreInfoFragment;
import com.synoren.app.fragments.store.pages.AbsStorePageFragment;
import com.synoren.app.fragments.store.pages.StorePageCakeCoinsFragment;
import com.synoren.app.fragments.store.pages.StorePageDecksFragment;
import com.synoren.app.fragments.store.pages.StorePagePhysicalFragment;
import com.synoren.app.fragments.store.pages.StorePagePowerUpsFragment;
import com.synoren.push.PushRegisterService;

/**
 * Each method returns nothing and writes into the passed target. A class that isn't listed here
 * can't be injected through this interface, so a new fragment or view needs its own overload.
 */
public interface EvilAppComponent {
    /**
     * Declared for a base activity type, so calling through this overload injects the members this
     * class and its superclasses declare, but not fields added by a subclass.
     */
    void inject(MopubEnabledBaseActivity target);

    void inject(EvilApp target);

    void inject(MainActivity target);

    void inject(ChatFragment target);

    void inject(FaceboardFragment target);

    void inject(InstructionsDialog target);

    void inject(SystemMessageDialog target);

    void inject(FirstRunFragment target);

    void inject(LoginFragment target);

    void inject(ContactsFragment target);

    void inject(FacebookFriendsFragment target);

    void inject(FriendsFragment target);

    void inject(ManageFriendsFragment target);

    void inject(AvatarsFragment target);

    void inject(CardsFragment target);

    void inject(DeckPickerFragment target);

    void inject(GameFragment target);

    void inject(CardView target);

    /**
     * Base and game avatar views each have their own overload, so a CircleGameAvatarView must be
     * passed as that type for the fields it adds itself to be filled as well.
     */
    void inject(CircleBaseAvatarView target);

    void inject(CircleGameAvatarView target);

    void inject(LobbyFragment target);

    void inject(BlitzMatchmakingFragment target);

    void inject(FriendGamesFragment target);

    void inject(FriendsMatchmakingFragment target);

    void inject(NearbyGamesFragment target);

    void inject(MainMenuFragment target);

    void inject(SettingsFragment target);

    void inject(BuyFreePassFragment target);

    void inject(StoreFragment target);

    void inject(StoreMoreInfoFragment target);

    /**
     * The abstract store page has its own entry beside the four concrete pages, and a concrete
     * page passed typed as AbsStorePageFragment gets only the base class's fields injected.
     */
    void inject(AbsStorePageFragment target);

    void inject(StorePageCakeCoinsFragment target);

    void inject(StorePageDecksFragment target);

    void inject(StorePagePhysicalFragment target);

    void inject(StorePagePowerUpsFragment target);

    void inject(PushRegisterService target);
}
