/*
 * Checks where the app goes at start: without signIn it shows the first-run screen with "Start
 * playing"; after signIn it goes to the main menu with evilApp().server connected.
 */
package com.synoren.app;

import com.synoren.app.fragments.firstrun.FirstRunFragment;
import com.synoren.app.fragments.menu.MainMenuFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends JobTest {

    @Test
    public void aFirstStartShowsTheFirstRunScreen() {
        start();
        assertTrue(screen() instanceof FirstRunFragment);
        assertTrue(texts().contains("Start playing"));
    }

    @Test
    public void aSignedInUserGoesOnToTheMainMenuWithTheSocketConnected() throws Exception {
        signIn("Stored");
        start();
        assertTrue(screen() instanceof MainMenuFragment);
        assertTrue(evilApp().server.isConnected());
    }
}
