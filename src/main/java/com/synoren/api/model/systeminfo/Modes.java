/*
 * Holds game-mode settings: string names for each mode, Faceboard entries keyed by deck uid, and
 * friend and random pickers that each carry a title and a list of options. The picker and
 * faceboard getters return null when their enclosing section is absent rather than throwing.
 * isSwap and isSurvivor each group a base mode with its friends variant.
 */
package com.synoren.api.model.systeminfo;

import java.util.List;
import java.util.Map;

public class Modes {

    public static final String BLITZ = "blitz";
    public static final String SWAP = "swap";
    public static final String FRIEND = "friend";
    public static final String SURVIVOR = "survivor";
    public static final String SURVIVOR_FRIENDS = "survivor_friends";
    public static final String SWAP_FRIENDS = "swap-friends";

    private Map<String, Faceboard> faceboard;
    private FriendsPicker friends;
    private RandomPicker random;

    public Picker getFriendsPicker() {
        return friends == null ? null : friends.getPicker();
    }

    public Picker getRandomPicker() {
        return random == null ? null : random.getPicker();
    }

    public Faceboard getFaceboard(String deckUid) {
        // Capable of returning null, make sure to check for null.
        return faceboard == null ? null : faceboard.get(deckUid);
    }

    public static boolean isSwap(String mode) {
        // Matching is exact and case-sensitive; null gives false, and the swap variant is spelled
        // with a hyphen while the survivor variant uses an underscore.
        return mode != null && (mode.equals(SWAP) || mode.equals(SWAP_FRIENDS));
    }

    public static boolean isSurvivor(String mode) {
        return mode != null && (mode.equals(SURVIVOR) || mode.equals(SURVIVOR_FRIENDS));
    }

    /**
     * FriendsPicker, RandomPicker and Picker are non-static inner classes, so each instance
     * belongs to an enclosing Modes object.
     */
    public class FriendsPicker {
        Picker picker;
        public Picker getPicker() { return picker; }
    }

    public class RandomPicker {
        Picker picker;
        public Picker getPicker() { return picker; }
    }

    public class Picker {
        String title;
        List<ModeOptions> options;

        public String getTitle() {
            return title;
        }

        public List<ModeOptions> getOptions() {
            return options;
        }
    }
}
