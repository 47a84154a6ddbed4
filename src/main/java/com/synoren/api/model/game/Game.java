/*
 * Holds one game's state as mapped from JSON by Gson through the SerializedName keys, and carries
 * it between Android components as a Parcelable. Players sit in two sets, active participants and
 * snoozed participants; the lookup helpers search the active set first and then the snoozed one,
 * while getJudge and hasEnoughPlayersToSnooze look only at the active set. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order. Games sort by their raw
 * lastModified string in reverse, and equality and hashing compare field by field.
 */
package com.synoren.api.model.game;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.synoren.util.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Game implements Comparable<Game>, Parcelable {
    /**
     * Android calls this to rebuild a Game through the protected Parcel constructor; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    /**
     * Starts empty. getAllParticipantSet and getPointSortedParticipants check it for null, but
     * isSnoozed, getScore, getParticipant and writeToParcel iterate it directly, so those calls
     * need it non-null.
     */
    @SerializedName("snoozed_participants") private Set<Participant> snoozedParticipants = new HashSet<>();

    /**
     * Kept as the raw server string. getLastModifiedDate parses it, while compareTo compares the
     * strings themselves.
     */
    @SerializedName("last_modified") private String lastModified;

    /**
     * Any non-null value counts as an ultimate winner in hasUltimateWinner, which in turn makes
     * isGameOver true.
     */
    @SerializedName("winner_ultimate") private String winnerUltimate;

    @SerializedName("game_state") private GameState gameState;

    /**
     * Boxed so that a missing JSON key leaves null; isGameOverEarly reads null as false, as
     * isHidden and isRandomMatchmaking do for their fields.
     */
    @SerializedName("gameover_early") private Boolean gameOverEarly;

    private Boolean hidden;

    @SerializedName("game_id") private String gameId;

    private List<AnswerCard> answers = new ArrayList<>();

    private Integer round;

    private String winner;

    @SerializedName("blitz_time_remaining") private Double blitzTimeRemaining;

    private QuestionCard question;

    /**
     * Starts as a HashSet, but the Parcel constructor rebuilds it as a LinkedHashSet that keeps
     * the order of the parcelled array.
     */
    @SerializedName("your_hand") private Set<YourCard> yourHand = new HashSet<>();

    /**
     * Insertion order holds only until a Parcel round trip, because the Parcel constructor
     * rebuilds this set as a HashSet.
     */
    private Set<Participant> participants = new LinkedHashSet<>();

    @SerializedName("rm") private Boolean isRandomMatchmaking;

    @SerializedName("next_game_id") private String nextGameId;

    /**
     * Package-private, with no setter; only Gson, the Parcel constructor or same-package code set
     * it.
     */
    @SerializedName("game_type") GameType gameType;

    public Game() {
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Sets are written as typed arrays and enums as ordinals, with -1 for null, so reordering
     * GameState or GameType constants changes what parcelled values mean. writeValue is used for
     * the boxed fields so that a null survives the round trip.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(snoozedParticipants.toArray(new Participant[0]), flags);
        dest.writeString(this.lastModified);
        dest.writeString(this.winnerUltimate);
        dest.writeInt(this.gameState == null ? -1 : this.gameState.ordinal());
        dest.writeValue(this.gameOverEarly);
        dest.writeValue(this.hidden);
        dest.writeString(this.gameId);
        dest.writeList(this.answers);
        dest.writeValue(this.round);
        dest.writeString(this.winner);
        dest.writeValue(this.blitzTimeRemaining);
        dest.writeParcelable(this.question, flags);
        dest.writeTypedArray(yourHand.toArray(new YourCard[yourHand.size()]), flags);
        dest.writeTypedArray(participants.toArray(new Participant[0]), flags);
        dest.writeValue(this.isRandomMatchmaking);
        dest.writeString(this.nextGameId);
        dest.writeInt((gameType != null) ? gameType.ordinal() : -1);
    }

    /**
     * Needed for Android's parceler
     */
    protected Game(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so the first typed array is the snoozed
        // set and the second, read further down, is the active set.
        Participant[] participantsArray = in.createTypedArray(Participant.CREATOR);
        this.snoozedParticipants = new HashSet<>(Arrays.asList(participantsArray));
        this.lastModified = in.readString();
        this.winnerUltimate = in.readString();
        int tmpGameState = in.readInt();
        // -1 marks a null state; any other value indexes values(), so it must be a valid ordinal
        // of the current enum.
        this.gameState = tmpGameState == -1 ? null : GameState.values()[tmpGameState];
        this.gameOverEarly = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.hidden = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.gameId = in.readString();
        // readList fills the list passed to it, so a fresh list is created first.
        this.answers = new ArrayList<>();
        in.readList(this.answers, AnswerCard.class.getClassLoader());
        this.round = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winner = in.readString();
        this.blitzTimeRemaining = (Double) in.readValue(Double.class.getClassLoader());
        this.question = in.readParcelable(Card.class.getClassLoader());
        YourCard[] cardsArray = in.createTypedArray(YourCard.CREATOR);
        yourHand = new LinkedHashSet<>(Arrays.asList(cardsArray));
        participantsArray = in.createTypedArray(Participant.CREATOR);
        participants = new HashSet<>(Arrays.asList(participantsArray));
        this.isRandomMatchmaking = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.nextGameId = in.readString();
        int tmpGameType = in.readInt();
        this.gameType = tmpGameType == -1 ? null : GameType.values()[tmpGameType];
    }

    /**
     * The JSON carries lowercase strings such as "playing", and SerializedName maps them to these
     * constants.
     */
    public enum GameState {
        @SerializedName("new") NEW, @SerializedName("playing") PLAYING, @SerializedName("judging") JUDGING, @SerializedName(
                "victory") VICTORY
    }

    /**
     * Without SerializedName, Gson matches these constants by their exact names.
     */
    public enum GameType {BLITZ, SURVIVOR, BIZARRO, UNKNOWN}

    // MARK: Getters and setters ------------------------------------------------------------------

    public Set<Participant> getSnoozedParticipants() {
        return snoozedParticipants;
    }

    public void setSnoozedParticipants(Set<Participant> snoozedParticipants) {
        this.snoozedParticipants = snoozedParticipants;
    }

    public String getLastModified() {
        return lastModified;
    }

    /**
     * Parses from position 0 with Gson's ISO 8601 parser. A string it can't parse yields null
     * instead of an exception, so callers must handle a null Date.
     */
    public Date getLastModifiedDate() {
        Date result;
        try {
            result = ISO8601Utils.parse(lastModified, new ParsePosition(0));
        } catch (ParseException e) {
            result = null;
        }

        return result;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getWinnerUltimate() {
        return winnerUltimate;
    }

    public void setWinnerUltimate(String winnerUltimate) {
        this.winnerUltimate = winnerUltimate;
    }

    public GameState getState() {
        return gameState;
    }

    public void setState(GameState gameState) {
        this.gameState = gameState;
    }

    public boolean isGameOverEarly() {
        return gameOverEarly == null ? false : gameOverEarly;
    }

    public void setGameOverEarly(Boolean gameOverEarly) {
        this.gameOverEarly = gameOverEarly;
    }

    /**
     * A game is over once it ended early or once an ultimate winner is set; a round winner alone
     * doesn't end it.
     */
    public boolean isGameOver() {
        return isGameOverEarly() || hasUltimateWinner();
    }

    public boolean isHidden() {
        return hidden == null ? false : hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<AnswerCard> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerCard> answers) {
        this.answers = answers;
    }

    public Integer getRound() {
        return round;
    }

    public void setRound(Integer round) {
        this.round = round;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public Double getBlitzTimeRemaining() {
        return blitzTimeRemaining;
    }

    public void setBlitzTimeRemaining(Double blitzTimeRemaining) {
        this.blitzTimeRemaining = blitzTimeRemaining;
    }

    public QuestionCard getQuestion() {
        return question;
    }

    public void setQuestion(QuestionCard question) {
        this.question = question;
    }

    public Set<YourCard> getYourHand() {
        return yourHand;
    }

    public void setYourHand(Set<YourCard> yourHand) {
        this.yourHand = yourHand;
    }

    /**
     * Returns the live field, not a copy, so changes the caller makes alter this game's active
     * set.
     */
    public Set<Participant> getActiveParticipants() {
        return participants;
    }

    public void setParticipants(Set<Participant> participants) {
        this.participants = participants;
    }

    public boolean isRandomMatchmaking() {
        return isRandomMatchmaking == null ? false : isRandomMatchmaking;
    }

    public void setIsRandomMatchmaking(Boolean isRandomMatchmaking) {
        this.isRandomMatchmaking = isRandomMatchmaking;
    }

    public String getNextGameId() {
        return nextGameId;
    }

    // MARK: Helpers ------------------------------------------------------------------------------

    public Set<Participant> getAllParticipantSet() {
        // Copies the active set into a new HashSet and then adds the snoozed players; a
        // Participant present in both appears once under its own equality. Changing the result
        // leaves both fields untouched.
        Set<Participant> result = new HashSet<>(participants);
        if (snoozedParticipants != null) {
            result.addAll(snoozedParticipants);
        }

        return result;
    }

    public boolean hasUltimateWinner() {
        return winnerUltimate != null;
    }

    /**
     * Calls equals on playerId, so playerId must be non-null; a null winnerUltimate simply gives
     * false.
     */
    public boolean isUltimateWinner(String playerId) {
        return playerId.equals(winnerUltimate);
    }

    /**
     * playerId must be non-null, as in isUltimateWinner.
     */
    public boolean isWinner(String playerId) {
        return playerId.equals(winner);
    }

    /**
     * Scans only the snoozed set and compares ids; an active player gives false.
     */
    public boolean isSnoozed(String participantId) {
        boolean result = false;
        for (Participant p : snoozedParticipants) {
            if (p.getId().equals(participantId)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns true when the target hasn't readied, or when the target is the judge and no
     * non-judge is still pending. The lookup result is dereferenced without a check, so
     * participantId must name a known participant.
     */
    public boolean canPlayerSnoozeOther(String participantId) {
        Participant participantToSnooze = getParticipant(participantId);
        return (!participantToSnooze.isReady() || (isJudge(participantId) && !waitingOnPlayers()));
    }

    /**
     * Returns the first active participant whose role is JUDGE, or null if there is none; snoozed
     * players are never returned.
     */
    public Participant getJudge() {
        Participant result = null;
        for (Participant p : participants) {
            if (p.getRole() == Participant.ParticipantRole.JUDGE) {
                result = p;
                break;
            }
        }
        return result;
    }

    public boolean isJudge(String participantId) {
        final Participant judge = getJudge();
        return judge != null && judge.getId().equals(participantId);
    }

    /**
     * Searches active players first, then snoozed ones. An unknown id scores 0, which callers
     * can't tell apart from a player with no points.
     */
    public int getScore(String participantId) {
        for (Participant p : participants) {
            if (p.getId().equals(participantId)) {
                return p.getPoints();
            }
        }
        for (Participant p : snoozedParticipants) {
            if (p.getId().equals(participantId)) {
                return p.getPoints();
            }
        }
        return 0;
    }

    /**
     * Searches active players first, then snoozed ones, and returns null when the id is in
     * neither.
     */
    public Participant getParticipant(@NonNull String participantId) {
        Participant result = null;
        for (Participant p : participants) {
            if (p.getId().equals(participantId)) {
                result = p;
                break;
            }
        }
        if (result == null) {
            for (Participant p : snoozedParticipants) {
                if (p.getId().equals(participantId)) {
                    result = p;
                    break;
                }
            }
        }
        return result;
    }

    public String getParticipantName(String participantId) {
        // Rejects a null id before the lookup; an unknown id still gives null.
        Preconditions.checkArgument(participantId != null, "participantId shouldn't be null");

        Participant participant = getParticipant(participantId);
        return participant == null ? null : participant.getName();
    }

    /**
     * Sorts only the active players, with Participant.PointsComparator, and then appends the
     * snoozed players in their set's iteration order. Example: active A with 2 points and B with
     * 5, and snoozed C with 9, gives A and B in comparator order followed by C, even though C has
     * the most points.
     */
    public List<Participant> getPointSortedParticipants() {

        Participant[] activeArray, snoozedArray;

        if (getActiveParticipants() == null) {
            activeArray = new Participant[0];
        } else {
            activeArray = new Participant[getActiveParticipants().size()];
            activeArray = getActiveParticipants().toArray(activeArray);

            Arrays.sort(activeArray, new Participant.PointsComparator());
        }

        if (getSnoozedParticipants() == null) {
            snoozedArray = new Participant[0];
        } else {
            snoozedArray = new Participant[getSnoozedParticipants().size()];
            snoozedArray = getSnoozedParticipants().toArray(snoozedArray);
        }

        List<Participant> result = new ArrayList<>(activeArray.length + snoozedArray.length);
        Collections.addAll(result, activeArray);
        Collections.addAll(result, snoozedArray);
        return result;
    }

    /**
     * The avatars come in the same order as getPointSortedParticipants.
     */
    public List<String> getSortedAvatars() {
        List<String> result = new ArrayList<>();
        for (Participant p : getPointSortedParticipants()) {
            result.add(p.getAvatar());
        }
        return result;
    }

    /**
     * True as soon as any participant, active or snoozed, is neither ready nor the judge; with no
     * participants at all it is false.
     */
    public boolean waitingOnPlayers() {
        boolean result = false;

        for (Participant p : getAllParticipantSet()){
            if (!p.isReady() && !p.isJudge()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Requires at least 4 active players, and snoozed players don't count. Example: 3 active and 2
     * snoozed gives false.
     */
    public boolean hasEnoughPlayersToSnooze() {
        return getActiveParticipants().size() > 3;
    }

    /**
     * Arguments are reversed, so sorting gives descending lastModified strings; for ISO 8601
     * strings in one fixed format and zone, that puts the newest game first. A null lastModified
     * on the other game throws.
     */
    @Override public int compareTo(Game another) {
        return another.getLastModified().compareTo(lastModified);
    }

    /**
     * The participant is not ready, or is the judge and no non-judge is still pending, as in
     * canPlayerSnoozeOther.
     */
    public boolean isGameWaitingOn(Participant participant) {
        return !participant.isReady() || (participant.isJudge() && !waitingOnPlayers());
    }

    public GameType getGameType() {
        return gameType;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("Game{");
        sb.append("snoozedParticipants=").append(snoozedParticipants);
        sb.append(", lastModified='").append(lastModified).append('\'');
        sb.append(", winnerUltimate='").append(winnerUltimate).append('\'');
        sb.append(", gameState=").append(gameState);
        sb.append(", gameOverEarly=").append(gameOverEarly);
        sb.append(", hidden=").append(hidden);
        sb.append(", gameId='").append(gameId).append('\'');
        sb.append(", answers=").append(answers);
        sb.append(", round=").append(round);
        sb.append(", winner='").append(winner).append('\'');
        sb.append(", blitzTimeRemaining=").append(blitzTimeRemaining);
        sb.append(", question=").append(question);
        sb.append(", yourHand=").append(yourHand);
        sb.append(", participants=").append(participants);
        sb.append(", isRandomMatchmaking=").append(isRandomMatchmaking);
        sb.append(", nextGameId='").append(nextGameId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Compares the listed fields one by one, where a null field equals only null. Sets are
     * compared with Set equality, so iteration order doesn't matter.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Game game = (Game) o;

        if (snoozedParticipants != null ? !snoozedParticipants.equals(game.snoozedParticipants) : game.snoozedParticipants != null) {
            return false;
        }
        if (lastModified != null ? !lastModified.equals(game.lastModified) : game.lastModified != null) {
            return false;
        }
        if (winnerUltimate != null ? !winnerUltimate.equals(game.winnerUltimate) : game.winnerUltimate != null) {
            return false;
        }
        if (gameState != game.gameState) {
            return false;
        }
        if (gameOverEarly != null ? !gameOverEarly.equals(game.gameOverEarly) : game.gameOverEarly != null) {
            return false;
        }
        if (hidden != null ? !hidden.equals(game.hidden) : game.hidden != null) {
            return false;
        }
        if (gameId != null ? !gameId.equals(game.gameId) : game.gameId != null) {
            return false;
        }
        if (answers != null ? !answers.equals(game.answers) : game.answers != null) {
            return false;
        }
        if (round != null ? !round.equals(game.round) : game.round != null) {
            return false;
        }
        if (winner != null ? !winner.equals(game.winner) : game.winner != null) {
            return false;
        }
        if (blitzTimeRemaining != null ? !blitzTimeRemaining.equals(game.blitzTimeRemaining) : game.blitzTimeRemaining != null) {
            return false;
        }
        if (question != null ? !question.equals(game.question) : game.question != null) {
            return false;
        }
         if (yourHand != null ? !yourHand.equals(game.yourHand) : game.yourHand != null) {
            return false;
        }
        if (participants != null ? !participants.equals(game.participants) : game.participants != null) {
            return false;
        }

        if (isRandomMatchmaking != null ? !isRandomMatchmaking.equals(game.isRandomMatchmaking) : game.isRandomMatchmaking != null) {
            return false;
        }
        return nextGameId != null ? nextGameId.equals(game.nextGameId) : game.nextGameId == null;

    }

    /**
     * Combines the same fields that equals compares, using a multiplier of 31, so equal games get
     * equal hashes; each null field contributes 0.
     */
    @Override public int hashCode() {
        int result = snoozedParticipants != null ? snoozedParticipants.hashCode() : 0;
        result = 31 * result + (lastModified != null ? lastModified.hashCode() : 0);
        result = 31 * result + (winnerUltimate != null ? winnerUltimate.hashCode() : 0);
        result = 31 * result + (gameState != null ? gameState.hashCode() : 0);
        result = 31 * result + (gameOverEarly != null ? gameOverEarly.hashCode() : 0);
        result = 31 * result + (hidden != null ? hidden.hashCode() : 0);
        result = 31 * result + (gameId != null ? gameId.hashCode() : 0);
        result = 31 * result + (answers != null ? answers.hashCode() : 0);
        result = 31 * result + (round != null ? round.hashCode() : 0);
        result = 31 * result + (winner != null ? winner.hashCode() : 0);
        result = 31 * result + (blitzTimeRemaining != null ? blitzTimeRemaining.hashCode() : 0);
        result = 31 * result + (question != null ? question.hashCode() : 0);
        result = 31 * result + (yourHand != null ? yourHand.hashCode() : 0);
        result = 31 * result + (participants != null ? participants.hashCode() : 0);
        result = 31 * result + (isRandomMatchmaking != null ? isRandomMatchmaking.hashCode() : 0);
        result = 31 * result + (nextGameId != null ? nextGameId.hashCode() : 0);
        return result;
    }
}
