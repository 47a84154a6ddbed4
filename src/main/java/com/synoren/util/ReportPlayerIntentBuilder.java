package com.synoren.util;

import android.content.Intent;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;

public class ReportPlayerIntentBuilder {
    RobotFoodBuilder robotFoodBuilder;

    public ReportPlayerIntentBuilder(RobotFoodBuilder robotFoodBuilder) {
        this.robotFoodBuilder = robotFoodBuilder;
    }

    public Intent getReportPlayerIntent(User user, Game game, Participant participantToReport) {
        String robotFood = robotFoodBuilder.getRobotFood(user);

        String gameId = game.getGameId();
        String userSpaceContent = String.format("Please describe what the player \"%s\" did that was abusive:\n\n\n\n\n\n\n\n________________________________________\n" +
                "DO NOT EDIT BELOW THIS LINE", participantToReport.getName());
        String participantToReportData = String.format("%s|%s", participantToReport.getName(), participantToReport.getId());

        String fullContent = String.format("%s\n\n%s\n%s\n%s", userSpaceContent, robotFood, participantToReportData, gameId);
        String subject = String.format("Abuse Report: %s", participantToReport.getName());
        String recipient = "abuse@support.example";

        return EmailIntentBuilder.getEmailIntent(recipient, subject, fullContent);
    }
}
