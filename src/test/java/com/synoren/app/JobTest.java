/*
 * Base for Robolectric tests that run the app through Launcher against the server that
 * StandInRunner provides. A subclass signs a player in with signIn, then calls start, which stores
 * the ActivityController in app. The helpers view, click, screen and texts all read that
 * controller, so each of them needs start to have run first. view and texts look at the latest
 * dialog while it is showing and otherwise at the activity window. click settles the launcher
 * after each click so that the next check sees its effects, and closeApp tears the activity down
 * after each test.
 */
package com.synoren.app;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.synoren.StandInRunner;
import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import launcher.Launcher;

import static org.junit.Assert.assertNotNull;

/**
 * A job run through the app as the launcher starts it, against the stand-in game server.
 */
@RunWith(StandInRunner.class)
public abstract class JobTest {

    protected ActivityController<MainActivity> app;

    @After
    public void closeApp() {
        // JUnit 4 makes a new instance for each test, so app is still null when a test never
        // called start, and there is nothing to tear down.
        if (app != null) {
            app.pause().stop().destroy();
        }
    }

    protected static EvilApp evilApp() {
        return (EvilApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Registers a player on the stand-in and signs the app in as it, as a finished first run does.
     */
    protected static User signIn(String name) throws Exception {
        String[] player = StandInRunner.register(name);
        // The second value from register is passed as the access token to fetch the User through
        // an empty update. signIn then stores that value with as many leading characters dropped
        // as "evil_cookie=" has.
        User user = evilApp().getEvilApi().updateUser(player[1], new UserParam.Builder().build()).toBlocking().first();
        evilApp().userManager.signIn(user, player[1].substring("evil_cookie=".length()), null);
        return user;
    }

    protected MainActivity start() {
        app = Launcher.start();
        return app.get();
    }

    protected Fragment screen() {
        return app.get().getSupportFragmentManager().findFragmentById(R.id.activity_root_framelayout);
    }

    /**
     * A view of the activity, or of the dialog in front of it.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing decides. A view the dialog
        // lacks falls back to the activity's own views.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = app.get().findViewById(id);
        }
        assertNotNull("no view " + app.get().getResources().getResourceEntryName(id), view);
        return (T) view;
    }

    protected void click(int id) {
        view(id).performClick();
        Launcher.settle();
    }

    protected List<String> texts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return Launcher.visibleTexts(dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : app.get().getWindow().getDecorView());
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        StandInRunner.await(condition);
    }
}
