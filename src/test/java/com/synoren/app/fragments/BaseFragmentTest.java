/*
 * Checks that BaseFragment ties its Otto bus registration and its bindToLifecycle subscriptions to
 * the resumed state: events posted while paused are not delivered, and a bound subscription ends
 * on pause.
 */
package com.synoren.app.fragments;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    public static class ResumedFragment extends BaseFragment {
        final List<String> events = new ArrayList<>();
        Subscription whileResumed;

        @Override
        public void onResume() {
            super.onResume();
            // Bound in onResume, after super, so each resume makes a never-ending subscription
            // that only the lifecycle can end.
            whileResumed = Observable.never().compose(bindToLifecycle()).subscribe();
        }

        @Subscribe
        public void onEvent(String event) {
            events.add(event);
        }
    }

    @Test
    public void busAndBoundSubscriptionsLastWhileResumed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ResumedFragment fragment = new ResumedFragment();
        // commitNow moves the fragment to the activity's resumed state at once, so it is on the
        // bus before the first post.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        fragment.bus.post("resumed");
        assertEquals(1, fragment.events.size());
        assertFalse(fragment.whileResumed.isUnsubscribed());

        // pause() must unregister the bus and end the bound subscription; the event posted
        // meanwhile is dropped, not queued, since the count is 2 after resume, not 3.
        controller.pause();
        fragment.bus.post("paused");
        assertEquals(1, fragment.events.size());
        assertTrue(fragment.whileResumed.isUnsubscribed());

        controller.resume();
        fragment.bus.post("resumed again");
        assertEquals(2, fragment.events.size());
    }
}
