/*
 * Bundles a main-thread scheduler and an IO scheduler so callers choose threads through one
 * object. The app pair uses the Android main looper and RxJava's IO pool. The test pair runs both
 * immediately on the calling thread.
 */
package com.synoren.util.rx;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerProvider {

    final Scheduler mainThread;
    final Scheduler ioThread;

    public static SchedulerProvider getTestSchedulers() {
        return new SchedulerProvider(Schedulers.immediate(), Schedulers.immediate());
    }

    public static SchedulerProvider getAppSchedulers() {
        return new SchedulerProvider(AndroidSchedulers.mainThread(), Schedulers.io());
    }

    public SchedulerProvider(Scheduler mainThread, Scheduler ioThread) {
        this.mainThread = mainThread;
        this.ioThread = ioThread;
    }

    public Scheduler getMainThread() {
        return mainThread;
    }

    public Scheduler getIoThread() {
        return ioThread;
    }
}
