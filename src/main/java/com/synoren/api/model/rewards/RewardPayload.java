/*
 * Request body holding one reward id under the JSON key reward_id.
 */
package com.synoren.api.model.rewards;

import com.google.gson.annotations.SerializedName;

public class RewardPayload {

    @SerializedName(value = "reward_id")
    String id;

    public RewardPayload(String rewardId) {
        this.id = rewardId;
    }

    /**
     * Factory for a payload with a fixed reward id.
     */
    public static RewardPayload getFreeCakeRewardPayload() {
        return new RewardPayload("lobby_rv_ad");
    }

}
