/*
 * Keeps an in-memory list of invitations in step with a server and publishes snapshots of it to
 * subscribers. The constructor loads the full list through the API and subscribes to server push
 * updates, which are parsed and merged through updateInvitation on the main thread. Each merge
 * replaces or appends by id while holding the list's lock, then emits a copied snapshot through a
 * BehaviorSubject. Accepting or rejecting goes through the server, merges the returned invitation,
 * and for an accepted game invitation joins that game. A static instance can be set once and is
 * cleared by destroy.
 */
package com.synoren.game;

import com.synoren.api.EvilApi;
import com.synoren.api.model.friends.EvilInvitationFriend;
import com.synoren.api.model.friends.Friend;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.api.model.invitation.InvitationResponse;
import com.synoren.app.EvilApp;
import com.synoren.server.Server;
import com.synoren.server.ServerRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class InvitationManager {
    /**
     * Every compound read-modify-emit below also synchronizes on this list explicitly, because the
     * synchronized wrapper only locks single calls, not loops over it.
     */
    private final List<Invitation> invitations = Collections.synchronizedList(new ArrayList<Invitation>());
    /**
     * Emits whole snapshots rather than single changes; a new subscriber immediately receives the
     * latest snapshot, and destroy completes it.
     */
    private final BehaviorSubject<Observable<Invitation>> subject = BehaviorSubject.create();
    private final EvilApi evilApi;
    private final String token;
    Server server;
    private final EvilApp evilApp;
    /**
     * Set through setInstance, which refuses a second value until destroy has reset it to null.
     */
    private static InvitationManager INSTANCE = null;

    public InvitationManager(final EvilApp app, final EvilApi api, final Gson gson, final String userAccessToken, final Server server) {
        this.evilApp = app;
        this.evilApi = api;
        this.token = userAccessToken;
        this.server = server;
        // The refresh runs asynchronously on an io thread, so the push subscription below is in
        // place before its result arrives; that result then replaces the list contents wholesale.
        refreshAllInvitations();
        //Listen for invitation updates coming in from the server.
        server.getInvitationUpdate()
                .map(new Func1<Object, Invitation>() {
                    @Override
                    public Invitation call(Object o) {
                        // A packet that fails to parse is logged and mapped to null, and the
                        // filter below drops it, so one bad packet does not end the push stream.
                        Invitation invitation = null;
                        try {
                            // Expects a JSONObject whose "invitation" field is a string of
                            // serialized invitation JSON; a failed cast or missing field lands in
                            // the catch.
                            invitation = gson.fromJson(((JSONObject)o).getString("invitation"), Invitation.class);
                        } catch(Exception e) {
                            Timber.e(e, "Failed to parse invitation packet.");
                        }
                        return invitation;
                    }
                })
                .filter(new Func1<Invitation, Boolean>() {
                    @Override
                    public Boolean call(Invitation invitation) {
                        return invitation != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                updateInvitation((Invitation)o);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error reaching this handler ends the subscription, after which later pushes
                // are not merged.
                Timber.e(throwable, "Failed to update invitation in InvitationManager Server Update.");
            }
        });

    }

    /**
     * Throws if an instance is already set; call destroy first to replace it.
     */
    public static void setInstance(InvitationManager invitationManager) {
        if (INSTANCE != null)
            throw new IllegalStateException("UserManager static instance already initialized");

        INSTANCE = invitationManager;
    }

    public static void destroy() {
        if (INSTANCE != null) {
            // Subscribers receive onCompleted; the completed subject ignores later onNext calls,
            // so the old manager stops publishing.
            INSTANCE.subject.onCompleted();
            INSTANCE = null;
        }
    }

    /** Get an observable for when invitations are changed **/
    public Observable<Observable<Invitation>> getInvitationSubscription(){
        return subject.asObservable();
    }

    /**
     * Merges the server's returned invitation before deciding anything else; the caller gets a
     * Game only when a game invitation was accepted, and otherwise just completion.
     */
    public Observable<Game> acceptRejectInvitation(String id, final boolean accept) {
        return invitationObservable(id, accept).doOnNext(new Action1<Invitation>() {
            @Override
            public void call(Invitation invitation) {
                updateInvitation(invitation);
            }
        }).flatMap(new Func1<Invitation, Observable<Game>>() {
            @Override
            public Observable<Game> call(Invitation invitation) {
                // For example, accepting a non-game invitation, or rejecting a game one, yields an
                // empty observable.
                return (invitation.getType().equals(Invitation.InvitationType.GAME) && accept == true) ?
                        server.joinGameObservable(invitation.getGameId()) :
                        Observable.<Game>empty();
            }
        });
    }

    /** Add/update an invitation **/
    public void updateInvitation(Invitation invitation){
        // The lock covers the search, the write and the snapshot copy, so a concurrent refresh or
        // push cannot change the list between them.
        synchronized (invitations){
            boolean found = false;
            // Linear scan by id; only the first entry with a matching id is replaced, and an
            // unknown id is appended at the end.
            for (int i = 0; i < invitations.size(); i++){
                Invitation invite = invitations.get(i);
                if (invite.getId().equals(invitation.getId())){
                    invitations.set(i, invitation);
                    found = true;
                    break;
                }
            }
            if (!found)
                invitations.add(invitation);
            // Subscribers iterate a copy taken here, so they see the list's contents as of this
            // call.
            subject.onNext(Observable.from(new ArrayList<Invitation>(invitations)));
        }
    }

    /**  Get all invitations from the server **/
    public void refreshAllInvitations(){
        // Work starts on an io thread; only the first subscribeOn in a chain takes effect, so the
        // later one changes nothing.
        evilApi.getInvitations(token)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<InvitationResponse[], Observable<InvitationResponse>>() {
                    @Override
                    public Observable<InvitationResponse> call(InvitationResponse[] invitationResponse) {
                        return Observable.from(invitationResponse);
                    }
                })
                .map(new Func1<InvitationResponse, Invitation>() {
                    @Override
                    public Invitation call(InvitationResponse invitationResponse) {
                        return invitationResponse.getInvitation();
                    }
                })
                .toList().subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Invitation>>() {
            @Override
            public void call(List<Invitation> currentInvites) {
                // Clear and addAll run under the same lock as updateInvitation so no merge lands
                // between them.
                synchronized (invitations){
                    invitations.clear();
                    invitations.addAll(currentInvites);
                    subject.onNext(Observable.from(new ArrayList<Invitation>(invitations)));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the list keeps its previous contents and no snapshot is emitted.
                Timber.e(throwable, "Failed to getInvitations");
            }
        });
    }

    /**
     * Cold observable: a server request is sent on each subscription and none before it; any
     * exception while building or sending the request, or parsing the reply, becomes onError.
     */
    private Observable<Invitation> invitationObservable(final String invitationId, final boolean accept) {
        return Observable.create(new Observable.OnSubscribe<Invitation>() {
            @Override
            public void call(final Subscriber<? super Invitation> subscriber) {
                try {
                    (accept ? server.acceptInvitation(  invitationId ) : server.rejectInvitation( invitationId ) )
                    .onResponse(new ServerRequest.OnServerResponseListener() {
                        @Override
                        public void onResponse(JSONObject json) {
                            try {
                                // Calling toString on the field makes this parse whether
                                // "invitation" holds a nested object or a string.
                                Invitation invitation = evilApp.getGson().fromJson(json.get("invitation").toString(), Invitation.class);
                                subscriber.onNext(invitation);
                                subscriber.onCompleted();
                            } catch (Throwable e) {
                                subscriber.onError(e);
                            }
                        }
                    })
                    .transact();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits true only when the reply's "message" is exactly "OK" and false for any other message;
     * a missing field ends in onError. The invitation list is not touched.
     */
    public Observable<Boolean> unfriendObservable(final String userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    server.unfriend(userId)
                            .onResponse(new ServerRequest.OnServerResponseListener() {
                                @Override
                                public void onResponse(JSONObject json) {
                                    try {
                                        subscriber.onNext(json.get("message").toString().equals("OK"));
                                        subscriber.onCompleted();
                                    } catch (Throwable e) {
                                        subscriber.onError(e);
                                    }
                                }
                            })
                            .transact();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Generate a game-specific invitation status for each friend
     * **/
    public Observable<List<EvilInvitationFriend>> getInvitationStatusForGame(final Game game, Observable<Invitation> invitationObservable, Observable<Friend> friendObservable){
        // zip waits for both inputs to complete and emits exactly one combined list; if either
        // source never completes, nothing is emitted.
        return Observable.zip(invitationObservable
                .filter(new Func1<Invitation, Boolean>() {
                    @Override
                    public Boolean call(Invitation invitation) {
                        // Keeps only game invitations for this game's id, so friend statuses never
                        // reflect other games.
                        return (invitation.getType().equals(Invitation.InvitationType.GAME) &&
                                invitation.getGameId().equals(game.getGameId()));
                    }
                }).toList(), friendObservable.toList(), new Func2<List<Invitation>, List<Friend>, List<EvilInvitationFriend>>() {
            @Override
            public List<EvilInvitationFriend> call(List<Invitation> invitations, List<Friend> friends) {
                return EvilInvitationFriend.createEvilInvitationFriendList(game, invitations, friends);
            }
        });
    }

}
