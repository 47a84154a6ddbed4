/*
 * Checks that SystemInfoManager's getters read each part of the system info JSON and fall back
 * when a part is missing. refreshed parses the JSON with DecksDeserializer registered, serves it
 * from a dynamic proxy of EvilApi, refreshes the manager with a cookie and waits for that exact
 * object on updates() before any getter is read. Both tests go through it, so the getters only
 * ever see data the refresh published.
 */
package com.synoren.server;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synoren.api.DecksDeserializer;
import com.synoren.api.EvilApi;
import com.synoren.api.model.systeminfo.Decks;
import com.synoren.api.model.systeminfo.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemInfoManagerTest {

    /**
     * DecksDeserializer is registered so the decks object, keyed by deck name, becomes a Decks
     * value that getWatermark can look up.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Decks.class, new DecksDeserializer()).create();

    /**
     * A manager refreshed from this system info JSON.
     */
    private SystemInfoManager refreshed(String json) {
        SystemInfo info = gson.fromJson(json, SystemInfo.class);
        // Every proxy method returns the parsed info whatever its arguments, so refresh gets it
        // whichever EvilApi call it makes.
        EvilApi api = (EvilApi) Proxy.newProxyInstance(EvilApi.class.getClassLoader(), new Class<?>[]{EvilApi.class},
                (proxy, method, args) -> Observable.just(info));
        SystemInfoManager manager = new SystemInfoManager(api);
        manager.refresh("evil_cookie=1");
        // Identity, not equality: the info the manager publishes must be the very object parsed
        // here.
        assertTrue(manager.updates().toBlocking().first() == info);
        return manager;
    }

    @Test
    public void gettersReadTheServersParts() {
        // disable_cdn true makes getCdnUrl return its URL unchanged, and show-beta false hides the
        // beta button.
        SystemInfoManager manager = refreshed("{"
                + "\"random_games\":{\"cost\":2,\"duration\":45,\"free\":\"gratis\"},"
                + "\"season_pass\":{\"name\":\"Gold Pass\",\"button\":\"on the house\",\"hidden\":false},"
                + "\"humor\":{\"title\":\"Humor?\",\"types\":[{\"id\":\"dark\",\"name\":\"Dark\",\"image\":\"i\",\"extension\":\"png\"}]},"
                + "\"modes\":{\"faceboard\":{\"blitz\":{\"url\":\"f\",\"holes\":[]}},"
                + "\"random\":{\"picker\":{\"title\":\"t\",\"options\":[{\"id\":\"blitz\",\"name\":\"Blitz\",\"instructions\":{\"image\":\"r\"}}]}},"
                + "\"friends\":{\"picker\":{\"title\":\"t\",\"options\":[{\"id\":\"friend\"},{\"id\":\"swap-friends\"}]}}},"
                + "\"decks\":{\"office\":{\"watermark\":{\"color\":\"3366cc\",\"name\":\"Office\"}}},"
                + "\"first-chat\":{\"msg\":\"Hi!\",\"img\":\"host.png\"},"
                + "\"backup\":{\"warning\":\"Overwrite %@?\"},"
                + "\"disable_cdn\":true,\"show-beta\":false}");
        assertEquals(2, manager.getRandomGameCost());
        assertEquals(45, manager.getRandomGameDuration());
        assertEquals("gratis", manager.getRandomGameFreeString());
        assertEquals("Gold Pass", manager.getSeasonPassName());
        assertEquals("on the house", manager.getSeasonPassButtonText());
        assertFalse(manager.getSeasonPassHidden());
        assertEquals("Humor?", manager.getHumorPickerTitle());
        assertEquals("dark", manager.getHumorData().get(0).getId());
        // getRandomModeData reads the options under modes.random.picker; the friends picker gives
        // two options.
        assertEquals("r", manager.getRandomModeData().get(0).getInstructions().getImage());
        assertEquals(2, manager.getFriendsModeData().size());
        assertEquals("f", manager.getFaceboard("blitz").getUrl());
        assertEquals("3366cc", manager.getWatermark("office").getColor());
        // A deck with no entry, such as base, gives a null watermark.
        assertNull(manager.getWatermark("base"));
        assertEquals("Hi!", manager.getFirstChatMessage());
        // The %@ placeholder is kept as plain text, not formatted.
        assertEquals("Overwrite %@?", manager.getBackup().getWarning());
        assertEquals("http://x/a.png", manager.getCdnUrl("http://x/a.png", "small"));
        assertFalse(manager.shouldShowBetaButton());
    }

    @Test
    public void missingPartsFallBack() {
        // An empty object leaves every part missing, so each getter falls back.
        SystemInfoManager manager = refreshed("{}");
        // The cost falls back to 0, while duration and the texts have named defaults.
        assertEquals(0, manager.getRandomGameCost());
        assertEquals(SystemInfoManager.DEFAULT_RANDOM_GAME_DURATION, manager.getRandomGameDuration());
        assertEquals(SystemInfoManager.DEFAULT_FREE_STRING, manager.getRandomGameFreeString());
        assertEquals(SystemInfoManager.DEFAULT_SEASON_PASS_NAME, manager.getSeasonPassName());
        // The season pass button falls back to the same free string as random games.
        assertEquals(SystemInfoManager.DEFAULT_FREE_STRING, manager.getSeasonPassButtonText());
        // A missing season pass counts as hidden.
        assertTrue(manager.getSeasonPassHidden());
        // Missing texts come back as empty strings, not null.
        assertEquals("", manager.getHumorPickerTitle());
        assertTrue(manager.getHumorData().isEmpty());
        assertTrue(manager.getRandomModeData().isEmpty());
        assertTrue(manager.getFriendsModeData().isEmpty());
        assertNull(manager.getFaceboard("blitz"));
        assertNull(manager.getWatermark("office"));
        assertNull(manager.getFirstChat());
        // getFirstChat is null, yet its message getter turns that into an empty string.
        assertEquals("", manager.getFirstChatMessage());
        assertNull(manager.getBackup());
        // Without disable_cdn the size is appended as a query parameter, so small gives the URL
        // followed by ?size=small.
        assertEquals("http://x/a.png?size=small", manager.getCdnUrl("http://x/a.png", "small"));
        // A missing show-beta falls back to showing the beta button.
        assertTrue(manager.shouldShowBetaButton());
    }
}
