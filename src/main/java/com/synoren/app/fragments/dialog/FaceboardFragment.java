/*
 * Shows a dialog that draws players' avatars into the holes of a board picture, fades the result
 * in, and offers dismiss and play-again actions. newInstance packs the board, game ids,
 * matchmaking flag and avatar size into arguments. onCreate reads them and starts createFaceboard
 * off the main thread, pushing the finished bitmap into a BehaviorSubject so the result waits
 * until a view exists. onCreateView binds views, labels the play-again button and prepares the
 * fade animators. onResume shows the cached bitmap and fades it in, onPause drops that display
 * subscription, and onDestroy cancels the composition.
 */
package com.synoren.app.fragments.dialog;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.model.User;
import com.synoren.api.model.systeminfo.Faceboard;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.ResizeImageSpan;
import com.synoren.util.views.FaceboardPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

public class FaceboardFragment extends Fragment {

    /**
     * Argument keys for newInstance; NEXT_GAME_ID is only read back inside this class.
     */
    public static final String FACEBOARD = "FACEBOARD";
    public static final String GAME_ID = "GAME_ID";
    public static final String IS_RANDOM_MATCHMAKING = "IS_RANDOM_MATCHMAKING";
    public static final String AVATAR_SIZE = "AVATAR_SIZE";

    private static final String NEXT_GAME_ID = "NEXT_GAME_ID";

    // Enlarges avatars slightly relative to their holes in the board.
    private static final float avatarFudgeFactor = 1.05f;

    @Inject UserManager userManager;
    @Inject SystemInfoManager systemInfoManager;
    @Inject AnalyticsManager analyticsManager;

    @Bind(R.id.dialog_faceboard_image) ImageView image;
    @Bind(R.id.dialog_faceboard_play_again) Button playAgain;
    @Bind(R.id.dialog_faceboard_layout) LinearLayout buttonLayout;
    /**
     * Declared as a bound dimension, but onCreate first sets it from the AVATAR_SIZE argument, and
     * onCreateView's bind then overwrites it with the dimension.
     */
    @BindDimen(R.dimen.avatar_view_height) int avatarSize;
    @BindColor(android.R.color.white) int white;
    @BindDrawable(R.drawable.cake_icon) Drawable cake;

    private Faceboard faceboard;
    private String gameId, nextGameId;
    private boolean isRandomMatchmaking;
    private SpannableStringBuilder playAgainSpan;
    /**
     * Holds the latest composed bitmap and replays it to each new subscriber, so a bitmap finished
     * before onResume, or before a later resume, is still delivered.
     */
    private BehaviorSubject<Bitmap> finalImageSubject;
    /**
     * Main-thread display subscription, alive from onResume to onPause.
     */
    private Subscription faceboardSubscription;
    /**
     * Composition pipeline subscription, alive from onCreate to onDestroy.
     */
    private Subscription behaviorSubjectSubscription;
    private RequestListener<String, Bitmap> listener;
    /**
     * Created once per view in onCreateView and reused by every delivery in onResume.
     */
    private ObjectAnimator imageAlpha, buttonLayoutAlpha;
    private CropCircleTransformation transformation;
    private User user;

    /**
     * Values go through arguments so they survive when the system recreates the fragment; the
     * board is stored as a Parcelable.
     */
    public static FaceboardFragment newInstance(Faceboard faceboard,
                                                 String gameId,
                                                 String nextGameId,
                                                 boolean isRandomMatchmaking,
                                                 int avatarSize) {
        Bundle args = new Bundle();
        args.putParcelable(FACEBOARD, faceboard);
        args.putString(GAME_ID, gameId);
        args.putString(NEXT_GAME_ID, nextGameId);
        args.putBoolean(IS_RANDOM_MATCHMAKING, isRandomMatchmaking);
        args.putInt(AVATAR_SIZE, avatarSize);

        FaceboardFragment fragment = new FaceboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injection must happen here, before onCreate, because onCreate reads userManager and the
     * composition uses systemInfoManager and analyticsManager.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports each failed avatar download as a "CDN Load" failure with the URL as the label.
        // Returning false from both callbacks leaves Glide's normal handling in place, so a failed
        // load still throws from get() and the placeholder fallback applies.
        listener = new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                analyticsManager.sendAnalyticsEvent("CDN Load", "Fail", model, (long) 0);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        };
        Bundle args = getArguments();
        // Composition only starts when arguments are present; newInstance always supplies them.
        if (args != null) {
            faceboard = args.getParcelable(FACEBOARD);
            gameId = args.getString(GAME_ID);
            nextGameId = args.getString(NEXT_GAME_ID);
            isRandomMatchmaking = args.getBoolean(IS_RANDOM_MATCHMAKING);
            avatarSize = args.getInt(AVATAR_SIZE);
            finalImageSubject = BehaviorSubject.create();
            transformation = new CropCircleTransformation(getActivity());
            // Starting here lets downloads overlap view creation. Errors are forwarded into the
            // subject, so the subscriber in onResume logs them.
            behaviorSubjectSubscription = createFaceboard(avatarSize).observeOn(Schedulers.computation()).subscribe(finalImageSubject::onNext, finalImageSubject::onError);
        }
        // The current user is captured once and passed along when play again is pressed.
        user = userManager.getCurrentUser();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(behaviorSubjectSubscription != null && !behaviorSubjectSubscription.isUnsubscribed()){
            behaviorSubjectSubscription.unsubscribe();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_faceboard, container, false);
        ButterKnife.bind(this, view);

