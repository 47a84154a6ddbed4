package com.synoren.api.model.backup;

import com.synoren.api.model.User;

/**
 * User payload extended with a prompt flag that Gson fills from the response.
 */
public class BackupResponse extends User {
    private boolean prompt;

    public boolean prompt() {
        return prompt;
    }
}
