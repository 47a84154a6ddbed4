/*
 * Picks drawable resource ids for app backgrounds. Game screens get a theme order that is fixed
 * for each game and stepped through by the player's points, until an end-game image takes over at
 * six points. The main menu gets a random theme chosen by time of day, which is then cached. Each
 * theme entry is a supplier that may pick one of its variants at random when called.
 */
package com.synoren.app;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import rx.functions.Func0;

public class BackgroundImageProvider {

    /**
     * Shared by anyOf and the menu pickers; it is unseeded, so variant choices differ between
     * calls even for the same game.
     */
    Random internalRandom = new Random();

    int endGameBackground = R.drawable.background_tiger_1;
    /**
     * -1 means no menu background has been chosen yet.
     */
    int savedBackgroundResource = -1;

    /**
     * Themes are wrapped as suppliers so a variant is drawn each time an entry is called, not once
     * when the list is built.
     */
    List<Func0<Integer>> backgrounds = Arrays.asList(
            () -> anyOf(R.drawable.background_desert_1, R.drawable.background_desert_2),
            () -> anyOf(R.drawable.background_future_1, R.drawable.background_future_2),
            () -> R.drawable.background_hunted_1,
            () -> R.drawable.background_office_1,
            () -> anyOf(R.drawable.background_prehistoric_1, R.drawable.background_prehistoric_2),
            () -> anyOf(R.drawable.background_sea_1, R.drawable.background_sea_2),
            () -> anyOf(R.drawable.background_space_1, R.drawable.background_space_2),
            () -> anyOf(R.drawable.background_swamp_1, R.drawable.background_swamp_2),
            () -> anyOf(R.drawable.background_tundra_1, R.drawable.background_tundra_2));

    /**
     * Daytime subset: it leaves out the hunted and space themes.
     */
    List<Func0<Integer>> lightBackgrounds = Arrays.asList(
            () -> anyOf(R.drawable.background_desert_1, R.drawable.background_desert_2),
            () -> anyOf(R.drawable.background_future_1, R.drawable.background_future_2),
            () -> R.drawable.background_office_1,
            () -> anyOf(R.drawable.background_prehistoric_1, R.drawable.background_prehistoric_2),
            () -> anyOf(R.drawable.background_sea_1, R.drawable.background_sea_2),
            () -> anyOf(R.drawable.background_swamp_1, R.drawable.background_swamp_2),
            () -> anyOf(R.drawable.background_tundra_1, R.drawable.background_tundra_2));

    /**
     * Night subset: it leaves out the desert and future themes.
     */
    List<Func0<Integer>> darkBackgrounds = Arrays.asList(
            () -> R.drawable.background_hunted_1,
            () -> R.drawable.background_office_1,
            () -> anyOf(R.drawable.background_prehistoric_1, R.drawable.background_prehistoric_2),
            () -> anyOf(R.drawable.background_sea_1, R.drawable.background_sea_2),
            () -> anyOf(R.drawable.background_space_1, R.drawable.background_space_2),
            () -> anyOf(R.drawable.background_swamp_1, R.drawable.background_swamp_2),
            () -> anyOf(R.drawable.background_tundra_1, R.drawable.background_tundra_2));

    public Integer anyOf(int... drawables) {
        // Picks uniformly among the arguments; nextInt rejects a zero bound, so at least one id is
        // required.
        return drawables[internalRandom.nextInt(drawables.length)];
    }

    public int getBackgroundResource(Game game, Participant player) {
        // A null player counts as zero points, which selects the first theme in this game's order.
        int points = player != null ? player.getPoints() : 0;
        // Seeding the shuffle with the game id's hash gives every call for the same game the same
        // theme order, so the theme changes only when the points do.
        int shuffleSeed = game.getGameId().hashCode();

        int result;

        if ((points < 6)) {
            List<Func0<Integer>> shuffledBackgrounds = new ArrayList<>();
            shuffledBackgrounds.addAll(backgrounds);
            Collections.shuffle(shuffledBackgrounds, new Random(shuffleSeed));
            // With 0 to 5 points and nine themes, the modulo leaves the index unchanged, so 3
            // points picks the fourth theme in this game's order; that theme's variant still comes
            // from internalRandom.
            Integer integer = shuffledBackgrounds.get(points % shuffledBackgrounds.size()).call();
            result = integer;
        }
        else {
            result = endGameBackground;
        }
        return result;
    }

    public int getMainMenuBackgroundResource() {
        // Caching keeps one menu background for the life of this provider instead of reshuffling
        // on each call.
        if(savedBackgroundResource == -1) {
            savedBackgroundResource = getrandomMainMenuBackgroundResource();
        }
        return savedBackgroundResource;
    }

    public int getrandomMainMenuBackgroundResource() {
        Calendar calendar = Calendar.getInstance();
        // Hours 6 through 20 inclusive count as day, so 20:59 is light and 21:00 is dark.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 6 && calendar.get(Calendar.HOUR_OF_DAY) <= 20) {
            return getRandomLightBackground();
        }
        return getRandomDarkBackground();
    }

    public int getRandomLightBackground() {
        return lightBackgrounds.get(internalRandom.nextInt(lightBackgrounds.size())).call();
    }

    public int getRandomDarkBackground() {
        return darkBackgrounds.get(internalRandom.nextInt(darkBackgrounds.size())).call();
    }

    public int getStoreBackgroundResource() {
        // The store screen uses a plain framework colour rather than an image.
        return android.R.color.white;
    }

}
