/*
 * Builds the list of friends that can still be offered an invitation to a game, tagging each with
 * an invitation status. createEvilInvitationFriendList gathers the active and snoozed
 * participants, drops friends already in the game, then derives ADD or PENDING from the first
 * invitation addressed to each friend, and drops friends whose invitation was accepted. Each
 * result keeps the Friend and a status that can be changed later.
 */
package com.synoren.api.model.friends;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.app.fragments.friends.FriendStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvilInvitationFriend {
    Friend friend;
    FriendStatus status;

    public EvilInvitationFriend(Friend friend, FriendStatus status) {
        this.friend = friend;
        this.status = status;
    }

    public static List<EvilInvitationFriend> createEvilInvitationFriendList(Game game, List<Invitation> invitations, List<Friend> allFriends) {

        List<EvilInvitationFriend> evilFriends = new ArrayList<>();
        // Null participant lists are skipped, so a game with neither list gives an empty set and
        // no friend is filtered out as already playing.
        Set<Participant> users = new HashSet<>();
        if (game.getActiveParticipants() != null) {
            users.addAll(game.getActiveParticipants());
        }
        if (game.getSnoozedParticipants() !=  null) {
            users.addAll(game.getSnoozedParticipants());
        }

        for (Friend friend : allFriends) {

            boolean inGame = false;
            // Matching is by id with a linear scan per friend; friend.getId() must be non-null or
            // equals throws.
            for (Participant participant : users) {
                if (friend.getId().equals(participant.getId())) {
                    inGame = true;
                    break;
                }
            }
            if (inGame) {
                continue;
            }

            FriendStatus status = FriendStatus.ADD;

            // Only the first invitation addressed to this friend counts, and any state other than
            // PENDING or ACCEPTED leaves ADD; for example, a first match in state ACCEPTED gives
            // FRIEND, so the friend is left out below.
            for (Invitation invite : invitations) {
                if (invite.getTo().getId().equals(friend.getId())) {
                    if (invite.getState() == Invitation.InvitationState.PENDING) {
                        status = FriendStatus.PENDING;
                    } else if (invite.getState() == Invitation.InvitationState.ACCEPTED) {
                        status = FriendStatus.FRIEND;
                    }
                    break;
                }
            }

            if (status != FriendStatus.FRIEND) {
                evilFriends.add(new EvilInvitationFriend(friend, status));
            }
        }

        return evilFriends;
    }

    public FriendStatus getStatus() {
        return status;
    }

    public EvilInvitationFriend setStatus(FriendStatus status) {
        this.status = status;
        return this;
    }

    public String getId() {
        return friend.getId();
    }

    public Friend getFriend() {
        return friend;
    }
}
