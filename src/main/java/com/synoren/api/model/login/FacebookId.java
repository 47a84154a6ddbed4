/*
 * Login body that Gson sends as a single fb_id field.
 */
package com.synoren.api.model.login;

import com.google.gson.annotations.SerializedName;

public class FacebookId implements LoginBody {

    @SerializedName(value = "fb_id")
    private final String id;

    public FacebookId(String fbId){
        this.id = fbId;
    }
}
