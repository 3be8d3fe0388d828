/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location).
 * Receives the fixes of FusedLocationProviderClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
