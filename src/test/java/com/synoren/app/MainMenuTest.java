package com.synoren.app;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.app.fragments.settings.SettingsFragment;
import com.synoren.app.fragments.store.StoreFragment;
import com.synoren.store.StoreManager;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;

import java.lang.reflect.Field;
import java.util.Arrays;

import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends JobTest {

    @Test
    public void theMenuShowsTheUserAndLeadsToTheLobbySettingsAndShop() throws Exception {
        // An earlier visit to the shop saw a smaller store.
        storeIndexSeen(1);
        signIn("Menu");
        // The picture the user took at the first run.
        String avatar = System.getProperty(Endpoint.ENDPOINT_PROPERTY) + "images/menu.png";
        // The avatar is set through the API with the session token, and the result replaces the
        // current user, so the menu loads that URL.
        evilApp().userManager.updateCurrentUser(evilApp().getEvilApi().updateUser(evilApp().userManager.getAccessToken(),
                new UserParam.Builder().setAvatar(avatar).build()).toBlocking().first());
        start();
        // Glide keeps its Request in the image view's tag, so completion is polled there.
        await(() -> view(R.id.fragment_main_menu_avatar).getTag() instanceof Request
                && ((Request) view(R.id.fragment_main_menu_avatar).getTag()).isComplete());
        // The request's private model field holds what was loaded, and reflection reads it to
        // compare it with the URL set above.
        Field model = view(R.id.fragment_main_menu_avatar).getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(avatar, model.get(view(R.id.fragment_main_menu_avatar).getTag()));
        assertEquals("3", text(R.id.fragment_main_menu_cake_count));
        assertEquals("50", text(R.id.fragment_main_menu_coin_count));
        // The label is awaited because it changes only once the server's store index has come
        // back, and the stored index of 1 lies below it.
        await(() -> text(R.id.fragment_main_menu_evil_shop).equals("New items!"));

        // A tap shows how to drag: a finger goes from the card to the question.
        View question = view(R.id.main_menu_question_card);
        // tap sends down and up at the same point with no move, so no drag starts and the hint
        // plays instead. The finger must land within 1 px of the question card's horizontal
        // center.
        tap(view(R.id.main_menu_play_card));
        assertEquals(question.getX() + question.getWidth() / 2f, view(R.id.main_menu_finger).getTranslationX(), 1f);

        click(R.id.main_menu_settings_button);
        assertTrue(screen() instanceof SettingsFragment);
        back();

        // The shop takes note of the store it showed: back on the menu, nothing is new.
        click(R.id.fragment_main_menu_evil_shop);
        assertTrue(screen() instanceof StoreFragment);
        back();
        assertEquals("Shop", text(R.id.fragment_main_menu_evil_shop));

        drag(app.get(), view(R.id.main_menu_play_card), view(R.id.main_menu_question_card));
        assertTrue(screen() instanceof LobbyFragment);
    }

    @Test
    public void rateOpensTheStorePageAndFeedbackAnEmailWithTheDevice() throws Exception {
        User user = signIn("Rater");
        start();
        // Dropping the rate card on the question card opens a dialog holding both choices.
        drag(app.get(), view(R.id.main_menu_rate_card), view(R.id.main_menu_question_card));
        assertTrue(texts().containsAll(Arrays.asList("Rate", "Feedback")));
        // The negative button is the one that opens the store page, as a VIEW intent.
        click(R.id.evil_dialog_negative_button);
        Intent market = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.synoren.app", market.getDataString());

        drag(app.get(), view(R.id.main_menu_rate_card), view(R.id.main_menu_question_card));
        // The positive button sends a chooser that wraps a mailto SENDTO intent. Its body must
        // name the user id and the device's manufacturer and model.
        click(R.id.evil_dialog_positive_button);
        Intent chooser = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getScheme());
        assertEquals("help@support.example", email.getData().getSchemeSpecificPart());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Robot Food") && body.contains(user.getUserId())
                && body.contains(Build.MANUFACTURER + " " + Build.MODEL));
    }

    /**
     * "New items" shows only when the shop was seen before (a stored index above 0) and the
     * server's store has grown since.
     */
    @Test
    public void newItemsShowOnlyWhenTheStoreGrewSinceTheShopWasSeen() throws Exception {
        signIn("Shopper");
        start();
        // The server's current index, which the stored values in the loop are set around.
        int serverIndex = evilApp().getEvilApi().getStoreIndex().toBlocking().first().index;
        // The store is loaded once before the loop, so each pass changes only the stored index.
        StoreManager.get().getStoreResult(evilApp().userManager.getAccessToken()).toBlocking().first();
        // -1 removes the key, and 0 counts as never seen. One above the server's index is no
        // growth, and one below it is growth, so only the last case reads "New items!".
        int[] seen = {-1, 0, serverIndex + 1, serverIndex - 1};
        String[] shop = {"Shop", "Shop", "Shop", "New items!"};
        for (int i = 0; i < seen.length; i++) {
            storeIndexSeen(seen[i]);
            // The menu looks again whenever it comes back.
            click(R.id.main_menu_settings_button);
            back();
            assertEquals("seen " + seen[i], shop[i], text(R.id.fragment_main_menu_evil_shop));
        }
    }

    private static void storeIndexSeen(int index) {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the new value is in
        // place before the menu next reads it.
        SharedPreferences.Editor store = evilApp().getSharedPreferences("com.synoren.store", 0).edit();
        (index < 0 ? store.remove(StoreManager.STORE_INDEX) : store.putInt(StoreManager.STORE_INDEX, index)).commit();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void back() {
        app.get().onBackPressed();
        Launcher.settle();
    }

    /**
     * The user's finger on a card: down, then a move upwards, which starts the card's drag.
     */
    private static void touch(View card, boolean move) {
        // Down at (20, 40), then 50 ms later either a move to y 10, which is 30 px upwards, or an
        // up at the same point.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 40, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, move ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 20, move ? 10 : 40, 0));
    }

    private static void tap(View card) {
        touch(card, false);
        Launcher.settle();
    }

    /**
     * Drags a card onto a target: the drag's events, as the framework sends them from the
     * window's root, which routes them to the views under the point.
     */
    static void drag(Activity activity, View card, View target) {
        // The touch with a move starts the card's own drag before the drag events are sent.
        touch(card, true);
        int[] at = new int[2];
        // The window location plus half of the target's size gives the target's center in the
        // root's coordinates, which is where each event is placed.
        target.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        // The four actions go in the order the framework sends them. The local state is the
        // dragged card, and the clip description declares plain text.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(card)
                    .setX(at[0] + target.getWidth() / 2f).setY(at[1] + target.getHeight() / 2f)
                    .setClipDescription(new ClipDescription("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}))
                    .build());
        }
        // Settling after the drag ends lets the drop's effects, such as a screen change, take
        // place before the caller checks them.
        Launcher.settle();
    }
}
