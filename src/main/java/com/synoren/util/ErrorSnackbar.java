package com.synoren.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.synoren.api.ServerError;
import com.synoren.api.model.ErrorMessage;

import java.io.IOException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import timber.log.Timber;

/**
 * Tells the user of an error in a snackbar, shown on the main thread; nothing is shown without an
 * activity. The logSnackbar variants also log the error.
 */
public class ErrorSnackbar {

    static final String NO_INTERNET_MESSAGE = "No internet connection. Please check your connection and try again.";
    static final String NETWORK_ERROR_MESSAGE = "Network error. Please try again.";

    private ErrorSnackbar() {
    }

    public static void logSnackbar(Throwable throwable, String logMessage, Activity activity, String userMessage) {
        logSnackbar(throwable, logMessage, activity, userMessage, null, null);
    }

    /**
     * With an action label and listener, the snackbar offers that action (e.g. "Try Again").
     */
    public static void logSnackbar(Throwable throwable, String logMessage, Activity activity, String userMessage,
                                   String actionLabel, ActionClickListener actionListener) {
        Timber.e(throwable, logMessage);
        show(activity, userMessage, actionLabel, actionListener);
    }

    public static void displayErrorSnackbar(Activity activity, String message) {
        show(activity, message, null, null);
    }

    public static void displayNoInternetError(Activity activity) {
        show(activity, NO_INTERNET_MESSAGE, null, null);
    }

    /**
     * A request failed on its way to or from the server; with a retry listener the snackbar offers
     * "Try Again".
     */
    public static void displayNetworkError(Activity activity, ActionClickListener retryListener) {
        show(activity, NETWORK_ERROR_MESSAGE, retryListener == null ? null : "Try Again", retryListener);
    }

    /**
     * What to tell the user of an error: the server's own message when it gave one, the no-internet
     * message when the server's host could not even be looked up, the network message for any other
     * failed connection, and null when there is nothing meaningful to say.
     */
    public static String getThrowableMessage(Throwable throwable) {
        if (throwable instanceof ServerError) {
            return ((ServerError) throwable).errorMessage.getErrorMessage();
        }
        if (throwable instanceof HttpException) {
            try {
                ErrorMessage errorMessage = new Gson().fromJson(
                        ((HttpException) throwable).response().errorBody().string(), ErrorMessage.class);
                return errorMessage == null ? null : errorMessage.getErrorMessage();
            } catch (Exception e) {
                Timber.w(e, "Unreadable error body");
                return null;
            }
        }
        if (throwable instanceof UnknownHostException) {
            return NO_INTERNET_MESSAGE;
        }
        if (throwable instanceof IOException) {
            return NETWORK_ERROR_MESSAGE;
        }
        return null;
    }

    private static void show(Activity activity, String message, String actionLabel, ActionClickListener actionListener) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Snackbar snackbar = Snackbar.with(activity)
                    .text(message)
                    .type(SnackbarType.MULTI_LINE);
            if (actionLabel != null && actionListener != null) {
                snackbar.actionLabel(actionLabel).actionListener(actionListener);
            }
            snackbar.show(activity);
        });
    }
}
