package com.synoren.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.synoren.app.BusProvider;
import com.squareup.otto.Bus;

import rx.Observable;
import rx.android.lifecycle.LifecycleEvent;
import rx.android.lifecycle.LifecycleObservable;
import rx.subjects.BehaviorSubject;

/**
 * Base of the app's fragments: the event bus (this fragment is registered on it while resumed),
 * the back key, and Rx subscriptions bound to the fragment's lifecycle.
 */
public class BaseFragment extends Fragment {

    protected Bus bus = BusProvider.get();

    // Replays the latest lifecycle event, so a subscription bound mid-life knows where it starts.
    private final BehaviorSubject<LifecycleEvent> lifecycleSubject = BehaviorSubject.create();

    public Observable<LifecycleEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    /**
     * Unsubscribes at the lifecycle event that ends the one current at subscription: one made in
     * onResume ends at onPause, one made in onCreate ends at onDestroy, and so on.
     */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return observable -> LifecycleObservable.bindFragmentLifecycle(lifecycleSubject, observable);
    }

    /**
     * @return true if the fragment handled the back key itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void registerBus() {
        bus.register(this);
    }

    public void unregisterBus() {
        bus.unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(LifecycleEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(LifecycleEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(LifecycleEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(LifecycleEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(LifecycleEvent.RESUME);
        registerBus();
    }

    @Override
    public void onPause() {
        unregisterBus();
        lifecycleSubject.onNext(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(LifecycleEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(LifecycleEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(LifecycleEvent.DETACH);
        super.onDetach();
    }
}
