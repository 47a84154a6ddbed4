/*
 * Retrofit error hook that, when the failed call has an HTTP response, tries to read its body as
 * an ErrorMessage and wraps both in a ServerError.
 */
package com.synoren.api;

import com.synoren.api.model.ErrorMessage;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ErrorHandler implements retrofit.ErrorHandler {
    @Override public Throwable handleError(RetrofitError retrofitError) {
        Throwable parsedException = retrofitError;

        // Without a response, such as on a network failure, there is no body to parse, so the
        // RetrofitError is returned unchanged; if parsing fails, the failure is logged and the
        // RetrofitError is likewise returned as is.
        if (retrofitError.getResponse() != null) {
            try {
                ErrorMessage errorMessage = (ErrorMessage) retrofitError.getBodyAs(ErrorMessage.class);
                parsedException = new ServerError(retrofitError, errorMessage);
            } catch (Throwable t) {
                Timber.e(t, "Error while parsing ErrorMessage");
            }

        }

        return parsedException;
    }
}
