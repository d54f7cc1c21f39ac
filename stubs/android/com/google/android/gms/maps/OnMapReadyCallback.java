// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback (not the real library).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