        // The label is only rebuilt for random matchmaking; otherwise the layout's own text stays.
        if (isRandomMatchmaking) {
            playAgainSpan = new SpannableStringBuilder(getString(R.string.play_again));
            int cakeCost = systemInfoManager.getRandomGameCost();
            // With a cost of 0 the label has no price. With a cost of 5 it becomes the label
            // followed by ": 5 ", and the trailing space is then replaced by the cake icon.
            if (cakeCost != 0) {
                playAgainSpan.append(String.format(Locale.getDefault(), ": %d ", cakeCost));
                // The drawable needs bounds before a span can measure and draw it, so it uses its
                // intrinsic size.
                cake.setBounds(0, 0, cake.getIntrinsicWidth(), cake.getIntrinsicHeight());
                ResizeImageSpan imageSpan = new ResizeImageSpan(cake, "", 50);
                // The span covers only the last character, the space added by the format, so the
                // icon is drawn in place of that space.
                playAgainSpan.setSpan(imageSpan, playAgainSpan.toString().length() - 1, playAgainSpan.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            playAgain.setText(playAgainSpan);
        }

        // Both views start fully transparent so the fade animators run from invisible to opaque
        // once the bitmap arrives.
        image.setAlpha(0f);
        buttonLayout.setAlpha(0f);
        imageAlpha = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f);
        buttonLayoutAlpha = ObjectAnimator.ofFloat(buttonLayout, "alpha", 0f, 1f);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the subject replays its last value, a bitmap finished while paused appears
        // immediately on resume, and the fade plays again on each resume.
        faceboardSubscription = finalImageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    image.setImageBitmap(bitmap);
                    AnimatorSet fadeIn = new AnimatorSet();
                    fadeIn.playTogether(imageAlpha, buttonLayoutAlpha);
                    fadeIn.setDuration(600);
                    fadeIn.start();
                }, throwable -> Timber.d(throwable, "failed to load faceboard drawable."));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops view updates while the fragment is not in the foreground; the composition keeps
        // running.
        if(faceboardSubscription != null && !faceboardSubscription.isUnsubscribed()){
            faceboardSubscription.unsubscribe();
        }
    }

    @OnClick({R.id.dialog_faceboard_outside, R.id.dialog_faceboard_dismiss})
    void onDismissClicked() {
        // The host must be a MainActivity. Popping the back stack closes this dialog after the
        // effect text is hidden.
        MainActivity activity = (MainActivity) getActivity();
        activity.getEffectManager().hideStreetFighterText();
        activity.getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.dialog_faceboard_image)
    void onImageClicked() {

    }

    @OnClick(R.id.dialog_faceboard_play_again)
    void onPlayAgainClicked() {
        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached, so a late click does nothing.
        if (activity != null) {
            ((MainActivity) activity).getEffectManager().stopWonRoundCelebration();
            GameManager.get().playAgain(activity, getChildFragmentManager(), isRandomMatchmaking, user, gameId, nextGameId);
        }
    }

    /**
     * Returns a cold Observable that subscribes on the io scheduler, because every Glide load
     * below blocks on get(). It emits one composed bitmap the size of the board.
     */
    private Observable<Bitmap> createFaceboard(final int avatarSize){
        final RequestManager glide = Glide.with(getActivity());
        final Drawable placeholder = ContextCompat.getDrawable(getActivity(), R.drawable.avatar_placeholder);
        //Load avatar bitmaps
        Observable<List<Bitmap>> avatarBitmaps = Observable.just(faceboard.getAvatars()).flatMap(urls -> {
            List<Bitmap> bitmaps = new ArrayList<>(urls.size());
            for(String url: urls) {
                try {
                    Bitmap bitmap;
                    // A non-empty URL is rewritten to its "small" CDN form. If the URL was empty,
                    // or the rewrite returns empty, the placeholder is used instead.
                    if(!TextUtils.isEmpty(url)) {
                        url = systemInfoManager.getCdnUrl(url, "small");
                    }
                    if(TextUtils.isEmpty(url)) {
                        bitmap = ((BitmapDrawable) placeholder).getBitmap();
                    }else {
                        // Each avatar is crop-circled and sized to an avatarSize square, and any
                        // failure is logged through the listener.
                        bitmap = glide.load(url).asBitmap().transform(transformation).listener(listener).into(avatarSize, avatarSize).get();
                    }
                    bitmaps.add(bitmap);

                } catch (Exception e) {
                    // fall back to the placeholder so that the task can keep running
                    e.printStackTrace();
                    // Every empty or failed slot shares the placeholder drawable's single bitmap.
                    bitmaps.add(((BitmapDrawable) placeholder).getBitmap());
                }
            }
            return Observable.just(bitmaps);
        });
        // Each source emits one item, so the combiner runs once. A failed board download errors
        // the whole stream, while avatar failures have already been absorbed above.
        return Observable.zip(getBitmap(glide, faceboard.getUrl()), avatarBitmaps, Observable.just(faceboard.getHoles()), (board, avatars, positions) -> {
            //set background color
            new Palette.Builder(board).generate(palette -> {
                if (palette != null) {
                    int color = palette.getMutedColor(white);
                    // If the muted colour comes back as -1, the light vibrant swatch is tried,
                    // with the same white default.
                    if (color == -1) {
                        color = palette.getLightVibrantColor(white);
                    }

                    //animate the background color change
                    ObjectAnimator background = ObjectAnimator.ofObject(buttonLayout, "backgroundColor", new ArgbEvaluator(), white, color);
                    background.setDuration(333).start();
                }
            });

            // The canvas matches the board's size and pixel config, so the output can replace the
            // board one for one.
            Bitmap target = Bitmap.createBitmap(board.getWidth(), board.getHeight(), board.getConfig());
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();

            // Hole sizes and positions are fractions of the board width. The factor enlarges
            // avatars by 5% so they overlap the hole edges.
            float boardFudge = board.getWidth() * avatarFudgeFactor;

            // Holes are indexed into the avatars list, so there must be at least as many avatars
            // as positions.
            for (int i = 0; i < positions.size(); i++) {
                FaceboardPosition pos = positions.get(i);
                // For a board 1000 px wide and a hole of size 0.2: boardFudge is 1050, xSize is
                // 210 and ySize (half of it) is 105. At x 0.5 and y 0.3 the centre is (500, 300),
                // since y is also scaled by width.
                float xSize = pos.getSize() * boardFudge;
                float ySize = xSize / 2.0f;
                float centerX = (pos.getX() * board.getWidth());
                float centerY = (pos.getY() * board.getWidth());

                Matrix matrix = new Matrix();
                // The pre-operations apply to the avatar in reverse order: rotate about its own
                // centre, scale, then translate. In the example, a 100 px avatar is rotated,
                // scaled by 2.1 to 210 px and moved to (395, 195), which centres it on (500, 300).
                // The scale uses the avatar's width for both axes, which keeps square avatars
                // square.
                matrix.preTranslate(centerX - ySize, centerY - ySize);
                matrix.preScale(xSize / avatars.get(i).getWidth(), xSize / avatars.get(i).getWidth());
                matrix.preRotate(pos.getRotation(), avatars.get(i).getWidth() / 2, avatars.get(i).getHeight() / 2);

                canvas.drawBitmap(avatars.get(i), matrix, paint);
            }
            // The board is drawn last, over the avatars, so they show only where the board's
            // pixels are transparent or translucent.
            canvas.drawBitmap(board, new Matrix(), new Paint());

            return target;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits a single bitmap or an error and never calls onCompleted; zip still needs only that one
     * item. The blocking load runs on whichever thread subscribes, here the io scheduler.
     */
    Observable<Bitmap> getBitmap(RequestManager glide, String url) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    Bitmap bitmap = glide.load(url).asBitmap().into(-1, -1).get();
                    subscriber.onNext(bitmap);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
