/*
 * Carries which ManageFriendsFragment.StartingFragment value the friends screen should open with.
 */
package com.synoren.app.fragments.events;

import com.synoren.app.fragments.friends.ManageFriendsFragment;

public class ManageFriendsClicked {

    /**
     * The FRIENDS default is always overwritten by the only constructor, so passing null yields
     * null, not FRIENDS.
     */
    private ManageFriendsFragment.StartingFragment startingFragment = ManageFriendsFragment.StartingFragment.FRIENDS;

    public ManageFriendsClicked(ManageFriendsFragment.StartingFragment startingFragment) {
        this.startingFragment = startingFragment;
    }

    public ManageFriendsFragment.StartingFragment getStartingFragment() {
        return startingFragment;
    }
}
