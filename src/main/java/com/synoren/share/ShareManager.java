/*
 * Renders a question card, an answer card, the user and an invite code into a share image and
 * returns a content URI for it. buildShareImage inflates the share layout into a ShareView, fills
 * it, draws it to a Bitmap, writes that as a PNG into the app cache and asks FileProvider for a
 * URI. buildShareImageAsync runs that work on the RxJava io scheduler and delivers the URI on the
 * Android main thread.
 */
package com.synoren.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Card;
import com.synoren.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareManager {
    public static Observable<Uri> buildShareImageAsync(Context context, Card question,
                                                       Card answer, User currentUser,
                                                       String inviteCode) {
        // fromCallable defers the work until subscription, so nothing is rendered before a caller
        // subscribes.
        return Observable.fromCallable(() -> buildShareImage(context, question, answer, currentUser, inviteCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Inflate the share image, draw it to a Bitmap, and then
     * save that to a png file. Retrieve the file URI using the file provider for sharing.
     */
    public static Uri buildShareImage(Context context, Card question, Card answer,
                                      User currentUser, String inviteCode) {
        final ShareView shareView = (ShareView)LayoutInflater.from(context).inflate(R.layout.share_image, null, false);

        shareView.setContent(question, answer, currentUser, inviteCode);

        final Bitmap screenshot = shareView.drawToBitmap(context);

        // Png file
        Uri imageUri = null;
        try {
            File file = new File(context.getCacheDir(), "images");
            file.mkdirs();
            // Every call writes the same cache/images/image.png, so a new share image replaces the
            // previous one.
            FileOutputStream fileOutputStream = new FileOutputStream(file + "/image.png");
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            fileOutputStream.close();

            File imagePath = new File(context.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.png");
            // The authority has to match a FileProvider declared for the app whose paths cover the
            // cache images folder; otherwise getUriForFile throws IllegalArgumentException, which
            // the IOException handler does not catch.
            imageUri = FileProvider.getUriForFile(context, "com.synoren.app.fileprovider", newFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stays null when writing the PNG throws an IOException.
        return imageUri;
    }
}
