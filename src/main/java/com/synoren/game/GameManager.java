/*
 * Keeps client-side state for games and their chat. A single server push stream is split into game
 * and chat messages, which are parsed with Gson and fanned out to per-game subjects keyed by game
 * id, and screens read those subjects through observeGameUpdates and observeChatUpdates. Setting
 * up a game chains a subscribe request, then runs a join and a rules fetch in parallel; each
 * result is cached per game id in a ReplaySubject, so repeated callers share one request unless
 * forceUpdate replaces it. Other methods forward player actions to the server or API, load and
 * partition lobby games, and choose the navigation target after a game. One instance is registered
 * through setInstance and reached through get.
 */
package com.synoren.game;

import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;

import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.game.Chat;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.app.MainActivity;
import com.synoren.app.fragments.lobby.GameListHolder;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.server.Server;
import com.synoren.server.ServerRequest;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.StoreManager;
import com.synoren.store.StoreResult;
import com.synoren.util.Dialogs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

import timber.log.Timber;

public class GameManager {
  /**
   * Process-wide instance: it is set once through setInstance and read through get.
   */
  private static GameManager INSTANCE;
  final Server server;
  private final GameCacheManager gameCacheManager;
  private final Gson gson;
  /**
   * Holds the latest game per game id; a BehaviorSubject gives each new observer the most recent
   * state pushed for that game straight away.
   */
  private final Map<String, BehaviorSubject<Game>> gameUpdates;
  /**
   * Holds live chat per game id; a PublishSubject only passes on messages that arrive after the
   * observer subscribes.
   */
  private final Map<String, PublishSubject<Chat>> chatUpdates;
  /**
   * These four maps cache the pending or finished result of a per-game request, each backed by a
   * ReplaySubject so late subscribers still get the value or the error. An entry is replaced only
   * when no entry exists yet or forceUpdate is true.
   */
  private final Map<String, Observable<GameRules>> rulesForGames;
  private final Map<String, Observable<Game>> joinedToGame;
  private final Map<String, Observable<Void>> subscribedToGame;
  private final Map<String, Observable<Chat>> chatsForGames;
  private final Subscription gamesUpdateSubscription;
  private final Subscription chatsUpdateSubscription;

  EvilApi api;
  UserManager userManager;
  SystemInfoManager systemInfoManager;
  NavigationManager navigationManager;
  Scheduler mainThreadScheduler;

  /**
   * Only stored and returned by its accessors; getLobbyGames takes its own showAll argument
   * instead.
   */
  boolean showingAllLobbyGames = false;

  /**
   * Created lazily on the first getLobbyGames call and reused after that, so every caller shares
   * one stream of lobby lists.
   */
  private BehaviorSubject<GameListHolder> lobbyGames;

  public GameManager(final Server server, final GameCacheManager gameCacheManager, final Gson gson,
                     final Scheduler mainScheduler, final EvilApi api,
                     final UserManager userManager, final SystemInfoManager systemInfoManager,
                     final NavigationManager navigationManager) {
    this.server = server;
    this.gameCacheManager = gameCacheManager;
    this.gson = gson;
    this.userManager = userManager;
    this.systemInfoManager = systemInfoManager;
    this.navigationManager = navigationManager;
    // The two update maps must exist before the listeners below subscribe, because the listener
    // callbacks read and write them.
    gameUpdates = new HashMap<>();
    chatUpdates = new HashMap<>();
    mainThreadScheduler = mainScheduler;
    gamesUpdateSubscription = listenToGameUpdates(server, mainScheduler);
    chatsUpdateSubscription = listenToChatUpdates(server, mainScheduler);
    rulesForGames = new HashMap<>();
    subscribedToGame = new HashMap<>();
    joinedToGame = new HashMap<>();
    chatsForGames = new HashMap<>();
    this.api = api;
  }

