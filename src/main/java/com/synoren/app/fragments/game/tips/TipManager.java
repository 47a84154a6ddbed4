/*
 * Serves in-game tips for shared, blitz, survivor and friends games from fixed lists built in the
 * constructor. Each mode's full list is the shared tips plus that mode's own tips, sorted by
 * number. The "next" methods walk that list and return the first tip whose key is not yet stored
 * in private SharedPreferences. markTipRead stores the key, so the following call moves on. Once
 * every tip in the list has been read, a random shared tip is returned instead.
 */
package com.synoren.app.fragments.game.tips;

import android.content.Context;
import android.content.SharedPreferences;

import com.synoren.server.SystemInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import rx.Observable;

public class TipManager
{
    /**
     * Name of the private SharedPreferences file; its keys are the keys of tips already read.
     */
    public static final String PREFERENCES_KEY = "tip preferences";
    public static final String TYPE_SHARED = "shared";
    public static final String TYPE_BLITZ = "blitz";
    public static final String TYPE_SURVIVOR = "survivor";
    public static final String TYPE_FRIENDS = "friends";
    SharedPreferences tipPreferences;
    Random random;
    SystemInfoManager manager;

    /**
     * These are fixed-size lists from Arrays.asList; the public methods hand out copies or single
     * tips, never these lists.
     */
    private List<Tip> sharedTips;
    private List<Tip> friendsTips;
    private List<Tip> blitzTips;
    private List<Tip> survivorTips;

    public TipManager(Context context, Random random, SystemInfoManager info)
    {
        this.tipPreferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        this.random = random;
        this.manager = info;

        sharedTips = Arrays.asList(
                new Tip(TYPE_SHARED, 1, "Judge", "You are the Judge.  Your friends are Players.  Wait for them to play their cards, then pick your favorite. \uD83D\uDE08"),

                new Tip(TYPE_SHARED, 4, "Pics", "Hate your photo? \uD83D\uDE29 Go to Settings on the home screen, then tap your face & hit Submit."),
                new Tip(TYPE_SHARED, 5, "New Name", "Always wanted a fresh new name? Go to Settings on the home screen and change it every day!"),
                new Tip(TYPE_SHARED, 9, "Chat", "Evil Apples has RAD CHAT! SWIPE LEFT (\uD83D\uDC48) to open chat, and SWIPE RIGHT (\uD83D\uDC49) to return to the game."),
                new Tip(TYPE_SHARED, 12, "Be Nice", "When chatting with randoms: BE NICE.\nWe're all making penis jokes together. \uD83D\uDC6C\uD83D\uDC6D\uD83D\uDC6B\uD83C\uDF0E"),
                new Tip(TYPE_SHARED, 30, "Score!", "Tap on a player's Avatar to view their SCORECARD. This helps determine whether they are a better person than you."),
                new Tip(TYPE_SHARED, 33, "Love", "Love Evil Apples? Support us by leaving a lovely review on the App Store. \uD83D\uDC9A \uD83D\uDC9B \uD83D\uDC9C"),
                new Tip(TYPE_SHARED, 42, "Push", "Turn on and off Push Notifications for Games, Chat, and Cake in the Settings menu. \uD83D\uDCF1\uD83D\uDCE2\u2757"),
                new Tip(TYPE_SHARED, 51, "Stuart", "You're good enough, you're smart enough, and dog-gone-it, people like you!\n- Stuart Smalley\n")
        );

        // Reads manager, which must be assigned above first; the duration is read once here, so
        // this text keeps that value for the life of the manager.
        friendsTips = Arrays.asList(
                new Tip(TYPE_FRIENDS, 37, "Rando!", "Try Random Blitz Mode! Play with strangers in " + manager.getRandomGameDuration() + " second rounds - and the winner gets 3 Cake! \uD83D\uDCB0"),
                new Tip(TYPE_FRIENDS, 31, "Snooze", "In Friends games, you can SNOOZE slow players by TAPPING their avatar (\uD83D\uDC4A = \uD83D\uDCA4)."),
                new Tip(TYPE_FRIENDS, 93, "Menu", "The Menu \u25BC lets you invite friends to existing games and resign from games you're currently in. \uD83D\uDDFF \uD83D\uDDFF \uD83D\uDDFF")
        );

        blitzTips = Arrays.asList(
            new Tip(TYPE_BLITZ, 2, "Points", "Every time your card is chosen, you get 1 point! Points are shown on your avatar. First to 7 wins. \uD83D\uDC51"),
            new Tip(TYPE_BLITZ, 73, "Wildcard", "You can write your own card. When it's your turn tap on the Wildcard button (bullseye next to the question card)"),
            new Tip(TYPE_BLITZ, 74, "Discard", "Trade out your old cards for new ones by tapping the Trash icon. Try it on your next turn. \uD83D\uDE0E"),
            new Tip(TYPE_BLITZ, 83, "Big Hands", "Ever felt like 7\" wasn't quite big enough? Get 10 cards in every hand with the Big Hands power-up in the Evil Shop!")
        );

        survivorTips = Arrays.asList(
            new Tip(TYPE_SURVIVOR, 2, "Survive", "In Survivor, the game continues until the first player runs out of cards. Strategy is crucial.")
        );
    }

