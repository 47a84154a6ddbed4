package com.synoren.app;

import android.support.v4.app.Fragment;

import com.synoren.StandInRunner;
import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;
import com.synoren.app.fragments.firstrun.FirstRunFragment;
import com.synoren.app.fragments.menu.MainMenuFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import launcher.Launcher;

import static org.junit.Assert.assertTrue;

@RunWith(StandInRunner.class)
public class StartTest {

    private ActivityController<MainActivity> app;

    @After
    public void tearDown() {
        app.pause().stop().destroy();
    }

    @Test
    public void aFirstStartShowsTheFirstRunScreen() {
        app = Launcher.start();
        assertTrue(screen() instanceof FirstRunFragment);
        assertTrue(Launcher.visibleTexts(app.get().getWindow().getDecorView()).contains("Start playing"));
    }

    @Test
    public void aStoredUserGoesOnToTheMainMenu() throws Exception {
        String[] player = StandInRunner.register("Stored");
        EvilApp evilApp = (EvilApp) RuntimeEnvironment.getApplication();
        User user = evilApp.getEvilApi().updateUser(player[1], new UserParam.Builder().build()).toBlocking().first();
        evilApp.userManager.signIn(user, player[1].substring("evil_cookie=".length()), null);

        app = Launcher.start();
        assertTrue(screen() instanceof MainMenuFragment);
        assertTrue(evilApp.server.isConnected());
    }

    private Fragment screen() {
        return app.get().getSupportFragmentManager().findFragmentById(R.id.activity_root_framelayout);
    }
}
