/*
 * Registration body whose password is a fixed string and whose name is the given Facebook id.
 */
package com.synoren.api.model;

public class Credential {

    public final String password;
    public final String name;

    public Credential(String facebookId) {
        this.password = "<REGISTRATION_PASSWORD>";
        this.name = facebookId;
    }
}