    public List<Tip> getAllGeneralTips()
    {
        // Copied into an ArrayList because the Arrays.asList list is fixed-size, and the addAll
        // calls below would throw on it.
        return new ArrayList<>(sharedTips);
    }

    public List<Tip> getAllBlitzTips()
    {
        List<Tip> tips = getAllGeneralTips();
        tips.addAll(blitzTips);
        // The sort is stable and orders by number only, so the blitz result runs 1, 2, 4, 5, 9,
        // 12, 30, 33, 42, 51, 73, 74, 83.
        Collections.sort(tips);
        return tips;
    }

    public List<Tip> getAllSurvivorTips()
    {
        List<Tip> tips = getAllGeneralTips();
        tips.addAll(survivorTips);
        Collections.sort(tips);
        return tips;
    }

    public List<Tip> getAllFriendsTips()
    {
        List<Tip> tips = getAllGeneralTips();
        tips.addAll(friendsTips);
        // Friends tips are listed as 37, 31, 93, so the sort places 31 before 33, 37 between 33
        // and 42, and 93 last.
        Collections.sort(tips);
        return tips;
    }

    public Tip getRandomGeneralTip()
    {
        List<Tip> tips = getAllGeneralTips();
        // The shared list holds nine tips, so nextInt(9) yields an index from 0 to 8 and never
        // gets a zero bound.
        return tips.get(random.nextInt(tips.size()));
    }

    public Tip getRandomBlitzTip()
    {
        // Draws from the shared tips only, as do the survivor and friends variants below.
        List<Tip> tips = getAllGeneralTips();
        return tips.get(random.nextInt(tips.size()));
    }

    public Tip getRandomSurvivorTip()
    {
        List<Tip> tips = getAllGeneralTips();
        return tips.get(random.nextInt(tips.size()));
    }

    public Tip getRandomFriendsTip()
    {
        List<Tip> tips = getAllGeneralTips();
        return tips.get(random.nextInt(tips.size()));
    }

    public Tip getNextGeneralTip()
    {
        // Runs synchronously, and the first unread tip in list order wins. The default argument is
        // computed before the chain runs, so every call draws a random number even when an unread
        // tip exists.
        return Observable.from(getAllGeneralTips())
            .filter(tip -> !tipPreferences.contains(tip.getKey()))
            .defaultIfEmpty(getRandomGeneralTip())
            .toBlocking()
            .first();
    }

    public Tip getNextBlitzTip()
    {
        // Scans the merged, sorted blitz list, so an unread shared tip such as 51 comes before
        // blitz tip 73.
        return Observable.from(getAllBlitzTips())
                .filter(tip -> !tipPreferences.contains(tip.getKey()))
                .defaultIfEmpty(getRandomBlitzTip())
                .toBlocking()
                .first();
    }

    public Tip getNextSurvivorTip()
    {
        return Observable.from(getAllSurvivorTips())
                .filter(tip -> !tipPreferences.contains(tip.getKey()))
                .defaultIfEmpty(getRandomSurvivorTip())
                .toBlocking()
                .first();
    }

    public Tip getNextFriendsTip()
    {
        return Observable.from(getAllFriendsTips())
                .filter(tip -> !tipPreferences.contains(tip.getKey()))
                .defaultIfEmpty(getRandomFriendsTip())
                .toBlocking()
                .first();
    }

    public void markTipRead(Tip tipToMarkAsRead)
    {
        // Only the key's presence matters to the next-tip filters. apply writes to disk in the
        // background, but the in-memory preferences hold the key at once, so an immediate next
        // call already skips this tip.
        tipPreferences.edit().putString(tipToMarkAsRead.getKey(), tipToMarkAsRead.getKey()).apply();
    }
}
