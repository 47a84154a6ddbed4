/*
 * Supplies the store's four tab pages to a pager: decks, power-ups, cake/coins and gifts. The
 * constructor creates one fragment per page up front. getItem returns the one matching a position
 * constant, and getPageTitle returns that page's fixed tab label. The position constants, the
 * count of 4 and both switches must be changed together when a page is added or moved.
 */
package com.synoren.app.fragments.store;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.synoren.app.fragments.store.pages.AbsStorePageFragment;
import com.synoren.app.fragments.store.pages.StorePageCakeCoinsFragment;
import com.synoren.app.fragments.store.pages.StorePageDecksFragment;
import com.synoren.app.fragments.store.pages.StorePagePhysicalFragment;
import com.synoren.app.fragments.store.pages.StorePagePowerUpsFragment;

public class StorePagerAdapter extends FragmentPagerAdapter {
    /**
     * These constants are pager positions, so their values set the order of the tabs.
     */
    public static final int DECK_PAGE   = 0;
    public static final int POWER_UPS   = 1;
    public static final int CURRENCY    = 2;
    public static final int PHYSICAL    = 3;

    Context context;

    AbsStorePageFragment decksFragment;
    AbsStorePageFragment powerUpsFragment;
    AbsStorePageFragment cakeCoinsFragment;
    AbsStorePageFragment physicalFragment;


    /**
     * All four pages are built here even if never shown. FragmentPagerAdapter calls getItem only
     * for a position its fragment manager has no fragment for yet.
     */
    public StorePagerAdapter(Context context, FragmentManager mgr) {
        super(mgr);
        this.context = context;

        decksFragment = new StorePageDecksFragment();
        powerUpsFragment = new StorePagePowerUpsFragment();
        cakeCoinsFragment = new StorePageCakeCoinsFragment();
        physicalFragment = new StorePagePhysicalFragment();
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 3 falls through the switch and returns null.
        Fragment pageFrag = null;

        switch (position) {
            case DECK_PAGE:
                pageFrag = decksFragment;
                break;

            case POWER_UPS:
                pageFrag = powerUpsFragment;
                break;

            case CURRENCY:
                pageFrag = cakeCoinsFragment;
                break;

            case PHYSICAL:
                pageFrag = physicalFragment;
                break;
        }

        return pageFrag;
    }

    @Override
    public String getPageTitle(int position) {
        // Titles are fixed English strings. A position outside the four constants yields an empty
        // title.
        String title = "";

        switch (position) {
            case DECK_PAGE:
                title = "Decks";
                break;

            case POWER_UPS:
                title = "Power Ups";
                break;

            case CURRENCY:
                title = "Cake/Coins";
                break;

            case PHYSICAL:
                title = "Gifts";
                break;
        }

        return title;
    }
}
