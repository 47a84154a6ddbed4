package com.synoren.util;

import rx.Observer;

import timber.log.Timber;

/**
 * An Observer with one end: onEnd runs once the source completes or fails (a failure is logged).
 */
public abstract class EndObserver<T> implements Observer<T> {

    public abstract void onEnd();

    @Override
    public void onCompleted() {
        onEnd();
    }

    @Override
    public void onError(Throwable throwable) {
        Timber.e(throwable, "Observable ended with an error");
        onEnd();
    }
}
