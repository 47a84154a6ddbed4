package com.synoren.api.model.systeminfo;

/**
 * Texts of the account backup screens, read from the "backup" key.
 */
public class Backup {

    private String description;
    private String success;
    /**
     * May hold "%@", which the login screen replaces with the kind of account found.
     */
    private String warning;
    private String prompt;

    public String getDescription() {
        return description;
    }

    public String getSuccess() {
        return success;
    }

    public String getWarning() {
        return warning;
    }

    public String getPrompt() {
        return prompt;
    }
}
