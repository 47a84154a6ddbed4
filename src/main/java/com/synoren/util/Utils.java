package com.synoren.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.Surface;
import android.view.WindowManager;

import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.navigation.NavigationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.schedulers.Schedulers;

public class Utils {

    // The camera that openCamera opened last; its lens decides the preview orientation.
    private static int openedCameraId;

    private Utils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The size of the whole window in pixels, status bar included.
     */
    public static Point sizeOfWindow(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * How far the window is turned from its natural orientation: 0, 90, 180 or 270 degrees.
     */
    public static int getWindowOrientation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app if it is installed, or else opens its store page.
     */
    public static void startOrInstallApp(FragmentActivity activity, String packageName) {
        if (activity == null) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Asks a user whose account is not backed up to back it up; agreeing opens the backup screen.
     */
    public static void suggestBackup(FragmentActivity activity, NavigationManager navigationManager, String prompt) {
        if (activity == null) {
            return;
        }
        new EvilAlertDialog()
                .setTitle("Back up your account?")
                .setBody(prompt)
                .setPositiveButton("Back up")
                .setNegativeButton("Later")
                .setCanCancel(true)
                .onDismiss(status -> {
                    if (status == EvilAlertDialog.Status.Positive) {
                        navigationManager.loadLoginFragment(activity, true);
                    }
                })
                .show(activity.getSupportFragmentManager(), "SuggestBackup");
    }

    /**
     * Opens the front camera for the avatar picture, or the first camera when there is no front
     * one, off the main thread.
     */
    public static Observable<Camera> openCamera() {
        return Observable.fromCallable(() -> {
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            Camera camera = Camera.open(cameraId);
            openedCameraId = cameraId;
            return camera;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Turns the camera's preview upright for the activity's window.
     *
     * @return true if the camera is the front one.
     */
    public static boolean setCameraOrientRotation(Activity activity, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(openedCameraId, info);
        int degrees = getWindowOrientation(activity);
        boolean frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The front preview is mirrored, so it turns the other way.
        camera.setDisplayOrientation(frontFacing
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360);
        return frontFacing;
    }

    /**
     * Takes a picture, turns it upright for the window orientation, and saves it as a JPEG file.
     *
     * @return the path of the saved picture.
     */
    public static Observable<String> takeRotateAndSavePicture(Context context, Camera camera, boolean frontFacing,
                                                              int windowOrientation) {
        return Observable.<byte[]>create(subscriber -> camera.takePicture(null, null, (data, takenBy) -> {
            subscriber.onNext(data);
            subscriber.onCompleted();
        })).observeOn(Schedulers.io()).map(data -> {
            Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(pictureRotation(cameraOrientation(frontFacing), frontFacing, windowOrientation));
            Bitmap rotated = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
            File file = new File(context.getCacheDir(), "avatar.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new RuntimeException("Could not save the picture", e);
            }
            return file.getAbsolutePath();
        });
    }

    /**
     * The clockwise turn that makes a picture from a sensor mounted at cameraOrientation upright in
     * a window turned by windowOrientation. The front sensor faces the user, so the window's turn
     * adds to its own instead of taking from it.
     */
    static int pictureRotation(int cameraOrientation, boolean frontFacing, int windowOrientation) {
        return frontFacing
                ? (cameraOrientation + windowOrientation) % 360
                : (cameraOrientation - windowOrientation + 360) % 360;
    }

    private static int cameraOrientation(boolean frontFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == frontFacing) {
                return info.orientation;
            }
        }
        return 0;
    }
}
