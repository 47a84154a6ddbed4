package com.synoren.util.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RxUtils {

    private RxUtils() {
    }

    /**
     * For retryWhen: resubscribes after each error, waiting delay, up to maxRetries times; the
     * error after the last retry is passed on.
     */
    public static Func1<Observable<? extends Throwable>, Observable<?>> retryFunc(long delay, TimeUnit unit, int maxRetries) {
        return errors -> {
            int[] retries = {0};
            return errors.flatMap(error -> ++retries[0] > maxRetries
                    ? Observable.error(error)
                    : Observable.timer(delay, unit));
        };
    }
}