  /**
   * A second call throws, so a registered manager cannot be swapped out. getGameRules relies on
   * get() succeeding.
   */
  public static void setInstance(GameManager userManager) {
    if (INSTANCE != null) {
      throw new IllegalStateException("GameManager static instance already initialized");
    }
    INSTANCE = userManager;
  }

  public static boolean hasInstance() {
    return INSTANCE != null;
  }

  /**
   * Throws IllegalStateException until setInstance has been called.
   */
  public static GameManager get() {
    if (INSTANCE == null) {
      throw new IllegalStateException("GameManager static instance not initialized");
    }
    return INSTANCE;
  }

  private Subscription listenToGameUpdates(
    Server server, Scheduler mainScheduler) {

    // Push messages that carry an isChat key go to the chat listener; every other message is
    // treated as a game update.
    return server.getGamesUpdate().filter(new Func1<JSONObject, Boolean>() {
      @Override
      public Boolean call(JSONObject json) {
        return !json.has("isChat");
      }
    }).flatMap(new Func1<JSONObject, Observable<Game>>() {

      @Override
      public Observable<Game> call(JSONObject jsonObject) {
        // Parse errors are caught per message inside flatMap. One malformed update is logged and
        // skipped instead of ending the shared listener.
        return parseGameObs(jsonObject).onErrorResumeNext(new Func1<Throwable, Observable<Game>>() {
          @Override
          public Observable<Game> call(Throwable throwable) {
            Timber.e(throwable, "Error while listening to game Update.");
            return Observable.empty();
          }
        });
      }
    }).observeOn(mainScheduler).subscribe(new Action1<Game>() {
      @Override
      public void call(Game newGame) {
        // Runs on mainScheduler. When nothing has observed this game yet, the new subject is
        // seeded with the update, so a later observeGameUpdates call still receives it as its
        // first value.
        BehaviorSubject<Game> sub = gameUpdates.get(newGame.getGameId());
        if (sub == null) {
          sub = BehaviorSubject.create(newGame);
          gameUpdates.put(newGame.getGameId(), sub);
        } else {
          sub.onNext(newGame);
        }
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        Timber.e(throwable, "Failed to listenToGameUpdates");
      }
    });
  }

  private Subscription listenToChatUpdates(
    Server server, Scheduler mainScheduler) {
    // Mirrors the game listener but keeps only messages marked isChat.
    return server.getGamesUpdate().filter(new Func1<JSONObject, Boolean>() {
      @Override
      public Boolean call(JSONObject json) {
        return json.has("isChat");
      }
    }).flatMap(new Func1<JSONObject, Observable<Chat>>() {
      @Override
      public Observable<Chat> call(JSONObject jsonObject) {
        // Errors are contained per message here too, so one bad chat payload does not stop later
        // chats.
        return parseChatObs(jsonObject).onErrorResumeNext(new Func1<Throwable, Observable<Chat>>() {
          @Override
          public Observable<Chat> call(Throwable throwable) {
            Timber.e(throwable, "Error while listening to chat Update.");
            return Observable.empty();
          }
        });
      }
    }).observeOn(mainScheduler).subscribe(new Action1<Chat>() {
      @Override
      public void call(Chat chat) {
        PublishSubject<Chat> sub = chatUpdates.get(chat.getGameId());
        if (sub == null) {
          sub = PublishSubject.create();
          chatUpdates.put(chat.getGameId(), sub);
        } else {
          sub.onNext(chat);
        }
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        Timber.e(throwable, "Failed to check listenToChatUpdates");
      }
    });
  }

  /**
   * Creates an empty subject when none exists, so a screen can subscribe before the first push.
   * Example: observeGameUpdates("g1") is called, then a push for g1 arrives; the listener finds
   * this subject and calls onNext on it.
   */
  public Observable<Game> observeGameUpdates(String gameId) {
    BehaviorSubject<Game> sub = gameUpdates.get(gameId);
    if (sub == null) {
      sub = BehaviorSubject.create();
      gameUpdates.put(gameId, sub);
    }
    return sub.asObservable();
  }

