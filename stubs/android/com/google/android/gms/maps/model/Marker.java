// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not the real library).
package com.google.android.gms.maps.model;

public class Marker {

    private final String id;

    public Marker(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    // The marker rows show no icons
    public void setIcon(BitmapDescriptor icon) {
    }
}
