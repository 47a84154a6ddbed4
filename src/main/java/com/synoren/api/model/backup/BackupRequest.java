/*
 * Gson request body carrying a Facebook id, a phone value and a force flag, serialized under the
 * keys fb_id, phone and force.
 */
package com.synoren.api.model.backup;

import com.google.gson.annotations.SerializedName;

public class BackupRequest {
    @SerializedName("fb_id")
    String facebookId;
    @SerializedName("phone")
    String phoneId;
    Boolean force;

    public BackupRequest(String facebookId, String phoneId, Boolean force) {
        this.facebookId = facebookId;
        this.phoneId = phoneId;
        this.force = force;
    }
}
