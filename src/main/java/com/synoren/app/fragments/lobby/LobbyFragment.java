/*
 * Lobby screen that lists the player's games and pending invitations in one RecyclerView through a
 * LobbyAdapter. Dependencies are injected and the adapter is built in onAttach, and the view is
 * bound in onCreateView. The game list reloads on each resume and on every non-chat games update
 * from the server. Invitation streams from InvitationManager are narrowed to pending ones for the
 * current user, and two flags track outstanding loads so the refresh spin stops only after both
 * finish.
 */
package com.synoren.app.fragments.lobby;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.GameManager;
import com.synoren.game.InvitationManager;
import com.synoren.game.UserManager;
import com.synoren.rewards.RewardsManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;

import javax.inject.Inject;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class LobbyFragment extends BaseFragment {

    @Inject
    BackgroundImageProvider backgroundImageProvider;

    @Inject
    UserManager userManager;

    @Inject
    Server server;

    @Inject
    NavigationManager navigationManager;

    @Inject
    RewardsManager rewardsManager;

    @Inject
    SystemInfoManager systemInfoManager;

    @Bind(R.id.lobby_background)
    ImageView rootView;

    @Bind(R.id.fragment_lobby_rv)
    RecyclerView recyclerView;

    private GameManager gameManager;

    private LobbyAdapter adapter;

    private User currentUser;

    private EvilApi evilApi;

    private Observable<Invitation> invitationObservable;

    /**
     * Both flags are read by stopRefreshAnimator; each load path must clear its own flag before
     * calling it.
     */
    private boolean refreshingInvites = false;

    private boolean refreshingGames = false;

    private ObjectAnimator refreshAnimator;

    private InvitationManager invitationManager;

    /**
     * Holds the subscriptions made per resume; onPause clears it, which unsubscribes them but
     * leaves it usable for the next onResume.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private Subscription invitationSubscription;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);

        evilApi = ((EvilApp) activity.getApplication()).getEvilApi();
        // Built here, before onCreateView, because onCreateView attaches it to the recycler view.
        adapter = new LobbyAdapter(
                getActivity(),
                getChildFragmentManager(),
                userManager,
                systemInfoManager,
                navigationManager,
                rewardsManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameManager = GameManager.get();
        // Kept as the baseline that onUserUpdated compares each new user against, and used to
        // filter invitations by recipient.
        currentUser = userManager.getCurrentUser();
        invitationManager = userManager.getInvitationManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lobby, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(adapter);
        rootView.setImageResource(backgroundImageProvider.getMainMenuBackgroundResource());

        // Each emission is itself an observable of invitations; it is kept so
        // refreshInvitationList can filter it. The list is refreshed only while a view exists. It is
        // kept apart from subscriptions, which onPause clears, and ends with the view.
        invitationSubscription = invitationManager.getInvitationSubscription().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        invitation -> {
                            refreshingInvites = false;
                            invitationObservable = invitation;
                            if (getView() != null) {
                                refreshInvitationList();
                            }
                        },
                        throwable -> {
                            refreshingInvites = false;
                            stopRefreshAnimator();
                            Timber.e(throwable, "Failure to get Invitation subscription.");
                        });

        rootView.setImageResource(backgroundImageProvider.getMainMenuBackgroundResource());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        invitationSubscription.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        userManager.getUserUpdateObservable().compose(bindToLifecycle())
                .subscribe(this::onUserUpdated);
        userManager.refreshCurrentUserIfStale();
        // Posted to a handler so the forced reload, with the current show-all setting, starts
        // after onResume returns.
        new Handler().post(() -> refreshGameList(gameManager.isShowingAllLobbyGames(), true));

        // Any games update that lacks an isChat key triggers a forced reload; chat messages are
        // ignored.
        subscriptions.add(server.getGamesUpdate()
                .filter(json -> !json.has("isChat"))
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        refreshGameList(gameManager.isShowingAllLobbyGames(), true);
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    public void onUserUpdated(User user) {
        User oldUser = currentUser;
        currentUser = user;

        // The adapter is told to redraw cake and pass info only when one of those two values
        // differs from the previous user.
        if (currentUser.getCake() != oldUser.getCake() ||
                currentUser.hasSeasonPass() != oldUser.hasSeasonPass()) {

            adapter.updateCakeAndFreePass();
        }

        // A change in the friends list, judged by equals, makes the adapter update its invitations
        // with null rather than with a new list.
        if (!currentUser.getFriends().equals(oldUser.getFriends())) {
            adapter.updateInvitaitons(null);
        }
    }

    private void refreshInvitationList() {
        // toList emits a single list once the invitation stream completes, so the adapter gets the
        // whole filtered set at once; if no invitation is pending for the current user, it gets an
        // empty list.
        subscriptions.add(invitationObservable.observeOn(AndroidSchedulers.mainThread())
                .filter(inv -> inv.getTo().getId().equals(currentUser.getUserId()) && inv.getState() == Invitation.InvitationState.PENDING)
                .toList()
                .subscribe(invites -> adapter.updateInvitaitons(invites), throwable -> Timber.e(throwable, "Error while getting invitations.")));
    }

    public void refreshGameList(boolean showAll, boolean force) {

        // The show-all choice is written to the shared GameManager first, so the footer's bind
        // shows the same state.
        GameManager.get().setShowingAllLobbyGames(showAll);
        refreshingGames = true;
        subscriptions.add(GameManager.get().getLobbyGames(evilApi, showAll, force)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        holder -> {
                            // Each path clears refreshingGames before stopRefreshAnimator;
                            // otherwise the check there would still see a load in progress.
                            refreshingGames = false;
                            adapter.updateCurrentGames(holder.currentGames);
                            adapter.updateFinishedGames(holder.finishedGames);
                            adapter.updateCakeAndFreePass();
                            stopRefreshAnimator();
                        },
                        throwable -> {
                            refreshingGames = false;
                            stopRefreshAnimator();
                            Timber.e(throwable, "Error while getting games.");
                        }));
    }

    private void stopRefreshAnimator() {
        // The spin stops only once neither load is pending. Example: after a refresh click the
        // games arrive first while refreshingInvites is still true, so nothing is cancelled; when
        // the invitations arrive, both flags are false and the animator is cancelled.
        if (!(refreshingGames || refreshingInvites) && refreshAnimator != null) {
            refreshAnimator.cancel();
        }
    }

    @OnClick(R.id.fragment_lobby_button_refresh)
    void onClickRefresh(View view) {
        // Each click creates a new animator that turns the clicked button once from 0 to 360
        // degrees, and keeps it so stopRefreshAnimator can cancel it.
        refreshAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        refreshAnimator.start();

        // Set before invitations are requested, so that the reset done by the invitation handler
        // in onCreateView comes after it.
        refreshingInvites = true;
        invitationManager.refreshAllInvitations();
        refreshGameList(gameManager.isShowingAllLobbyGames(), true);
    }

    @OnClick(R.id.fragment_lobby_button_back)
    void onClickBack() {
        // Leaves the lobby by popping the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
