// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng (not the real library).
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; Google's clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
