/*
 * Helpers that tap and read the store like a user and check the server's copy of the user. A tall
 * screen (w360dp-h1600dp) makes the list lay out every row, because row lookups only search
 * laid-out children. list() finds the current page's fragment, and titles, row, price and tapPrice
 * all search that list by the title text. Helpers that tap call Launcher.settle so the result is
 * visible before returning.
 */
package com.synoren.app;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import launcher.Launcher;

import static org.junit.Assert.assertEquals;

/**
 * The user's taps on the store. A tall screen, so that every row of a store page is laid out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class StoreTest extends JobTest {

    static User serverUser() {
        // Sends an empty user update and returns the server's answer, which is read as the user's
        // current state.
        return evilApp().getEvilApi().updateUser(evilApp().userManager.getAccessToken(), new UserParam.Builder().build())
                .toBlocking().first();
    }

    /**
     * The lobby, as dropping the menu's "Play" card opens it, and its season pass button.
     */
    View lobbyFreePassButton() throws Exception {
        // Waits until the system info backup is loaded, since the lobby's season pass button
        // depends on it.
        await(() -> app.get().systemInfoManager.getBackup() != null);
        app.get().navigationManager.loadLobbyFragment(app.get());
        Launcher.settle();
        return view(R.id.fragment_lobby_freepass_button);
    }

    String dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives the screen's texts while the latest dialog is showing, else null.
        return dialog != null && dialog.isShowing() ? texts().toString() : null;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    ViewPager pager() {
        return view(R.id.store_viewpager);
    }

    void tab(int page) {
        this.<TabLayout>view(R.id.fragment_store_tabs).getTabAt(page).select();
        Launcher.settle();
        assertEquals(page, pager().getCurrentItem());
    }

    ListView list() {
        // Finds the page fragment by the tag "android:switcher:<pager id>:<position>" that
        // FragmentPagerAdapter gives its pages, then that page's list.
        return screen().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.store_viewpager + ":"
                + pager().getCurrentItem()).getView().findViewById(R.id.fragment_store_page_decks_listview);
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView title = list().getChildAt(i).findViewById(R.id.store_item_row_title);
            // Children without a title view are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    View row(String title) {
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView shown = list().getChildAt(i).findViewById(R.id.store_item_row_title);
            if (shown != null && shown.getText().toString().equals(title)) {
                return list().getChildAt(i);
            }
        }
        // The error lists the titles that are shown, to help see a misnamed or off-screen row.
        throw new AssertionError("No row " + title + " in " + titles());
    }

    String price(String title) {
        return ((TextView) row(title).findViewById(R.id.store_item_row_purchase_btn)).getText().toString().trim();
    }

    void tapPrice(String title) {
        row(title).findViewById(R.id.store_item_row_purchase_btn).performClick();
        Launcher.settle();
    }

    void tapRow(String title) {
        View row = row(title);
        // Clicks through the ListView, with the row's position and id 0, so the list's item
        // listener runs rather than a button's.
        list().performItemClick(row, list().getPositionForView(row), 0);
        Launcher.settle();
    }
}
