package com.synoren.ads;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.synoren.app.EvilApp;
import com.synoren.game.UserManager;
import com.synoren.rewards.RewardsManager;

/**
 * Base of the app's activity: its RewardsManager plays rewarded ads in it.
 */
public class MopubEnabledBaseActivity extends FragmentActivity {

    RewardsManager rewardsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvilApp.get(this).getEvilAppComponent().inject(this);
    }

    /**
     * Hands this activity, and the user manager whose user earns the rewards, to the RewardsManager.
     */
    protected void setUpRewards(UserManager userManager) {
        rewardsManager.setActivity(this, userManager);
    }

    @Override
    protected void onDestroy() {
        rewardsManager.onDestroy();
        super.onDestroy();
    }
}
