/*
 * Checks RxUtils.retryFunc used with retryWhen. With a limit of 2 and a 1 ms delay, a source that
 * fails twice succeeds on its third subscription. A source that always fails is subscribed three
 * times before its error reaches the caller.
 */
package com.synoren.util.rx;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

// Under Robolectric: RxJava's schedulers look for Android's Build class, which only works there.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxUtilsTest {

    @Test
    public void retriesUpToTheLimitThenPassesTheErrorOn() {
        AtomicInteger attempts = new AtomicInteger();
        // defer runs the lambda on each subscription, so attempts counts subscriptions: the first
        // and second fail, and the third emits "ok".
        Observable<String> failsTwice = Observable.defer(() -> attempts.incrementAndGet() <= 2
                ? Observable.<String>error(new IllegalStateException("down"))
                : Observable.just("ok"));
        assertEquals("ok", failsTwice.retryWhen(RxUtils.retryFunc(1, TimeUnit.MILLISECONDS, 2)).toBlocking().single());
        assertEquals(3, attempts.get());

        attempts.set(0);
        try {
            // doOnSubscribe counts every resubscription that retryWhen makes.
            Observable.<String>error(new IllegalStateException("down"))
                    .doOnSubscribe(attempts::incrementAndGet)
                    .retryWhen(RxUtils.retryFunc(1, TimeUnit.MILLISECONDS, 2))
                    .toBlocking().single();
            fail("the error after the last retry must be passed on");
        } catch (IllegalStateException expected) {
            // Three attempts: the first try plus two retries.
            assertEquals(3, attempts.get());
        }
    }
}
