package com.synoren.api.model.systeminfo;

/**
 * How the season pass is named and offered, read from the "season_pass" key.
 */
public class SeasonPass {

    private String name;
    /**
     * Shown on the random game button to a user who holds the pass.
     */
    private String button;
    private Boolean hidden;

    public String getName() {
        return name;
    }

    public String getButton() {
        return button;
    }

    public Boolean getHidden() {
        return hidden;
    }
}
