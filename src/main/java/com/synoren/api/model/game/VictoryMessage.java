/*
 * Describes a round's winning play and builds the text shown for it, filling the prompt's blank
 * with the winning submission.
 */
package com.synoren.api.model.game;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;

import timber.log.Timber;

public class VictoryMessage {
    public String thumbnail;
    public String winner;
    @SerializedName(value = "question")
    public String prompt;
    @SerializedName(value = "answer")
    public String submission;
    public int round;

    public VictoryMessage(String image, String player, String prompt, String submission, int round) {
        this.thumbnail = image;
        this.winner = player;
        this.prompt = prompt;
        this.submission = submission;
        this.round = round;
    }

    public VictoryMessage copy() {
        return new VictoryMessage(thumbnail, winner, prompt, submission, round);
    }

    public String getDisplayVictoryText(Game.GameType gameType) {
        String promptText;
        String submissionText;
        String displayVictoryText;

        // In BIZARRO games the two fields swap roles, so the answer text is treated as the prompt
        // and the question text as the submission.
        if (Game.GameType.BIZARRO.equals(gameType)) {
            submissionText = prompt;
            promptText = submission;
        } else {
            promptText = prompt;
            submissionText = submission;
        }

        if (promptText.contains("_")) {
            try {
                displayVictoryText = promptText.replaceFirst("_+", Matcher.quoteReplacement("<u>" + submissionText + "</u>"));
            } catch (IndexOutOfBoundsException e) {
                Timber.e("Failed victory text creation with " + promptText + " " + submissionText);
                displayVictoryText = promptText + " " + submissionText;
            }
        } else {
            displayVictoryText = promptText + " " + submissionText;
        }

        return displayVictoryText;
    }
}
