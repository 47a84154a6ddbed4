/*
 * Retrofit service interface describing the game server's HTTP endpoints; each method returns an
 * RxJava Observable that performs the call when subscribed and emits the parsed response body.
 * Most calls carry the session as a raw Cookie header string supplied by the caller. Only
 * register, both login overloads, getStoreIndex and getCachedLinks are sent without it.
 */
package com.synoren.api;

import com.synoren.api.model.CachedLinks;
import com.synoren.api.model.Credential;
import com.synoren.api.model.PurchaseParam;
import com.synoren.api.model.SystemMessage;
import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;
import com.synoren.api.model.backup.BackupRequest;
import com.synoren.api.model.backup.BackupResponse;
import com.synoren.api.model.friends.PhoneNumberBody;
import com.synoren.api.model.game.Chat;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.invitation.InvitationRequest;
import com.synoren.api.model.invitation.InvitationResponse;
import com.synoren.api.model.login.FacebookId;
import com.synoren.api.model.request.PreferredDeckRequestBody;
import com.synoren.api.model.rewards.RewardPayload;
import com.synoren.api.model.store.PurchaseResponse;
import com.synoren.api.model.store.Store;
import com.synoren.api.model.systeminfo.SystemInfo;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface EvilApi {

    /**
     * Both connect calls and updateUser PUT to the same userDetails path and differ only in the
     * body they send.
     */
    @PUT("userDetails")
    Observable<User> connectFacebookAccount(@Header("Cookie") String sessionId, @Body FacebookId userId);

    @PUT("userDetails")
    Observable<User> connectPhoneNumber(@Header("Cookie") String sessionId, @Body PhoneNumberBody body);

    /**
     * Registration sends a Credential and needs no session cookie.
     */
    @PUT("register")
    Observable<User> register(@Body Credential credential);

    @GET("systemInfo")
    Observable<SystemInfo> getSystemInfo(@Header("Cookie") String sessionId);

    /**
     * Two overloads hit the same login path; Java picks one by argument type, sending either a
     * Facebook id body or a phone number body.
     */
    @POST("login")
    Observable<User> login(@Body FacebookId credential);

    @POST("login")
    Observable<User> login(@Body PhoneNumberBody phoneNumber);

    @PUT("userDetails")
    Observable<User> updateUser(
            @Header("Cookie") String sessionId,
            @Body UserParam user);

    @GET("invitations")
    Observable<InvitationResponse[]> getInvitations(
            @Header("Cookie") String sessionId);

    @POST("friendInvitation")
    Observable<InvitationResponse> postFriendInvitation(
            @Header("Cookie") String sessionId,
            @Body InvitationRequest invitationRequest);

    @POST("gameInvitation")
    Observable<InvitationResponse> postGameInvitation(
            @Header("Cookie") String sessionId,
            @Body InvitationRequest invitationRequest)
    ;

    /**
     * A null maxDays leaves the max_days query parameter out of the URL entirely, since Retrofit
     * skips null query values.
     */
    @GET("games")
    Observable<List<Game>> getGames(
            @Header("Cookie") String sessionId,
            @Query("max_days") Integer maxDays);

    /**
     * The coordinates are primitives, so both query parameters are always sent.
     */
    @GET("nearbyGames")
    Observable<List<Game>> getNearbyGames(
            @Header("Cookie") String sessionId,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude);

    @GET("chatForGame")
    Observable<Chat> getChatForGame(
            @Header("Cookie") String sessionId,
            @Query("game_id") String gameId);

    @GET("promo")
    Observable<SystemMessage> getLatestPromo(
            @Header("Cookie") String sessionId,
            @Query("promo_id") String promoId);

    /**
     * Fetches store items with PUT rather than GET and sends no body.
     */
    @PUT("storeItems")
    Observable<Store> getStoreItems(
            @Header("Cookie") String sessionId);

    /**
     * Returns a PurchaseResponse; the PurchaseParam body has to come from PurchaseParam.Builder
     * because its constructor is private.
     */
    @PUT("purchase")
    Observable<PurchaseResponse> purchase(
            @Header("Cookie") String sessionId,
            @Body PurchaseParam purchase);

    /**
     * Like getCachedLinks, this call needs no session cookie.
     */
    @GET("storeIndex")
    Observable<StoreIndex> getStoreIndex();

    @PUT("userBackupInfo")
    Observable<BackupResponse> backupUser(
            @Header("Cookie") String sessionId,
            @Body BackupRequest backupRequest);

    /**
     * Reward redemption answers with the updated User rather than a dedicated response type.
     */
    @POST("reward")
    Observable<User> postRewardRedeemed(
            @Header("Cookie") String sessionId,
            @Body RewardPayload rewardPayload);

    @GET("cachedLinks")
    Observable<CachedLinks> getCachedLinks();

    /**
     * Returns the updated User, whose preferred decks are read through getActiveDecks.
     */
    @POST("preferredDecks")
    Observable<User> setPreferredDecks(
            @Header("Cookie") String sessionId,
            @Body PreferredDeckRequestBody request
    );
}
