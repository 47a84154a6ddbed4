/*
 * Handler for RxJava's retryWhen that retries a failed source once the device is online again. For
 * each error, retryCheck decides: approved errors are logged, then an interval polls connectivity
 * every 15 seconds and emits on the first tick that finds a connected network, which triggers the
 * resubscription. A rejected error is re-emitted, which ends the retries. Instances are made only
 * through Builder.
 */
package com.synoren.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Retries when there's a connection issue, once the network is connected again.
 */
public class RetryWithInternet implements Func1<Observable<? extends Throwable>, Observable<?>> {

    /**
     * May be null; interval() then uses RxJava's default scheduler.
     */
    private final Scheduler scheduler;
    final ConnectivityManager connectivityManager;
    final String logMessage;
    final RetryCheck retryCheck;

    private RetryWithInternet(ConnectivityManager connectivityManager,
            Scheduler scheduler,
            String logMessage,
            RetryCheck retryCheck) {
        this.connectivityManager = connectivityManager;
        this.scheduler = scheduler;
        this.logMessage = logMessage;
        this.retryCheck = retryCheck;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                Observable<?> observable;
                if(retryCheck.shouldRetry(throwable)) {
                    Timber.e(throwable, logMessage);
                    // The first poll happens 15 seconds after the error, even if a network is
                    // already connected. With no network, polling goes on every 15 seconds with no
                    // limit.
                    observable = interval().first(aLong -> {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        return (networkInfo != null) && networkInfo.isConnected();
                    });
                } else {
                    // An error from the handler makes retryWhen stop retrying and pass this
                    // throwable downstream.
                    observable = Observable.error(throwable);
                }

                return observable;
            }
        });
    }

    final Observable<Long> interval() {
        return scheduler != null
                ? Observable.interval(15L, TimeUnit.SECONDS, scheduler)
                : Observable.interval(15L, TimeUnit.SECONDS);
    }

    public static class Builder {
        private ConnectivityManager connectivityManager;
        private Scheduler scheduler;
        private String logMessage;
        /**
         * By default every throwable is retried.
         */
        private RetryCheck retryCheck = e -> true;

        public Builder setConnectivityManager(ConnectivityManager connectivityManager) {
            Preconditions.checkArgument(connectivityManager != null, "connectivityManager cannot be null.");
            this.connectivityManager = connectivityManager;
            return this;
        }

        public Builder setScheduler(@Nullable Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public Builder setLogMessage(String logMessage) {
            Preconditions.checkArgument(logMessage != null, "logMessage cannot be null.");
            this.logMessage = logMessage;
            return this;
        }

        public Builder setRetryCheck(RetryCheck retryCheck) {
            Preconditions.checkArgument(retryCheck != null, "retryCheck cannot be null.");
            this.retryCheck = retryCheck;
            return this;
        }

        /**
         * build checks nothing, so connectivityManager must be set before any retry polls it.
         */
        public RetryWithInternet build() {
            return new RetryWithInternet(connectivityManager, scheduler, logMessage, retryCheck);
        }
    }

    public interface RetryCheck {
        boolean shouldRetry(Throwable e);
    }
}
