/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location).
 * The real library only talks to the Google Play services app on the phone, a host that can't be
 * had here; this stand-in hands the calls the app makes on to android.location.LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
