package com.synoren.api.model.systeminfo;

/**
 * Random matchmaking terms, read from the "random_games" key: the cake a game costs, the seconds a
 * round lasts and the text shown when it costs nothing.
 */
public class RandomGames {

    private Integer cost;
    private Integer duration;
    private String free;

    public Integer getCost() {
        return cost;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getFree() {
        return free;
    }
}
