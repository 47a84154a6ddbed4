/*
 * Keeps the latest device Location for the whole process. updateLocation pushes into a
 * BehaviorRelay, and each getLocation subscriber first receives the most recent value, then later
 * ones. get creates the single instance lazily under a class lock.
 */
package com.synoren.location;

import android.location.Location;

import com.jakewharton.rxrelay.BehaviorRelay;

import rx.Observable;

public class LocationRelay {

    private static LocationRelay instance;
    BehaviorRelay<Location> locationBehaviorRelay = BehaviorRelay.create();

    public synchronized static LocationRelay get() {
        if(instance == null) {
            instance = new LocationRelay();
        }

        return instance;
    }

    public Observable<Location> getLocation() {
        return locationBehaviorRelay.asObservable();
    }

    public void updateLocation(Location location) {
        locationBehaviorRelay.call(location);
    }
}
