/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location).
 * One batch of fixes handed to a LocationCallback.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