  /**
   * Created lazily like the game subjects. Because it is a PublishSubject, only chats pushed after
   * subscription reach the observer.
   */
  public Observable<Chat> observeChatUpdates(String gameId) {
    PublishSubject<Chat> sub = chatUpdates.get(gameId);
    if (sub == null) {
      sub = PublishSubject.create();
      chatUpdates.put(gameId, sub);
    }
    return sub.asObservable();
  }

  /**
   * Parsing waits until subscription. Any exception, including Gson's, is sent as onError instead
   * of being thrown to the caller.
   */
  public Observable<Game> parseGameObs(final JSONObject json) {
    return Observable.create(new Observable.OnSubscribe<Game>() {
      @Override
      public void call(Subscriber<? super Game> subscriber) {
        try {
          subscriber.onNext(parseGame(json));
          subscriber.onCompleted();
        } catch (Throwable e) {
          subscriber.onError(e);
        }
      }
    });
  }

  public Game parseGame(JSONObject json) {
    return gson.fromJson(json.toString(), Game.class);
  }

  /**
   * Expects the games under an "array" key; getJSONArray throws JSONException when the key is
   * missing, and the cast fails if an element is not an object. The array order is kept.
   */
  public List<Game> parseGames(JSONObject json) throws JSONException {
    JSONArray array = json.getJSONArray("array");
    List<Game> games = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      games.add(parseGame((JSONObject) array.get(i)));
    }
    return games;
  }

  public GameRules parseGameRules(JSONObject json) {
    return gson.fromJson(json.toString(), GameRules.class);
  }

  public Chat parseChat(JSONObject json) {
    return gson.fromJson(json.toString(), Chat.class);
  }

  /**
   * Same deferred, error-to-onError wrapping as parseGameObs, applied to chat payloads.
   */
  public Observable<Chat> parseChatObs(final JSONObject json) {
    return Observable.create(new Observable.OnSubscribe<Chat>() {
      @Override
      public void call(Subscriber<? super Chat> subscriber) {
        try {
          subscriber.onNext(parseChat(json));
          subscriber.onCompleted();
        } catch (Throwable e) {
          subscriber.onError(e);
        }
      }
    });
  }

  /**
   * The request is sent without a response listener, so the caller learns nothing about the
   * outcome.
   */
  public void leave(String gameId) {
    server.leaveGame(gameId).transact();
  }

  public Observable<Void> ready(String gameId) {
    return server.readyObs(gameId);
  }

  /**
   * Emits the wall-clock time in milliseconds at which the server answered, then completes; the
   * response body is ignored. Nothing is sent until the observable is subscribed, and each
   * subscription sends a new discard request.
   */
  public Observable<Long> discardCards(final String gameId, final List<String> cardsToDiscard) {
    return Observable.create(new Observable.OnSubscribe<Long>() {
      @Override
      public void call(final Subscriber<? super Long> subscriber) {
        server.discard(gameId, cardsToDiscard)
          .onResponse(new ServerRequest.OnServerResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
              try {
                subscriber.onNext(System.currentTimeMillis());
                subscriber.onCompleted();
              } catch (Throwable e) {
                subscriber.onError(e);
              }
            }
          }).transact();
      }
    });
  }

  public void snooze(final String gameId, String participantId) {
    server.snooze(gameId, participantId).transact();
    // The cache flag is set right after the request is sent, without waiting for the server's
    // answer.
    getCache(gameId).set("snoozed_a_player", true);
  }

  public Observable<Void> playCard(final String gameId, String cardId) {
    Timber.d("playCard(): %s", cardId);
    return server.playCardObs(gameId, cardId);
  }

  public void playWildCard(final String gameId, String answer) {
    Timber.d("playWildCard(): %s", answer);
    server.playWildCard(gameId, answer).transact();
  }

  /**
   * lastKnownLocation must be non-null, since its coordinates are read directly.
   */
  public Observable<List<Game>> getNearbyGames(Location lastKnownLocation) {
    return api
      .getNearbyGames(userManager.getAccessToken(), lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
  }

  /**
   * Sends the request on each subscription and emits the game parsed from the response; a parse
   * failure becomes onError.
   */
  public Observable<Game> postGames(final Location lastKnownLocation, final String mode) {
    return Observable.create(new Observable.OnSubscribe<Game>() {
      @Override
      public void call(final Subscriber<? super Game> subscriber) {
        server.postGames(lastKnownLocation, mode, false).onResponse(new ServerRequest.OnServerResponseListener() {
          @Override
          public void onResponse(JSONObject json) {
            try {
              Game game = parseGame(json);
              subscriber.onNext(game);
              subscriber.onCompleted();
            } catch (Throwable e) {
              subscriber.onError(e);
            }
          }
        }).transact();
      }
    });
  }

  /**
   * Works like postGames: one request per subscription, which emits the game parsed from the
   * response or an error.
   */
  public Observable<Game> findRandomGame(final String humorType) {
    return Observable.create(new Observable.OnSubscribe<Game>() {
      @Override
      public void call(final Subscriber<? super Game> subscriber) {
        server.findRandomGame(humorType).onResponse(new ServerRequest.OnServerResponseListener() {
          @Override
          public void onResponse(JSONObject json) {
            try {
              subscriber.onNext(parseGame(json));
              subscriber.onCompleted();
            } catch (Throwable e) {
              subscriber.onError(e);
            }
          }
        }).transact();
      }
    });
  }

  public Observable<Chat> getChatMessages(EvilApi api, String gameId) {
    return getChatMessages(api, gameId, false);
  }

  /**
   * Returns the cached chat observable unless none exists or forceUpdate is set. In that case a
   * new ReplaySubject replaces the entry before the fetch starts, so callers during the fetch
   * share the one request. The fetch runs on the io scheduler, and the subject is fed on the main
   * thread with one Chat and then completion, or with the error.
   */
  public Observable<Chat> getChatMessages(EvilApi api, String gameId, boolean forceUpdate) {
    Observable<Chat> messages = chatsForGames.get(gameId);
    if (messages == null || forceUpdate) {
      final ReplaySubject<Chat> replaySubject = ReplaySubject.create();
      chatsForGames.put(gameId, replaySubject);
      api.getChatForGame(userManager.getAccessToken(), gameId).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Chat>() {
          @Override
          public void call(Chat chat) {
            replaySubject.onNext(chat);
            replaySubject.onCompleted();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            replaySubject.onError(throwable);
          }
        });
      messages = replaySubject.asObservable();
    }
    return messages;
  }

  public void putChatMessage(String gameId, String text) {
    server.putChatForGame(gameId, text).transact();
  }

  /**
   * Sends the same join request as joinGame(String, boolean), but ignores the response and caches
   * nothing.
   */
  public void wakeUp(final String gameId) {
    Timber.d("join()");
    server.joinGame(gameId).transact();
  }

  public Observable<Pair<Game, GameRules>> setupGame(final String gameId) {
    return setupGame(gameId, false);
  }

  /**
   * A game in the NEW state opens the matchmaking screen chosen by its random-matchmaking flag; a
   * game in any other state opens the game screen directly.
   */
  public void joinGame(final FragmentActivity activity, final Game game) {
    if (game.getState() == Game.GameState.NEW) {
      if (game.isRandomMatchmaking()) {
        navigationManager.loadBlitzMatchmakingFragment(activity, game, null, null);
      } else {
        navigationManager.loadFriendsMatchmakingFragment(activity, game, null, null);
      }
    } else {
      navigationManager.loadGameFragment(activity, game, null);
    }
  }

  /**
   * The join and rules requests are made only after the subscribe response arrives. zip then waits
   * for both and emits a single pair; if either one fails, the combined observable fails.
   */
  public Observable<Pair<Game, GameRules>> setupGame(final String gameId, final boolean forceUpdate) {

    return subscribeToGame(gameId, forceUpdate).flatMap(new Func1<Void, Observable<Pair<Game, GameRules>>>() {
      @Override
      public Observable<Pair<Game, GameRules>> call(Void completed) {
        return Observable.zip(joinGame(gameId, forceUpdate), getGameRules(gameId, forceUpdate),
          new Func2<Game, GameRules, Pair<Game, GameRules>>() {
            @Override
            public Pair<Game, GameRules> call(final Game game, final GameRules gameRules) {
              return new Pair<>(game, gameRules);
            }
          });
      }
    });
  }

  /**
   * Caches per game a ReplaySubject that emits one null and then completes once the server answers
   * the subscription; a failure while sending is replayed as onError. The entry is stored before
   * the request is sent, so a second call during the request gets the same pending observable.
   */
  public Observable<Void> subscribeToGame(final String gameId, boolean forceUpdate) {
    Observable<Void> gameSubscription = subscribedToGame.get(gameId);
    Timber.d("SubscribeToGame");
    if (gameSubscription == null || forceUpdate) {
      final ReplaySubject<Void> replaySubject = ReplaySubject.create();
      gameSubscription = replaySubject.asObservable();
      subscribedToGame.put(gameId, gameSubscription);
      try {
        server.subscribeToGameRequest(gameId).onResponse(new ServerRequest.OnServerResponseListener() {
          @Override
          public void onResponse(JSONObject json) {
            replaySubject.onNext(null);
            replaySubject.onCompleted();
          }
        }).transact();
      } catch (Throwable e) {
        replaySubject.onError(e);
      }
      Timber.d("subscribedToGame.put");
    }
    return gameSubscription;
  }

  /**
   * Uses the same caching as subscribeToGame, but the replayed value is the game parsed from the
   * join response.
   */
  public Observable<Game> joinGame(String gameId, boolean forceUpdate) {
    Observable<Game> gameObservable = joinedToGame.get(gameId);
    if (gameObservable == null || forceUpdate) {
      final ReplaySubject<Game> replaySubject = ReplaySubject.create();
      joinedToGame.put(gameId, replaySubject);
      try {
        server.joinGame(gameId).onResponse(new ServerRequest.OnServerResponseListener() {
          @Override
          public void onResponse(JSONObject json) {
            try {
              replaySubject.onNext(parseGame(json));
              replaySubject.onCompleted();
            } catch (Throwable e) {
              replaySubject.onError(e);
            }
          }
        }).transact();
      } catch (Throwable e) {
        replaySubject.onError(e);
      }
      gameObservable = replaySubject.asObservable();
    }
    return gameObservable;
  }

  public Observable<GameRules> getGameRules(final String gameId, boolean forceUpdate) {
    Observable<GameRules> gameRules = rulesForGames.get(gameId);
    if (gameRules == null || forceUpdate) {
      final ReplaySubject<GameRules> replaySubject = ReplaySubject.create();
      rulesForGames.put(gameId, replaySubject);
      try {
        server.getGameRules(gameId).onResponse(new ServerRequest.OnServerResponseListener() {
          @Override
          public void onResponse(JSONObject json) {
            try {
              // Goes through the static instance rather than this object. If setInstance has not
              // been called by the time the response arrives, get() throws and the catch below
              // passes the error to subscribers.
              GameRules gameRules = GameManager.get().parseGameRules(json);
              replaySubject.onNext(gameRules);
              replaySubject.onCompleted();
            } catch (Throwable e) {
              replaySubject.onError(e);
            }
          }
        }).transact();
      } catch (Throwable e) {
        replaySubject.onError(e);
      }
      gameRules = replaySubject.asObservable();
    }
    return gameRules;
  }

  public GameCacheManager.GameCache getCache(String gameId) {
    return gameCacheManager.getCache(gameId);
  }

  /**
   * Has three outcomes. Random matchmaking opens the mode dialog when the user has cake, and
   * otherwise loads the store and offers a cake purchase. Without a next game id, the next-mode
   * dialog is shown with live updates of the last game. Otherwise the friends matchmaking screen
   * opens for the next game.
   */
  public void playAgain(final FragmentActivity activity, final FragmentManager fragmentManager,
                        boolean randomMatchmaking, final User user, String lastGameId, String nextGameId) {
    if (randomMatchmaking) {
      if (user.getCake() > 0) {
        Dialogs.startGameModeDialog(activity, fragmentManager, true, false, userManager, systemInfoManager, navigationManager);
      } else {
        StoreManager.get().getStoreResult(userManager.getAccessToken())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<StoreResult>() {
          @Override
          public void call(StoreResult storeResult) {
            // The activity is cast to MainActivity, so this branch needs to be called from that
            // activity.
            Dialogs.purchaseCakeDialog((MainActivity) activity, 50, storeResult.getCakeItems(),
              user, "new-game-screen");
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Timber.e(throwable, "Failed to getStoreResult");
          }
        });
      }
    } else if (TextUtils.isEmpty(nextGameId)) {
      Observable<Game> lastGameObservable = observeGameUpdates(lastGameId);
      Dialogs.nextGameModeDialog(activity, server, fragmentManager, false, lastGameId,
        lastGameObservable, userManager, systemInfoManager, navigationManager);
    } else {
      // Only the id is set on this new Game; the matchmaking screen gets no other game data from
      // here.
      Game nextGame = new Game();
      nextGame.setGameId(nextGameId);
      navigationManager.loadFriendsMatchmakingFragment(activity, nextGame, null, null);
    }
  }

  /**
   * Fetches only when no list has been loaded yet or forceUpdate is set; otherwise it returns the
   * same BehaviorSubject, which replays the last list. A refresh pushes into the existing subject,
   * so current subscribers receive it. Lists arrive on the computation scheduler, so UI callers
   * must switch threads themselves. Fetch errors are only logged and never reach subscribers.
   */
  public Observable<GameListHolder> getLobbyGames(EvilApi evilApi, final boolean showAll, boolean forceUpdate) {
    if (lobbyGames == null || forceUpdate) {
      if (lobbyGames == null) {
        lobbyGames = BehaviorSubject.create();
      }
      // Passes null as the second argument when showAll is true, and 30 otherwise.
      evilApi.getGames(userManager.getAccessToken(), showAll ? null : 30)
        .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(
        new Action1<List>() {
          @Override
          public void call(List games) {

            List<Game> currentGames = new ArrayList<>();
            List<Game> finishedGames = new ArrayList<>();
            for (Game game : (List<Game>) games) {
              // Games with an ultimate winner go to the finished list and all others to the
              // current list, and each list is then sorted by Game's natural ordering. Example:
              // three games, one of which has a winner, give two current games and one finished
              // game.
              if (game.hasUltimateWinner()) {
                finishedGames.add(game);
              } else {
                currentGames.add(game);
              }
            }
            Collections.sort(currentGames);
            Collections.sort(finishedGames);
            // Any finished game marks the user as having played a game.
            if (finishedGames.size() > 0) {
              userManager.setUserHasPlayedAGame();
            }
            lobbyGames.onNext(new GameListHolder(currentGames, finishedGames));
          }

        }, new Action1<Throwable>() {
          @Override
          public void call(final Throwable t) {
            Timber.e(t, "Failed to get lobby games.");
          }
        });
    }
    return lobbyGames.asObservable();
  }

  public boolean isShowingAllLobbyGames() {
    return showingAllLobbyGames;
  }

  public void setShowingAllLobbyGames(final boolean showingAllLobbyGames) {
    this.showingAllLobbyGames = showingAllLobbyGames;
  }
}
