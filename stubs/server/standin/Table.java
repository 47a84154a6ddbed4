package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * One game of the stand-in game server (see GameServer): seats, cards and rounds, plainly. Every
 * method runs under the server's lock; after a change the server pushes the game and lets the
 * stand-in players act.
 *
 * Rounds: PLAYING (the judge waits, each player plays a card) → JUDGING (the judge picks an answer)
 * → VICTORY (a point to the round's winner; everyone readies up) → the next round with the next
 * judge, a new question and full hands. The game ends at the winning points, or in survivor modes
 * once a player's hand is empty, or early with fewer than three players.
 */
final class Table {

    static final int HAND = 7;
    static final int MAX_SEATS = 8;

    static final class Card {
        final String id;
        final String name;
        final String deck;
        String playerId;

        Card(String id, String name, String deck) {
            this.id = id;
            this.name = name;
            this.deck = deck;
        }

        Map<String, Object> json() {
            return GameServer.map("id", id, "name", name, "deck", deck, "player_id", playerId);
        }
    }

    static final class Seat {
        final String id;
        final String name;
        final String avatar;
        final boolean bot;
        boolean judge;
        boolean ready;
        int points;
        int benchedRound;
        int wildPrice;
        final List<Card> hand = new ArrayList<>();
        List<String> decks = new ArrayList<>();
        final List<String> censored = new ArrayList<>();

        Seat(String id, String name, String avatar, boolean bot) {
            this.id = id;
            this.name = name;
            this.avatar = avatar;
            this.bot = bot;
        }

        Map<String, Object> json() {
            return GameServer.map("id", id, "name", name, "avatar", avatar, "role", judge ? "judge" : "player",
                    "points", String.valueOf(points), "ready", ready, "decks", decks, "censored", censored,
                    "wild_price", wildPrice);
        }
    }

    final GameServer server;
    final String id;
    final String mode;
    final boolean random;
    final boolean survivor;
    final boolean swap;
    final Map<String, Object> rules;
    final List<Seat> seats = new ArrayList<>();
    final List<Seat> snoozed = new ArrayList<>();
    final List<String> left = new ArrayList<>();
    final List<Card> answers = new ArrayList<>();
    final List<Map<String, Object>> chat = new ArrayList<>();
    private final Deque<Card> questions = new ArrayDeque<>();
    private final Deque<Card> pile = new ArrayDeque<>();
    String state = "new";
    int round;
    int judgeTurn = -1;
    Card question;
    String winner;
    String winnerUltimate;
    boolean gameoverEarly;
    long lastModified = System.currentTimeMillis();
    long deadline;
    String nextGameId;
    Double latitude;
    Double longitude;
    private int cardCount;

    Table(GameServer server, String id, String mode) {
        this.server = server;
        this.id = id;
        this.mode = mode;
        random = mode.equals("blitz") || mode.equals("swap") || mode.equals("survivor");
        survivor = mode.startsWith("survivor");
        swap = mode.startsWith("swap");
        rules = GameServer.map("has-timer", random, "ads-disabled", false, "can-snooze", true,
                "wildcard-disabled", false, "discard-disabled", survivor, "wildcard-price", 10, "discard-price", 5,
                "button-order", survivor ? new int[]{-1, 1, 2} : new int[]{0, 1, 2}, "random-matchmaking", random,
                "cake-reward", random ? 3 : 1, "coin-reward", 10, "players-start", 3, "mode", mode);
    }

    String gameType() {
        return survivor ? "survivor" : swap ? "swap" : "blitz";
    }

    Seat seat(String userId) {
        for (Seat seat : seats) {
            if (seat.id.equals(userId)) {
                return seat;
            }
        }
        for (Seat seat : snoozed) {
            if (seat.id.equals(userId)) {
                return seat;
            }
        }
        return null;
    }

    boolean over() {
        return winnerUltimate != null || gameoverEarly;
    }

    private Seat judge() {
        for (Seat seat : seats) {
            if (seat.judge) {
                return seat;
            }
        }
        return null;
    }

    void touch() {
        lastModified = System.currentTimeMillis();
    }

    void sit(Seat seat) {
        seat.wildPrice = (Integer) rules.get("wildcard-price");
        seats.add(seat);
        touch();
        if (random && seats.size() >= (Integer) rules.get("players-start")) {
            start();
        }
    }

    /**
     * "Has done what this state asks": starts the game, or moves on from a round's result.
     */
    String ready(String userId) {
        Seat seat = seat(userId);
        if (seat == null || !seats.contains(seat)) {
            return "You aren't playing in this game.";
        }
        seat.ready = true;
        touch();
        advance();
        return null;
    }

    /**
     * Moves on once everyone has done what the state asks.
     */
    private void advance() {
        if (!allReady() || over()) {
            return;
        }
        if (state.equals("new") && seats.size() >= (Integer) rules.get("players-start")) {
            start();
        } else if (state.equals("playing")) {
            judging();
        } else if (state.equals("victory")) {
            nextRound();
        }
    }

    private boolean allReady() {
        for (Seat seat : seats) {
            if (!seat.ready) {
                return false;
            }
        }
        return true;
    }

    private void start() {
        // The cards of every deck a player brings.
        List<String> decks = new ArrayList<>();
        decks.add("base");
        for (Seat seat : seats) {
            for (String deck : seat.decks) {
                if (!decks.contains(deck)) {
                    decks.add(deck);
                }
            }
        }
        List<Card> q = new ArrayList<>();
        List<Card> a = new ArrayList<>();
        for (String[] card : server.cards) {
            if (decks.contains(card[1])) {
                // A swap game asks with an answer card and is answered with question cards.
                (card[0].equals("Q") != swap ? q : a).add(new Card("c" + (++cardCount), card[2], card[1]));
            }
        }
        Collections.shuffle(q);
        questions.addAll(q);
        Collections.shuffle(a);
        pile.addAll(a);
        nextRound();
    }

    private void nextRound() {
        round++;
        judgeTurn = (judgeTurn + 1) % seats.size();
        for (int i = 0; i < seats.size(); i++) {
            Seat seat = seats.get(i);
            seat.judge = i == judgeTurn;
            seat.ready = seat.judge;
            if (!survivor || round == 1) {
                deal(seat);
            }
        }
        if (questions.isEmpty()) {
            for (String[] card : server.cards) {
                if (card[0].equals("Q") != swap && card[1].equals("base")) {
                    questions.add(new Card("c" + (++cardCount), card[2], card[1]));
                }
            }
        }
        question = questions.poll();
        answers.clear();
        winner = null;
        state = "playing";
        startClock();
        touch();
    }

    private void deal(Seat seat) {
        int size = HAND + server.extraCards(seat.id);
        while (seat.hand.size() < size) {
            if (pile.isEmpty()) {
                refill();
            }
            if (pile.isEmpty()) {
                return;
            }
            seat.hand.add(pile.poll());
        }
    }

    /**
     * Answer cards come back once every card is in use: a new copy of each one nobody holds.
     */
    private void refill() {
        List<String> held = new ArrayList<>();
        for (Seat seat : seats) {
            for (Card card : seat.hand) {
                held.add(card.name);
            }
        }
        List<Card> fresh = new ArrayList<>();
        for (String[] card : server.cards) {
            if (card[0].equals("A") != swap && card[1].equals("base") && !held.contains(card[2])) {
                fresh.add(new Card("c" + (++cardCount), card[2], card[1]));
            }
        }
        Collections.shuffle(fresh);
        pile.addAll(fresh);
    }

    private void startClock() {
        deadline = (Boolean) rules.get("has-timer") ? System.currentTimeMillis() + server.roundSeconds() * 1000L : 0;
    }

    /**
     * A player's answer from the hand, or the judge's pick among the answers.
     */
    String play(String userId, String cardId) {
        Seat seat = seat(userId);
        if (seat == null || !seats.contains(seat)) {
            return "You aren't playing in this game.";
        }
        if (state.equals("playing") && !seat.judge && !seat.ready) {
            for (Card card : seat.hand) {
                if (card.id.equals(cardId)) {
                    seat.hand.remove(card);
                    answer(seat, card);
                    return null;
                }
            }
            return "That card isn't in your hand.";
        }
        if (state.equals("judging") && seat.judge) {
            for (Card card : answers) {
                if (card.id.equals(cardId)) {
                    pick(card);
                    return null;
                }
            }
            return "That card isn't among the answers.";
        }
        return "It isn't your turn.";
    }

    /**
     * A card written by the player; the server has taken its price.
     */
    String wild(String userId, String text) {
        Seat seat = seat(userId);
        if (seat == null || !state.equals("playing") || seat.judge || seat.ready) {
            return "It isn't your turn.";
        }
        seat.wildPrice *= 2;
        answer(seat, new Card("w" + (++cardCount), text, "base"));
        return null;
    }

    private void answer(Seat seat, Card card) {
        card.playerId = seat.id;
        answers.add(card);
        seat.ready = true;
        touch();
        advance();
    }

    private void judging() {
        state = "judging";
        judge().ready = false;
        Collections.shuffle(answers);
        startClock();
    }

    private void pick(Card card) {
        Seat roundWinner = seat(card.playerId);
        winner = card.playerId;
        if (roundWinner != null) {
            roundWinner.points++;
        }
        for (Seat seat : seats) {
            seat.ready = false;
        }
        state = "victory";
        deadline = 0;
        touch();
        chat(GameServer.map("round_summary", GameServer.map("thumbnail", roundWinner == null ? null : roundWinner.avatar,
                "winner", roundWinner == null ? null : roundWinner.name, "question", question.name,
                "answer", card.name, "round", round)));
        boolean emptyHand = false;
        for (Seat seat : seats) {
            emptyHand |= seat.hand.isEmpty();
        }
        if ((roundWinner != null && roundWinner.points >= server.winningPoints) || (survivor && emptyHand)) {
            finish(false);
        }
    }

    /**
     * The winner is the one with the most points; an early end may have none.
     */
    void finish(boolean early) {
        gameoverEarly = early;
        Seat best = null;
        for (Seat seat : seats) {
            if (best == null || seat.points > best.points) {
                best = seat;
            }
        }
        if (!early || (best != null && best.points > 0)) {
            winnerUltimate = best == null ? null : best.id;
        }
        deadline = 0;
        touch();
        server.gameOver(this);
    }

    String discard(String userId, List<String> cardIds) {
        Seat seat = seat(userId);
        if (seat == null || !state.equals("playing") || seat.ready) {
            return "You can't discard now.";
        }
        seat.hand.removeIf(card -> cardIds.contains(card.id));
        deal(seat);
        touch();
        return null;
    }

    /**
     * A player who holds up the game (isn't ready) sits out the rest of it.
     */
    String snooze(String participantId) {
        Seat seat = seat(participantId);
        if (seat == null || !seats.contains(seat) || state.equals("new") || over()) {
            return "That player can't be snoozed.";
        }
        if (seat.ready) {
            return "That player isn't holding up the game.";
        }
        benchSeat(seat);
        return null;
    }

    /**
     * A snoozed player who joins again takes a seat at the end of the table; one who left stays out.
     * Back in the round in which they were benched while it is still being played, they still play
     * in it; otherwise they sit out the rest of the round.
     */
    boolean wake(String userId) {
        Seat seat = seat(userId);
        if (seat == null || !snoozed.contains(seat) || left.contains(userId) || over()) {
            return false;
        }
        snoozed.remove(seat);
        seats.add(seat);
        seat.ready = !state.equals("playing") || seat.benchedRound != round;
        touch();
        advance();
        return true;
    }

    /**
     * Leaving a game that hasn't started gives up the seat; leaving later benches the player.
     */
    void leave(String userId) {
        Seat seat = seat(userId);
        left.add(userId);
        if (seat != null && state.equals("new")) {
            seats.remove(seat);
            touch();
        } else if (seat != null && seats.contains(seat) && !over()) {
            benchSeat(seat);
        }
    }

    private void benchSeat(Seat seat) {
        seat.benchedRound = round;
        int index = seats.indexOf(seat);
        seats.remove(seat);
        snoozed.add(seat);
        answers.removeIf(card -> seat.id.equals(card.playerId));
        touch();
        if (seats.size() < 3) {
            finish(true);
        } else if (seat.judge) {
            seat.judge = false;
            // The next judge is the one after the benched judge; the round starts over.
            judgeTurn = index - 1;
            for (Card card : answers) {
                Seat owner = seat(card.playerId);
                if (owner != null && !card.id.startsWith("w")) {
                    owner.hand.add(card);
                }
            }
            nextRound();
        } else {
            if (index < judgeTurn) {
                judgeTurn--;
            }
            advance();
        }
    }

    /**
     * When the round's time is up, the late players play their first card and a late judge picks
     * the first answer.
     */
    void timeUp() {
        if (state.equals("playing")) {
            for (Seat seat : new ArrayList<>(seats)) {
                if (!seat.ready && !seat.hand.isEmpty() && state.equals("playing")) {
                    play(seat.id, seat.hand.get(0).id);
                }
            }
        } else if (state.equals("judging") && !answers.isEmpty()) {
            pick(answers.get(0));
        }
    }

    /**
     * The stand-in players' moves; true when one of them did something.
     */
    boolean botsAct() {
        boolean acted = false;
        for (Seat seat : new ArrayList<>(seats)) {
            if (!seat.bot || over()) {
                continue;
            }
            if ((state.equals("new") || state.equals("victory")) && !seat.ready) {
                ready(seat.id);
                acted = true;
            } else if (state.equals("playing") && !seat.judge && !seat.ready && !seat.hand.isEmpty()) {
                play(seat.id, seat.hand.get(0).id);
                acted = true;
            } else if (state.equals("judging") && seat.judge && !answers.isEmpty()) {
                pick(answers.get(0));
                acted = true;
            }
        }
        return acted;
    }

    Map<String, Object> chat(Map<String, Object> message) {
        message.put("message_id", chat.size() + 1);
        message.put("date", GameServer.iso(System.currentTimeMillis()));
        chat.add(message);
        server.pushChat(this, message);
        return message;
    }

    /**
     * The game as this user sees it: with the user's own hand.
     */
    Map<String, Object> view(String userId) {
        List<Object> participants = new ArrayList<>();
        for (Seat seat : seats) {
            participants.add(seat.json());
        }
        List<Object> bench = new ArrayList<>();
        for (Seat seat : snoozed) {
            bench.add(seat.json());
        }
        List<Object> cards = new ArrayList<>();
        for (Card card : answers) {
            cards.add(card.json());
        }
        List<Object> hand = new ArrayList<>();
        Seat seat = seat(userId);
        if (seat != null) {
            for (Card card : seat.hand) {
                hand.add(card.json());
            }
        }
        Map<String, Object> game = GameServer.map("game_id", id, "game_state", state,
                "round", round, "question", question == null ? null : question.json(), "answers", cards,
                "your_hand", hand, "participants", participants, "snoozed_participants", bench, "winner", winner,
                "winner_ultimate", winnerUltimate, "gameover_early", gameoverEarly, "hidden", false,
                "last_modified", GameServer.iso(lastModified), "rm", random, "next_game_id", nextGameId,
                "game_type", gameType());
        if (deadline > 0) {
            game.put("blitz_time_remaining", Math.max(0, deadline - System.currentTimeMillis()) / 1000.0);
        }
        return game;
    }
}
