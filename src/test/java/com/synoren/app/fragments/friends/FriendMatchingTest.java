/*
 * Checks how found players are matched to Facebook friends and to phone contacts, and what friend
 * status invitations give them. invitation builds Invitation objects from JSON, setting only id,
 * type, state and the two party ids, and statuses renders each match as id, status and friend name
 * for a single string comparison. FacebookFriendsFragment.generateEvilFacebookFriends and
 * ContactsLogic.matchEvilIdsToContacts are given the same invitation list.
 */
package com.synoren.app.fragments.friends;

import android.app.Application;

import com.google.gson.Gson;
import com.synoren.api.model.friends.EvilFacebookFriend;
import com.synoren.api.model.friends.EvilIdPair;
import com.synoren.api.model.friends.FacebookFriend;
import com.synoren.api.model.invitation.Invitation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendMatchingTest {

    private static Invitation invitation(String type, String state, String from, String to) {
        // The id joins from, to and state, so the two me-to-u2 invitations still get distinct ids:
        // meu2accepted and meu2pending.
        return new Gson().fromJson("{\"_id\":\"" + from + to + state + "\",\"type\":\"" + type + "\",\"state\":\"" + state
                + "\",\"from\":{\"_id\":\"" + from + "\"},\"to\":{\"_id\":\"" + to + "\"}}", Invitation.class);
    }

    private static String statuses(List<EvilFacebookFriend> friends) {
        List<String> statuses = new ArrayList<>();
        for (EvilFacebookFriend friend : friends) {
            // A player with no matched friend prints null as its name.
            statuses.add(friend.getId() + " " + friend.getStatus() + " "
                    + (friend.getFriend() == null ? null : friend.getFriend().getName()));
        }
        return statuses.toString();
    }

    /**
     * Each player found for an account is paired with the friend or contact of that account; a
     * friend invitation, pending or accepted, in either direction, gives the status; game and
     * rejected invitations don't.
     */
    @Test
    public void playersFoundAreMatchedToTheirAccountsAndTakeTheStatusOfFriendInvitations() {
        // u1 has only a game invitation and a rejected one, so it stays ADD; u2 has both an
        // accepted and a pending one and comes out PENDING; u3's accepted invitation to me gives
        // FRIEND.
        List<Invitation> invitations = Arrays.asList(
                invitation("game", "pending", "me", "u1"),
                invitation("friend", "rejected", "u1", "me"),
                invitation("friend", "accepted", "me", "u2"),
                invitation("friend", "pending", "me", "u2"),
                invitation("friend", "accepted", "u3", "me"));

        // Each pair holds player id, Facebook id and phone; u4 has no one in the graph yet is
        // still listed, with a null friend.
        List<EvilIdPair> facebookPlayers = Arrays.asList(new EvilIdPair("u1", "f1", null),
                new EvilIdPair("u2", "f2", null), new EvilIdPair("u3", "f3", null), new EvilIdPair("u4", "f4", null));
        List<FacebookFriend> graph = Arrays.asList(new FacebookFriend("Ann", "f1", null),
                new FacebookFriend("Bob", "f2", null), new FacebookFriend("Cid", "f3", null));
        assertEquals("[u1 ADD Ann, u2 PENDING Bob, u3 FRIEND Cid, u4 ADD null]", statuses(
                new FacebookFriendsFragment().generateEvilFacebookFriends(facebookPlayers, graph, invitations)));

        // Contacts are keyed by phone number; u4's number is not in the map.
        Map<String, FacebookFriend> contacts = new HashMap<>();
        contacts.put("+14155550101", new FacebookFriend("Ann", null, null));
        contacts.put("+14155550103", new FacebookFriend("Cid", null, null));
        List<EvilIdPair> contactPlayers = Arrays.asList(new EvilIdPair("u1", null, "+14155550101"),
                new EvilIdPair("u3", null, "+14155550103"), new EvilIdPair("u4", null, "+14155550104"));
        // Only players in contactPlayers come back, so u2 is absent, and u4 is kept with a null
        // friend.
        assertEquals("[u1 ADD Ann, u3 FRIEND Cid, u4 ADD null]", statuses(ContactsLogic.matchEvilIdsToContacts(
                contacts, contactPlayers, Observable.from(invitations)).toBlocking().single()));
        // Until the invitations are known there is no match at all.
        assertTrue(ContactsLogic.matchEvilIdsToContacts(contacts, contactPlayers, null).toList().toBlocking().single().isEmpty());
    }
}
