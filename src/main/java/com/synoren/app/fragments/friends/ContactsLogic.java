/*
 * Turns phone contacts into friend entries in two Rx steps. retrieveEvilIdsForContacts sends the
 * phone numbers to the server and emits the list of user-id and phone-number pairs it gets back.
 * matchEvilIdsToContacts then joins each pair with its contact from a map keyed by phone number,
 * and with a friend status taken from the invitations.
 */
package com.synoren.app.fragments.friends;

import com.synoren.api.model.friends.EvilFacebookFriend;
import com.synoren.api.model.friends.EvilIdPair;
import com.synoren.api.model.friends.FacebookFriend;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.server.Server;
import com.synoren.server.ServerRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ContactsLogic {

  static Observable<List<EvilFacebookFriend>> matchEvilIdsToContacts(Map<String, FacebookFriend> contacts, List<EvilIdPair> evilIdPair, Observable<Invitation> invitationObservable) {
    // A null invitation source gives an empty Observable that completes without emitting a list.
    // Otherwise toList waits for every invitation before matching, so a source that never
    // completes never yields a result.
    return invitationObservable == null ? Observable.empty() : invitationObservable.toList().flatMap(invitations -> {
      final List<EvilFacebookFriend> friends = new ArrayList<>();
      for(EvilIdPair friend : evilIdPair) {
        // Each user starts as ADD and keeps that status unless a FRIEND invitation to or from them
        // is PENDING or ACCEPTED. The scan stops at the first such match, so invitation order
        // decides ties: with [PENDING from u1, ACCEPTED to u1], u1 comes out PENDING.
        FriendStatus status = FriendStatus.ADD;
        for(Invitation invite : invitations) {
          if(invite.getType() == Invitation.InvitationType.FRIEND) {
            if(invite.getTo().getId().equals(friend.getUserId()) || invite.getFrom().getId().equals(friend.getUserId())) {
              if(invite.getState() == Invitation.InvitationState.PENDING) {
                status = FriendStatus.PENDING;
                break;
              }
              else if(invite.getState() == Invitation.InvitationState.ACCEPTED) {
                status = FriendStatus.FRIEND;
                break;
              }
            }
          }
        }

        // Map.get gives null when the pair's phone number is not a key in contacts, and the entry
        // is then built with a null contact.
        friends.add(new EvilFacebookFriend(friend.getUserId(), contacts.get(friend.getPhoneNumber()), status));
      }
      return Observable.just(friends);
    });
  }

  static Observable<List<EvilIdPair>> retrieveEvilIdsForContacts(Server server, List<String> phoneNumbers, Gson gson) {
    // The request starts on subscribe, so each subscription sends its own call to the server.
    return Observable.create(new Observable.OnSubscribe<List<EvilIdPair>>() {
      @Override
      public void call(Subscriber<? super List<EvilIdPair>> subscriber) {
        try {
          server.usersForAccounts("contacts", new JSONArray(phoneNumbers)).onResponse(new ServerRequest.OnServerResponseListener() {

            @Override
            public void onResponse(JSONObject json) {
              try {
                // The reply's "array" value is read and parsed with Gson; the TypeToken subclass
                // keeps the List element type that erasure would drop. A missing "array" key or a
                // parse failure goes to onError.
                List<EvilIdPair> users = gson.fromJson(json.get("array").toString(), new TypeToken<List<EvilIdPair>>() {
                }.getType());

                subscriber.onNext(users);
                subscriber.onCompleted();
              } catch (Throwable e) {
                subscriber.onError(e);
              }
            }
          }).transact();
        } catch (Throwable e) {
          subscriber.onError(e);
        }
      }
    });
  }
}
